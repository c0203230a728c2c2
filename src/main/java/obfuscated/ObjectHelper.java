/*
 * Two static helpers: identity returns its argument unchanged, and nullValue always returns null.
 */
package obfuscated;

public abstract class ObjectHelper {
    public static Object identity(Object object) {
        return object;
    }

    public static Object nullValue() {
        return null;
    }
}
