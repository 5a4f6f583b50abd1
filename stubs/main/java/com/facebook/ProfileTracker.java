// Stand-in for the Facebook SDK's ProfileTracker (not served by any registry here): only the members this project calls.
package com.facebook;

public abstract class ProfileTracker {

    // Tracks from construction on, as the SDK's tracker does.
    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (!Profile.TRACKERS.contains(this)) {
            Profile.TRACKERS.add(this);
        }
    }

    public void stopTracking() {
        Profile.TRACKERS.remove(this);
    }
}
