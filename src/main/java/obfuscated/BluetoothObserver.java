package obfuscated;

/** Told when a Bluetooth headset comes or goes (BluetoothHeadsetStateReceiver.setBluetoothObserver). */
public interface BluetoothObserver {
    void onBluetoothEvent(BluetoothEvent event);
}
