/*
 * Leaf menu entry holding values given by its creator. CategorySection makes one per culture or
 * language. The icon is always -1, meaning none, and there are never children.
 */
package com.evsanor.pressreader.android.reading.nativeflow.navigationmenu.model;

import android.content.Context;

import java.util.List;

public class SubSection implements Section {

    private String mId;
    private String mLocale;
    private String mTitle;
    private String mSubTitle;

    public SubSection(String id, String locale, String title, String subTitle) {
        mId = id;
        mLocale = locale;
        mTitle = title;
        mSubTitle = subTitle;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getLocale() {
        return mLocale;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSubtitle() {
        // May be null: CategorySection passes null in language-only mode.
        return mSubTitle;
    }

    @Override
    public int getIcon() {
        return -1;
    }

    @Override
    public List<Section> getSubSections() {
        return null;
    }

    @Override
    public String getSubTitle(Context context) {
        // Always empty, independent of the stored subtitle.
        return "";
    }

}
