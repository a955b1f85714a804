package com.evsanor.pressreader.android.core.usermodel;

import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.google.gson.JsonElement;

/**
 * What the social features show of a user: nickname, photo and profile id, and how the current
 * user relates to them. The services send the keys capitalised or not, so both are read.
 */
public class SimpleUserProfile {

    public String nickname;
    public String photoUrl;
    public String profileId;
    public boolean isFollowedByCurrentUser;
    public boolean isCurrentUser;
    public boolean isPrivate;

    public SimpleUserProfile(String nickname, String photoUrl) {
        this.nickname = nickname;
        this.photoUrl = photoUrl;
    }

    public SimpleUserProfile(JsonElement json) {
        if (json == null || !json.isJsonObject()) {
            return;
        }
        nickname = JsonHelper.getFromKeys(json, "", "Nickname", "nickname");
        photoUrl = JsonHelper.getFromKeys(json, "", "PhotoUrl", "photoUrl");
        profileId = JsonHelper.getFromKeys(json, "", "ProfileId", "profileId");
        isFollowedByCurrentUser = JsonHelper.get(json, "IsFollowedByCurrentUser", false)
                || JsonHelper.get(json, "isFollowedByCurrentUser", false);
        isCurrentUser = JsonHelper.get(json, "IsCurrentUser", false) || JsonHelper.get(json, "isCurrentUser", false);
        isPrivate = JsonHelper.get(json, "IsPrivate", false) || JsonHelper.get(json, "isPrivate", false);
    }
}
