package obfuscated;

import android.app.Activity;

/**
 * Forwards listener and enabled-state changes to the SessionHandle instance obtained at
 * construction.
 */
public class SessionController {
    public Activity activity;
    public SessionHandle session;

    public SessionController() {
        this.activity = null;
        this.session = SessionHandle.getInstance();
    }

    public void setListener(SessionListener listener) {
        this.session.setListener(listener);
    }

    public void setEnabled(boolean enabled) {
        this.session.setEnabled(enabled);
    }

    /**
     * The instance is created during class initialization, so getInstance returns that single
     * controller.
     */
    public abstract static class SingletonHolder {
        public static SessionController getInstance() {
            return instance;
        }

        public static final SessionController instance;

        static {
            instance = new SessionController();
        }
    }
}
