package obfuscated;

/** What the video-call engine asks of the capture camera besides its configuration. */
public interface CameraCallbacks {
    void unsetSurfaceView();

    void restartCamera();

    void restartPreview();
}
