package obfuscated;

/** The calls module's call history. */
public interface CallHistory {
    int size();
}
