/*
 * Client builder whose buildClient runs OptionsCheck.verify on the options and reads
 * ClientDefaults.VERSION, then ends with throw null, which raises NullPointerException.
 */
package obfuscated;

import android.content.Context;
import android.os.Looper;

public final class ClientFactory extends ApiSpec.ClientBuilder {
    @Override
    public final ApiSpec.Client buildClient(Context context, Looper looper, ClientConfig config, Object options, ApiClient.ConnectionListener connectionListener, ApiClient.FailureListener failureListener) {
        OptionsCheck.verify(options);
        int i = ClientDefaults.VERSION;
        // This builder never produces a client.
        throw null;
    }
}
