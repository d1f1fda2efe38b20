package com.farmbase.util;

import android.net.Uri;
import android.os.Bundle;

import com.evdemex.nongtrai.Main;
import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Collections;

public class FBUtil {
    /** 5 while a feed waits for the login; AppEntry.getProfileTracker clears it. */
    public static int preRequest = 0;
    /** 1: the feed is posted straight, which needs publish_actions; 0: it goes through the share dialog. */
    public static int feedType = 0;
    private static ShareLinkContent feed;

    public static native void nativeSetIsLogin(boolean isLogin);

    public static native void nativeSetFBInfo(int type, String id, String name, String picUrl, String token);

    public static native void nativeSendHeadImgUrl(String url);

    /** Called by the game: publishes a feed at once when logged in, else keeps it and starts the login. */
    public static void publishFeed(int type, String link, String title, String description) {
        feedType = type;
        feed = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .setContentTitle(title)
                .setContentDescription(description)
                .build();
        if (AccessToken.getCurrentAccessToken() != null) {
            rePublishFeedDialog();
            return;
        }
        preRequest = 5;
        if (type == 1) {
            LoginManager.getInstance().logInWithPublishPermissions(Main.getInstance(), Collections.singletonList("publish_actions"));
        } else {
            LoginManager.getInstance().logInWithReadPermissions(Main.getInstance(), Collections.singletonList("public_profile"));
        }
    }

    /** Publishes the kept feed: type 1 posted with the current token, type 0 through the share dialog. */
    public static void rePublishFeedDialog() {
        if (feed == null) {
            return;
        }
        if (feedType == 1) {
            new ShareApi(feed).share();
        } else {
            ShareDialog.show(Main.getInstance(), feed);
        }
    }

    public static void activeApp() {
        AppEventsLogger.activateApp(Main.getInstance());
    }

    public static void deactiveApp() {
        AppEventsLogger.deactivateApp(Main.getInstance());
    }

    public static void appEventException(String exceptionType, String funcInfo, String cause, String message) {
        Bundle params = new Bundle();
        params.putString("exceptionType", exceptionType);
        params.putString("funcInfo", funcInfo);
        params.putString("cause", cause);
        params.putString("message", message);
        AppEventsLogger.newLogger(Main.getInstance()).logEvent("exception", params);
    }
}
