package obfuscated;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.iid.InstanceID;

/** The install's GCM instance id: the token for a sender, and the deletion of every token. */
public class InstanceIdHelper {
    private static InstanceIdHelper instance;
    private final InstanceID instanceId;

    private InstanceIdHelper(Context context) {
        instanceId = InstanceID.getInstance(context);
    }

    public static synchronized InstanceIdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceIdHelper(context);
        }
        return instance;
    }

    public String getToken(String senderId, String scope, Bundle extras) {
        return instanceId.getToken(senderId, scope, extras);
    }

    /** Every token of the install stops being valid. */
    public void deleteToken() {
        instanceId.deleteInstanceID();
    }
}
