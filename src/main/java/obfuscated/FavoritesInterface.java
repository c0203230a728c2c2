package obfuscated;

/** The favorites module's type in the interface registry. */
public interface FavoritesInterface {
}
