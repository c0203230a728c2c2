package com.att.eptt;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.webkit.WebView;

import com.att.eptt.receivers.HomeButtonDetection;

import org.apache.cordova.CordovaActivity;

import obfuscated.IntentBroadcaster;
import obfuscated.WebViewBridge;

/** The launcher: the Cordova web UI, whose WebView runs the scripts Java sends through WebViewBridge. */
public class StartupActivity extends CordovaActivity {
    /** The Home key is only broadcast to receivers registered at run time. */
    private final HomeButtonDetection homeButtonDetection = new HomeButtonDetection();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
        WebViewBridge.getInstance().attach((WebView) appView.getView());
        registerReceiver(homeButtonDetection, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(homeButtonDetection);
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
