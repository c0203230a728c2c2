package obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

/** Opens the app's persistent preference stores by name; every open of one name gives the same store. */
public final class PreferenceStore {
    private PreferenceStore() {
    }

    public static SharedPreferences open(Context ctx, String name) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
