/*
 * Section header for the home feed that holds a display name, locale and category. It reports type
 * 12 and has no token.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks;

public class HomefeedSectionHeader extends SectionView {

    private final String mCategory;
    private final String mDisplayName;
    private final String mLocale;

    /**
     * The display name is also passed up as the SectionView title, so getTitle and getDisplayName
     * return the same value.
     */
    public HomefeedSectionHeader(String displayName, String locale, String category) {
        super(displayName);
        mCategory = category;
        mDisplayName = displayName;
        mLocale = locale;
    }

    @Override
    public long getItemId() {
        // Neither this class nor SectionView overrides hashCode, so each header instance gets its
        // own identity-based id.
        return hashCode();
    }

    public String getCategory() {
        return mCategory;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getLocale() {
        return mLocale;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public int getType() {
        return 12;
    }
}
