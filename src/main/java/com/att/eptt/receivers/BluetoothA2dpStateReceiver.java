/*
 * Tracks whether an A2DP Bluetooth device is connected and stores the result through
 * ActivityStateManager.setA2dpConnected. It handles two actions: the profile connection-state
 * change, read from EXTRA_STATE, and a sink-state change, read from a sink-state bundle key. Both
 * paths ignore intents that carry no device extra. Connected sets the flag true and disconnected
 * sets it false. Connecting also sets it false, while other states leave it unchanged.
 */
package com.att.eptt.receivers;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import obfuscated.AppLogger;
import obfuscated.ActivityStateManager;

public class BluetoothA2dpStateReceiver extends BroadcastReceiver {

	private static final String CLASS_NAME = "com.att.eptt.receivers.BluetoothStateReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		// The action is read once above, and this check guards the equalsIgnoreCase calls below
		// against a null action.
		if (intent.getAction() != null) {
			AppLogger.info(CLASS_NAME, "-------------- Bluetooth A2DP ACTION_RECEIVED :"
					+ action);
			// Both action strings are matched without regard to case.
			if (action
					.equalsIgnoreCase("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")) {
				// A missing state defaults to STATE_DISCONNECTED, so an intent without it clears the
				// flag.
				int adapterState = intent.getIntExtra(
						BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_DISCONNECTED);
				BluetoothDevice bondedDevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				if (bondedDevice != null) {
					AppLogger.info(CLASS_NAME, "--------- Bluetooth A2DP device :"
							+ bondedDevice.getName() + " address :"
							+ bondedDevice.getAddress());

					// Connecting counts as not connected. Disconnecting keeps the previous value,
					// so the flag only drops when the disconnected state arrives.
					switch (adapterState) {
					case BluetoothA2dp.STATE_DISCONNECTED:
						AppLogger.info(CLASS_NAME, "------- Bluetooth A2DP state Disconnected");
						ActivityStateManager.getInstance().setA2dpConnected(
								false);
						break;
					case BluetoothA2dp.STATE_CONNECTED:
						AppLogger.info(CLASS_NAME, "------- Bluetooth A2DP state Connected");
						ActivityStateManager.getInstance()
								.setA2dpConnected(true);
						break;
					case BluetoothA2dp.STATE_CONNECTING:
						AppLogger.info(CLASS_NAME, "------- Bluetooth A2DP state Connecting");
						ActivityStateManager.getInstance().setA2dpConnected(
								false);
						break;

					case BluetoothA2dp.STATE_DISCONNECTING:
						AppLogger.info(CLASS_NAME, "------- Bluetooth A2DP state Disconnecting");
						break;
					default:
						AppLogger.info(CLASS_NAME, "------- default case 1");
						break;
					}
				}
			} else if (action
					.equalsIgnoreCase("android.bluetooth.a2dp.action.SINK_STATE_CHANGED")) {
				AppLogger.info(CLASS_NAME, "-------------- Bluetooth A2DP ACTION_RECEIVED :"
						+ action);
				BluetoothDevice bondedDevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (bondedDevice != null) {
					AppLogger.info(CLASS_NAME, "--------Bluetooth A2DP device sinked : "
							+ bondedDevice.getName() + " address :"
							+ bondedDevice.getAddress());
					// The bundle is not null here, because the device extra was just read from it.
					Bundle bundle = intent.getExtras();
					// Bundle.getInt returns 0 for a missing key, which equals STATE_DISCONNECTED,
					// so a sink-state intent without that key clears the flag.
					int state = bundle
							.getInt("android.bluetooth.a2dp.extra.SINK_STATE");
					AppLogger.info(CLASS_NAME, "------- Bluetooth A2DP  sink_state :"
							+ state);
					if (state == BluetoothA2dp.STATE_CONNECTED) {
						AppLogger.info(CLASS_NAME, "------- Bluetooth A2DP state Connected");
						ActivityStateManager.getInstance()
								.setA2dpConnected(true);
					} else if (state == BluetoothA2dp.STATE_DISCONNECTED) {
						AppLogger.info(CLASS_NAME, "------- Bluetooth A2DP state Disconnected");
						ActivityStateManager.getInstance().setA2dpConnected(
								false);
					}
				}
			}
		}

	}
}
