/*
 * Holds the state of one radio playback item: its sections and pages, free-play limits, language,
 * owning service and a current position made of a section index and an article index. The
 * navigation helpers compare that position against last-index values, so getSectionsCount and
 * getArticlesCount(int) return size minus one rather than sizes. saveCurrentState writes the item
 * through RadioItemDbAdapter, updating the service's row if one exists or inserting it otherwise.
 */
package com.evsanor.pressreader.android.radio.model;

import android.database.Cursor;
import android.util.SparseArray;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.radio.repository.RadioItemDbAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RadioItem implements RadioData {
    public final List<RadioSection> mSections = new ArrayList<>();
    /**
     * Pages keyed by an int, read through getPage.
     */
    public final SparseArray<RadioPage> mPages = new SparseArray();
    public String mNotificationTitle;

    public String mBasePageImageUrl;
    public String mIssueId;

    public int mFreePlayDuration;
    public int mFreeArticles;
    public boolean mVoteDisabled;
    /**
     * Zero-based position inside mCurrentSection, compared against getArticlesCount(int) to detect
     * the end.
     */
    public int mCurrentArticle = 0;
    public int mCurrentSection = 0;
    public final List<String> mLicenseOpenedArticles = new ArrayList<>();

    private String mLanguage;
    private String mLanguageIso;

    public Service mService;

    private RadioItem() {}

    public static RadioItem create() {
        return new RadioItem();
    }

    /**
     * Same test as the instance isLastArticle, applied to the given item.
     */
    public static boolean isLastArticle(RadioItem radioData) {
        if ((radioData.mCurrentSection == radioData.getSectionsCount())
                && radioData.mCurrentArticle == radioData.getArticlesCount(radioData.mCurrentSection)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any positive free-article count marks the item as limited; zero or negative does not.
     */
    public boolean isLimited() {
        return mFreeArticles > 0;
    }

    public int getFreePlayDuration() {
        return mFreePlayDuration;
    }

    public int getFreeArticlesCount() {
        return mFreeArticles;
    }

    public boolean isVoteDisabled() {
        return mVoteDisabled;
    }

    public RadioSection getSection(int index) {
        return mSections.get(index);
    }

    /**
     * Out-of-range indices are caught, logged and turned into null, so callers such as
     * getCurrentArticle must handle null.
     */
    public RadioArticle getArticle(int sectionIndex, int articleIndex) {
        RadioArticle article;
        try {
            article = mSections.get(sectionIndex).getArticles().get(articleIndex);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            article = null;
        }
        return article;
    }

    public RadioPage getPage(Integer key) {
        return mPages.get(key);
    }

    /**
     * Returns the last valid section index: three sections give 2, an empty list gives -1.
     */
    public int getSectionsCount() {
        return mSections.size() - 1;
    }

    /**
     * Last article index in section pos: four articles give 3. An invalid pos throws rather than
     * returning null.
     */
    public int getArticlesCount(int pos) {
        return mSections.get(pos).getArticles().size() - 1;
    }

    /**
     * mBasePageImageUrl is used as a format pattern taking the section and page numbers; Locale.US
     * keeps the digits in ASCII.
     */
    public String getPageImageUrl(int sectionNum, int pageNum) {
        return String.format(Locale.US, mBasePageImageUrl, sectionNum, pageNum);
    }

    public void setIssueId(String issueId) {
        mIssueId = issueId;
    }

    public String getIssueId() {
        return mIssueId;
    }

    public RadioArticle getCurrentArticle() {
        return getArticle(mCurrentSection, mCurrentArticle);
    }

    /**
     * True only when the position sits on the last article of the last section, since both counts
     * are last indices.
     */
    public boolean isLastArticle() {
        return mCurrentSection == getSectionsCount() && mCurrentArticle == getArticlesCount(mCurrentSection);
    }

    public String getNotificationTitle() {
        return mNotificationTitle;
    }

    /**
     * Produces the title followed by the date in parentheses as two-digit day, abbreviated English
     * month and four-digit year.
     */
    public void initNotificationTitle(String titleName, Date date) {
        mNotificationTitle = String.format("%1$s (%2$s)", titleName,
                new SimpleDateFormat("dd MMM yyyy", Locale.US).format(date));
    }

    /**
     * Does nothing when no service is set.
     */
    public void saveCurrentState() {
        if (mService != null) {
            saveCurrentState(mService.getId());
        }
    }

    /**
     * Insert-or-update: rows found for the service lead to update, none to insert. A null cursor
     * saves nothing.
     */
    public void saveCurrentState(long serviceId) {
        Cursor cursor = RadioItemDbAdapter.getData(serviceId, this);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                RadioItemDbAdapter.update(serviceId, this);
            } else {
                RadioItemDbAdapter.insert(serviceId, this);
            }
            cursor.close();
        }
    }

    public Service getService() {
        return mService;
    }

    public void setService(Service service) {
        mService = service;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String mLanguage) {
        this.mLanguage = mLanguage;
    }

    public String getLanguageIso() {
        return mLanguageIso;
    }

    public void setLanguageIso(String mLanguageIso) {
        this.mLanguageIso = mLanguageIso;
    }

    /**
     * Total article count over all sections, unlike getArticlesCount(int): sections of 3 and 2
     * articles give 5 here but 2 for section 0.
     */
    public int getArticlesCount() {
        int count = 0;
        for (RadioSection radioSection : mSections) {
            count += radioSection.getArticles().size();
        }
        return count;
    }
}
