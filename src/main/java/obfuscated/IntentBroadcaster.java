package obfuscated;

import android.content.Context;
import android.content.Intent;

/** Broadcasts the app sends to itself: they stay inside the app's package. */
public class IntentBroadcaster {
    public static void send(Context ctx, Intent intent) {
        ctx.sendBroadcast(intent.setPackage(ctx.getPackageName()));
    }
}
