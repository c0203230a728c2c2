/*
 * Tracks wired headset plug and unplug broadcasts through one shared receiver instance. onReceive
 * reads the broadcast's state extra and, for each transition, updates the connected flag and
 * AppState.headsetMode, asks HeadsetManager to refresh, notifies the optional observer, and
 * presses or releases the wired-headset PTT key. On plug it also starts mediaRunnable on a
 * Handler. The runnable registers HeadsetControlEventReceiver as the media button receiver and
 * reposts itself every 1000 ms until an unplug removes it. The static appContext and the
 * mediaButtonRegistered flag are shared between the registration methods and the runnable.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

import com.att.eptt.HeadsetControlEventReceiver;

import obfuscated.ActivityStateManager;
import obfuscated.AppLogger;
import obfuscated.AppState;
import obfuscated.HeadsetEvent;
import obfuscated.HeadsetManager;
import obfuscated.HeadsetObserver;
import obfuscated.PttKeyController;
import obfuscated.PttKeyType;

/**
 * Detects states of Wired HS jack when plugged or unplugged from the device.
 */
public class WiredHeadsetplugReciever extends BroadcastReceiver {
    /**
     * Holds the application context rather than the broadcast's context, so the repeating runnable
     * can keep using it after onReceive returns; it is refreshed on every plug.
     */
    private static Context appContext = null;
    private static final WiredHeadsetplugReciever INSTANCE = new WiredHeadsetplugReciever();
    /**
     * At most one observer is held; setObserver replaces any earlier one, and every event check
     * tolerates null.
     */
    private HeadsetObserver observer = null;
    /**
     * Keeps a second plug broadcast from starting a second repeating chain: plug, plug gives one
     * chain, and only an unplug resets it.
     */
    private boolean mediaButtonRegistered = false;
    /**
     * Created in registerForMediaButton, so it posts to the looper of the thread that ran
     * onReceive for the first plug.
     */
    private Handler handler = null;

    private WiredHeadsetplugReciever() {
    }

    public static WiredHeadsetplugReciever getInstance() {
        return INSTANCE;
    }

    public void setObserver(HeadsetObserver observer) {
        this.observer = observer;
    }

    public void clearObserver() {
        if (observer != null) {
            observer = null;
        }
    }

    /**
     * Registers again on every run; if appContext is null it logs and does not repost, which ends
     * the loop.
     */
    private final Runnable mediaRunnable = new Runnable() {
        @Override
        public void run() {
            if (appContext == null) {
                AppLogger.log("com.att.eptt.receivers.WiredHeadsetplugReciever", "------------mediaRunnable: Context is null ----------");
            } else {
                AudioManager mAudioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
                ComponentName mediaButtonReceiver = new ComponentName(appContext.getPackageName(),
                        HeadsetControlEventReceiver.class.getName());
                // this is deprecated. need to find other solution.
                mAudioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
                // Reposting itself is what makes the registration repeat once a second until
                // unregisterForMediaButton removes the callback.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The context is stored on every call, but a new Handler and chain are made only when no chain
     * is running.
     */
    private void registerForMediaButton(Context context) {
        appContext = context.getApplicationContext();
        if (!mediaButtonRegistered) {
            handler = new Handler();
            handler.removeCallbacks(mediaRunnable);
            // A zero delay runs the first registration on the next looper pass instead of inline
            // in onReceive.
            boolean isRegistered = handler.postDelayed(mediaRunnable, 0);
            mediaButtonRegistered = true;
            AppLogger.log("com.att.eptt.receivers.WiredHeadsetplugReciever", "------------registerForMediaButton this will run every Sec?----------" + isRegistered);
        }
    }

    /**
     * Before any plug the handler is null, so nothing is removed and the flag, already false,
     * stays false.
     */
    private void unregisterForMediaButton() {
        AppLogger.log("com.att.eptt.receivers.WiredHeadsetplugReciever", "------------unRegisterForMediaButton ----------");
        if (handler != null) {
            handler.removeCallbacks(mediaRunnable);
            mediaButtonRegistered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            final String action = intent.getAction();
            if ((action == null) || (intent == null)) {
                AppLogger.log("com.att.eptt.receivers.WiredHeadsetplugReciever", "----- onReceive() >> ACTION or intent is NULL -----");
                return;
            }
            AppLogger.log("com.att.eptt.receivers.WiredHeadsetplugReciever", "----- onReceive() >> ACTION = " + action + "-----");

            // Any other action is logged and then ignored.
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // from Android Intent.ACTION_HEADSET_PLUG: 0 for unplugged, 1 for plugged.
                int headSetState = intent.getIntExtra("state", 0);
                // Only 0 means unplugged; any other value, not just 1, takes the plugged branch.
                if (headSetState == 0) {   //Headset was unplugged
                    AppLogger.log("com.att.eptt.receivers.WiredHeadsetplugReciever", "----- onReceive() >> HEADSET unplugged----");
                    ActivityStateManager.getInstance().setWiredHeadsetConnected(false);
                    AppState.headsetMode = 0;
                    HeadsetManager.getInstance().updateState();
                    if (observer != null) {
                        observer.onHeadsetEvent(HeadsetEvent.ENUM_WIRED_HEADSET_DISCONNECTED);
                    }

                    // Stops the repeating media button registration before the key is released.
                    unregisterForMediaButton();
                    PttKeyController.getInstance().releaseKey(PttKeyType.ENUM_PTT_KEY_WIRED_HEADSET, false);
                } else {
                    AppLogger.log("com.att.eptt.receivers.WiredHeadsetplugReciever", "----- onReceive() >> HEADSET plugged----");
                    AppState.headsetMode = 2;
                    ActivityStateManager.getInstance().setWiredHeadsetConnected(true);
                    HeadsetManager.getInstance().updateState();
                    if (observer != null) {
                        observer.onHeadsetEvent(HeadsetEvent.ENUM_WIRED_HEADSET_CONNECTED);
                    }

                    // Starts the registration chain before the key press is reported.
                    registerForMediaButton(context);
                    PttKeyController.getInstance().pressKey(PttKeyType.ENUM_PTT_KEY_WIRED_HEADSET, true);
                }
            }
        } catch (Exception e) {
            // Any exception in handling is logged here, so a bad broadcast does not escape the
            // receiver.
            AppLogger.logError("com.att.eptt.receivers.WiredHeadsetplugReciever", e);
        }
    }
}
