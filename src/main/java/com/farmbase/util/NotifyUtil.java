package com.farmbase.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evdemex.nongtrai.Main;

public class NotifyUtil {
    /** Removes the game's shown notifications. */
    public static void cancelAll() {
        NotificationManager nm = (NotificationManager) Main.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /** Reports the open to the analytics tracker, named from the launching intent's action. */
    public static void trackAppOpened(Intent intent) {
        Main.tracker.sendView("appOpened " + intent.getAction());
    }
}
