/*
 * Header block for a user profile, copying its id, current-user flag and nickname at construction
 * while keeping the whole FullUserProfile for getData.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks;

import com.evsanor.pressreader.android.core.usermodel.FullUserProfile;

public class ChannelProfileHeader implements FlowBlock {

    private final FullUserProfile mData;
    private String profileId;
    private boolean isMe;
    private String mProfileTitle;

    /**
     * Reads through the profile field, so a missing profile throws, and later edits to it do not
     * reach the copied fields.
     */
    public ChannelProfileHeader(FullUserProfile userProfileAllFields) {
        this.mData = userProfileAllFields;
        this.profileId = userProfileAllFields.profile.profileId;
        this.isMe = userProfileAllFields.profile.isCurrentUser;
        this.mProfileTitle = userProfileAllFields.profile.nickname;
    }

    public String getTitle() {
        return mProfileTitle;
    }

    @Override
    public long getItemId() {
        // Uses the identity hash, so the id follows this instance rather than the profile.
        return hashCode();
    }

    public FullUserProfile getData() {
        return mData;
    }

    public boolean isMe() {
        return isMe;
    }

    public String getProfileId() {
        return profileId;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public int getType() {
        return TYPE_CHANNEL_HEADER;
    }
}
