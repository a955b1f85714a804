package com.evsanor.pressreader.android.core.graphics;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;

/**
 * The URL of a user's profile photo at a given size: the service's photo URL with width and height
 * added as query parameters ("photo.jpg" becomes "photo.jpg?width=S&height=S").
 */
public class ProfileAvatarParams {

    /** Null when the service has no profile photo. */
    public static String getAvatarUrl(Service service, int size) {
        String url = service != null ? service.getProfilePhotoUrl() : null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return url + (url.contains("?") ? "&" : "?") + "width=" + size + "&height=" + size;
    }
}
