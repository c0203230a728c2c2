/*
 * Rebuilds a zav from a parcel by reading tagged fields until the end position taken at the start.
 * Each header's id chooses which of the five constructor arguments it fills.
 */
package obfuscated;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;

public final class ConnectionResultParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = bm1.G(parcel);
        int intValue = 0;
        IBinder binder = null;
        ConnectionResult connectionResult = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        // Fields may arrive in any order. A repeated id overwrites the earlier value, and a
        // missing id leaves its default of 0, null or false.
        while (parcel.dataPosition() < end) {
            int header = bm1.y(parcel);
            switch (bm1.u(header)) {
                case 1: {
                    intValue = bm1.A(parcel, header);
                    break;
                }
                case 2: {
                    binder = bm1.z(parcel, header);
                    break;
                }
                case 3: {
                    connectionResult = (ConnectionResult) bm1.n(parcel, header, ConnectionResult.CREATOR);
                    break;
                }
                case 4: {
                    firstFlag = bm1.v(parcel, header);
                    break;
                }
                case 5: {
                    secondFlag = bm1.v(parcel, header);
                    break;
                }
                // Ids outside 1 to 5 are handed to bm1.F, so unknown fields do not stop the loop.
                default: {
                    bm1.F(parcel, header);
                }
            }
        }

        // This runs after the loop and before construction, so the end position is checked only
        // once all fields have been consumed.
        bm1.t(parcel, end);
        return new zav(intValue, binder, connectionResult, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zav[size];
    }
}
