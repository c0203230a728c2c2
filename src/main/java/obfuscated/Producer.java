/*
 * Supplies a value on demand through a single no-argument call.
 */
package obfuscated;

public interface Producer {
    Object call();
}
