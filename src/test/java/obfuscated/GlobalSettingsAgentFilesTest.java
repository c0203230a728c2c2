/*
 * Tests GlobalSettingsAgent's file helpers on the Robolectric app's files folder: capture files
 * named by type code in PTT_temp, stream copying and recursive deletion, opening received
 * attachments through the FileProvider, EXIF rotation of images, and the list of alert tones from
 * the assets. Each test starts from GlobalSettingsAgentTest.freshAgent() and clears
 * launchedExternalIntent, because both are static and shared by every test in the process. Opening
 * a file also reports the app state to the engine through receivedEvent: background when a viewer
 * starts, and foreground plus a web UI error when no viewer exists.
 */
package obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.fenmezo.jni.JNIBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/** Capture files, file helpers, opening received files and images, and the alert tones. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSettingsAgentFilesTest {
    private Application app;
    private GlobalSettingsAgent agent;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        agent = GlobalSettingsAgentTest.freshAgent();
        // Cleared so each test sees only whether its own open started a viewer.
        GlobalSettingsAgent.launchedExternalIntent = false;
        // FileProvider keeps the roots of the first test's files folder; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map; once it is cleared, the next URI built from a file reads
        // the roots again for this test's folder.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void captureFilesAreNamedByTypeInTheAppTempFolder() throws Exception {
        File temp = new File(app.getFilesDir(), "PTT_temp");
        // Type 0 is an image; the folder is created when missing, and the name is the prefix, an
        // 8-digit and a 9-digit number, and the extension.
        File image = GlobalSettingsAgent.createCaptureFile(0);
        assertEquals(temp, image.getParentFile());
        assertTrue(temp.isDirectory());
        assertTrue(image.getName().matches("IMG-\\d{8}-\\d{9}\\.jpg"));
        File video = GlobalSettingsAgent.createCaptureFile(1);
        assertTrue(video.getName().matches("VID-\\d{8}-\\d{9}\\.mp4"));
        // The newest video file's path is remembered as the store file.
        assertEquals(video.getPath(), agent.getStoreFile());
        // The alternate format on a device without 3GP keeps MP4.
        Field config = DeviceSpecificConfiguration.class.getDeclaredField("config");
        // The config and the flag are both put back in finally, so later tests see the defaults
        // even if the check fails.
        config.setAccessible(true);
        config.set(null, new JSONObject());
        GlobalSettingsAgent.useAlternateVideoFormat = true;
        try {
            assertTrue(GlobalSettingsAgent.createCaptureFile(1).getName().matches("VID-\\d{8}-\\d{9}\\.mp4"));
        } finally {
            GlobalSettingsAgent.useAlternateVideoFormat = false;
            config.set(null, null);
        }
        assertTrue(GlobalSettingsAgent.createCaptureFile(2).getName().matches("AUD-.*\\.mp4"));
        assertTrue(GlobalSettingsAgent.createCaptureFile(3).getName().matches("GIF-.*\\.gif"));
        try {
            // Only codes 0 to 3 are known; 4 must throw IllegalArgumentException.
            GlobalSettingsAgent.createCaptureFile(4);
            throw new AssertionError("no exception");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(new File(app.getFilesDir(), "AttachmentsTemp"), GlobalSettingsAgent.getAttachmentsTempDirectory());
    }

    @Test
    public void streamsAreCopiedAndFoldersDeletedWithTheirContent() throws Exception {
        File target = new File(app.getFilesDir(), "copies/a/out.bin");
        // 20000 bytes with a 7 in the very last byte, so a copy that stops early loses the marker.
        byte[] data = new byte[20000];
        data[19999] = 7;
        // A stream that does not know how much is available, as content streams often are.
        InputStream in = new ByteArrayInputStream(data) {
            @Override
            public synchronized int available() {
                // With available() at 0, the copy must read until the end of the stream rather
                // than trust this count.
                return 0;
            }
        };
        // The target's parent folders copies/a do not exist yet, so the copy has to create them.
        agent.copyStreamToFile(in, target);
        assertEquals(20000, target.length());
        assertEquals(7, Files.readAllBytes(target.toPath())[19999]);

        File folder = new File(app.getFilesDir(), "copies");
        // The folder still holds a/out.bin, so the delete has to remove the content before the
        // folder itself.
        agent.deleteRecursively(folder);
        assertFalse(folder.exists());
        // The name is the last segment of the URI's path.
        assertEquals("photo.jpg", agent.getFileName(Uri.parse("file:///x/y/photo.jpg")));
        assertEquals("PTT", agent.getApplicationName(app));
    }

    /**
     * Creates an empty file in the attachments folder and describes it in the shape the open
     * methods read: fileName plus a filePath that ends with "/".
     */
    private JSONArray received(String name) throws Exception {
        File folder = GlobalSettingsAgent.getAttachmentsTempDirectory();
        new FileOutputStream(new File(folder, name)).close();
        return new JSONArray().put(new JSONObject().put("fileName", name).put("filePath", folder.getPath() + "/"));
    }

    @Test
    public void documentOpensInAViewerThroughTheFileProvider() throws Exception {
        agent.openDocument(received("report.pdf"));
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The file is shared as a content URI under the files root of the FileProvider, with read
        // permission granted to the viewer.
        assertEquals("content://com.att.eptt.fileprovider1/files/AttachmentsTemp/report.pdf", viewer.getData().toString());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(GlobalSettingsAgent.launchedExternalIntent);
        // Starting a viewer sets the static flag and tells the engine the app is going to the
        // background.
        assertEquals("receivedEvent[" + SessionHandle.EVENT_APP_STATE + ", " + AppState.APP_STATE_BACKGROUND_PTXINTENT + "]",
                JNIBridge.lastCall("receivedEvent").toString());

        agent.openVideoFile(received("clip.mp4"));
        viewer = shadowOf(app).getNextStartedActivity();
        assertEquals("video/*", viewer.getType());
        assertTrue((viewer.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        agent.openDocument(received("notes.txt"));
        // A .txt file starts no viewer.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void documentWithoutViewerIsReportedAsError9025() throws Exception {
        WebView web = new WebView(app);
        WebViewBridge.getInstance().attach(web);
        // With activity checking on, a start that no activity can handle throws, so the agent's
        // no-viewer path runs.
        shadowOf(app).checkActivities(true);
        agent.openDocument(received("sheet.xlsx"));
        // The error script is posted to the main thread, so the looper runs before the URL is
        // read.
        ShadowLooper.idleMainLooper();
        assertFalse(GlobalSettingsAgent.launchedExternalIntent);
        assertEquals("receivedEvent[" + SessionHandle.EVENT_APP_STATE + ", " + AppState.APP_STATE_FOREGROUND + "]",
                JNIBridge.lastCall("receivedEvent").toString());
        assertEquals("javascript: PlatformSpec.showError(9025)", shadowOf(web).getLastLoadedUrl());
        // The web view is detached again, so later tests do not load scripts into it.
        WebViewBridge.getInstance().attach(null);
    }

    @Test
    public void imageIsTurnedAsItsExifOrientationSays() throws Exception {
        // A JPEG with only an EXIF block: orientation 6 (90 degrees).
        byte[] exif = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0,
                (byte) 0xFF, (byte) 0xD9};
        File file = new File(app.getFilesDir(), "turned.jpg");
        Files.write(file.toPath(), exif);
        // A 40×10 bitmap turned by 90 degrees must come back 10×40, and the source is recycled
        // once the turned copy exists.
        Bitmap source = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        Bitmap turned = agent.rotateImageIfRequired(app, source, Uri.fromFile(file));
        assertEquals(10, turned.getWidth());
        assertEquals(40, turned.getHeight());
        assertTrue(source.isRecycled());

        Files.write(file.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Bitmap upright = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        // A JPEG without EXIF needs no turn, so the same bitmap comes back.
        assertSame(upright, agent.rotateImageIfRequired(app, upright, Uri.fromFile(file)));
    }

    @Test
    public void alertTonesAreListedFromTheAssets() throws Exception {
        JSONArray tones = agent.getAlertTones();
        // The assets hold two tones; the second has id 1 and is not checked.
        assertEquals(2, tones.length());
        assertEquals("Beep.wav", tones.getJSONObject(0).getString("alertName"));
        assertEquals(1, tones.getJSONObject(1).getInt("alertId"));
        assertFalse(tones.getJSONObject(1).getBoolean("checked"));
        // A second call returns the same array, so the list is built only once.
        assertSame(tones, agent.getAlertTones());
    }
}
