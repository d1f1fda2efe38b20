/*
 * Answers whether this app's own process runs in the foreground; NotificationReceiver ends the
 * game only when it does not.
 */
package com.farmbase.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class FormulaUtil {
    /** True when this app's process is the foreground one. */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null list counts as background, so the receiver's shutdown then goes ahead.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Both must hold: a process named otherwise than the package, or one not in the
            // foreground, does not count.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
