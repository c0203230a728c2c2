package obfuscated;

import com.att.eptt.R;

/** String resources by name. */
public class StringResources {
    public static final int str_emergency = R.string.str_emergency;
}
