package obfuscated;

/** The Couchbase Lite module, loaded by class name when it is present. */
public interface CbLiteInterface {
    void initialize();
}
