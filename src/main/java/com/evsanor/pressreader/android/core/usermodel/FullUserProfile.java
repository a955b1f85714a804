/*
 * Assembles a user's profile data from JSON in two chained steps. bindUser reads the profile,
 * followers, opinions, trends and owned publications, and bindCollections adds collections, which
 * stay null until it is called. Both methods return the same instance.
 */
package com.evsanor.pressreader.android.core.usermodel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collections;
import com.evsanor.pressreader.android.reading.nativeflow.model.Opinions;
import com.evsanor.pressreader.android.reading.nativeflow.model.Trends;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class FullUserProfile {

    public ExtendedUserProfile profile;
    public Followers followers;
    public Collections collections;
    public Opinions opinions;
    public Trends trends;
    public List<String> ownedPublications = new ArrayList<>();

    public FullUserProfile bindUser(JsonElement userJson) {
        profile = new ExtendedUserProfile(JsonHelper.getAsJsonObjectFromKeys(userJson,"SocialInfo", "socialInfo"));

        // For a private profile, the follower, opinion and trend sections are not read from the
        // JSON. They get empty placeholders, and the user counts as not followed.
        if (profile.isPrivate) {
            followers = Followers.empty();
            profile.isFollowedByCurrentUser = followers.isFollowing;

            opinions = new Opinions(0, 0);
            trends = new Trends(0, 0);
        } else {
            followers = Followers.parse(JsonHelper.getAsJsonObject(userJson,"UserFollowers"));
            // The follow state parsed with the followers is copied onto the profile.
            profile.isFollowedByCurrentUser = followers.isFollowing;

            opinions = Opinions.parse(JsonHelper.getAsJsonArray(userJson,"Opinions.Items"), JsonHelper.getAsInt(userJson,"OpinionsTotal"));
            trends = Trends.parse(JsonHelper.getAsJsonArray(userJson,"TrendsWhereUserIsLeader.Items"), JsonHelper.getAsInt(userJson,"TrendsWhereUserIsLeaderTotal"));
        }

        // Read for private and public profiles alike.
        ownedPublications = JsonHelper.getAsStringList(JsonHelper.getAsJsonArray(userJson,"ownedPublications"));

        return this;
    }


    public FullUserProfile bindCollections(JsonArray collectionsArrayJson) {
        collections = Collections.parse(collectionsArrayJson, true);
        return this;
    }
}
