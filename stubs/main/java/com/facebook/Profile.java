// Stand-in for the Facebook SDK's Profile (not served by any registry here): only the members this project calls.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class Profile {
    private static Profile _currentProfile = null;
    static final List<ProfileTracker> TRACKERS = new ArrayList<>();

    private final String _id;
    private final String _name;
    private final Uri _linkUri;

    public Profile(String id, String name, Uri linkUri) {
        _id = id;
        _name = name;
        _linkUri = linkUri;
    }

    public static Profile getCurrentProfile() {
        return _currentProfile;
    }

    /**
     * Trackers hear of the change only when the new profile differs from the old one.
     */
    public static void setCurrentProfile(Profile profile) {
        Profile oldProfile = _currentProfile;
        _currentProfile = profile;
        if (oldProfile == null ? profile != null : !oldProfile.equals(profile)) {
            for (ProfileTracker tracker : new ArrayList<>(TRACKERS)) {
                tracker.onCurrentProfileChanged(oldProfile, profile);
            }
        }
    }

    /**
     * Asks the graph for the current token's user, as the SDK does; with no token the profile is
     * cleared.
     */
    public static void fetchProfileForCurrentAccessToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            setCurrentProfile(null);
            return;
        }
        GraphRequest request = GraphRequest.newMeRequest(token, (me, response) -> {
            if (me != null) {
                setCurrentProfile(new Profile(me.optString("id"), me.optString("name"), Uri.parse(me.optString("link"))));
            }
        });
        Bundle params = new Bundle();
        params.putString("fields", "id,name,link");
        request.setParameters(params);
        request.executeAsync();
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public Uri getLinkUri() {
        return _linkUri;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + _id + "/picture?width=" + width + "&height=" + height);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Profile)) {
            return false;
        }
        Profile profile = (Profile) other;
        return _id.equals(profile._id) && _name.equals(profile._name) && _linkUri.equals(profile._linkUri);
    }

    @Override
    public int hashCode() {
        return _id.hashCode();
    }
}
