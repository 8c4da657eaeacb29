/*
 * Posts or removes the app's single notification. Both methods use id 0, so a new push replaces
 * the previous one and a dismiss removes whichever is showing. Tapping the notification opens
 * MainActivity, and auto-cancel removes it after the tap.
 */
package com.alsatra.fast.charger;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

public class Notify {

    public static void pushNotification(Context ctx,String text) {
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(ctx, MainActivity.class);

        // With request code 0 and no flags, every call returns the same matching PendingIntent,
        // which always targets MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0,
                intent, 0);

        NotificationCompat.Builder notificationBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(
                ctx).setSmallIcon(
                R.mipmap.ic_launcher).setContentTitle("Battery Saver")
                .setContentText(text).setAutoCancel(true)
                .setContentIntent(pendingIntent);

        notificationManager.notify(0,
                notificationBuilder.build());
    }

    /**
     * Any failure while cancelling is caught and ignored, so callers such as onPause never throw
     * from here.
     */
    public static void DismissNotification(Context context) {
        try {
            NotificationManager nc = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nc.cancel(0);
        } catch (Exception e) {

        }
    }
}
