package obfuscated;

import com.fenmezo.jni.KodCameraInterface;

/** Keeps the capture camera and the engine's frame sink, so that the engine side finds them. */
public class CameraRegistry {
    private static CameraRegistry instance;
    private CameraCallbacks camera;
    private KodCameraInterface frameSink;

    public static synchronized CameraRegistry getInstance() {
        if (instance == null) {
            instance = new CameraRegistry();
        }
        return instance;
    }

    public synchronized void register(CameraCallbacks camera) {
        this.camera = camera;
    }

    public synchronized void register(KodCameraInterface frameSink) {
        this.frameSink = frameSink;
    }

    public synchronized CameraCallbacks getCamera() {
        return camera;
    }

    public synchronized KodCameraInterface getFrameSink() {
        return frameSink;
    }
}
