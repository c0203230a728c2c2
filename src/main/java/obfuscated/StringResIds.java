package obfuscated;

import com.att.eptt.R;

/** String resource ids ResourceValues reads. */
public class StringResIds {
    public static final int sd_card_storage_path = R.string.sd_card_storage_path;
    public static final int customer_name = R.string.customer_name;
}
