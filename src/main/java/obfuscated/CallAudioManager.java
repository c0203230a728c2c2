package obfuscated;

/** Call audio and the capabilities it is set up with. */
public class CallAudioManager {
    private static CallAudioManager instance;

    public static synchronized CallAudioManager getInstance() {
        if (instance == null) {
            instance = new CallAudioManager();
        }
        return instance;
    }
}
