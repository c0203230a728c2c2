/*
 * Maps Bluetooth connection broadcasts to three effects: a connected flag with the device name in
 * ActivityStateManager, a headset state refresh in HeadsetManager, and events to one static
 * BluetoothObserver. Models matching a fixed list handle ACL connect and disconnect, headset
 * connection-state changes and, for a shorter list, adapter-off; BLE device intents are skipped.
 * All other models handle only the headset connection-state action. Each connect or disconnect
 * runs the same three steps in order: set the flag, refresh the headset state, notify the
 * observer. Connected events reach the observer only when the headset setting is enabled, while
 * disconnected events reach it whenever an observer is set.
 */
package com.att.eptt.receivers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import obfuscated.AppState;
import obfuscated.AppLogger;
import obfuscated.HeadsetManager;
import obfuscated.DeviceInfo;
import obfuscated.ActivityStateManager;
import obfuscated.BluetoothEvent;
import obfuscated.BluetoothObserver;

/**
 * BluetoothHeadsetStateReceiver.java
 *
 * Receive bluetooth headset related broadcasts to change state of bluetooth
 */

public class BluetoothHeadsetStateReceiver extends BroadcastReceiver {

	private static final String CLASS_NAME = "com.att.eptt.receivers.BluetoothHeadsetStateReceiver";

	/**
	 * A single static observer is shared by every receiver instance; setting one replaces the
	 * previous one, and null means no notifications.
	 */
	private static BluetoothObserver bluetoothObserver = null;

	public static void clearBluetoothObserver() {
		if (bluetoothObserver != null)
			bluetoothObserver = null;
	}

