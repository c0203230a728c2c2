/*
 * Integer resource ids copied into plain constants, so ResourceValues can look up these four
 * configuration values without naming the generated resource class itself.
 */
package obfuscated;

import com.att.eptt.R;

/** Integer resource ids ResourceValues reads. */
public class IntegerResIds {
    public static final int display_country_code = R.integer.display_country_code;
    public static final int display_number_format = R.integer.display_number_format;
    public static final int sd_card_storage_set = R.integer.sd_card_storage_set;
    public static final int presence_robustness_support = R.integer.presence_robustness_support;
}
