/*
 * Holds one issue's id, title, language, version and slug, built from explicit values, from JSON
 * that may use either key casing, or from an issue id alone through the newspaper provider. The
 * cid and date are not stored; they are cut from the id's fixed prefix each time they are asked
 * for, so the cid, the date strings, the newspaper lookup and the preview URL all depend on the
 * id's first twelve characters. Masthead URLs come from the kept newspaper JSON, and page preview
 * URLs join the service's thumbnail address with cid, date and version. Equality and hashing rest
 * on the id alone.
 */
package com.evsanor.pressreader.android.core.layout;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ThumbnailUrl;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.net.ClientConfigService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One issue of a title. Its id is cid (4 characters), issue date (yyyyMMdd, 8 characters), then
 * more characters with the layout version at 18..19.
 */
public class Issue {
    /**
     * With Locale.US this is also the default output of getDateString, so that string has the same
     * digits the id carries.
     */
    private static final String ID_DATE_FORMAT = "yyyyMMdd";

    protected String mId;
    protected String mTitle;
    protected String mLanguageCode;
    /**
     * Stays 0 when the issue was built without a version or the JSON has none.
     */
    protected int mVersion;
    protected String mSlug;
    /**
     * Only create(JsonObject) sets this, so issues made through the constructors or
     * createFromIssueId always return "" for both mastheads.
     */
    private JsonObject mNewspaperJson;

    public Issue() {
    }

    public Issue(String id, String title) {
        mId = id;
        mTitle = title;
    }

    public Issue(String id, String title, String languageCode, int version) {
        this(id, title);
        mLanguageCode = languageCode;
        mVersion = version;
    }

    public static Issue create(String id, String title) {
        return new Issue(id, title);
    }

    /**
     * Old keys (Id/IssueId, Title, Language, Version, Newspaper) and new ones (id, title, language,
     * version, newspaper); the masthead comes from the newspaper object when there is one.
     */
    public static Issue create(JsonObject json) {
        Issue issue = new Issue();
        issue.mId = JsonHelper.getFromKeys(json, null, "Id", "IssueId", "id", "issueId", "issue");
        issue.mTitle = JsonHelper.getFromKeys(json, null, "Title", "title", "Name", "name");
        issue.mLanguageCode = JsonHelper.getFromKeys(json, null, "Language", "language", "languageIso");
        issue.mVersion = JsonHelper.getFromKeys(json, 0, 0, "Version", "version");
        issue.mSlug = JsonHelper.getFromKeys(json, null, "Slug", "slug");
        JsonObject newspaper = JsonHelper.getAsJsonObjectFromKeys(json, "Newspaper", "newspaper");
        // Without a nested newspaper object the issue JSON itself is kept, and the masthead
        // builders read it as the newspaper.
        issue.mNewspaperJson = newspaper != null ? newspaper : json;
        // This fallback runs only when the issue gave no title of its own, and the newspaper's
        // name is tried before its title.
        if (issue.mTitle == null && newspaper != null) {
            issue.mTitle = JsonHelper.getFromKeys(newspaper, null, "Name", "name", "Title", "title");
        }
        return issue;
    }

    public static Issue createFromIssueId(String issueId) {
        // An id shorter than four characters skips the provider, and so does a cid the provider
        // does not know; both give an empty title, e.g. "ab" gives Issue("ab", "").
        Newspaper newspaper = issueId == null || issueId.length() < 4 ? null
                : ServiceLocator.getInstance().getNewspaperProvider().getNewspaper(issueId.substring(0, 4));
        return new Issue(issueId, newspaper != null ? newspaper.getTitle() : "");
    }

    public static Issue buildFromIssueId(String issueId) {
        return createFromIssueId(issueId);
    }

    public static String getCidFromIssue(String issueId) {
        // A short or null id comes back unchanged ("ab" stays "ab"), so callers such as
        // getNewspaper have to check for null themselves.
        return issueId == null || issueId.length() < 4 ? issueId : issueId.substring(0, 4);
    }

