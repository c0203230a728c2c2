package obfuscated;

/** The Home key sends the app to the background, which the engine is told. */
public class HomeKeyHandler {
    private static HomeKeyHandler instance;

    public static synchronized HomeKeyHandler getInstance() {
        if (instance == null) {
            instance = new HomeKeyHandler();
        }
        return instance;
    }

    public void onHomeKey() {
        SessionHandle.getInstance().setAppState(AppState.APP_STATE_BACKGROUND);
    }
}
