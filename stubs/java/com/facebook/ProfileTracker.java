package com.facebook;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's profile tracker: told of each change of the current profile once started. */
public abstract class ProfileTracker {
    private static final List<ProfileTracker> STARTED = new ArrayList<>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        STARTED.add(this);
    }

    static void profileChanged(Profile oldProfile, Profile currentProfile) {
        for (ProfileTracker tracker : new ArrayList<>(STARTED)) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
