/*
 * Starts two engine services on request; ServiceHolder is a lazily created singleton and keeps no
 * state.
 */
package obfuscated;

import com.fenmezo.jni.JNIBridge;

/** The engine's PTT-extension and status-message services. */
public class PttServices {
    public static class ServiceHolder {
        private static ServiceHolder instance;

        public static synchronized ServiceHolder getInstance() {
            if (instance == null) {
                instance = new ServiceHolder();
            }
            return instance;
        }

        /**
         * Each call issues a fresh start request; nothing here records whether the service already
         * runs.
         */
        public void startPttExtensions() {
            JNIBridge.startService(JNIBridge.SERVICE_PTT_EXTENSIONS);
        }

        public void startStatusService() {
            JNIBridge.startService(JNIBridge.SERVICE_STATUS_MESSAGE);
        }
    }
}
