package com.facebook;

import java.util.Set;

/** Stand-in for the Facebook SDK's access token, made from the login screen's result. */
public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;
    /** The user's name as the login screen gave it; the stand-in's profile is made from it. */
    final String userName;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, String userName, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
