/*
 * Builds the current token straight from the result intent's extras; an error extra gives onError,
 * and any result without OK and data gives onCancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.HashSet;

/** Stand-in for the Facebook SDK's callback manager: turns the login screen's result into the login's outcome. */
public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private FacebookCallback<LoginResult> loginCallback;

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /** Acts only on the login screen's request code; returns whether it did. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (data != null && data.hasExtra("error")) {
            loginCallback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id"),
                    data.getStringExtra("name"), new HashSet<>(data.getStringArrayListExtra("permissions")));
            AccessToken.setCurrentAccessToken(token);
            loginCallback.onSuccess(new LoginResult(token));
        } else {
            loginCallback.onCancel();
        }
        return true;
    }
}
