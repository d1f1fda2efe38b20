package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

/** Stand-in for the Facebook SDK's share dialog: logs the feed it would show for the user to post. */
public class ShareDialog {
    public static void show(Activity activity, ShareLinkContent content) {
        Log.d("FacebookShare", "share dialog on " + activity.getClass().getSimpleName() + ": " + content);
    }
}
