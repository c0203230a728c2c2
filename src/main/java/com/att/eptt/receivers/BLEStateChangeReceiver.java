/*
 * Reacts to Bluetooth adapter state changes that DeviceInfo accepts as coming from a BLE device.
 * When the adapter turns off, a floor held through a connected accessory is released with a
 * PlatformSpec.pttKeyReleased call into the web UI, and BleManager's resources are then closed.
 * When the adapter turns on and BleManager has no device yet, a paired LE device is handed to
 * BleManager, scanned for and announced with a ble_device_discovered broadcast. Other actions and
 * states are ignored.
 */
package com.att.eptt.receivers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import obfuscated.AppState;
import obfuscated.ScreenLockMonitor;
import obfuscated.AppLogger;
import obfuscated.ApnManager;
import obfuscated.WebViewBridge;
import obfuscated.BleManager;
import obfuscated.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BLEStateChangeReceiver extends BroadcastReceiver {
	
	public BLEStateChangeReceiver() {
	}

	@Override
	public void onReceive(Context aContext, Intent intent) {
		
		// The whole handler is skipped below API 18, which BluetoothDevice.getType and
		// DEVICE_TYPE_LE need.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
		
		AppLogger.info("com.att.eptt.receivers.BLEStateChangeReceiver","onReceive()");
		
		String action = intent.getAction();
		if(action == null)
		{
			AppLogger.info("com.att.eptt.receivers.BLEStateChangeReceiver","action is null...returned");
			return;
		}
		
		AppLogger.info("com.att.eptt.receivers.BLEStateChangeReceiver","onReceive() Action ="+action);
		if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
			
			if(!DeviceInfo.isBleIntent(intent)){
				AppLogger.info("com.att.eptt.receivers.BLEStateChangeReceiver","intent is not from BLE device...returned");
				return;
			}
			
			
			// A missing state gives -1, which matches neither branch, so such a broadcast does
			// nothing.
			int lStates = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
	        ScreenLockMonitor.getInstance().init(aContext);
	        // The screen counts as locked if either the monitor or AppState.screenLocked says so.
	        // The value is only passed on to the web UI.
	        boolean mLockScreenState =  ScreenLockMonitor.getInstance().isScreenLocked() ||  AppState.screenLocked ;
	        AppLogger.info("com.att.eptt.receivers.BLEStateChangeReceiver","onReceive() LOCKSCreenState ="+mLockScreenState+" State ="+lStates);
	        
	        if(lStates == BluetoothAdapter.STATE_OFF)
        {
        	AppLogger.info("com.att.eptt.receivers.BLEStateChangeReceiver","onReceive() in state off");
        		 
        		 // The UI is told of a release only when the floor is held and the accessory is
        		 // connected.
        		 if(ApnManager.getInstance().isFloorHeld() && BleManager.getInstance().isConnected()){
        			 
        			 notifyFloorReleased(mLockScreenState);
        			 AppLogger.info("com.att.eptt.receivers.BLEStateChangeReceiver","onReceive() Called Js to release the floor");
        			 BleManager.getInstance().setActive(false);
        		
        		    }
        		 
        		 // Closing runs on every STATE_OFF, whether or not the floor was released. A
        		 // failure here is logged and the receiver carries on.
        		 try {
        			 BleManager.getInstance().close();
        			 AppLogger.info("com.att.eptt.receivers.BLEStateChangeReceiver","onReceive() All BLE resources are closed");
        		 }catch(Exception e){
        			 AppLogger.info("com.att.eptt.receivers.BLEStateChangeReceiver","onReceive() Exception trown while closing resources Ex="+e.toString());
        			 e.printStackTrace();
        		 }
        
        
        }
        else if(lStates == BluetoothAdapter.STATE_ON)
        {
        	AppLogger.info("com.att.eptt.receivers.BLEStateChangeReceiver","onReceive() in state on");
        			
        		if(!BleManager.getInstance().hasDevice())
        		{
        			// The adapter's own broadcast names no device, so the paired LE device is taken then;
        			// with none, or a non-LE device, there is no scan.
        			BluetoothDevice pairedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        			if (pairedDevice == null) pairedDevice = BleManager.getInstance().getPairedDevice();
        			AppLogger.info("com.att.eptt.receivers.BLEStateChangeReceiver","onReceive() pairedDevice ="+pairedDevice);
        			
        			if(pairedDevice != null)
        			{
        				// Only a device reporting DEVICE_TYPE_LE is used; its address is stored
        				// before startScan and the discovery broadcast.
        				if(pairedDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE)
        				{
        					AppLogger.info("com.att.eptt.receivers.BLEStateChangeReceiver","onReceive() paired LE Device name ="+pairedDevice.getName()+" Address ="+pairedDevice.getAddress());
        					BleManager.getInstance().setDeviceAddress(pairedDevice.getAddress());
        					BleManager.getInstance().startScan();
        					BleManager.getInstance().broadcast("com.att.eptt.action.ble_device_discovered");
        					AppLogger.info("com.att.eptt.receivers.BLEStateChangeReceiver","onReceive() BLE dev ice discovered and broadcasted...");
        				}
        			}
        		}
        	
        }
	}
	}
	}
	
	/**
	 * Builds an array with one object, e.g. [{"accessoryType":4,"isPhoneScreenLocked":true}], and
	 * passes it to PlatformSpec.pttKeyReleased. The script runs even if building fails, then with
	 * the array as built so far, such as an empty [].
	 */
	private void notifyFloorReleased(boolean aLockScreenState){
		
		JSONArray jsonArray = null;
		try 
	    {
	    jsonArray =new JSONArray();
	    JSONObject json = new JSONObject();
		json.put("accessoryType", 4);
		json.put("isPhoneScreenLocked", aLockScreenState);

		jsonArray.put(json);
		AppLogger.info("com.att.eptt.receivers.BLEStateChangeReceiver", " JSON array data = "+jsonArray);

		}catch (JSONException e) {
			e.printStackTrace();
		}
		WebViewBridge.getInstance().evaluateJs("javascript: PlatformSpec.pttKeyReleased("+jsonArray+")");
		
		
		
	}

}
