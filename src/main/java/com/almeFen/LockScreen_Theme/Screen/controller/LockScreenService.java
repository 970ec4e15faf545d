/*
 * Keeps a screen-off receiver alive while the lock is on. onCreate runs in the foreground with a
 * minimal notification on API 26 and later, then registers the receiver. On each screen-off
 * broadcast, the receiver starts _Lock_Screen_Activity unless its static isLocked flag says the
 * lock is already showing. START_STICKY asks the system to recreate the service if it is killed,
 * and onDestroy unregisters the receiver that onCreate registered.
 */
package com.almeFen.LockScreen_Theme.Screen.controller;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.activities._Lock_Screen_Activity;

/**
 * Runs while the lock is on and shows the lock screen each time the screen goes off.
 */
public class LockScreenService extends Service {
    /**
     * startForeground needs a nonzero notification id; 1 meets that.
     */
    private static final String CHANNEL_ID = "lock";
    private static final int NOTIFICATION_ID = 1;

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Not when the lock is already shown.
            if (!_Lock_Screen_Activity.isLocked) {
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
                // context such as a service.
                startActivity(new Intent(context, _Lock_Screen_Activity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Started with startForegroundService from API 26, so it has to call startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            // IMPORTANCE_MIN on the channel keeps the ongoing notification as quiet as the
            // platform allows.
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notifications_active_black_24dp)
                    .setContentTitle(getString(R.string.lock_running))
                    .build());
        }
        // ACTION_SCREEN_OFF reaches only receivers registered at runtime, not ones declared in the
        // manifest, so it is registered here.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may restart the service with a null intent; the intent is never read, so that
        // case is harmless.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to the service.
        return null;
    }
}
