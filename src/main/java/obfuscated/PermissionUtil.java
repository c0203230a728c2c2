package obfuscated;

/** Another name of {@link PermissionHelper}. */
public class PermissionUtil extends PermissionHelper {
}
