/*
 * Foreground service that turns each start command into a silent, high-importance call
 * notification. It reads a call id and caller name from the intent, builds a full-screen intent
 * that opens the app's startup activity with that id, and calls startForeground with it. The
 * channel is kept at high importance: if its importance was lowered, it is deleted and recreated
 * under a new numbered id, and the current number is saved in default shared preferences. Binding
 * returns null, and onDestroy releases ConfigManager and removes the foreground notification.
 */
package com.att.eptt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Pair;

import com.fenmezo.PocApplication;

import obfuscated.Logger;
import obfuscated.ConfigManager;
import obfuscated.Constants;
import obfuscated.NotificationHelper;
import obfuscated.AppUtils;
import obfuscated.DrawableIds;
import obfuscated.AppContextHolder;
import obfuscated.AppSettings;
import obfuscated.ActivityTracker;

public class PttCallService extends Service {

    public static String LOG_TAG = PttCallService.class.getSimpleName();
    /**
     * One fixed id for every call notification, so each new startForeground replaces the previous
     * call's notification rather than adding another.
     */
    public static int notificationId = 100;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log(LOG_TAG, "onBind");
        // Returning null refuses binding; the service is driven only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        Logger.log(LOG_TAG, "onCreate: " + this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.log(LOG_TAG, "onDestroy: " + this);
        ConfigManager.getInstance().release();
        super.onDestroy();
        // Passing true removes the call notification along with the foreground state.
        stopForeground(true);
    }

    //show the Ptt CallNotification
    public void showCallNotification(int callId, String callerName) {
        // Any exception, such as a missing startup activity class or a channel failure, is only
        // logged, and no notification is posted for that call.
        try {
            Logger.log(LOG_TAG, "showPttCallNotification start launch: " + callId);

            // The activity class is looked up by name as the package name plus .StartupActivity,
            // so Class.forName throws if it does not exist. NEW_TASK allows starting an activity
            // from a service context, and SINGLE_TOP reuses an instance already on top.
            Intent openApp = new Intent(AppContextHolder.getInstance().getContext(), Class.forName(getApplicationContext().getPackageName() + ".StartupActivity")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            openApp.putExtra(Constants.getCallIdKey(), callId);

            // The two cases use different extra keys. Without overlay permission while the app is
            // in the foreground, the activity gets app_fg_state; otherwise it gets app_bg_state.
            if (!Settings.canDrawOverlays(PocApplication.appContext) && ActivityTracker.getInstance().isInForeground()) {
                openApp.putExtra("app_fg_state", "bg_to_fg1");
            } else {
                openApp.putExtra("app_bg_state", "bg_to_fg");
            }
            PendingIntent pendingIntentToOpenApp;
            // Android 12 and later require a mutability flag on every PendingIntent. Request code
            // 0 with FLAG_UPDATE_CURRENT means a later call overwrites the extras, including the
            // call id, of the earlier pending intent.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                pendingIntentToOpenApp = PendingIntent.getActivity(this, 0, openApp, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntentToOpenApp = PendingIntent.getActivity(this, 0, openApp, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            //Recreate the incoming calls channel under a new index if its importance was lowered.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getInstance().getContext());
            String chanName;
            // The index defaults to 0, so the first channel id is pttincoming_calls0.
            int chanIndex = sp.getInt("ptt_calls_notification_channel", 0);
            Logger.log(LOG_TAG, "chIndex: " + chanIndex);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel oldChan = notificationManager.getNotificationChannel("pttincoming_calls" + chanIndex);
            Logger.log(LOG_TAG, "oldChan: " + oldChan);
            boolean doCreate = true;
            // Example: if channel 0 exists but was lowered below high, it is deleted, the index
            // becomes 1 and is saved, and pttincoming_calls1 is created below. If channel 0 is
            // still high, it is reused. If it does not exist, it is created under the current
            // index.
            if (oldChan != null) {
                if (oldChan.getImportance() < NotificationManager.IMPORTANCE_HIGH) {
                    notificationManager.deleteNotificationChannel("pttincoming_calls" + chanIndex);
                    ++chanIndex;
                    sp.edit().putInt("ptt_calls_notification_channel", chanIndex).apply();
                    Logger.log(LOG_TAG, "oldChan chanIndex increased to : " + chanIndex);
                } else {
                    doCreate = false;
                }
            }

            Logger.log(LOG_TAG, "NotificationChannel create : " + doCreate);
            if (doCreate) {
                chanName = "pttincoming_calls" + chanIndex;
                // The channel is silent, with no sound, vibration or lights; only its high
                // importance matters for the full-screen display.
                NotificationChannel incomingCallsChannel = new NotificationChannel(chanName, "PttIncoming", NotificationManager.IMPORTANCE_HIGH);
                incomingCallsChannel.setDescription("no sound");
                incomingCallsChannel.setSound(null, null);
                incomingCallsChannel.enableVibration(false);
                incomingCallsChannel.enableLights(false);
                notificationManager.createNotificationChannel(incomingCallsChannel);
                Logger.log(LOG_TAG, "Created Channel: " + incomingCallsChannel);
            }


            // Uses the current index whether the channel was reused or just created, so the id
            // matches the channel handled above.
            NotificationHelper.NotificationBuilder notificationBuilder = new NotificationHelper.NotificationBuilder(AppContextHolder.getInstance().getContext(), "pttincoming_calls" + chanIndex);
            notificationBuilder.setContentTitle(AppSettings.getInstance().getAppName(AppContextHolder.getInstance().getContext()));
            notificationBuilder.setContentText(callerName);
            notificationBuilder.setSmallIcon(DrawableIds.presence_sb_pending);
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            notificationBuilder.setCategory(Notification.CATEGORY_CALL);
            notificationBuilder.setFullScreenIntent(pendingIntentToOpenApp, true);

            Notification notification = notificationBuilder.build();
            // Promotes the service to the foreground under the fixed id, replacing any earlier
            // call notification.
            startForeground(notificationId, notification);
        } catch (Exception e) {
            Logger.log(LOG_TAG, "showPttCallNotification Exception: " + e.getMessage());
            e.printStackTrace();
        }
        Logger.log(LOG_TAG, "showPttCallNotification end");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(LOG_TAG, "onStartCommand flags: " + flags + "startId: " + startId);
        Logger.log(LOG_TAG, "pttCallService: " + this);

        // AppUtils.getCallInfo takes the call id and caller name from the intent, and they go
        // straight to the notification.
        Pair<Integer, String> data = AppUtils.getCallInfo(intent);
        showCallNotification(data.first, data.second);
        // Restart behaviour after the process is killed is whatever the base Service returns.
        return super.onStartCommand(intent, flags, startId);
    }
}
