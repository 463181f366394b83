package com.dalvilio.subreader;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Started by Reader while it reads: creates the "ForegroundServiceChannel" channel that
 * Reader.sendOnChannel1 posts to, and keeps the app in the foreground.
 */
public class Callnote extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationChannel channel = new NotificationChannel("ForegroundServiceChannel",
                "Subtitle reader", NotificationManager.IMPORTANCE_HIGH);
        getSystemService(NotificationManager.class).createNotificationChannel(channel);
        startForeground(1, new NotificationCompat.Builder(this, "ForegroundServiceChannel")
                .setSmallIcon(R.drawable.ic_sub_title)
                .setContentTitle(getString(R.string.app_name))
                .build());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
