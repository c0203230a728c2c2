package obfuscated;

/** The image colour cache module's type in the interface registry. */
public interface ColorCacheHelperInterface {
}
