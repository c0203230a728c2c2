/*
 * Forwards each lookup to the ResourceLookup instance at call time and keeps no values of its own.
 */
package obfuscated;

public class StringProvider {

    public static StringProvider instance;

    public static StringProvider getInstance() {
        if (instance == null) {
            instance = new StringProvider();
        }
        return instance;
    }

    public String getPrimaryValue() {
        return ResourceLookup.getInstance().getPrimaryValue();
    }

    public String resolve(String id) {
        return ResourceLookup.getInstance().resolve(id);
    }
}
