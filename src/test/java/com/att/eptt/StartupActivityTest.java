/*
 * Brings up StartupActivity and PTTApplicationService under Robolectric as the platform would. One
 * test runs a script through WebViewBridge, checks that the WebView loaded it and can print the
 * app's log file. The other starts the service and checks its foreground notification channel and
 * that it started the client exactly once.
 */
package com.att.eptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;

import com.fenmezo.PTTApplicationService;
import com.fenmezo.jni.JNIBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import obfuscated.AppLogger;
import obfuscated.WebViewBridge;

/** The app as a person starts it; with -Dstart.log=true it prints what the app logged. */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {
    @Test
    public void scriptsFromJavaReachTheWebUi() throws Exception {
        Robolectric.buildActivity(StartupActivity.class).setup();
        WebViewBridge.getInstance().runScript("javascript: PlatformSpec.ping()");
        // Idling lets any main-thread work from runScript finish before the WebView is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript: PlatformSpec.ping()",
                shadowOf(WebViewBridge.getInstance().getWebView()).getLastLoadedUrl());
        // Boolean.getBoolean reads a JVM system property, so the flag is passed with -D and not
        // through the environment.
        if (Boolean.getBoolean("start.log")) {
            System.out.println(new String(Files.readAllBytes(AppLogger.getLogFile().toPath())));
        }
    }

    @Test
    public void backgroundServiceRunsInTheForegroundAndStartsTheClient() {
        // The bridge's recorded calls are static, so they are cleared first; otherwise the
        // startClient count could include calls from other tests.
        JNIBridge.reset();
        PTTApplicationService service = Robolectric.buildService(PTTApplicationService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("ptt_service", notification.getChannelId());
        // A count of exactly 1 means create and startCommand together started the client once.
        assertTrue(JNIBridge.callsNamed("startClient").size() == 1);
    }
}
