/*
 * Models one opinion: its id, its text, its web name, its follower counts and whether the current
 * user follows it. An opinion can be built from a server JSON object or from a name alone. It also
 * builds the URL of its map image. It is Serializable, so it can be passed between screens.
 */
package com.evsanor.pressreader.android.opinion;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import java.io.Serializable;
import java.util.Locale;

public class Opinion implements Serializable {
    public long id;
    public String text, webName;
    public int numberOfFollowers, numberOfVisibleFollowers;
    public boolean followedByCurrentUser, deleted;

    /**
     * Only webName is set, so id stays 0 and the counts and flags keep their Java defaults.
     */
    public static Opinion createFromName(String name) {
        Opinion opinion = new Opinion();
        opinion.webName = name;
        return opinion;
    }

    public Opinion() {
    }

    public Opinion(JsonObject json) {
        // Re-parsing the JSON gives a separate tree, so lowering the keys leaves the caller's
        // object untouched. The lowered keys make the lookups below match whatever key case the
        // server sends.
        final JsonObject jsonObject = JsonHelper.keysToLowerCase(new JsonParser().parse(json.toString()).getAsJsonObject());
        id = JsonHelper.getAsLong(jsonObject, "opinionid");
        text = JsonHelper.getAsString(jsonObject, "text");
        webName = JsonHelper.getAsString(jsonObject, "webname");
        numberOfFollowers = JsonHelper.getAsInt(jsonObject, "numberoffollowers");
        numberOfVisibleFollowers = JsonHelper.getAsInt(jsonObject, "numberofvisiblefollowers");
        followedByCurrentUser = JsonHelper.getAsBoolean(jsonObject, "followedbycurrentuser");
    }

    /**
     * width fills both width and visibleWidth. For example, id 42 at 300x200 gives
     * "opinions/42/map?width=300&height=200&visibleWidth=300" after the online-view base URL.
     * Locale.US keeps the digits ASCII.
     */
    public String getMapUrl(int width, int height) {
        return String.format(Locale.US, "%sopinions/%d/map?width=%d&height=%d&visibleWidth=%d",
                ResourceUrl.ONLINE_SERVICES.getOnlineViewUrl(ServiceLocator.getInstance().getServiceManager().getPrimaryService()), id, width, height, width);
    }

}