    /**
     * Characters 4..11 of the id as yyyyMMdd; null when the id is too short or not a date.
     */
    public static Date getDateFromIssue(String issueId) {
        // Twelve characters are needed to reach past the four-character cid and the eight date
        // digits at positions 4 to 11.
        if (issueId == null || issueId.length() < 12) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(ID_DATE_FORMAT, Locale.US);
            // Strict parsing rejects impossible digits such as month 13 instead of rolling them
            // into a later date.
            format.setLenient(false);
            return format.parse(issueId.substring(4, 12));
        } catch (ParseException e) {
            return null;
        }
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getCid() {
        return getCidFromIssue(getId());
    }

    public Date getDate() {
        return getDateFromIssue(getId());
    }

    /**
     * The date as the issue id holds it (yyyyMMdd): the form its callers key issues, thumbnails and
     * the radio by.
     */
    public String getDateString() {
        return getDateString(ID_DATE_FORMAT, Locale.US);
    }

    public String getDateString(String dateFormat, Locale locale) {
        Date date = getDate();
        // An id with no valid date gives "" instead of null.
        return date == null ? "" : new SimpleDateFormat(dateFormat, locale).format(date);
    }

    public int getVersion() {
        return mVersion;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        mLanguageCode = languageCode;
    }

    public String getSlug() {
        // A slug read from JSON wins; otherwise the slug is looked up through the provider by cid
        // on every call.
        if (mSlug == null) {
            Newspaper newspaper = getNewspaper();
            return newspaper != null ? newspaper.getSlug() : null;
        }
        return mSlug;
    }

    /**
     * The downloaded copy of this issue, or null when it is not in the library.
     */
    public MyLibraryItem getMyLibraryItem() {
        return mId == null ? null : ServiceLocator.getInstance().getMyLibraryCatalog().findItem(mId);
    }

    private Newspaper getNewspaper() {
        String cid = getCid();
        return cid == null ? null : ServiceLocator.getInstance().getNewspaperProvider().getNewspaper(cid);
    }

    public boolean hasWhiteMasthead() {
        // Height 1 is only a probe to check whether any URL can be built.
        return getWhiteMasthead(1).length() > 0;
    }

    public boolean hasColorMasthead() {
        return getColorMasthead(1).length() > 0;
    }

    public String getWhiteMasthead(int height) {
        if (mNewspaperJson == null) {
            return "";
        }
        String url = Newspaper.buildWhiteMastheadUrl(mNewspaperJson, height);
        return url == null ? "" : url;
    }

    public String getColorMasthead(int height) {
        if (mNewspaperJson == null) {
            return "";
        }
        String url = Newspaper.buildColorMastheadUrl(mNewspaperJson, height);
        return url == null ? "" : url;
    }

    public String getPagePreviewUrl(Service service, int page) {
        return getPagePreviewUrl(service, page, 0);
    }

    /**
     * The thumbnail service URL of the page; "" when the service gives no thumbnail URL.
     */
    public String getPagePreviewUrl(Service service, int page, int pageWidth) {
        String baseUrl;
        try {
            // blockingGet waits for the thumbnail address on the calling thread; a null service or
            // any failure leaves baseUrl null, and it is passed on as it is.
            baseUrl = service == null ? null : ClientConfigService.getThumbnailUrl(service).blockingGet();
        } catch (Exception e) {
            baseUrl = null;
        }
        // A width of zero or less is passed as null instead of a number.
        return new ThumbnailUrl().create(baseUrl, new ThumbnailUrl.Parameters(getCid(), page, getDate(), null,
                getVersion(), null, pageWidth > 0 ? pageWidth : null, null, null));
    }

    @Override
    public boolean equals(Object o) {
        // A null id makes equals false even against the same object; the other side is read
        // through getId, so a subclass override of getId is honoured.
        return o instanceof Issue && mId != null && mId.equals(((Issue) o).getId());
    }

    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }
}
