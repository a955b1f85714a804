/*
 * Holds one catalog title and builds it from two sources. create(serviceId, node) reads the
 * attributes of a get-titles element, using defaults for missing ones. create(item) copies an
 * issue description and adds what a MyLibraryItem or Document carries. Identity rests only on the
 * service id and cid, which equals and hashCode use, so sets and maps treat copies of a title as
 * one whatever their other fields. A title can hold merged entries of itself from other services
 * and group items, and the group, max-date, services and day methods fold over these lists.
 * Masthead URLs come from the stored MastheadInfo or from issue JSON.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evsanor.pressreader.android.core.NewspaperIssueDescription;
import com.evsanor.pressreader.android.core.Period;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.net.ClientConfigService;
import com.evsanor.pressreader.android.publications.model.Document;
import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.utils.misc.Extensions;
import com.evsanor.pressreader.android.utils.xml.XmlNode;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A title of the catalog: what get-titles describes of it, and what the newspapers table keeps.
 */
public class Newspaper extends AbstractEntity implements NewspaperIssueDescription, Cloneable, Serializable {

    /**
     * Stored in the newspapers table as the ordinal: keep the order.
     */
    public enum NewspaperType {
        /**
         * The ordinals 0 to 3 are what the type attribute of get-titles and the stored ordinal
         * hold. Reordering or inserting constants would change the meaning of saved rows and
         * parsed numbers.
         */
        Newspaper("newspaper"),
        Magazine("magazine"),
        Book("book"),
        Document("document");

        private final String mAnalyticsName;

        NewspaperType(String analyticsName) {
            mAnalyticsName = analyticsName;
        }

        /**
         * The content category reported to the analytics trackers.
         */
        public String getAnalyticsName() {
            return mAnalyticsName;
        }

        /**
         * The name of the type as the lists show it, e.g. "Newspaper".
         */
        public String getLocalizedName() {
            // Returns the constant's name as is, so renaming a constant also changes what the
            // lists show.
            return name();
        }
    }

    private String mCid = "";
    private String mTitle = "";
    private String mParentName;
    /**
     * Defaults to true, like mIsLanguageSupported, matching the defaults create uses when the
     * attribute is missing.
     */
    private boolean mReadingAllowed = true;
    private boolean mPrintingAllowed;
    private boolean mExportAllowed;
    private boolean mEnableSmart;
    private int mBackgroundColor;
    private String mMedia;
    private boolean mIsRightToLeft;
    private int mRate;
    private String mSupplementName;
    private String mSchedule;
    private boolean mSubscribed;
    private Country mCountry;
    private String mCountryISOCode;
    private boolean mIsFavorite;
    private boolean mIsFeatured;
    private Language mLanguage;
    private String mLanguageIso;
    private String mParentCid;
    private boolean mIsFree;
    private boolean mIsLanguageSupported = true;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private String mRegionalParentCid;
    private String mRegionalParentName;
    /**
     * Stays Newspaper until a type is parsed or set; create also falls back to it for an
     * out-of-range type.
     */
    private NewspaperType mType = NewspaperType.Newspaper;
    private long mOrder;
    private Integer mFeaturedOrder;
    private String mSlug;
    private String mAlternativeNames;
    private String mServiceName;
    private String mPreviewUrl;
    private Date mIssueDate;
    /**
     * Created on first use by getMergedItems. The fold methods check for null instead, so they
     * never create it.
     */
    private List<Newspaper> mMergedItems;
    /**
     * Cache of simplifyTitle(mTitle). setTitle clears it so the next read recomputes it.
     */
    private String mTitleSimplified;

    /**
     * The newest issue date the catalog knows for the title. getIssueDate, the group and max-date
     * folds and serviceContainsDate all read it.
     */
    public Date latestIssueDate;
    public Date latestIssueActivationDate;
    public String mExpungeVersion;
    public int mLayoutVersion;
    /**
     * 0 means sound is available: isRadioSupported checks for 0, and any other value means no
     * radio.
     */
    public int mRadioDisabled;
    public int mIssueVersion;

    public List<Country> countries;
    public List<Category> regions;
    public List<Category> categories;
    public List<String> parentCidList;

