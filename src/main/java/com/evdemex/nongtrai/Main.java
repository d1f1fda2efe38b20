package com.evdemex.nongtrai;

import android.app.Activity;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

/** The game's activity: loads its native library, keeps the running instance and the analytics tracker. */
public abstract class Main extends Activity {
    static {
        System.loadLibrary("game");
    }

    private static Main instance;
    public static Tracker tracker;

    public static Main getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        EasyTracker.getInstance().setContext(this);
        tracker = EasyTracker.getTracker();
    }

    /** Called by the game to pick a player's head picture, from the camera when there is one. */
    public abstract void picPicker1(String gameuid, String idx);

    /** Called by the game to pick a player's head picture from the album. */
    public abstract void picPicker2(String gameuid, String idx);
}
