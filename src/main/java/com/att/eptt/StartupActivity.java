package com.att.eptt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.webkit.WebView;

import com.att.eptt.receivers.HomeButtonDetection;

import org.apache.cordova.CordovaActivity;

import obfuscated.IntentBroadcaster;
import obfuscated.PttKeyController;
import obfuscated.PttKeyType;
import obfuscated.WebViewBridge;

/** The launcher: the Cordova web UI, whose WebView runs the scripts Java sends through WebViewBridge. */
public class StartupActivity extends CordovaActivity {
    /** The Home key is only broadcast to receivers registered at run time. */
    private final HomeButtonDetection homeButtonDetection = new HomeButtonDetection();
    static final String ACTION_HEADSET_DOWN = "com.att.eptt.action.headset_down_key_pressed";
    static final String ACTION_HEADSET_UP = "com.att.eptt.action.headset_up_key_pressed";
    static final String ACTION_PTT_END_CALL = "poc.kap.action.ptt_end_call";
    /** The in-app broadcasts of the headset's PTT key and of the Bluetooth mic's SOS key. */
    private final BroadcastReceiver keyActions = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_HEADSET_DOWN.equals(intent.getAction())) {
                PttKeyController.getInstance().pressKey(PttKeyType.ENUM_PTT_KEY_DEVICE, true);
            } else if (ACTION_HEADSET_UP.equals(intent.getAction())) {
                PttKeyController.getInstance().releaseKey(PttKeyType.ENUM_PTT_KEY_DEVICE, false);
            } else {
                WebViewBridge.getInstance().runScript("javascript: EndKey.endKey()");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
        WebViewBridge.getInstance().attach((WebView) appView.getView());
        registerReceiver(homeButtonDetection, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        IntentFilter keys = new IntentFilter(ACTION_HEADSET_DOWN);
        keys.addAction(ACTION_HEADSET_UP);
        keys.addAction(ACTION_PTT_END_CALL);
        // The form with flags exists from API 26 on; the manifest allows API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) registerReceiver(keyActions, keys, RECEIVER_NOT_EXPORTED);
        else registerReceiver(keyActions, keys);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(homeButtonDetection);
        unregisterReceiver(keyActions);
        WebViewBridge.getInstance().attach(null);
        super.onDestroy();
    }

    /** A broadcast that stays inside the app. */
    public void sendLocalBroadcast(Intent intent) {
        IntentBroadcaster.send(this, intent);
    }

    public boolean isScreenOn() {
        return ((PowerManager) getSystemService(POWER_SERVICE)).isInteractive();
    }
}
