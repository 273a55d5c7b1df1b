package com.solsatra.android.GloftROLP.PushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.solsatra.android.GloftROLP.R;

public class SimplifiedAndroidUtils
{
    /**
     * Posts a local notification at once: its title is the data's "subject", its text the data's
     * "body". Tapping it opens the app with the data as "pn_data_bundle" and the title as
     * "pn_title", the push extras that DemoUnlock and SMSModel pass on to the game. The type, id,
     * local flag and delay (DemoUnlockReceiver: "5", "0", true, 0) play no part in a notification
     * posted at once.
     */
    public static void SendPushToMyself(Context context, Bundle data, String type, String id, boolean local, int delay)
    {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26)
        {
            manager.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "push");
        }
        else
        {
            builder = new Notification.Builder(context);
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra("pn_data_bundle", data);
        intent.putExtra("pn_title", data.getString("subject"));
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(data.getString("subject"))
                .setContentText(data.getString("body"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(1, builder.build());
    }
}
