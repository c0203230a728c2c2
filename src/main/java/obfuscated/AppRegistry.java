package obfuscated;

/** Another name of {@link AppContext}. */
public class AppRegistry {
    public static AppContext getInstance() {
        return AppContext.getInstance();
    }
}
