/*
 * Rebuilds a zac from a parcel. Ids 1, 2 and 3 fill an int, a string and a second int, and any
 * other id goes to bm1.F.
 */
package obfuscated;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.converter.zac;

public final class IntStringIntParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = bm1.G(parcel);
        int firstValue = 0;
        int secondValue = 0;
        String text = null;
        while (parcel.dataPosition() < end) {
            int header = bm1.y(parcel);
            switch (bm1.u(header)) {
                case 1: {
                    firstValue = bm1.A(parcel, header);
                    break;
                }
                case 2: {
                    text = bm1.o(parcel, header);
                    break;
                }
                case 3: {
                    secondValue = bm1.A(parcel, header);
                    break;
                }
                default: {
                    bm1.F(parcel, header);
                }
            }
        }

        bm1.t(parcel, end);
        // The constructor argument order (first int, string, second int) differs from the id order
        // only in naming. Id 3 becomes the last argument.
        return new zac(firstValue, text, secondValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zac[size];
    }
}
