/*
 * Reports where call audio plays right now by asking the system AudioManager on every call. Only
 * the application context is kept, and each getInstance call refreshes it, so getInstance must run
 * before getRoute.
 */
package obfuscated;

import android.content.Context;
import android.media.AudioManager;

/** Where call audio is routed now. */
public class AudioRouteManager {
    public enum Route {
        ENUM_ROUTE_TO_EARPIECE, ENUM_ROUTE_TO_SPEAKER, ENUM_ROUTE_TO_BT
    }

    private static AudioRouteManager instance;
    private Context context;

    public static synchronized AudioRouteManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRouteManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public Route getRoute() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Bluetooth SCO wins even when the speakerphone flag is also on.
        if (audio.isBluetoothScoOn()) {
            return Route.ENUM_ROUTE_TO_BT;
        }
        return audio.isSpeakerphoneOn() ? Route.ENUM_ROUTE_TO_SPEAKER : Route.ENUM_ROUTE_TO_EARPIECE;
    }
}
