package obfuscated;

/** Makes the PTT client of the settings menu; the menu builds one through its Builder. */
public class PttClientFactory {
    public static class Builder {
        public PttClientFactory build() {
            return new PttClientFactory();
        }
    }
}
