package obfuscated;

/** The video call in progress: its capture and preview sizes and whether it is connected. */
public class CallSession {
    private static CallSession instance;
    private int width;
    private int height;
    private int previewWidth;
    private int previewHeight;
    private boolean connected;

    public static synchronized CallSession getInstance() {
        if (instance == null) {
            instance = new CallSession();
        }
        return instance;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    /** Set by the engine as the call connects and ends. */
    public synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    public synchronized boolean isConnected() {
        return connected;
    }
}
