package obfuscated;

/** Runtime permission checks. */
public class PermissionHelper {
}
