/*
 * Client-side binder proxy for the sign-in button creator interface named in its constructor.
 */
package obfuscated;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zax;

public final class SignInButtonCreatorProxy extends k92 implements IInterface {
    public SignInButtonCreatorProxy(IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.ISignInButtonCreator");
    }

    /**
     * The wrapper is written before the config, and the reply from C with code 2 is read as a
     * strong binder. That parcel is recycled only after the result has been extracted.
     */
    public final nl0 createSignInButton(nl0 wrapper, zax config) throws RemoteException {
        Parcel parcel = this.x();
        wb2.e(parcel, wrapper);
        wb2.d(parcel, config);
        parcel = this.C(2, parcel);
        nl0 result = nl0.a.C(parcel.readStrongBinder());
        parcel.recycle();
        return result;
    }
}
