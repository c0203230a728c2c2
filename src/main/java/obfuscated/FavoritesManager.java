/*
 * Holds one lazily created FavoritesManager; getInstance is synchronized so concurrent first calls
 * still create only one.
 */
package obfuscated;

/** The favorites manager. */
public class FavoritesManager implements FavoritesInterface {
    private static FavoritesManager instance;

    public static synchronized FavoritesManager getInstance() {
        if (instance == null) {
            instance = new FavoritesManager();
        }
        return instance;
    }
}