	public static void setBluetoothObserver(BluetoothObserver callback) {

		bluetoothObserver = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			final String action = intent.getAction();
			// The name stays null when the intent has no device extra, and it is passed to
			// setBluetoothConnected as is.
			String bondedDeviceName = null;
			AppLogger.debug(CLASS_NAME, "----- onReceive() >> action: "
					+ action + "-----");

			BluetoothDevice bondedDevice = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (bondedDevice != null) {
				bondedDeviceName = bondedDevice.getName();
			}
			AppLogger.debug(CLASS_NAME, "bondedDeviceName " + bondedDeviceName);
			if (action != null) {
				// Models in this list use the broader handling below; the match is a substring
				// test on the model name.
				if (DeviceInfo.getModel().contains("E6820")
						|| DeviceInfo.getModel().contains("E6810")
						|| DeviceInfo.getModel().contains("Nexus 6")
						|| DeviceInfo.getModel().contains("XT1585")
						|| DeviceInfo.getModel().contains("K88")
						|| DeviceInfo.getModel().contains("RG720")
						|| DeviceInfo.getModel().contains("MotoE2(4G-LTE)")
						|| Build.MODEL.contains("XP3800")
						|| DeviceInfo.getModel().contains("XP5800")
						|| DeviceInfo.getModel().contains("iX101D1")) {
					// The BLE check comes first, so a BLE intent is only logged, whatever its
					// action.
					if (DeviceInfo.isBleDevice(intent)) {
					// BLE device case
						AppLogger.debug(CLASS_NAME,
								"----- onReceive() BLE Type of device");
					} else if (action
							.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_CONNECTED)) {
						AppLogger
								.debug(CLASS_NAME,
										"----- onReceive() ACTION_ACL_CONNECTED>> BT STATE CONNECTED-----");
						ActivityStateManager.getInstance().setBluetoothConnected(true,
								bondedDeviceName);
						HeadsetManager.getInstance().updateHeadsetState();
	
						// The connected event is sent only when the Bluetooth headset setting is
						// enabled.
						if (AppState.getInstance().isBluetoothHeadsetEnabled() && bluetoothObserver != null) {
							bluetoothObserver
									.onBluetoothEvent(BluetoothEvent.ENUM_BLUETOOTH_HEADSET_CONNECTED);
						}
					} else if (action
							.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
						AppLogger
								.debug(CLASS_NAME,
										"----- onReceive() ACTION_ACL_DISCONNECTED >> BT STATE DISCONNECTED-----");
						ActivityStateManager.getInstance().setBluetoothConnected(false,
								bondedDeviceName);
						HeadsetManager.getInstance().updateHeadsetState();
						// Disconnection notifies the observer whether or not the headset setting
						// is enabled.
						if (bluetoothObserver != null) {
							bluetoothObserver
									.onBluetoothEvent(BluetoothEvent.ENUM_BLUETOOTH_HEADSET_DISCONNECTED);
						}
					}
					// BT pairing, connecting and disconnection cases
					else if (action.equalsIgnoreCase(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
						// A missing state defaults to disconnected, so such an intent is handled
						// as a disconnect.
						int lExtra = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
								BluetoothHeadset.STATE_DISCONNECTED);
						AppLogger.debug(CLASS_NAME,
								"-----DS onReceive() >> BT STATE -----" + lExtra);
						if (lExtra == BluetoothHeadset.STATE_DISCONNECTED) {
							AppLogger.debug(CLASS_NAME,
											"-----DS onReceive() >> BT STATE DISCONNECTED-----");
							ActivityStateManager.getInstance().setBluetoothConnected(false,
									bondedDeviceName);
							HeadsetManager.getInstance().updateHeadsetState();
							if (bluetoothObserver != null) {
								bluetoothObserver
										.onBluetoothEvent(BluetoothEvent.ENUM_BLUETOOTH_HEADSET_DISCONNECTED);
							}
						} else if (lExtra == BluetoothHeadset.STATE_CONNECTED) {
							AppLogger.debug(CLASS_NAME,
									"-----DS ACTION_CONNECTION_STATE_CHANGED  BT STATE CONNECTED-----");
							ActivityStateManager.getInstance().setBluetoothConnected(true,
									bondedDeviceName);
							HeadsetManager.getInstance().updateHeadsetState();

							if (AppState.getInstance().isBluetoothHeadsetEnabled() && bluetoothObserver != null) {
								bluetoothObserver
										.onBluetoothEvent(BluetoothEvent.ENUM_BLUETOOTH_HEADSET_CONNECTED);
							}
						} else if (lExtra == BluetoothHeadset.STATE_DISCONNECTING) {
							AppLogger.debug(CLASS_NAME,
											"----- onReceive() >> BT STATE DISCONNECTING-----");
						}
					} else if (action
							.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)
							&& (DeviceInfo.getModel().contains("Nexus 6")
									|| DeviceInfo.getModel().contains("Nexus 5X")
									|| DeviceInfo.getModel().contains("RG720")
								    || DeviceInfo.getModel().contains("MotoE2(4G-LTE)")
									|| DeviceInfo.getModel().contains("iX101D1")	)) {
						// A missing state defaults to STATE_OFF and is treated as a disconnect;
						// the adapter turning on is not handled.
						int adapterState = intent.getIntExtra(
								BluetoothAdapter.EXTRA_STATE,
								BluetoothAdapter.STATE_OFF);
						if (adapterState == BluetoothAdapter.STATE_OFF) {
							AppLogger
									.debug(CLASS_NAME,
											"----- onReceive() >> BT STATE DISCONNECTED-----");
							ActivityStateManager.getInstance().setBluetoothConnected(false,
									bondedDeviceName);
							HeadsetManager.getInstance().updateHeadsetState();
							if (bluetoothObserver != null) {
								bluetoothObserver
										.onBluetoothEvent(BluetoothEvent.ENUM_BLUETOOTH_HEADSET_DISCONNECTED);
							}
						}
					}
				} else if (action
						.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
					int lExtra = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
							BluetoothHeadset.STATE_DISCONNECTED);
					// Connecting and disconnecting are only logged; the flag changes only on
					// connected or disconnected.
					if (lExtra == BluetoothHeadset.STATE_CONNECTING) {
						AppLogger.debug(CLASS_NAME,
								"----- onReceive() >> BT STATE CONNECTING-----");
					} else if (lExtra == BluetoothHeadset.STATE_CONNECTED) {
						AppLogger
								.debug(CLASS_NAME,
										"----- onReceive() >> BT STATE CONNECTED-----");
						ActivityStateManager.getInstance().setBluetoothConnected(true,
								bondedDeviceName);
						HeadsetManager.getInstance().updateHeadsetState();
						if (AppState.getInstance().isBluetoothHeadsetEnabled() && bluetoothObserver != null) {
							bluetoothObserver
									.onBluetoothEvent(BluetoothEvent.ENUM_BLUETOOTH_HEADSET_CONNECTED);
						}
					} else if (lExtra == BluetoothHeadset.STATE_DISCONNECTING) {
						AppLogger.debug(CLASS_NAME,
								"----- onReceive() >> BT STATE DISCONNECTING-----");
					} else if (lExtra == BluetoothHeadset.STATE_DISCONNECTED) {
						AppLogger
								.debug(CLASS_NAME,
										"----- onReceive() >> BT STATE DISCONNECTED-----");
						ActivityStateManager.getInstance().setBluetoothConnected(false,
								bondedDeviceName);
						HeadsetManager.getInstance().updateHeadsetState();
						if (bluetoothObserver != null) {
							bluetoothObserver
									.onBluetoothEvent(BluetoothEvent.ENUM_BLUETOOTH_HEADSET_DISCONNECTED);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception is logged, and steps after the throwing call do not run for this
			// broadcast.
			AppLogger.error(CLASS_NAME, e);
		}
	}
}
