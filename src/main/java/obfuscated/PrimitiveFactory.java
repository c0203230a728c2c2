package obfuscated;

import java.security.GeneralSecurityException;

/**
 * Builds primitives from key data and reports their classes.
 */
public interface PrimitiveFactory {
  Object createPrimitive(bf1 keyData) throws GeneralSecurityException;

  Class getPrimitiveClass();

  Class getKeyClass();
}
