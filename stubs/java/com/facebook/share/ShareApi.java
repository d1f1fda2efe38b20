package com.facebook.share;

import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.share.model.ShareLinkContent;

/** Stand-in for the Facebook SDK's direct share: logs the post it would make with the current token. */
public class ShareApi {
    private final ShareLinkContent content;

    public ShareApi(ShareLinkContent content) {
        this.content = content;
    }

    public void share() {
        Log.d("FacebookShare", "post feed with token " + AccessToken.getCurrentAccessToken().getToken() + ": " + content);
    }
}
