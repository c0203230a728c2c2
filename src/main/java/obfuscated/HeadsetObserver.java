package obfuscated;

/** Told when a wired headset is plugged in or pulled out (WiredHeadsetplugReciever.setObserver). */
public interface HeadsetObserver {
    void onHeadsetEvent(HeadsetEvent event);
}
