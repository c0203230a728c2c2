/*
 * Lazily created singleton implementing TransportInterface; it keeps no state and adds no methods.
 */
package obfuscated;

/** The transport manager. */
public class TransportManager implements TransportInterface {
    private static TransportManager instance;

    public static synchronized TransportManager getInstance() {
        if (instance == null) {
            instance = new TransportManager();
        }
        return instance;
    }
}
