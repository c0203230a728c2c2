package obfuscated;

/** The CDE engine facade; {@link CdeManager} is the one implementation. */
public interface CdeInterface {
}
