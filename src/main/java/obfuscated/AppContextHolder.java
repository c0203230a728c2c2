package obfuscated;

import android.content.Context;

import com.fenmezo.PTTApplicationService;
import com.fenmezo.PocApplication;
import com.fenmezo.jni.JNIBridge;

/** Another name of the application context, {@code com.fenmezo.PocApplication.appContext}, and the app's starters. */
public class AppContextHolder {
    /** The engine's media service, for single-SIM use of a multi-SIM device. */
    static final int ENGINE_SERVICE_MEDIA = 3;
    private static AppContextHolder instance;

    public static synchronized AppContextHolder getInstance() {
        if (instance == null) {
            instance = new AppContextHolder();
        }
        return instance;
    }

    public void updateContext(Context ctx) {
        PocApplication.appContext = ctx.getApplicationContext();
    }

    /** The app's service is up. */
    public boolean isServiceBound() {
        return AppUtils.isServiceRunning(PTTApplicationService.class);
    }

    public void startService() {
        AppSettings.ensureService(PTTApplicationService.class);
    }

    /** The engine's PTT service. */
    public void startPttService() {
        PttServices.ServiceHolder.getInstance().startPttExtensions();
    }

    /** The engine's client session. */
    public void startSession() {
        AppStartup.start();
    }

    public void startMedia() {
        JNIBridge.startService(ENGINE_SERVICE_MEDIA);
    }

    public static Context getContext() {
        return PocApplication.appContext;
    }
}
