package obfuscated;

/** String resources by name. */
public class StringResources {
}
