/*
 * Abstract ApiOperation whose subclasses supply the Feature array a request needs and decide
 * whether the request is supported.
 */
package obfuscated;

import com.google.android.gms.common.Feature;

public abstract class AvailableFeaturesCheck extends ApiOperation {
    public AvailableFeaturesCheck(int i) {
        super(i);
    }

    public abstract Feature[] getFeatures(ApiRequest apiRequest);

    public abstract boolean isSupported(ApiRequest apiRequest);
}
