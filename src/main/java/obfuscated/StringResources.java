package obfuscated;

import android.content.Context;

import com.att.eptt.R;
import com.fenmezo.PocApplication;

/** String resources by name. */
public class StringResources {
    public static final int str_emergency = R.string.str_emergency;
    private static StringResources instance;

    public static synchronized StringResources getInstance() {
        if (instance == null) {
            instance = new StringResources();
        }
        return instance;
    }

    /** The app's string resource of this name; Resources.NotFoundException when it has none. */
    public String getString(String name) {
        Context context = PocApplication.appContext;
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
