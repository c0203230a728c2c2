package obfuscated;

/** Keys and action names the app shares. */
public class Constants {
}
