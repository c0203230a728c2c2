package obfuscated;

/** The calls module's type in the interface registry. */
public interface CallsInterface {
}
