/*
 * Holds one advertisement bag read from XML attributes: the publication cid, either one issue date
 * or an all-dates flag, and image URLs for the regular, unread and advice variants in a plain set
 * and a newsstand set, plus newsstand stretching and position. The isCustom checks report which
 * URLs are non-empty, so a caller can skip variants with no image. canBeApplied matches a bag to a
 * library item by cid and by an issue-id prefix built from the date, and
 * setAdvertisementPlasticBag attaches each matching bag from a list.
 */
package com.evsanor.pressreader.android.core.advertisement;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.utils.misc.Extensions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class AdvertisementPlasticBag {

    private String mCid;
    /**
     * Stays null when mApplyToAllDates is true; canBeApplied relies on that flag being checked
     * first.
     */
    private Date mIssueDate;
    private boolean mApplyToAllDates;
    private String mUrl;
    private String mUnreadUrl;
    private String mAdviceUrl;

    private StretchingEnum mNewstandStretching;
    private int mNewstandBagPosition;
    private String mNewstandUrl;
    private String mNewstandUnreadUrl;
    private String mNewstandAdviceUrl;

    /**
     * Creates plastic bag for advertisement from XML attributes.
     */
    public AdvertisementPlasticBag(Attributes attribute) {
        mCid = attribute.getValue("cid");
        try {
            String dateString = attribute.getValue("date");
            // A missing date, or one beginning with the 1/1/0001 marker, makes the bag apply to
            // every issue of the cid.
            if (dateString == null || dateString.startsWith("1/1/0001")) {
                mApplyToAllDates = true;
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                mIssueDate = simpleDateFormat.parse(dateString);
            }
        } catch (ParseException e) {
            // An unparsable date falls back to the current time, so the bag stays tied to one date
            // and does not become all-dates.
            mIssueDate = new Date();
        }

        mUrl = attribute.getValue("url");
        mUnreadUrl = attribute.getValue("unreadUrl");
        mAdviceUrl = attribute.getValue("adviseUrl");

        mNewstandStretching = StretchingEnum.parse(attribute.getValue("stretchingNewstand"));
        // The value -1 is passed as the fallback for a missing or non-numeric position.
        mNewstandBagPosition = Extensions.tryParse(attribute.getValue("positionNewstand"), -1);
        mNewstandUrl = attribute.getValue("urlNewstand");
        mNewstandUnreadUrl = attribute.getValue("unreadUrlNewstand");
        mNewstandAdviceUrl = attribute.getValue("adviceUrlNewstand");
    }

    public String getCid() {
        return mCid;
    }

    public Date getIssueDate() {
        return mIssueDate;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getUnreadUrl() {
        return mUnreadUrl;
    }

    public String getAdviceUrl() {
        return mAdviceUrl;
    }

    public String getNewstandUrl() {
        return mNewstandUrl;
    }

    public String getNewstandUnreadUrl() {
        return mNewstandUnreadUrl;
    }

    public String getNewstandAdviceUrl() {
        return mNewstandAdviceUrl;
    }

    public boolean isCustomBag() {
        // A null or empty URL means no custom image for this variant; the same rule holds for the
        // five checks below.
        return !Extensions.isNullOrEmpty(mUrl);
    }

    public boolean isCustomAdviceBag() {
        return !Extensions.isNullOrEmpty(mAdviceUrl);
    }

    public boolean isCustomUnreadBag() {
        return !Extensions.isNullOrEmpty(mUnreadUrl);
    }

    public boolean isCustomNewstandBag() {
        return !Extensions.isNullOrEmpty(mNewstandUrl);
    }

    public boolean isCustomNewstandAdviceBag() {
        return !Extensions.isNullOrEmpty(mNewstandAdviceUrl);
    }

    public boolean isCustomNewstandUnreadBag() {
        return !Extensions.isNullOrEmpty(mNewstandUnreadUrl);
    }

    public boolean isApplyToAllDates() {
        return mApplyToAllDates;
    }

    public StretchingEnum getNewstandStretching() {
        return mNewstandStretching;
    }

    public int getNewstandBagPosition() {
        return mNewstandBagPosition;
    }

    /**
     * Indicates that given advertisement can be applied for given myLibraryItem.
     */
    public static boolean canBeApplied(AdvertisementPlasticBag advertisementBag, MyLibraryItem myLibraryItem) {
        // The || short-circuits, so the date is formatted only when the bag is date-specific and
        // mIssueDate is set. Example: cid "abc" with date 03/15/2020 gives the prefix
        // "abc20200315", which matches issue id "abc20200315xyz" but not "abc20200316xyz".
        return advertisementBag.getCid().equals(myLibraryItem.getCid())
                && (advertisementBag.isApplyToAllDates() || myLibraryItem.getIssueId().startsWith(advertisementBag.getCid() + new SimpleDateFormat("yyyyMMdd", Locale.US).format(advertisementBag.getIssueDate())));
    }

    public static void setAdvertisementPlasticBag(List<AdvertisementPlasticBag> advertisementBags, MyLibraryItem myLibraryItem) {
        // Every bag that passes canBeApplied is attached, in list order.
        for (AdvertisementPlasticBag advertisementBag : advertisementBags) {
            if (AdvertisementPlasticBag.canBeApplied(advertisementBag, myLibraryItem)) {
                myLibraryItem.attachAdvertisementPlasticBag(advertisementBag);
            }
        }
    }

    public static String formatDateForRequest(Date date) {
        // Uses the same MM/dd/yyyy pattern that the constructor parses.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        return simpleDateFormat.format(date);
    }

    public enum StretchingEnum {
        WIDTH,
        HEIGHT,
        FULL_SIZE,
        NONE;

        public static StretchingEnum parse(String value) {
            if (value == null) {
                return NONE;
            }

            // Matching ignores case, so "FullSize" gives FULL_SIZE; null and unknown values both
            // give NONE.
            switch (value.toLowerCase()) {
                case "width":
                    return WIDTH;
                case "height":
                    return HEIGHT;
                case "fullsize":
                    return FULL_SIZE;
                case "none":
                    return NONE;
            }
            return NONE;
        }
    }
}
