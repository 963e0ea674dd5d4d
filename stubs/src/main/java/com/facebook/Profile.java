/* Stand-in for the Facebook SDK's Profile (see login/widget/LoginButton). */
package com.facebook;

import android.net.Uri;

public final class Profile {
    private final String id, name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return null;
    }
}
