package obfuscated;

import android.content.Context;
import android.media.AudioManager;

import com.fenmezo.PocApplication;

/**
 * Routes call audio after an accessory or ringer change: a wired headset takes it first, then a Bluetooth one
 * the user allows (a headset over SCO); without either the speaker plays it unless the ringer is silenced.
 */
public class HeadsetManager {
    private static HeadsetManager instance;

    public static synchronized HeadsetManager getInstance() {
        if (instance == null) {
            instance = new HeadsetManager();
        }
        return instance;
    }

    /** updateHeadsetState and notifyRingerChanged are other names. */
    public synchronized void updateState() {
        ActivityStateManager state = ActivityStateManager.getInstance();
        boolean bluetooth = (state.isBluetoothConnected() || state.isA2dpConnected()) && AppState.getInstance().isBluetoothHeadsetEnabled();
        AppState.headsetMode = state.isWiredHeadsetConnected() ? 2 : bluetooth ? 1 : 0;
        AudioManager audio = (AudioManager) PocApplication.appContext.getSystemService(Context.AUDIO_SERVICE);
        boolean sco = AppState.headsetMode == 1 && state.isBluetoothConnected();
        if (sco != audio.isBluetoothScoOn()) {
            if (sco) {
                audio.startBluetoothSco();
            } else {
                audio.stopBluetoothSco();
            }
            audio.setBluetoothScoOn(sco);
        }
        CallAudioManager.getInstance().setSpeakerphone(AppState.headsetMode == 0 && !state.isSilenced());
    }

    public void updateHeadsetState() {
        updateState();
    }

    public void notifyRingerChanged() {
        updateState();
    }
}
