package obfuscated;

/** The image colour database module's type in the interface registry. */
public interface ColorDbHelperInterface {
}
