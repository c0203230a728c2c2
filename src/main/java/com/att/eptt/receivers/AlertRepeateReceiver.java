/*
 * Drives a repeating alert. Each broadcast runs under a partial wake lock, may mark an alert as
 * played, and then either stops the repeat or schedules the next broadcast 20 seconds later. The
 * static repeatCounter counts broadcasts that arrive while the network is up and the tracked state
 * is connected. AppState's alarm mode decides when to stop: mode 0 after one pass, mode 1 after 30
 * passes, and any other mode repeats until the network or connection drops. Every stop cancels the
 * alarm and resets the counter.
 */
package com.att.eptt.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import obfuscated.AppState;
import obfuscated.AppLogger;
import obfuscated.ApnManager;
import obfuscated.AppStateTracker;
import obfuscated.DeviceInfo;
import obfuscated.ActivityStateManager;

public class AlertRepeateReceiver extends BroadcastReceiver {

	private AlarmManager alarmManager = null;
    private PendingIntent pendingIntent = null;
      /**
       * Static so the count survives between broadcasts, which may each be handled by a new
       * receiver object; it is reset to 0 on every stop path.
       */
      public static int repeatCounter =0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Limit for mode 1. With a 20-second interval, the 30th broadcast cancels, about 29 × 20 =
        // 580 seconds after the first.
        int counter = 30;
		android.os.PowerManager.WakeLock wakeLock= null;
        try{
        android.os.PowerManager powerManager;
		powerManager = (android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE);

		// The partial wake lock keeps the CPU running while this handler works. It has no timeout,
		// so each path below releases it itself.
		wakeLock = powerManager.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK, "com.att.eptt.receivers.AlertRepeateReceiver");

		if(wakeLock != null) wakeLock.acquire();
		int mode = AppState.getInstance().getAlarmMode();
		 alarmManager =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		 // Request code 0 matches the one rescheduleAlarm uses. AlarmManager.cancel removes alarms
		 // whose PendingIntent matches by request code and Intent.filterEquals, so extras do not
		 // matter.
		 pendingIntent = PendingIntent.getBroadcast(context,0,intent,PendingIntent.FLAG_IMMUTABLE);
         

		/**
		 * If network is up and state is connected, then only proceed with the alert tone
		 */
            if(ActivityStateManager.getInstance().isNetworkUp()
            		&& AppStateTracker.getInstance().getState() == AppStateTracker.stateConnected ) 
            {
            	// Counted before the tone check, so a pass where no tone is marked still uses up
            	// one of the 30 repeats.
            	repeatCounter++;
            	/**
            	 * Play the tone only when no tone is playing and the floor is not held;
            	 * when alert tones are allowed the network must also be ready
            	 */
            	if(DeviceInfo.isAlertToneAllowed() && ApnManager.getInstance().isNetworkReady() && 
            			!ActivityStateManager.getInstance().isTonePlaying() && 
            			!ApnManager.getInstance().isFloorHeld()){
                     ActivityStateManager.getInstance().markAlertPlayed(1); 
                     AppLogger.info("com.att.eptt.receivers.AlertRepeateReceiver", 
    						 "-------------Tone played >> mRepeatCounter:"+repeatCounter+" ------------");

            	}
            	else if(!DeviceInfo.isAlertToneAllowed() && !ActivityStateManager.getInstance().isTonePlaying()
            			&& !ApnManager.getInstance().isFloorHeld()){
                     // When alert tones are not allowed, the alert is marked without the
                     // network-readiness check, but still only if no tone is playing and the floor
                     // is free.
                     ActivityStateManager.getInstance().markAlertPlayed(1); 
                     AppLogger.info("com.att.eptt.receivers.AlertRepeateReceiver", 
    						 "-------------Tone played >> mRepeatCounter:"+repeatCounter+" ------------");

            	}
            	else {
            		AppLogger.info("com.att.eptt.receivers.AlertRepeateReceiver", 
   						 "----------OnReceive: tone not played >> mRepeatCounter:"+repeatCounter+"----------");

            	}
           
            		if (mode == 0)
            		{
            			/**
            			 * When mode is 0 (once), cancel the repeat alert
            			 */
            			alarmManager.cancel(pendingIntent);
            			AppLogger.info("com.att.eptt.receivers.AlertRepeateReceiver", "-------------MODE_ONCE: Cancel repeat alert ------------");
            			// Resetting here makes the next alert sequence start counting from 0.
            			repeatCounter=0;
            			if(wakeLock != null)wakeLock.release();
				
            		}
            		else if(mode == 1 && repeatCounter >= counter)
            		{
            			/**
            			 * When mode is 1 (repeat), cancel the repeat alert once
            			 * the counter reaches the limit
            			 */
            				alarmManager.cancel(pendingIntent);
            				AppLogger.info("com.att.eptt.receivers.AlertRepeateReceiver", 
										   "-------------MODE_REPEAT: Cancel repeat alert "+" mRepeatCounter:"+repeatCounter+"------------");
            				
            				repeatCounter=0;
            				if(wakeLock != null)wakeLock.release();
        				
            		}
            		else{
            				
             				// Below KitKat this path sets no new alarm.
             				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
             				    AppLogger.info("com.att.eptt.receivers.AlertRepeateReceiver", "-------------KITKAT or higher: reSheduleAlarm()  ------------");
                                  rescheduleAlarm(context);

						   }
            		
            				if(wakeLock != null) wakeLock.release();
            		}
            	
            }
            else
            {
            	// Not connected or network down: the repeat stops, so the counter is reset, and the
            	// alert is marked played.
            	alarmManager.cancel(pendingIntent);
            	if(wakeLock != null)wakeLock.release();
				repeatCounter=0;
				ActivityStateManager.getInstance().markAlertPlayed(1);
				AppLogger.info("com.att.eptt.receivers.AlertRepeateReceiver",
							   "-------------Cancel repeat alert: n/w down or Device is in airplane mode or not logged in ;Count :"+repeatCounter+"------------");
            }
        }catch(Exception e){
	        // The isHeld check avoids a second release when the exception comes after a branch
	        // already released the lock, since releasing an unheld reference-counted lock throws.
	        if(wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        	AppLogger.error("com.att.eptt.receivers.AlertRepeateReceiver",
							   "Error!", e);
	   }
      
    }


    /**
     * Schedules the next broadcast 20000 ms of elapsed real time from now. ELAPSED_REALTIME_WAKEUP
     * wakes the device, and on Marshmallow and above setExactAndAllowWhileIdle lets the alarm fire
     * during Doze idle. Because the same component and request code 0 are used, each call replaces
     * any pending alarm for this PendingIntent rather than adding another.
     */
    private void rescheduleAlarm(Context cxt) {
        try {
        	AppLogger.info("com.att.eptt.receivers.AlertRepeateReceiver", 
 					   "-------------reSheduleAlarm() KITKAT or higher start  ------------");

            Intent intent = new Intent(cxt, AlertRepeateReceiver.class);
            AlarmManager mAlarmManager = (AlarmManager)cxt.getSystemService(Context.ALARM_SERVICE);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(cxt, 0,intent,PendingIntent.FLAG_IMMUTABLE);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            	AppLogger.info("com.att.eptt.receivers.AlertRepeateReceiver", 
  					   "-------------reSheduleAlarm() calling with setExactAndAllowWhileIdle  ------------");
            	mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime() +  20000L, pendingIntent);
            }
            else
            mAlarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime() +  20000L, pendingIntent);
        }catch(Exception  e){ 
        	AppLogger.error("com.att.eptt.receivers.AlertRepeateReceiver",
					   "reSheduleAlarm() Error!", e);
        }
    }

	}
