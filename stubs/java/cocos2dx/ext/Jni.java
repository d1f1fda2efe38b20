package cocos2dx.ext;

import android.app.Activity;

/** Stand-in for the cocos2d-x engine's Java bridge (the engine is not in this repository): keeps the activity. */
public class Jni {
    /** Set in the engine's debug builds; false here unless a caller sets it. */
    public static boolean isDebugMode = false;
    public static Activity activity;

    public static void init(Activity activity) {
        Jni.activity = activity;
    }
}
