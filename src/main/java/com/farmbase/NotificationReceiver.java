package com.farmbase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.evdemex.nongtrai.Main;
import com.farmbase.util.FormulaUtil;

/** Receives the alarm that AppEntry.onPause sets: ends a game that was left in the background. */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra("shutDown", false) && !FormulaUtil.isAppOnForeground(context)) {
            Activity activity = Main.getInstance();
            if (activity != null) {
                activity.finish();
            }
            Process.killProcess(Process.myPid());
        }
    }
}
