package obfuscated;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;

import com.fenmezo.PocApplication;

import java.util.Collections;

/** The BLE PTT accessory: its address, the scan that finds it and the GATT connection to it. */
public class BleManager {
    private static final String TAG = "BleManager";
    private static BleManager instance;
    private String deviceAddress;
    private BluetoothGatt gatt;
    /** Connected, so its PTT key may drive the floor. */
    private boolean active;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            connect(result.getDevice());
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt connection, int status, int newState) {
            AppLogger.info(TAG, "accessory " + connection.getDevice().getAddress() + " state " + newState);
            setActive(newState == BluetoothProfile.STATE_CONNECTED);
        }
    };

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    /** Null on a device without Bluetooth. */
    private static BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) PocApplication.appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public synchronized boolean hasDevice() {
        return deviceAddress != null;
    }

    public synchronized void setDeviceAddress(String mac) {
        deviceAddress = mac;
    }

    /** Looks for the accessory by its address; the first sighting connects it. */
    public synchronized void startScan() {
        adapter().getBluetoothLeScanner().startScan(
                Collections.singletonList(new ScanFilter.Builder().setDeviceAddress(deviceAddress).build()),
                new ScanSettings.Builder().build(), scanCallback);
    }

    private synchronized void connect(BluetoothDevice device) {
        adapter().getBluetoothLeScanner().stopScan(scanCallback);
        if (gatt == null) {
            gatt = device.connectGatt(PocApplication.appContext, false, gattCallback);
        }
    }

    public synchronized boolean isConnected() {
        return active;
    }

    public synchronized void setActive(boolean value) {
        active = value;
    }

    /** Drops the connection, the accessory's address, then the scan; the scanner refuses once Bluetooth is off. */
    public synchronized void close() {
        active = false;
        deviceAddress = null;
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }

    /** Tells the app about the accessory with an in-app broadcast. */
    public void broadcast(String action) {
        IntentBroadcaster.send(PocApplication.appContext, new Intent(action));
    }

    /** A paired LE device, which is taken for the accessory; null when there is none. */
    public BluetoothDevice getPairedDevice() {
        BluetoothAdapter adapter = adapter();
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                    return device;
                }
            }
        }
        return null;
    }
}
