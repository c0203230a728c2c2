package com.att.eptt;

import android.os.Bundle;
import android.webkit.WebView;

import org.apache.cordova.CordovaActivity;

import obfuscated.WebViewBridge;

/** The launcher: the Cordova web UI, whose WebView runs the scripts Java sends through WebViewBridge. */
public class StartupActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
        WebViewBridge.getInstance().attach((WebView) appView.getView());
    }

    @Override
    public void onDestroy() {
        WebViewBridge.getInstance().attach(null);
        super.onDestroy();
    }
}
