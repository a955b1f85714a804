/*
 * Feed block of type 4 for an opinion header. It holds the Opinion, its tags, a featured comment
 * and the raw JSON it was built from. The constructor turns the JSON's "RecentlyJoined" and
 * "Leaders" arrays into two collections of SimpleUserProfile, one profile per element, built in
 * array order. The item id comes from the opinion's id, and the title from its text.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.usermodel.SimpleUserProfile;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.nativeflow.model.PartialCollection;

public class OpinionHeader implements FlowBlock {
    private Opinion opinion;
    private final Comment featureComment;
    private final JsonObject fullJsonObject;
    private final JsonArray tags;
    private PartialCollection<SimpleUserProfile> recentlyJoined;
    private PartialCollection<SimpleUserProfile> leaders;

    /**
     * obj must contain both "RecentlyJoined" and "Leaders" as arrays. With Gson, a missing key
     * yields null and a null array fails in the loop, while a non-array value fails in the cast.
     * Empty arrays give empty collections.
     */
    public OpinionHeader(Opinion opinion, JsonArray tags, Comment featureComment, JsonObject obj) {
        this.opinion = opinion;
        this.tags = tags;
        this.featureComment = featureComment;
        this.fullJsonObject = obj;
        recentlyJoined = new PartialCollection<>(0, 0);
        JsonArray ja = obj.getAsJsonArray("RecentlyJoined");
        for (JsonElement el: ja) {
            recentlyJoined.add(new SimpleUserProfile(el));
        }
        leaders = new PartialCollection<>(0, 0);
        ja = obj.getAsJsonArray("Leaders");
        for (JsonElement el: ja) {
            leaders.add(new SimpleUserProfile(el));
        }
    }

    public Opinion getOpinion() {
        return opinion;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public long getItemId() {
        // Requires a non-null opinion, unlike getTitle, which returns null when there is no
        // opinion.
        return opinion.id;
    }

    public Comment getFeatureComment() {
        return featureComment;
    }

    @Override
    public String getToken() {
        return null;
    }

    public JsonObject getFullJsonObject() {
        return fullJsonObject;
    }


    public String getTitle() {
        return opinion != null ? opinion.text : null;
    }

    public JsonArray getTags() {
        return tags;
    }

    public PartialCollection<SimpleUserProfile> getRecentlyJoined() {
        return recentlyJoined;
    }

    public PartialCollection<SimpleUserProfile> getLeaders() {
        return leaders;
    }
}
