/*
 * Menu section for one issue, read from the cid, issueName and sectionName JSON fields. It always
 * shows the publications icon and has no locale, and it is a leaf.
 */
package com.evsanor.pressreader.android.reading.nativeflow.navigationmenu.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import java.util.List;

public class IssueSection implements Section {

    private String mCid;
    private String mIssueName;
    private String mSectionName;

    public IssueSection(JsonObject issueJson) {
        mCid = JsonHelper.getAsString(issueJson, "cid");
        mIssueName = JsonHelper.getAsString(issueJson, "issueName");
        mSectionName = JsonHelper.getAsString(issueJson, "sectionName");
    }

    @Override
    public String getId() {
        return mCid;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_publications;
    }

    @Override
    public String getLocale() {
        return "";
    }

    @Override
    public String getTitle() {
        return mIssueName;
    }

    @Override
    public String getSubtitle() {
        return mSectionName;
    }

    /**
     * Returns null rather than an empty list, so callers must null-check before iterating.
     */
    @Override
    public List<Section> getSubSections() {
        return null;
    }

    @Override
    public String getSubTitle(Context context) {
        // Unlike getSubtitle, which gives the section name, this always returns an empty string.
        return "";
    }
}