    /** The masthead images, once loaded from the catalog service. */
    private transient MastheadInfo mMastHead;
    /** Matches the current filter (sorted first by the rate and date comparators). */
    public boolean mFilterCompliant;
    /**
     * Set for a title that stands for a group. getGroupItems, getGroupRate and
     * getGroupLatestIssueDate work on its items.
     */
    private boolean mIsGroup;
    private List<Newspaper> mGroupItems;
    private int mSupplementsCount;
    /** The night edition of this title, when the catalog has one. */
    public Newspaper nightEdition;

    /** For a title of type Document: the document it was made from, its reading direction ("RTL"
     * or left to right) and the image id of its thumbnail. */
    public transient Document document;
    /**
     * readingDirection keeps the document's raw direction text, while isRightToLeft only records
     * whether that text equals RTL.
     */
    public String readingDirection;
    public String documentThumbnailImageId;

    /**
     * Leaves the field defaults: empty cid and title, reading and language support allowed, and
     * type Newspaper.
     */
    public Newspaper() {
    }

    /**
     * A title from a "newspaper" element of get-titles. Its countries, categories and parents are
     * child elements that CatalogXmlLoader reads.
     */
    public static Newspaper create(long serviceId, XmlNode node) {
        Newspaper newspaper = new Newspaper();
        newspaper.setServiceId(serviceId);
        // Cids are lowercased with Locale.US, so ids from the server compare equal whatever case
        // they came in and whatever the device locale. Parent and regional parent cids get the
        // same treatment, so isSupplement compares like with like.
        newspaper.setCid(lower(node.getAttribute("cid")));
        newspaper.setTitle(node.getAttribute("title"));
        newspaper.setParentName(node.getAttribute("parent-name"));
        newspaper.setParentCid(lower(node.getAttribute("parent-cid")));
        newspaper.setSupplementName(node.getAttribute("supplement-name"));
        // flag treats an empty or missing attribute as the given default, so reading stays allowed
        // unless the element says otherwise.
        newspaper.setReadingAllowed(flag(node.getAttribute("reading-allowed"), true));
        newspaper.setPrintingAllowed(flag(node.getAttribute("printing-allowed"), false));
        newspaper.setExportAllowed(flag(node.getAttribute("export-allowed"), false));
        newspaper.setEnableSmart(flag(node.getAttribute("enable-smart"), false));
        newspaper.setBackgroundColor(Extensions.tryParse(node.getAttribute("background-color"), 0));
        // The catalog table keeps media and schedule as text that is never null.
        newspaper.setMedia(text(node.getAttribute("media")));
        newspaper.setIsRightToLeft(flag(node.getAttribute("rtl"), false));
        newspaper.setRate(Extensions.tryParse(node.getAttribute("rate"), 0));
        newspaper.setSchedule(text(node.getAttribute("schedule")));
        newspaper.setSubscribed(flag(node.getAttribute("subscribed"), false));
        newspaper.setIsFree(flag(node.getAttribute("is-free"), false));
        String languageIso = node.getAttribute("language-iso");
        newspaper.setLanguageIso(languageIso);
        // The language object is built from both attributes, so getLanguage does not have to build
        // one later.
        newspaper.setLanguage(new Language(node.getAttribute("language"), languageIso));
        newspaper.setIsLanguageSupported(flag(node.getAttribute("is-language-supported"), true));
        newspaper.setPreviewWidth(Extensions.tryParse(node.getAttribute("width"), 0));
        newspaper.setPreviewHeight(Extensions.tryParse(node.getAttribute("height"), 0));
        newspaper.setRegionalParentCid(lower(node.getAttribute("regional-parent-cid")));
        newspaper.setRegionalParentName(node.getAttribute("regional-parent-name"));
        int type = Extensions.tryParse(node.getAttribute("type"), 0);
        // A type outside 0 to 3, such as 7 or -1, falls back to Newspaper instead of overrunning
        // values().
        newspaper.setType(type >= 0 && type < NewspaperType.values().length ? NewspaperType.values()[type] : NewspaperType.Newspaper);
        newspaper.mExpungeVersion = node.getAttribute("expunge-version");
        newspaper.mLayoutVersion = Extensions.tryParse(node.getAttribute("layout-version"), 0);
        // The sound-disabled attribute lands in mRadioDisabled, which isRadioSupported reads.
        newspaper.mRadioDisabled = Extensions.tryParse(node.getAttribute("sound-disabled"), 0);
        newspaper.mIssueVersion = Extensions.tryParse(node.getAttribute("issue-version"), 0);
        newspaper.setSlug(node.getAttribute("slug"));
        newspaper.setAlternativeNames(node.getAttribute("alternative-names"));
        String country = node.getAttribute("country");
        // An empty or missing country leaves mCountryISOCode null, so getCountryISOCode falls back
        // to the first entry of the countries list.
        if (!TextUtils.isEmpty(country)) {
            newspaper.setCountryISOCode(country);
        }
        return newspaper;
    }

