package obfuscated;

/** The extra module's type in the interface registry. */
public interface ExtraInterface {
}
