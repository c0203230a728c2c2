package obfuscated;

/** Another name of {@link AppContext}. */
public class AppEngine {
    public static AppContext getAppContext() {
        return AppContext.getInstance();
    }
}
