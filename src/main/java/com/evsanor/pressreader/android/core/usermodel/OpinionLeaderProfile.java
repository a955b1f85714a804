/*
 * Adds one counter to the base profile. It is taken from numberOfRecruitedPeople when that key
 * exists, otherwise from articlesCount, and stays 0 when neither key is present.
 */
package com.evsanor.pressreader.android.core.usermodel;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

public class OpinionLeaderProfile extends SimpleUserProfile {
    public int counter;

    public OpinionLeaderProfile(JsonElement el) {
        super(el);

        if (el.getAsJsonObject().has("numberOfRecruitedPeople")) {
            counter = JsonHelper.getAsInt(el, "numberOfRecruitedPeople");
        } else if (el.getAsJsonObject().has("articlesCount")) {
            counter = JsonHelper.getAsInt(el, "articlesCount");
        }
    }
}
