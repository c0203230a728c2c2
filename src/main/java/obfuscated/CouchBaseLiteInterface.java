package obfuscated;

/** Another name of {@link CbLiteInterface}. */
public interface CouchBaseLiteInterface extends CbLiteInterface {
}
