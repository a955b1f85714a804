/*
 * Base block for a titled section, reporting type 1 with no token and an id taken from the
 * identity hashCode. An optional page number is set only by the two-argument constructor.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks;

public class SectionView implements FlowBlock {

    private int pageNumber;
    private String mTitle;

    public String getTitle() {
        return mTitle;
    }

    /**
     * pageNumber keeps Java's default of 0 with this constructor.
     */
    public SectionView(String title) {
        mTitle = title;
    }

    public SectionView(int pn, String title) {
        pageNumber = pn;
        mTitle = title;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public long getItemId() {
        return hashCode();
    }

    @Override
    public String getToken() {
        return null;
    }

    public int getPageNumber() {
        return pageNumber;
    }
}
