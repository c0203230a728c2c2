/*
 * Hands out the device's Bluetooth adapter through a lazily created singleton. It keeps only the
 * application context, set again on every getInstance call, and looks the adapter up anew on each
 * request.
 */
package obfuscated;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/** The device's Bluetooth adapter. */
public class BluetoothHelper {
    private static BluetoothHelper instance;
    private Context context;

    public static synchronized BluetoothHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothHelper();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** Null on a device without Bluetooth. */
    public BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }
}
