/*
 * Runs as a foreground service so the process keeps going in the background; onCreate posts an
 * ongoing notification that reopens StartupActivity, and each start command runs
 * AppStartup.start().
 */
package com.fenmezo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.att.eptt.R;
import com.att.eptt.StartupActivity;

import obfuscated.AppLogger;
import obfuscated.AppStartup;

/** Keeps the app running in the background as a foreground service, and starts what the app's start-up starts. */
public class PTTApplicationService extends Service {
    static final String CHANNEL_ID = "ptt_service";
    static final int NOTIFICATION_ID = 1001;
    private static final String TAG = "PTTApplicationService";

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists does not raise its importance, so a re-created
        // service reuses the same channel.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        // FLAG_IMMUTABLE keeps whoever fires this PendingIntent from changing the intent.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, StartupActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_phone_call)
                .setContentTitle(getString(R.string.app_name))
                .setContentIntent(open)
                .setOngoing(true)
                .build();
        // The phone-call type must also be declared for this service in the manifest.
        startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.log(TAG, "onStartCommand " + intent);
        AppStartup.start();
        // After the process is killed, the system re-creates the service and calls onStartCommand
        // with a null intent, which the log line then prints as null.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
