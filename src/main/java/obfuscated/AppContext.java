package obfuscated;

/** Another name of the application context, {@code com.fenmezo.PocApplication.appContext}. */
public class AppContext {
    private static AppContext instance;

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }
}
