/*
 * Exposes one ServiceImpl, created at class initialization, as the shared service.
 */
package obfuscated;

public abstract class ServiceHolder {
    public static final ServiceInterface INSTANCE = new ServiceImpl();
}
