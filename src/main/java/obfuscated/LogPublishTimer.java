package obfuscated;

/** The on-demand log publisher. */
public class LogPublishTimer {
}
