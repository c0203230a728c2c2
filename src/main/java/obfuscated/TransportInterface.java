package obfuscated;

/** The transport module's type in the interface registry. */
public interface TransportInterface {
}
