/*
 * A separate singleton from ServiceLocator.getInstance(), so it carries its own
 * PttSettingsHandler; getInterface resolves keys by name like getService.
 */
package obfuscated;

/** Another name of the interface registry {@link AppInterfaceFactory}. */
public class ServiceRegistry extends ServiceLocator {
    private static ServiceRegistry instance;

    public static synchronized ServiceRegistry getInstance() {
        if (instance == null) {
            instance = new ServiceRegistry();
        }
        return instance;
    }

    public Object getInterface(Enum<?> key) {
        return getService(key);
    }
}
