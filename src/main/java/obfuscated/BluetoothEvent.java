package obfuscated;

/** A Bluetooth headset came or went. */
public enum BluetoothEvent {
    ENUM_BLUETOOTH_HEADSET_CONNECTED, ENUM_BLUETOOTH_HEADSET_DISCONNECTED
}
