/*
 * Looks up registry interfaces by any enum whose constant name matches an InterfaceType constant,
 * and hands out one PttSettingsHandler per locator object.
 */
package obfuscated;

/** Another name of the interface registry {@link AppInterfaceFactory}. */
public class ServiceLocator {
    private static ServiceLocator instance;
    private final PttSettingsHandler settingsHandler = new PttSettingsHandler();

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    /**
     * The key's name goes to InterfaceType.valueOf, so a name with no matching constant throws
     * IllegalArgumentException.
     */
    public Object getService(Enum<?> key) {
        return AppInterfaceFactory.getInstance().getInterface(InterfaceType.valueOf(key.name()));
    }

    public Object get(Enum<?> key) {
        return getService(key);
    }

    public PttSettingsHandler getSettingsHandler() {
        return settingsHandler;
    }
}
