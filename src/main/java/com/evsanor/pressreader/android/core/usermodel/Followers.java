/*
 * Holds the user's followers and the people the user follows, plus the IsFollowing flag. parse
 * fills both lists from a JSON element, and empty supplies zero-sized placeholders with the flag
 * false.
 */
package com.evsanor.pressreader.android.core.usermodel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.nativeflow.model.PartialCollection;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import java.util.List;

public class Followers {
    public boolean isFollowing;
    public PartialCollection<SimpleUserProfile> followers;
    public PartialCollection<SimpleUserProfile> following;

    public static Followers empty() {
        Followers f = new Followers();
        f.isFollowing = false;
        f.followers = new PartialCollection<>(0, 0);
        f.following = new PartialCollection<>(0, 0);

        return f;
    }

    public static Followers parse(JsonElement element) {
        Followers f = new Followers();
        f.isFollowing = JsonHelper.getAsBoolean(element, "IsFollowing");

        JsonArray followersArray = JsonHelper.getAsJsonArray(element, "Followers");
        // The second argument is the total minus the "other" count. For example, FollowersTotal 25
        // and FollowersOtherCount 5 with 10 array entries gives PartialCollection(10, 20).
        f.followers = new PartialCollection<>(followersArray.size(),JsonHelper.getAsInt(element, "FollowersTotal") - JsonHelper.getAsInt(element, "FollowersOtherCount"));
        parseCollection(followersArray, f.followers);

        JsonArray followArray = JsonHelper.getAsJsonArray(element, "Follows");
        f.following = new PartialCollection<>(followArray.size(), JsonHelper.getAsInt(element, "FollowsTotal") - JsonHelper.getAsInt(element, "FollowsOtherCount"));
        parseCollection(followArray, f.following);

        return f;
    }

    /**
     * Appends one SimpleUserProfile per array element, in array order, to the target list.
     */
    private static void parseCollection(JsonArray collectionJson, List<SimpleUserProfile> collectionTarget) {
        for(JsonElement e : collectionJson) {
            collectionTarget.add(new SimpleUserProfile(e));
        }
    }
}
