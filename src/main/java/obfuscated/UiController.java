package obfuscated;

/** The app's side of the web UI: what it is told to show. */
public class UiController {
    /** Shows an error code in the web UI. */
    public static class ErrorNotifier {
        public void show(int errorCode) {
            WebViewBridge.getInstance().runScript("javascript: PlatformSpec.showError(" + errorCode + ")");
        }
    }

    private static UiController instance;
    private final ErrorNotifier errorNotifier = new ErrorNotifier();

    public static synchronized UiController getInstance() {
        if (instance == null) {
            instance = new UiController();
        }
        return instance;
    }

    public ErrorNotifier getErrorNotifier() {
        return errorNotifier;
    }
}
