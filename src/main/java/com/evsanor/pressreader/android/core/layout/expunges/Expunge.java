package com.evsanor.pressreader.android.core.layout.expunges;

import com.evsanor.pressreader.android.core.layout.LayoutRect;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes an area of a page to hide, with the label and border drawn over it.
 */
public class Expunge {
    // library item id to which expunge is applied.
    public long mMyLibraryItemId;
    // page number
    public int mPageNumber;
    // label text
    public String mLabel;
    // label orientation
    public int mOrientation;
    // label font name
    public String mFontName;
    // label font size
    public int mFontSize;
    // label font color
    public int mFontColor;
    // border style
    public enum BorderStyle {
        /**
         * The database stores this as an ordinal, so reordering or inserting constants changes how
         * existing rows are read. The license XML matches constants by name.
         */
        None, Solid
    }
    public BorderStyle mBorderStyle;
    // border thickness
    public enum BorderThickness {
        /**
         * Stored as an ordinal in the database, so the order of constants must stay fixed.
         */
        Thin, Medium, Thick
    }
    public BorderThickness mBorderThickness;
    // border color
    public int mBorderColor;
    // the area to hide.
    public List<LayoutRect> mRects = new ArrayList<LayoutRect>();
    // fill color
    public int mFillColor;

    public Expunge() {
    }

    // getters

    public long getMyLibraryItemId() {
        return mMyLibraryItemId;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public String getFontName() {
        return mFontName;
    }

    public int getFontSize() {
        return mFontSize;
    }

    public int getFontColor() {
        return mFontColor;
    }

    public BorderStyle getBorderStyle() {
        return mBorderStyle;
    }

    public BorderThickness getBorderThickness() {
        return mBorderThickness;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public List<LayoutRect> getRects() {
        return mRects;
    }

    public int getFillColor() {
        return mFillColor;
    }

}
