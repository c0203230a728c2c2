package obfuscated;

/** The Couchbase authentication module's type in the interface registry. */
public interface CouchbaseAuthInterface {
}
