/*
 * Maps small integer type codes to values from integer and string resources through a lazily
 * created shared instance.
 */
package obfuscated;

import android.content.Context;
import android.content.res.Resources;

public class ResourceValues {

    public static ResourceValues instance;

    public static ResourceValues getInstance() {
        if (instance == null) {
            instance = new ResourceValues();
        }
        return instance;
    }

    /**
     * Codes 0, 2, 3 and 6 read integer resources, and every other code, including 1, returns -1.
     * Only code 6 catches a missing resource and turns it into 0, so the other integer lookups
     * pass that exception on to the caller.
     */
    public int getIntegerResource(int type, Context context) {
        Resources resources = context.getResources();
        if(type==0){
            return resources.getInteger(IntegerResIds.display_country_code);
        } else if(type==2){
            return resources.getInteger(IntegerResIds.display_number_format);
        } else if(type==3){
            return resources.getInteger(IntegerResIds.sd_card_storage_set);
        } else if(type==6){
            try {
                return resources.getInteger(IntegerResIds.presence_robustness_support);
            } catch (Resources.NotFoundException e){
                return 0;
            }
        } else {
            return -1;
        }
    }

    /**
     * Codes 4 and 5 read string resources, and any other code returns an empty string rather than
     * null.
     */
    public String getStringResource(int type, Context context) {
        Resources resources = context.getResources();
        if(type==4){
            return resources.getString(StringResIds.sd_card_storage_path);
        } else if(type==5) {
            return resources.getString(StringResIds.customer_name);
        } else {
            return "";
        }
    }
}
