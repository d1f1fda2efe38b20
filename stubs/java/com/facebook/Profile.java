package com.facebook;

/** Stand-in for the Facebook SDK's profile of the logged-in user. */
public class Profile {
    private static Profile current;
    private final String id;
    private final String name;

    Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** Makes the current profile from the current token's user and tells each started tracker. */
    public static void fetchProfileForCurrentAccessToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        Profile old = current;
        current = token == null ? null : new Profile(token.getUserId(), token.userName);
        ProfileTracker.profileChanged(old, current);
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
