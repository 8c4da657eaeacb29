/*
 * Reacts to charger broadcasts. When the stored service flag is on (it defaults to true), a
 * battery-changed or power-connected broadcast opens MainActivity in a new task and posts the
 * "Charger connected" notification. On power-disconnected, if MainActivity has also marked itself
 * as in front, it finishes that activity and removes the notification.
 */
package com.alsatra.fast.charger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockScreenReeiver extends BroadcastReceiver {

    public static boolean wasScreenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED) || intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            if (PreferenceData.getIsService(context)) {
                Intent chargingScreen = new Intent(context, MainActivity.class);
                // A BroadcastReceiver context has no task of its own, so the activity must be
                // started with FLAG_ACTIVITY_NEW_TASK.
                chargingScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chargingScreen);
                Notify.pushNotification(context, "Charger connected");
            }
        } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
            if (PreferenceData.getIsService(context)) {
                // The front flag is true only between MainActivity.onCreate and its back press or
                // destroy, so closeActivity runs only when a charging screen was opened.
                if (PreferenceData.getIsFront(context)) {
                    MainActivity.closeActivity();
                    Notify.DismissNotification(context);
                }
            }
        }
    }
}