    /**
     * A title built from any issue description, e.g. a downloaded issue, so that it can be shown
     * and tracked like a catalog title.
     */
    public static Newspaper create(NewspaperIssueDescription item) {
        Newspaper newspaper = new Newspaper();
        newspaper.setCid(item.getCid());
        newspaper.setTitle(item.getTitle());
        newspaper.setIsFree(item.isFree());
        newspaper.setSchedule(item.getSchedule());
        newspaper.setPreviewWidth(item.getPreviewWidth());
        newspaper.setPreviewHeight(item.getPreviewHeight());
        newspaper.setEnableSmart(item.getEnableSmart());
        newspaper.mIssueVersion = item.getIssueVersion();
        newspaper.mExpungeVersion = item.getExpungeVersion();
        newspaper.mServiceName = item.getServiceName();
        newspaper.mPreviewUrl = item.getPreviewUrl();
        newspaper.mIssueDate = item.getIssueDate();
        // latestIssueDate is set as well, so the group and max-date folds and serviceContainsDate
        // see this issue.
        newspaper.latestIssueDate = item.getIssueDate();
        // A radio-supported item stores 0 and any other item stores 1. A MyLibraryItem then
        // overwrites this with its own sound-disabled value.
        newspaper.mRadioDisabled = item.isRadioSupported() ? 0 : 1;
        if (item instanceof MyLibraryItem) {
            MyLibraryItem libraryItem = (MyLibraryItem) item;
            newspaper.setParentName(libraryItem.getParentName());
            newspaper.setParentCid(libraryItem.getParentCid());
            newspaper.setSupplementName(libraryItem.getSupplementName());
            newspaper.setIsRightToLeft(libraryItem.isRightToLeft());
            newspaper.setLanguageIso(libraryItem.getLanguageIso());
            newspaper.setLanguage(new Language(libraryItem.getLanguage(), libraryItem.getLanguageIso()));
            newspaper.setBackgroundColor(libraryItem.getBackgroundColor());
            newspaper.mLayoutVersion = libraryItem.getLayoutVersion();
            newspaper.mRadioDisabled = libraryItem.getSoundDisabled();
        } else if (item instanceof Document) {
            Document document = (Document) item;
            newspaper.setType(NewspaperType.Document);
            newspaper.document = document;
            newspaper.readingDirection = document.getReadingDirection();
            newspaper.setIsRightToLeft("RTL".equals(document.getReadingDirection()));
            // A document without a thumbnail leaves the thumbnail image id null.
            newspaper.documentThumbnailImageId = document.getThumbnail() != null ? document.getThumbnail().getImageId() : null;
        }
        return newspaper;
    }

    /**
     * Builds a title known only by a few fields (e.g. the titles of a bundle).
     */
    public static class NewspaperBuilder {
        /**
         * Each builder holds one title, and build returns that same object, so setters called
         * after build change the title already returned.
         */
        private final Newspaper mNewspaper = new Newspaper();

        public NewspaperBuilder setService(com.evsanor.pressreader.android.core.Service service) {
            // A null service leaves the service id and name unset.
            if (service != null) {
                mNewspaper.setServiceId(service.getId());
                mNewspaper.setServiceName(service.getName());
            }
            return this;
        }

