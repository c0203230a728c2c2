/*
 * Single-method callback through which an implementer receives an Event via onResult.
 */
package obfuscated;

public interface DataCallback {
    void onResult(Event event);
}
