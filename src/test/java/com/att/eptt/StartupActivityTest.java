package com.att.eptt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import obfuscated.WebViewBridge;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {
    @Test
    public void scriptsFromJavaReachTheWebUi() {
        Robolectric.buildActivity(StartupActivity.class).setup();
        WebViewBridge.getInstance().runScript("javascript: PlatformSpec.ping()");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript: PlatformSpec.ping()",
                shadowOf(WebViewBridge.getInstance().getWebView()).getLastLoadedUrl());
    }
}
