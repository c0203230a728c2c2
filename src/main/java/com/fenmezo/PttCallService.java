/*
 * Runs as a foreground service that shows the ongoing push-to-talk call notification. Each start
 * command reads an optional flag_activity value and CallData from the intent. It builds text for
 * incoming video, incoming or outgoing calls, then calls startForeground with a full-screen intent
 * that reopens StartupActivity with the same flag. On Android 8 and later it keeps a
 * high-importance silent channel whose id carries a counter stored in shared preferences.
 * Destroying the service resets the shared call state's destination and direction.
 */
package com.fenmezo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.att.eptt.R;
import com.att.eptt.StartupActivity;

import obfuscated.CallDirection;
import obfuscated.CallType;
import obfuscated.CallData;
import obfuscated.NetworkRequestManager;
import obfuscated.AppSettings;
import obfuscated.Logger;

public class PttCallService extends Service {

	private static String TAG = "PttCallService";
	/**
	 * Every start uses this same id, so a new start command replaces the previous call
	 * notification instead of adding another.
	 */
	public static int notificationId = 100;

	public PttCallService() {
		super();
	}

	/**
	 * Returns null, so clients cannot bind; the service is only started.
	 */
	public IBinder onBind(Intent argIntent) {
		Logger.log(TAG, "onBind");
		return null;
	}
	
	public void onCreate() {
		Logger.log(TAG, "onCreate: " + this);
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		Logger.log(TAG, "onDestroy: " + this);

		// set the destNumber to null, and call
		// direction to unknown
		NetworkRequestManager.callState.setDestNumber( null );
		NetworkRequestManager.callState.setDirection( CallDirection.ENUM_DIR_UNKNOWN );
		super.onDestroy();
		// Passing true also removes the call notification.
		stopForeground(true);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.log(TAG, "onStartCommand flags: " + flags + "startId: " + startId);
		Logger.log(TAG, "pttCallService: " + this);

		int flagActivity = -1;
		CallData callData = null;
		// A null intent, as when the system restarts the service, leaves flagActivity at -1 and
		// callData null, which yields the generic open text.
		if (intent != null) {
			flagActivity = intent.getIntExtra("flag_activity", -1);
			callData = (CallData) intent.getSerializableExtra("callData");
		}
		showPttCallNotification( flagActivity, callData);

		return super.onStartCommand(intent, flags, startId);
	}
	
	public void showPttCallNotification(int flagActivity, CallData callData ) {
		try {
			String message = "";
			Logger.log(TAG, "showPttCallNotification start launch: " + flagActivity);
			// Default text, kept when callData is null or its direction is neither received nor
			// dialled.
			message = PocApplication.appContext.getString(R.string.str_open_ptt);

			if (callData != null) {
				CallDirection direction = callData.getDirection();
				CallType callType = callData.getCallType();

				// Video wording needs all three conditions: received direction, one of the three
				// video call types, and AppSettings.videoEnabled. Otherwise a received video call
				// gets the plain incoming text.
				if (direction == CallDirection.ENUM_RECEIVED &&
					(callType == CallType.ENUM__GROUP_VIDEO_CALL || callType == CallType.ENUM_PRE_ARRANGED_GROUP_VIDEO_CALL || callType == CallType.ENUM_PRIVATE_VIDEO_CALL) &&
					AppSettings.videoEnabled)	{
					message = PocApplication.appContext.getString(R.string.str_noti_incomingvcall) + ": " + callData.getDisplayName();
				} else  {
					if (direction == CallDirection.ENUM_RECEIVED)
						message = PocApplication.appContext.getString(R.string.str_noti_incomingcall) + ": " + callData.getDisplayName();
					else if (direction == CallDirection.ENUM_DIALLED)
						message = PocApplication.appContext.getString(R.string.str_noti_outgoingcall) + ": " + callData.getDisplayName();
				}
			}


			Intent intent = new Intent(PocApplication.appContext, StartupActivity.class );
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("flag_activity", flagActivity);
			// FLAG_UPDATE_CURRENT makes a later start replace the extras of the existing pending
			// intent, so it carries the newest flag_activity.
			PendingIntent pending_intent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			int chIndex = 0;
			String channelId = "pttincoming_calls";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(PocApplication.appContext);
				chIndex = sharedPreferences.getInt("ptt_calls_notification_channel", 0);

				Logger.log(TAG, "chIndex: " + chIndex);
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// The channel id is the base plus the stored index, e.g. pttincoming_calls0. Users
				// can lower a channel's importance but the app cannot raise it. So a channel below
				// IMPORTANCE_HIGH is deleted and replaced by pttincoming_calls1, and the new index
				// is persisted so later starts look up the new channel.
				NotificationChannel oldChan = mNotificationManager.getNotificationChannel(channelId +  chIndex);
				Logger.log(TAG, "oldChan: " + oldChan);
				boolean createNew = true;
				if (oldChan != null) {
					if (oldChan.getImportance() < NotificationManager.IMPORTANCE_HIGH) {
						createNew = true;
						mNotificationManager.deleteNotificationChannel(channelId +  chIndex);
						++chIndex;
						// Persist the incremented channel index
						sharedPreferences.edit().putInt("ptt_calls_notification_channel", chIndex).commit();
						Logger.log(TAG, "oldChan chanIndex increased to : " + chIndex);

					} else {
						// An existing high-importance channel is reused unchanged.
						createNew = false;
					}
				}

				Logger.log(TAG, "NotificationChannel create : " + createNew);

				if (createNew) {
					NotificationChannel channel = new NotificationChannel(channelId +  chIndex, "PttIncoming", NotificationManager.IMPORTANCE_HIGH);
					channel.setDescription("no sound");
					channel.setSound(null, null);
					channel.enableVibration(false);
					channel.enableLights(false);
					mNotificationManager.createNotificationChannel(channel);
					Logger.log(TAG, "Created Channel: " + channel);
				}
			}

			// Before Android 8 chIndex stays 0 and the channel id has no effect; PRIORITY_MAX and
			// the call category apply there instead.
			NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(PocApplication.appContext, channelId +  chIndex);
			notiBuilder.setContentTitle(AppSettings.getInstance().getUserName(PocApplication.appContext));
			notiBuilder.setContentText( message );

			notiBuilder.setSmallIcon(R.drawable.presence_sb_pending);

			notiBuilder.setPriority(Notification.PRIORITY_MAX);
			notiBuilder.setCategory(Notification.CATEGORY_CALL);

			// With true, the system may launch StartupActivity directly instead of only posting
			// the notification.
			notiBuilder.setFullScreenIntent( pending_intent, true );

			Notification notification = notiBuilder.getNotification();

			// Posts the notification and moves the service to the foreground in one call.
			startForeground(notificationId, notification);

		} catch (Exception e) {
			Logger.log(TAG, "showPttCallNotification Exception: " + e.getMessage());
		}
		Logger.log(TAG, "showPttCallNotification end");
	}
	
}
