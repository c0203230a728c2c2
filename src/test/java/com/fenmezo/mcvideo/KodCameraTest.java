/*
 * Exercises KodCamera, the singleton through which the engine runs a video call's camera, on
 * Robolectric's camera shadows with two cameras: 0 facing back and 1 facing front. setUp stops
 * whatever camera an earlier test left running, gives the singleton a new KodCameraInterface and
 * configures camera 0 with a 640×480 NV21 frame and the value 77, which comes back with each
 * frame. The tests read Start's result codes: 0 when it starts, -10 for a second Start or for a
 * call that is not connected, and -20 or -30 when a device step fails. Frames reach JNIBridge only
 * between Start and Stop. SwitchDevice reports its result to the web UI by loading a script.
 */
package com.fenmezo.mcvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.att.eptt.StartupActivity;
import com.fenmezo.jni.JNIBridge;
import com.fenmezo.jni.KodCameraInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import obfuscated.CallSession;
import obfuscated.CameraRegistry;
import obfuscated.WebViewBridge;

/** The engine's side of a video call: configure, start, frames, switch, stop. */
@RunWith(RobolectricTestRunner.class)
public class KodCameraTest {
    /** A device camera that fails at the step named in {@code failing}; it keeps each camera opened. */
    @Implements(Camera.class)
    public static class FailingCamera extends ShadowCamera {
        /**
         * Each camera that Robolectric opens through this shadow during the test, so the test can
         * check afterwards that every one was released.
         */
        static final List<FailingCamera> opened = new ArrayList<>();
        /**
         * The step to fail; null fails none.
         */
        static String failing;

        public FailingCamera() {
            opened.add(this);
        }

        @SuppressWarnings("unchecked")
        private static <T extends Exception> void fail(String step) throws T {
            if (step.equals(failing)) {
                throw (T) (step.equals("setPreviewDisplay") ? new IOException(step) : new RuntimeException(step));
            }
        }

        @Override @Implementation
        protected void setPreviewDisplay(SurfaceHolder holder) {
            // The failure comes before the real step, so a failed step leaves the shadow's state
            // unchanged.
            fail("setPreviewDisplay");
            super.setPreviewDisplay(holder);
        }

        @Override @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            fail("setParameters");
            super.setParameters(parameters);
        }

        @Override @Implementation
        protected void startPreview() {
            fail("startPreview");
            super.startPreview();
        }

        @Override @Implementation
        protected void stopPreview() {
            fail("stopPreview");
            super.stopPreview();
        }
    }

    private StartupActivity activity;
    private KodCamera camera;

    @Before
    public void setUp() {
        // The cameras are registered before the activity starts, so camera lookups made during
        // start-up see both of them.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        JNIBridge.reset();
        camera = KodCamera.getInstance();
        // The instance lives across tests, so anything running from an earlier test is stopped
        // first.
        camera.Stop();
        camera.setKodCameraInterfaceInstance(new KodCameraInterface());
        // An NV21 frame of 640×480 holds 640 × 480 × 3 / 2 = 460800 bytes, the buffer size used
        // below.
        camera.setCameraSpecificData(0, 640, 480, ImageFormat.NV21, 15000, 77L, new SurfaceView(activity));
    }

    private String lastScript() {
        // The web UI script is posted to the main thread, so the looper runs before the last
        // loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(WebViewBridge.getInstance().getWebView()).getLastLoadedUrl();
    }

    @Test
    public void framesOfAConnectedCallReachTheEngine() {
        // After configuration, the registry hands out this same instance.
        assertSame(camera, CameraRegistry.getInstance().getCamera());
        CallSession.getInstance().setConnected(true);
        assertEquals(0, camera.Start());
        assertEquals(-10, camera.Start());
        camera.onPreviewFrame(new byte[460800], null);
        // The engine gets the frame's length and the 77 given in setUp.
        assertEquals(List.of(460800, 77L), JNIBridge.lastCall("onPreviewFrame").args);

        camera.Stop();
        camera.onPreviewFrame(new byte[10], null);
        // After Stop, frames are dropped, so the count stays at 1.
        assertEquals(1, JNIBridge.callsNamed("onPreviewFrame").size());
    }

    @Test
    public void cameraIsClosedWhenTheCallIsNotConnected() {
        CallSession.getInstance().setConnected(false);
        assertEquals(-10, camera.Start());
    }

    @Test
    @Config(shadows = FailingCamera.class)
    public void aFailingStepReleasesTheCamera() {
        CallSession.getInstance().setConnected(true);
        List<Integer> results = new ArrayList<>();
        // Each Start fails at one step in turn: -20, -30 and -10 for the first three, while a
        // failing stopPreview does not stop Start from returning 0.
        for (String step : List.of("setPreviewDisplay", "setParameters", "startPreview", "stopPreview")) {
            FailingCamera.failing = step;
            results.add(camera.Start());
        }
        camera.Stop();
        FailingCamera.failing = null;
        assertEquals(List.of(-20, -30, -10, 0), results);
        // One camera is opened per Start, and each is released, the last even though its
        // stopPreview throws during Stop.
        assertEquals(4, FailingCamera.opened.size());
        for (FailingCamera opened : FailingCamera.opened) {
            assertTrue(opened.isReleased());
        }
        // With no step failing, Start succeeds again, so the failed starts left nothing behind.
        assertEquals(0, camera.Start());
    }

    @Test
    public void switchingTellsTheWebUiWithTheCallId() {
        CallSession.getInstance().setConnected(true);
        camera.Start();
        assertEquals(0, camera.SwitchDevice(1, 5));
        // A successful switch sends both the new camera id and the call id.
        assertEquals("javascript: VideoCallStatusCB.videoCallCameraFlipSuccess({\"cameraId\":1,\"callId\":5})", lastScript());

        CallSession.getInstance().setConnected(false);
        assertEquals(-10, camera.SwitchDevice(0, 6));
        // A switch while the call is not connected returns -10 and sends only the call id.
        assertEquals("javascript: VideoCallStatusCB.videoCallCameraFlipFailure({\"callId\":6})", lastScript());
    }
}
