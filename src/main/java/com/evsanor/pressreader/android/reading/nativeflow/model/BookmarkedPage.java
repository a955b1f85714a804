/*
 * Describes one bookmarked page read from JSON: publication id and name, issue date in request and
 * display forms, version, ticket, page size and the bitmap size to request. The constructor
 * derives the bitmap size from an adjusted page size, and clone reuses a parsed page as a template
 * for other page numbers of the same issue.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.graphics.ImageSizeResolver;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BookmarkedPage {

    public static SimpleDateFormat sDisplayFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
    public static SimpleDateFormat sRequestFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public static SimpleDateFormat sOriginalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * The JSON constructor overwrites this default; the adjusted size getters treat page 1
     * differently from the rest.
     */
    private int mPageNumber = 1;
    private int mBitmapWidth;
    private int mBitmapHeight;
    private int mPageWidth;
    private int mPageHeight;
    private String mCid;
    private String mName;
    private String mDisplayDate;
    private String mIssueDate;
    private int mIssueVersion;
    private String mTicket;

    private BookmarkedPage() {
    }

    public BookmarkedPage(JsonObject json) {
        mPageWidth = JsonHelper.getAsIntIgnoreCase(json, "PageWidth");
        mPageHeight = JsonHelper.getAsIntIgnoreCase(json, "PageHeight");
        mPageNumber = JsonHelper.getAsIntIgnoreCase(json, "PageNumber");
        mCid = JsonHelper.getAsStringIgnoreCase(json, "CID");
        mName = JsonHelper.getAsStringIgnoreCase(json, "PublicationName");

        try {
            // The issue date arrives with dashes and is reformatted to digits without separators
            // for requests and to day, short month and year for display; if parsing fails both
            // stay null and the error is only printed.
            Date originalDate = sOriginalFormat.parse(JsonHelper.getAsStringIgnoreCase(json, "IssueDate"));
            mIssueDate = sRequestFormat.format(originalDate);
            mDisplayDate = sDisplayFormat.format(originalDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mIssueVersion = JsonHelper.getAsIntIgnoreCase(json, "IssueVersion");
        mTicket = JsonHelper.getAsStringIgnoreCase(json, "Ticket");

        final int nearestSize = ImageSizeResolver.findNearestByWidth(getAdjustedPageWidth());
        mBitmapWidth = nearestSize;
        // Keeps the adjusted aspect ratio at the chosen width: if the resolver picked 600 for a
        // 1200 by 1800 page, the height is 600 / 1200 * 1800 = 900.
        mBitmapHeight = (int) ((nearestSize * 1.0F / getAdjustedPageWidth()) * getAdjustedPageHeight());

    }

    public static BookmarkedPage clone(BookmarkedPage template, int pageNumber) {
        BookmarkedPage result = new BookmarkedPage();
        result.mCid = template.mCid;
        result.mName = template.mName;
        result.mIssueDate = template.mIssueDate;
        result.mDisplayDate = template.mDisplayDate;
        result.mIssueVersion = template.mIssueVersion;
        result.mTicket = template.mTicket;
        result.mPageWidth = template.mPageWidth;
        result.mPageHeight = template.mPageHeight;
        // The bitmap size is copied from the template, not recomputed for the new page number.
        result.mBitmapWidth = template.mBitmapWidth;
        result.mBitmapHeight = template.mBitmapHeight;
        result.mPageNumber = pageNumber;

        return result;
    }

    public int getPageWidth() {
        return mPageWidth;
    }

    public int getPageHeight() {
        return mPageHeight;
    }

    public int getAdjustedPageWidth() {
        // Page 1 keeps its real width; every other page is treated as 480 wide.
        return mPageNumber == 1 ? mPageWidth : 480;
    }

    public int getAdjustedPageHeight() {
        // Other pages keep the aspect ratio at width 480, so 1200 by 1800 gives 480 / 1200 * 1800
        // = 720.
        return mPageNumber == 1 ? mPageHeight : (int) ((480 / (float) mPageWidth) * mPageHeight);
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public String getCid() {
        return mCid;
    }

    public String getName() {
        return mName;
    }

    public String getIssueDate() {
        return mIssueDate;
    }

    public String getDisplayDate() {
        return mDisplayDate;
    }

    public int getIssueVersion() {
        return mIssueVersion;
    }

    public int getBitmapWidth() {
        return mBitmapWidth;
    }

    public int getBitmapHeight() {
        return mBitmapHeight;
    }

    public String getTicket() {
        return mTicket;
    }
}