        public NewspaperBuilder setTitle(String title) {
            mNewspaper.setTitle(title);
            return this;
        }

        public NewspaperBuilder setCid(String cid) {
            // Lowercased like cids from get-titles, so a built title equals the catalog title with
            // the same service id and cid.
            mNewspaper.setCid(lower(cid));
            return this;
        }

        public Newspaper build() {
            return mNewspaper;
        }
    }

    private static String lower(String value) {
        return value == null ? null : value.toLowerCase(Locale.US);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static boolean flag(String value, boolean defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        // Only "1" and "true" in any case count as true. Any other non-empty text, such as "yes"
        // or "0", is false.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * The title as lists sort and group it: lowercase, without accents, starting at its first
     * letter or digit ("  ¡Hola! Élan" gives "hola! elan").
     */
    public static String simplifyTitle(String title) {
        // A null title gives the empty string.
        if (title == null) {
            return "";
        }
        // NFD splits each accented letter into a base letter plus combining marks, which \p{M}
        // then strips; for example, É becomes E and then e. Lowercasing uses the device locale.
        String plain = java.text.Normalizer.normalize(title, java.text.Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "")
                .toLowerCase(Locale.getDefault());
        int start = 0;
        // Drops only leading spaces and punctuation; punctuation later in the title stays. A title
        // with no letter or digit at all gives the empty string.
        while (start < plain.length() && !Character.isLetterOrDigit(plain.charAt(start))) {
            start++;
        }
        return plain.substring(start);
    }

    public String getTitleSimplified() {
        // A null or empty title is never simplified or cached, so this returns null for it rather
        // than the empty string simplifyTitle would give.
        if (mTitleSimplified == null && !TextUtils.isEmpty(mTitle)) {
            mTitleSimplified = simplifyTitle(mTitle);
        }
        return mTitleSimplified;
    }

    /**
     * The schedule holds the Period number; anything else gives null.
     */
    @Nullable
    public static Period getSchedulePeriod(String schedule) {
        return Period.Companion.fromInt(Extensions.tryParse(schedule, -1));
    }

    /**
     * Issues that come out at least every two weeks are told apart by their full date; the rarer
     * ones by month.
     */
    public static boolean showFullDate(String schedule) {
        Period period = getSchedulePeriod(schedule);
        // An unknown schedule, where the period is null, also shows the full date. Any period not
        // named here is shown by month.
        return period == null || period == Period.Daily || period == Period.Weekly
                || period == Period.BiWeekly || period == Period.Irregular;
    }

    @Nullable
    public Period getSchedulePeriod() {
        return getSchedulePeriod(mSchedule);
    }

    public boolean isSupplement() {
        // A title is a supplement when it names a parent other than itself. A title whose parent
        // cid equals its own cid is a main title.
        return !TextUtils.isEmpty(mParentCid) && !mParentCid.equals(mCid);
    }

    /**
     * The other titles shown as one with this one (e.g. editions grouped in a list).
     */
    public List<Newspaper> getMergedItems() {
        // Creates and keeps an empty list on the first call, so callers may add to the returned
        // list directly.
        if (mMergedItems == null) {
            mMergedItems = new ArrayList<>();
        }
        return mMergedItems;
    }

    @NonNull
    @Override
    public String getCid() {
        return mCid;
    }

    public void setCid(String cid) {
        // Null becomes the empty string, so getCid, equals and hashCode never meet a null cid.
        mCid = cid == null ? "" : cid;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
        // Clears the cached simplified title, so getTitleSimplified recomputes it from the new
        // title.
        mTitleSimplified = null;
    }

    @Override
    public Date getIssueDate() {
        // For catalog titles, mIssueDate is set only by create(item), so they fall back to
        // latestIssueDate.
        return mIssueDate != null ? mIssueDate : latestIssueDate;
    }

    @Override
    public boolean isFree() {
        return mIsFree;
    }

    public void setIsFree(boolean isFree) {
        mIsFree = isFree;
    }

    @Override
    public String getSchedule() {
        return mSchedule;
    }

    public void setSchedule(String schedule) {
        mSchedule = schedule;
    }

    @Override
    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        mPreviewHeight = previewHeight;
    }

    @Override
    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public void setPreviewWidth(int previewWidth) {
        mPreviewWidth = previewWidth;
    }

    @Override
    public int getIssueVersion() {
        return mIssueVersion;
    }

    @Override
    public String getPreviewUrl() {
        return mPreviewUrl;
    }

    @Override
    public String getServiceName() {
        return mServiceName;
    }

    public void setServiceName(String serviceName) {
        mServiceName = serviceName;
    }

    @Override
    public String getExpungeVersion() {
        return mExpungeVersion;
    }

    public int getLayoutVersion() {
        return mLayoutVersion;
    }

    @Override
    public boolean isRadioSupported() {
        // Any non-zero value, not only 1, means no radio.
        return mRadioDisabled == 0;
    }

    @Override
    public boolean getEnableSmart() {
        return mEnableSmart;
    }

    public void setEnableSmart(boolean enableSmart) {
        mEnableSmart = enableSmart;
    }

    @Override
    public boolean hasSupplements() {
        return mSupplementsCount > 0;
    }

    public String getParentName() {
        return mParentName;
    }

    public void setParentName(String parentName) {
        mParentName = parentName;
    }

    public boolean getReadingAllowed() {
        return mReadingAllowed;
    }

    public void setReadingAllowed(boolean readingAllowed) {
        mReadingAllowed = readingAllowed;
    }

    public boolean getPrintingAllowed() {
        return mPrintingAllowed;
    }

    public void setPrintingAllowed(boolean printingAllowed) {
        mPrintingAllowed = printingAllowed;
    }

    public boolean getExportAllowed() {
        return mExportAllowed;
    }

    public void setExportAllowed(boolean exportAllowed) {
        mExportAllowed = exportAllowed;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public String getMedia() {
        return mMedia;
    }

    public void setMedia(String media) {
        mMedia = media;
    }

    public boolean isRightToLeft() {
        return mIsRightToLeft;
    }

    public void setIsRightToLeft(boolean isRightToLeft) {
        mIsRightToLeft = isRightToLeft;
    }

    public int getRate() {
        return mRate;
    }

    public void setRate(int rate) {
        mRate = rate;
    }

    public String getSupplementName() {
        return mSupplementName;
    }

    public void setSupplementName(String supplementName) {
        mSupplementName = supplementName;
    }

    public boolean getSubscribed() {
        return mSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        mSubscribed = subscribed;
    }

    public Country getCountry() {
        return mCountry;
    }

    public void setCountry(Country country) {
        mCountry = country;
    }

    public String getCountryISOCode() {
        // A code that was set explicitly wins. Otherwise the first country of the list is used,
        // and the result is null when the list is empty or absent.
        if (mCountryISOCode == null && countries != null && !countries.isEmpty()) {
            return countries.get(0).getISOCode();
        }
        return mCountryISOCode;
    }

    public void setCountryISOCode(String countryISOCode) {
        mCountryISOCode = countryISOCode;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        mIsFavorite = isFavorite;
    }

    public boolean isFeatured() {
        return mIsFeatured;
    }

    public void setIsFeatured(boolean isFeatured) {
        mIsFeatured = isFeatured;
    }

    public Language getLanguage() {
        // Built on first use with an empty name from the ISO code, then kept. A later
        // setLanguageIso does not change a language that was already built.
        if (mLanguage == null) {
            mLanguage = new Language("", mLanguageIso);
        }
        return mLanguage;
    }

    public void setLanguage(Language language) {
        mLanguage = language;
    }

    public String getLanguageIso() {
        return mLanguageIso;
    }

    public void setLanguageIso(String languageIso) {
        mLanguageIso = languageIso;
    }

    public String getParentCid() {
        return mParentCid;
    }

    public void setParentCid(String parentCid) {
        mParentCid = parentCid;
    }

    public boolean isLanguageSupported() {
        return mIsLanguageSupported;
    }

    public void setIsLanguageSupported(boolean isLanguageSupported) {
        mIsLanguageSupported = isLanguageSupported;
    }

    public String getRegionalParentCid() {
        return mRegionalParentCid;
    }

    public void setRegionalParentCid(String regionalParentCid) {
        mRegionalParentCid = regionalParentCid;
    }

    public String getRegionalParentName() {
        return mRegionalParentName;
    }

    public void setRegionalParentName(String regionalParentName) {
        mRegionalParentName = regionalParentName;
    }

    public NewspaperType getType() {
        return mType;
    }

    public void setType(NewspaperType type) {
        mType = type;
    }

    public long getOrder() {
        return mOrder;
    }

    public void setOrder(long order) {
        mOrder = order;
    }

    public Integer getFeaturedOrder() {
        return mFeaturedOrder;
    }

    public void setFeaturedOrder(Integer featuredOrder) {
        mFeaturedOrder = featuredOrder;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String slug) {
        mSlug = slug;
    }

    public String getAlternativeNames() {
        return mAlternativeNames;
    }

    public void setAlternativeNames(String alternativeNames) {
        mAlternativeNames = alternativeNames;
    }

    @Override
    public Newspaper clone() {
        try {
            // super.clone copies the fields shallowly. The merged list is copied, so adding to the
            // copy's list leaves the original's list alone, while group items, countries,
            // categories and the masthead stay shared.
            Newspaper copy = (Newspaper) super.clone();
            copy.mMergedItems = mMergedItems == null ? null : new ArrayList<>(mMergedItems);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, since Newspaper implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Newspaper)) return false;
        Newspaper other = (Newspaper) o;
        // Two titles are equal when the service id and cid match, whatever their titles, dates or
        // flags. The same title merged from another service differs by service id.
        return mServiceId == other.mServiceId && mCid.equals(other.mCid);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal titles hash alike.
        return 31 * Long.hashCode(mServiceId) + mCid.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "Newspaper(" + mCid + ", " + mTitle + ")";
    }

    /**
     * The image server URL of the title's masthead at the height in pixels: the colour image, or
     * the white one when there is no colour image; null when the masthead is not loaded.
     */
    public static String buildMastheadUrl(Newspaper newspaper, int height) {
        // A null newspaper, or one whose masthead was never set, gives null.
        MastheadInfo mastHead = newspaper != null ? newspaper.mMastHead : null;
        if (mastHead == null) {
            return null;
        }
        // An empty colour id falls back to the white id. When that is empty too,
        // buildMastheadImageUrl returns null.
        return buildMastheadImageUrl(!TextUtils.isEmpty(mastHead.colorImageId) ? mastHead.colorImageId : mastHead.whiteImageId, height);
    }

    /** The white masthead of a newspaper JSON object (as the issue info gives it), or null. */
    public static String buildWhiteMastheadUrl(JsonObject newspaperJson, int height) {
        // Both key spellings are tried, since the JSON may use either case.
        return buildMastheadImageUrl(JsonHelper.getFromKeys(newspaperJson, null, "WhiteImageId", "whiteImageId"), height);
    }

    /** The colour masthead of a newspaper JSON object (as the issue info gives it), or null. */
    public static String buildColorMastheadUrl(JsonObject newspaperJson, int height) {
        return buildMastheadImageUrl(JsonHelper.getFromKeys(newspaperJson, null, "ColorImageId", "colorImageId"), height);
    }

    private static String buildMastheadImageUrl(String imageId, int height) {
        // For example, image id abc and height 40 give the image server URL followed by
        // abc?height=40. An empty id gives null.
        return TextUtils.isEmpty(imageId) ? null : ClientConfigService.getDocumentImageServerUrl() + imageId + "?height=" + height;
    }

    public MastheadInfo getMastHead() {
        return mMastHead;
    }

    public void setMastHead(MastheadInfo mastHead) {
        mMastHead = mastHead;
    }

    public void setMergedItems(List<Newspaper> mergedItems) {
        mMergedItems = mergedItems;
    }

    /** A title standing for a catalog group: it holds the group's other titles. */
    public boolean isGroup() {
        return mIsGroup;
    }

    public void setGroup(boolean group) {
        mIsGroup = group;
    }

    public List<Newspaper> getGroupItems() {
        // Created on first use and kept, so callers can fill the group through the returned list.
        if (mGroupItems == null) {
            mGroupItems = new ArrayList<>();
        }
        return mGroupItems;
    }

    /** The best rate of the title and the titles of its group. */
    public int getGroupRate() {
        // Starts from the title's own rate, so a group without items returns that rate. For
        // example, rate 3 with items rated 5 and 2 gives 5.
        int rate = getRate();
        if (mGroupItems != null) {
            for (Newspaper item : mGroupItems) {
                rate = Math.max(rate, item.getRate());
            }
        }
        return rate;
    }

    /** The newest latest issue of the title and the titles of its group; null when none has one. */
    public Date getGroupLatestIssueDate() {
        Date date = latestIssueDate;
        if (mGroupItems != null) {
            for (Newspaper item : mGroupItems) {
                // Items without a date are skipped, and only a later date replaces the current
                // one. The result is therefore the latest date, or null when none has one.
                if (item.latestIssueDate != null && (date == null || item.latestIssueDate.after(date))) {
                    date = item.latestIssueDate;
                }
            }
        }
        return date;
    }

    /** The newest latest issue of the title and the same title merged from other services. */
    public Date getMaxIssueDate() {
        // The same fold as getGroupLatestIssueDate, run over the merged entries instead of the
        // group items.
        Date date = latestIssueDate;
        if (mMergedItems != null) {
            for (Newspaper item : mMergedItems) {
                if (item.latestIssueDate != null && (date == null || item.latestIssueDate.after(date))) {
                    date = item.latestIssueDate;
                }
            }
        }
        return date;
    }

    public int getSupplementsCount() {
        return mSupplementsCount;
    }

    public void setSupplementsCount(int supplementsCount) {
        mSupplementsCount = supplementsCount;
    }

    /**
     * The registered services that carry the title: its own service and those of the same title
     * merged from other services, without repeats.
     */
    public List<com.evsanor.pressreader.android.core.Service> getServices() {
        List<com.evsanor.pressreader.android.core.Service> services = new ArrayList<>();
        com.evsanor.pressreader.android.core.ServiceManager manager =
                com.evsanor.pressreader.android.di.ServiceLocator.getInstance().getServiceManager();
        // Services the manager does not know are left out. The own service comes first, and
        // contains relies on Service equality to drop repeats.
        com.evsanor.pressreader.android.core.Service own = manager.getById(getServiceId());
        if (own != null) {
            services.add(own);
        }
        if (mMergedItems != null) {
            for (Newspaper item : mMergedItems) {
                com.evsanor.pressreader.android.core.Service service = manager.getById(item.getServiceId());
                if (service != null && !services.contains(service)) {
                    services.add(service);
                }
            }
        }
        return services;
    }

    public List<com.evsanor.pressreader.android.core.Service> getAvailableServices() {
        // Returns the same list as getServices.
        return getServices();
    }

    /**
     * Whether the title's entry on that service (its own or a merged one) has its latest issue on
     * the given day.
     */
    public boolean serviceContainsDate(com.evsanor.pressreader.android.core.Service service, Date date) {
        // A null service or date never matches.
        if (service == null || date == null) {
            return false;
        }
        // The title itself is checked first, then each merged entry.
        List<Newspaper> entries = new ArrayList<>();
        entries.add(this);
        if (mMergedItems != null) {
            entries.addAll(mMergedItems);
        }
        // Dates are compared as yyyyMMdd text in the device's default time zone, so any two times
        // on the same calendar day match; for example, 10:00 and 23:00 of one day.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        for (Newspaper entry : entries) {
            // Only an entry on the given service counts, so the right date on another service's
            // entry is not enough.
            if (entry.getServiceId() == service.getId() && entry.latestIssueDate != null
                    && day.format(entry.latestIssueDate).equals(day.format(date))) {
                return true;
            }
        }
        return false;
    }

    /** For a title of type Document: the issue id under which My Library keeps the document. */
    public String getDocumentId() {
        // Uses the document's id when a document is attached, else the cid, after the prefix
        // doc_id_.
        return "doc_id_" + (document != null ? document.getId() : getCid());
    }
}
