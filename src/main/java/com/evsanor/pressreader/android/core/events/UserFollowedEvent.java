/*
 * Carries a profile id and its Followers data in public final fields, both set once by the
 * constructor.
 */
package com.evsanor.pressreader.android.core.events;

import com.evsanor.pressreader.android.core.usermodel.Followers;

public class UserFollowedEvent {
    public final String profileId;
    public final Followers followers;

    public UserFollowedEvent(String profileId, Followers followers) {
        this.profileId = profileId;
        this.followers = followers;
    }
}
