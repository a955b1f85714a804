/*
 * Models one issue in the user's library: its publisher restriction flags, its files on disk, and
 * a download state kept as a bitmask in an AtomicInteger. Download work is handed to a
 * MyLibraryItemDownloading built around this object. As parts arrive, bits are added with
 * addState, and updateState derives STATE_READY from them and writes the state to the database.
 * correctState runs the other way: it checks each file on disk, clears the bits of any that fail,
 * then recomputes readiness. The layout is loaded lazily off the calling thread, and comment and
 * vote counts are then written into its articles, either fetched from the server or counted from
 * pending offline actions. Every file path comes from getDataDir, so changing the base directory
 * changes where every file accessor looks.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.NewspaperIssueDescription;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ThreadPool;
import com.evsanor.pressreader.android.core.ThumbnailUrl;
import com.evsanor.pressreader.android.core.advertisement.AdvertisementBagsDownloader;
import com.evsanor.pressreader.android.core.advertisement.AdvertisementPlasticBag;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.graphics.ImageSizeResolver;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.core.layout.IssueLayout;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.expunges.trx.ExpungeDbAdapter;
import com.evsanor.pressreader.android.core.layout.pages.trx.PageDbAdapter;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.trx.MyLibraryItemDbAdapter;
import com.evsanor.pressreader.android.core.mylibrary.trx.MyLibraryStatsDbAdapter;
import com.evsanor.pressreader.android.core.net.ClientConfigService;
import com.evsanor.pressreader.android.core.net.IssueService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.offline.OfflineActionsDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.OfflineAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.PostCommentAction;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.utils.file.FileInfo;
import com.evsanor.pressreader.android.utils.file.FileUtil;
import com.evsanor.pressreader.android.utils.misc.Extensions;

import ep.odyssey.PdfDocument;
import ep.odyssey.PdfRange;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class MyLibraryItem implements Cloneable, NewspaperIssueDescription {
    public static final String FOLDER = "issues";

    /**
     * Bit flags combined in mState; each state test masks with one of them. STATE_HAS_LICENSE is
     * -1, which as a mask has every bit set.
     */
    protected static final int STATE_AUTO_PAUSED = 4096;
    protected static final int STATE_DOWNLOADING = 2;
    static final int STATE_HAS_INDEX = 512;
    public static final int STATE_HAS_LAYOUT = 8;
    public static final int STATE_HAS_LICENSE = -1;
    public static final int STATE_HAS_PAGES = 16;
    static final int STATE_HAS_PAGES_INFO = 64;
    public static final int STATE_HAS_PDF = 128;
    public static final int STATE_HAS_SMALL_PAGES = 2048;
    public static final int STATE_HAS_THUMBNAIL = 4;
    static final int STATE_HAS_ZOOMS = 32;
    protected static final int STATE_PAUSED = 256;
    static final int STATE_READY = 1;
    /**
     * Has the same value, 64, as STATE_HAS_PAGES_INFO, so setting either bit satisfies a test for
     * both. isSemiReady reads it and STATE_HAS_EVERYTHING includes it.
     */
    private static int STATE_SEMIREADY = 64;
    static final int STATE_TEXT_SEARCH_READY = 1024;
    private boolean isSample;
    private AdvertisementPlasticBag mAdvertisementPlasticBag;
    protected String mAdditionalRawData;
    private int mHeight;
    private boolean mIsTracked;
    private Issue mIssue;
    private Newspaper.NewspaperType mType;
    private int mWidth;
    private String mSchedule;

    protected File mBaseDir;

    protected boolean mArticleEmailSharingDisabled;
    protected boolean mArticlePrintingDisabled;
    protected boolean mBookmarksRestricted;
    protected boolean mCommentsDisabled;
    protected boolean mCopyArticleDisabled;
    protected String mCountry;
    protected boolean mDeliciousDisabled;
    protected boolean mDiggitDisabled;
    protected boolean mEnableSmart;
    protected boolean mEvernoteDisabled;
    protected boolean mFacebookDisabled;
    private boolean mIsFree;
    protected long mId;
    public String mIssueId;
    protected boolean mInstapaperDisabled;
    protected boolean mIsOpened;
    protected boolean mIsRightToLeft;
    private boolean mIsVirtual;
    protected String mLanguage;
    protected String mLanguageIso;
    protected IssueLayout mLayout;
    protected boolean mLivejournalDisabled;
    protected String mParentName;
    protected String mSupplementName;
    protected String mParentCid;

    protected boolean mPagePrintingDisabled;
    protected int mPagesCount;

    protected String mServiceName;
    protected boolean mSmartFlowDisabled;
    protected int mSoundDisabled;
    protected boolean mTranslationDisabled;
    protected boolean mTranslationDisabledByPublisher;
    protected String mTitle;
    private String mTitleSimplied;
    protected boolean mTwitterDisabled;
    protected boolean mVoteDisabled;
    protected boolean mWordpressDisabled;
    protected boolean mOneNoteSharingDisabled;

    protected boolean mPreventCleanUp;
    protected Date mIssueOpenDate;
    protected Date mDownloadDate;
    protected Date mExpirationDate;

    protected boolean mIsAdvice;
    private boolean renewError;
    protected long mMessageId;

    /**
     * Replaced as a whole by setRangeList. Both accessors synchronize on this item, so the
     * reference is seen across threads.
     */
    private List<PdfRange> mRangeList = new ArrayList<PdfRange>();
    protected final List<String> mLicenseUrls = new ArrayList<String>();

    /**
     * Last reported download percentage. getProgress overrides it with 100 once the item is ready.
     */
    private final AtomicInteger mProgress = new AtomicInteger();

    /**
     * Zip files already proven openable, keyed by lower-cased absolute path, so
     * checkZipFileConsistency can skip reopening a zip while FileInfo.checkFile still accepts it.
     * Hashtable methods are synchronized, so checks on several threads can share it.
     */
    private final Hashtable<String, FileInfo> mZipFileInfo = new Hashtable<String, FileInfo>();

    public int EncryptionType = 2;
    public String ActivationPassword;

    private boolean mShowRichNotification = true;

    /**
     * Set together with mShowRichNotification by setShowRichNotification, and cleared together
     * with it by manualDownload.
     */
    public boolean mNeedToShowAutoDeliveryPaused = true;

    public interface OnDownloadProgressListener {
        void onDownloadProgress(int progress);
    }

    public long getId() {
        return mId;
    }

    public String getIssueId() {
        return mIssueId;
    }

    public void setIssueId(String issueId) {
        mIssueId = issueId;
    }

    @Override
    public String getCid() {
        return getIssue().getCid();
    }

    @Override
    public Date getIssueDate() {
        return getIssue().getDate();
    }

    public Date getExpirationDate() {
        return mExpirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        mExpirationDate = expirationDate;
    }

    public String getIssueDateString() {
        return getIssue().getDateString();
    }

    public String getIssueDateString(String fmt, Locale locale) {
        return getIssue().getDateString(fmt, locale);
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean isRightToLeft() {
        return mIsRightToLeft;
    }

    public int getPagesCount() {
        return mPagesCount;
    }

    @Override
    public boolean getEnableSmart() {
        return mEnableSmart;
    }

    public String getParentName() {
        return mParentName;
    }

    public void setParentName(String name) {
        mParentName = name;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getLanguageIso() {
        return mLanguageIso;
    }

    public boolean isBookmarksRestricted() {
        return mBookmarksRestricted;
    }

    public boolean isPagePrintingDisabled() {
        return mPagePrintingDisabled;
    }

    public boolean isArticlePrintingDisabled() {
        return mArticlePrintingDisabled;
    }

    public boolean isCommentsDisabled() {
        return mCommentsDisabled;
    }

    public boolean isArticleEmailSharingDisabled() {
        return mArticleEmailSharingDisabled;
    }

    public boolean isDiggitDisabled() {
        return mDiggitDisabled;
    }

    public boolean isDeliciousDisabled() {
        return mDeliciousDisabled;
    }

    public boolean isFacebookDisabled() {
        return mFacebookDisabled;
    }

    public boolean isTwitterDisabled() {
        return mTwitterDisabled;
    }

    public boolean isLivejournalDisabled() {
        return mLivejournalDisabled;
    }

    public boolean isWordpressDisabled() {
        return mWordpressDisabled;
    }

    public boolean isEvernoteDisabled() {
        return mEvernoteDisabled;
    }

    public boolean isInstapaperDisabled() {
        return mInstapaperDisabled;
    }

    public boolean isTranslationDisabled() {
        return mTranslationDisabled;
    }

    public boolean isTranslationDisabledByPublisher() {
        return mTranslationDisabledByPublisher;
    }

    public boolean isCopyArticleDisabled() {
        return mCopyArticleDisabled;
    }

    public boolean isVoteDisabled() {
        return mVoteDisabled;
    }

    @Override
    public boolean isFree() {
        return mIsFree;
    }

    public void setIsFree(boolean isFree) {
        mIsFree = isFree;
    }

    public int getState() {
        return mState.get();
    }

    /**
     * A ready item reports 100 even if the last progress update was lower.
     */
    public int getProgress() {
        return isReady() ? 100 : mProgress.get();
    }

    /**
     * Advice items never count as ready, whatever bits they hold, even though updateState can set
     * STATE_READY on them.
     */
    public boolean isReady() {
        return !isAdvice() && (getState() & STATE_READY) != 0;
    }

    public boolean hasThumbnail() {
        return (getState() & STATE_HAS_THUMBNAIL) != 0;
    }

    public boolean hasPages() {
        return (getState() & STATE_HAS_PAGES) != 0;
    }

    public boolean hasSmallPages() {
        return (getState() & STATE_HAS_SMALL_PAGES) != 0;
    }

    public boolean hasZooms() {
        // On a device that renders PDF this is true regardless of the zooms bit, so
        // checkZoomsFileConsistency then requires a zooms file whenever it is called.
        return PdfDocument.isPDFSupported()|| (getState() & STATE_HAS_ZOOMS) != 0;
    }

    public boolean hasLayout() {
        return (getState() & STATE_HAS_LAYOUT) != 0;
    }

    public boolean hasPdf() {
        return (getState() & STATE_HAS_PDF) != 0;
    }

    public boolean textSearchReady() {
        return (getState() & STATE_TEXT_SEARCH_READY) != 0;
    }

    public boolean isSemiReady() {
        // A ready item is also semi-ready; otherwise the STATE_SEMIREADY bit alone is enough.
        // Advice items are excluded in both cases.
        return !isAdvice() &&
                (isReady() || (getState() & STATE_SEMIREADY) == STATE_SEMIREADY);
    }

    public boolean hasSmartLayout() {
        return isSemiReady() && hasLayout();
    }

    public boolean isDownloading() {
        return (getState() & STATE_DOWNLOADING) != 0;
    }

    public boolean isPaused() {
        return isAutoPaused() || isUserPaused();
    }

    public boolean isUserPaused() {
        return (getState() & STATE_PAUSED) != 0;
    }

    public boolean isAutoPaused() {
        return (getState() & STATE_AUTO_PAUSED) != 0;
    }

    public Date getIssueOpenDate() {
        return mIssueOpenDate;
    }

    public int getCurrentPageNumber() {
        return mCurrentPageNumber;
    }

    /**
     * The page number changes in memory at once but is saved only when noSelectMode is true, and
     * then on a pool thread, so a database read right after this call may still return the old
     * page.
     */
    public void setCurrentPageNumber(final int number, boolean noSelectMode) {
        mCurrentPageNumber = number;
        if (noSelectMode) {
            ThreadPool.getDefault().execute(new ThreadPool.TagedRunnable("MyLibraryItem setCurrentPageNumber") {
                @Override
                public void run() {
                    MyLibraryItemDbAdapter.updateCurrentPage(mId, number);
                    // Moving past the first page of an issue with no recorded open date writes a
                    // stats row with the current time. mIssueOpenDate itself is not set here.
                    if (number > 1 && mIssueOpenDate == null) {
                        MyLibraryStatsDbAdapter.insert(mIssueId, new Date());
                    }
                }
            });
        }
    }

    public void setCurrentPageNumber(int number) {
        setCurrentPageNumber(number, true);
    }

    public String getCertificateString() {
        return mCertificateString;
    }

    public String getLicenseUrlsString() {
        // Joins the URLs with newlines and no trailing separator: ["a", "b"] gives "a\nb", a
        // single URL gives just that URL, and an empty list gives an empty string.
        StringBuilder b = new StringBuilder();
        boolean first = true;
        for (String url: mLicenseUrls) {
            if (first) {
                first = false;
            } else {
                b.append('\n');
            }
            b.append(url);
        }
        return b.toString();
    }

    public  File getAdvertisementBag(boolean isNewstandMode) {
        // The newsstand bag is chosen only in newsstand mode, when the attached bag is flagged
        // custom and its file already exists. In every other case the regular bag file is
        // returned, even if it was never downloaded.
        if (isNewstandMode && mAdvertisementPlasticBag != null
                && mAdvertisementPlasticBag.isCustomNewstandBag()) {
            File newstandBag = getAdvertisementNewstandBag();
            if (newstandBag.exists()) {
                return newstandBag;
            }
        }
        return getAdvertisementBag();
    }

    public File getAdvertisementBag() {
        return new File(getDataDir(true),
                "advertisement_bag");
    }

    public File getAdvertisementAdviceBag() {
        return new File(getDataDir(true),
                "advertisement_advice_bag");
    }

    public File getAdvertisementUnreadBag() {
        return new File(getDataDir(true),
                "advertisement_unread_bag");
    }

    public File getAdvertisementNewstandBag() {
        return new File(getDataDir(true),
                "advertisement_newstand_bag");
    }

    public File getAdvertisementNewstandAdviceBag() {
        return new File(getDataDir(true),
                "advertisement_newstand_advice_bag");
    }

    public File getAdvertisementNewstandUnreadBag() {
        return new File(getDataDir(true),
                "advertisement_newstand_unread_bag");
    }

    public File getThumbnailFile() {
        return new File(getDataDir(true), "thumbnail");
    }

   public File getWhiteMastHeadFile() {
        return new File(getDataDir(true), "white-masthead");
    }

    public File getColorMastHeadFile() {
        return new File(getDataDir(true), "color-masthead");
    }

    public String getThumbnailUrls(int width) {
        ThumbnailUrl thumbnailUrl = new ThumbnailUrl();
        // ThumbnailUrl.create calls back into this provider. The base URL is fetched with
        // blockingGet, which blocks the calling thread until the client configuration answers. It
        // stays null when no service matches mServiceName.
        return thumbnailUrl.create(new ThumbnailUrl.Provider() {
            @Override
            public String provideBaseUrl() {
                Service service = ServiceLocator.getInstance().getServiceManager().getByNameOrDefault(mServiceName);
                String url = null;
                if (service != null) {
                    url = ClientConfigService.getThumbnailUrl(service)
                            .blockingGet();
                }
                return url;
            }

            @Override
            public ThumbnailUrl.Parameters provideParameters() {
                // The requested width is snapped to the nearest size ImageSizeResolver knows. The
                // expunge version is an empty string until it is set.
                return new ThumbnailUrl.Parameters(getCid(),
                        1,
                        null,
                        getIssueDateString(),
                        getIssueVersion(),
                        mExpungeVersion,
                        ImageSizeResolver.findNearestByWidth(width),
                        null,
                        null);
            }
        });
    }

    public File getLayoutFile() {
        return new File(getDataDir(true), "layout");
    }

    public File getPagesFile() {
        return new File(getDataDir(true), "pages");
    }

    public File getSmallPagesFile() {
        return new File(getDataDir(true), "small_pages");
    }

    public File getZoomsFile() {
        return new File(getDataDir(true), "zooms");
    }

    public File getIndexFile() {
        return new File(getDataDir(true), "index");
    }

    public File getPdfFile() {
        return new File(getDataDir(true), "pdf");
    }

    public void clearRangePdfFiles() {
        File dir = getDataDir(true);
        if (!dir.exists()) {
            return;
        }
        // Only names starting with "pdf_" match, so the main file from getPdfFile, named "pdf", is
        // kept. The log line records whether each delete succeeded.
        File[] files = dir.listFiles((dir1, filename) -> filename.startsWith("pdf_"));
        for (File file : files) {
            Timber.d("MyLibraryItem", String.format("delete pdf range for issue: %s ; file name: %s ; deleted: %s", getTitle(), file.getName(), file.delete()));
        }
    }

    /* Returns the size of all files within the issue's folder
     *
     */
    public long getSize() {
        // Only direct children are summed. For a subdirectory, File.length gives the directory
        // entry, not its contents. A missing folder makes listFiles return null, so the size is 0.
        File dir = getDataDir(true);

        long size = 0;
        if (dir != null) {
            File[] files = dir.listFiles();
            if (files != null && files.length>0) {
                for (File f : files) {
                    size+= f.length();
                }
            }
        }

        return size;
    }

    public String getSizeFormatted() {
        long size = getSize();

        // A zero size, which includes a missing folder, gives an empty string instead of a
        // formatted value.
        return size == 0 ? "" : FileUtil.formatBytes(size);
    }

    public File makeDir(File baseDir, boolean createIfNotExists) {
        // A folder named after the issue id directly under baseDir is used only if it holds at
        // least one non-empty regular file. An empty folder there is passed over.
        File dir = new File(baseDir, getIssueId());
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (f.isFile() && f.length() > 0) {
                        return dir;
                    }
                }
            }
        }

        // Otherwise the issue lives under baseDir/issues/<issueId>, created with mkdirs only when
        // asked. The File is returned whether or not it exists.
        dir = new File(baseDir, "/" + FOLDER + "/" + getIssueId());
        if (createIfNotExists) {
            dir.mkdirs();
        }

        return dir;
    }

    public File getDataDir(boolean createIfNotExists) {
        // A base directory set through setBaseDir or setCurrentBaseDir is itself the issue folder;
        // no issue-id subfolder is appended.
        if (mBaseDir != null) {
            if (createIfNotExists) {
                mBaseDir.mkdirs();
            }
            return mBaseDir;
        }

        File dataDir = DataStorageHelper.getDataDir(createIfNotExists);
        return makeDir(dataDir, createIfNotExists);
    }

    /**
     * Created with this item during construction. Every download, stop, pause and resume call
     * below is passed on to it.
     */
    public MyLibraryItemDownloading myLibraryItemDownloading = new MyLibraryItemDownloadingViaService(this);

    public void download(boolean highPriority) {
        myLibraryItemDownloading.download(highPriority);
    }

    public void licenseUpdate() {
        // Stops any running download, deletes the layout file, and clears its bit together with
        // READY. It then restarts the download at high priority so the layout is fetched again. A
        // paused item is not restarted.
        if (isDownloading()) {
            stopDownloading();
        }
        getLayoutFile().delete();
        mState.set(getState() & ~STATE_HAS_LAYOUT & ~STATE_READY);

        if (!isPaused()) {
            download(true);
        }
    }

    public void stopDownloading() {
        myLibraryItemDownloading.stopDownloading();
    }

    public void pauseDownloading() {
        pauseDownloading(true);
    }

    public void resumeDownloading() {
        resumeDownloading(true);
    }

    public void pauseDownloading(boolean setFlag) {
        myLibraryItemDownloading.pauseDownloading(setFlag);
    }

    public void resumeDownloading(boolean setFlag){
        myLibraryItemDownloading.resumeDownloading(setFlag);
    }

    public MyLibraryItem setOnDownloadProgressListener(OnDownloadProgressListener listener) {
        mOnDownloadProgressListener = listener;
        return this;
    }

    public void removeOnDownloadProgressListener() {
        mOnDownloadProgressListener = null;
    }

    public void delete() {
        // The catalog entry and database row are removed at once, so the item leaves the library
        // right away. Page, expunge, stats and search rows, and the issue and cache folders, are
        // deleted later on a pool thread.
        if (isDownloading()) {
            stopDownloading();
        }

        ServiceLocator.getInstance().getMyLibraryCatalog().remove(this);
        MyLibraryItemDbAdapter.delete(this);
        final MyLibraryItem item = this;
        ThreadPool.getDefault().execute(new ThreadPool.TagedRunnable("MyLibraryItem delete") {
            @Override
            public void run() {
                PageDbAdapter.delete(item);
                ExpungeDbAdapter.delete(item);
                MyLibraryStatsDbAdapter.deleteReported(mIssueId);
                cleanUpStorage();
                FileUtil.deleteDirectory(getRootCacheDir());
                ServiceLocator.getInstance().getSearchDbAdapter().delete(item);
            }
        });
    }

    public Issue getIssue() {
        // Built once from the fields on first use and then cached. Later changes to mTitle or
        // mLanguageIso do not reach an existing Issue unless setIssue replaces it.
        if (mIssue == null) {
            mIssue = new Issue(mIssueId, mTitle, mLanguageIso, mLayoutVersion);
        }
        return mIssue;
    }

    public void setIssue(Issue issue) {
        mIssue = issue;
    }

    public IssueLayout getLayout() {
        return mLayout;
    }

    public void setLayout(IssueLayout issueLayout) {
        mLayout = issueLayout;
    }

    /**
     * Counts holders of the layout. Callers pair addLayoutOwner with removeLayoutOwner, and
     * nothing here clamps the count or releases the layout when it reaches zero.
     */
    public void addLayoutOwner() {
        ++mLayoutOwnersCount;
    }

    public void removeLayoutOwner() {
        --mLayoutOwnersCount;
    }

    public int getLayoutOwnersCount() {
        return mLayoutOwnersCount;
    }

    public void updateLanguageIsoFromDb() {
        Newspaper n = ServiceLocator.getInstance().getNewspaperProvider().getNewspaper(getCid());
        // Uses the catalog's ISO code for this cid, and falls back to mLanguage when the newspaper
        // is unknown or its code is null or empty.
        mLanguageIso = n != null && !Extensions.isNullOrEmpty(n.getLanguageIso()) ? n.getLanguageIso() : mLanguage;
    }

    public Single<IssueLayout> loadLayout(final boolean force) {
        // The callable runs only on subscription, on the computation scheduler. An existing layout
        // is reused unless force is true. A null from IssueLayout.load sets mPagesCount to 0, and
        // RxJava 2 reports a null callable result as an error.
        return Single.fromCallable(new Callable<IssueLayout>() {
            @Override
            public IssueLayout call() throws Exception {
                updateLanguageIsoFromDb();
                if (mLayout == null || force) {
                    IssueLayout layout = IssueLayout.load(MyLibraryItem.this);
                    mLayout = layout;
                    mPagesCount = layout != null ? layout.getPages().size() : 0;
                }
                return mLayout;
            }
        }).subscribeOn(Schedulers.computation());
    }

    public Completable loadCommentsCountObservable(boolean isOfflineMode, List<Page> pageList) {
        return Completable.fromAction(() -> {
            // In offline mode, counts come from pending comment posts instead of the server. Each
            // queued action adds one to its article, so actions for articles A, A and B give A 2
            // and B 1, and those totals replace the articles' counts. Nothing happens when the
            // service is missing or offline.
            if (isOfflineMode) {
                Service service = ServiceLocator.getInstance().getServiceManager().getByNameOrDefault(mServiceName);
                if (service == null || service.isOffline()) {
                    return;
                }
                // action type 4: pending comment posts
                List<OfflineAction> items = OfflineActionsDataProvider.loadActions(service, 4);
                Map<String, Integer> offlineArticlesCommentsCounter = new HashMap<>();
                for (OfflineAction action : items) {
                    // Every loaded action is cast to PostCommentAction, which relies on
                    // loadActions returning only that kind for type 4.
                    if (offlineArticlesCommentsCounter.containsKey(((PostCommentAction) action).getArticleId())) {
                        offlineArticlesCommentsCounter.put(((PostCommentAction) action).getArticleId(), offlineArticlesCommentsCounter.get(((PostCommentAction) action).getArticleId()) + 1);
                    } else {
                        offlineArticlesCommentsCounter.put(((PostCommentAction) action).getArticleId(), 1);
                    }
                }
                for (Map.Entry<String, Integer> entry : offlineArticlesCommentsCounter.entrySet()) {
                    Article article = getLayout().getArticle(entry.getKey());
                    if (article != null) {
                        article.setCommentsCount(entry.getValue());
                    }
                }
            } else {
                // Online, the numbers of the given pages are fetched in one server call. The
                // boolean result of loadCommentsCount is dropped, so the Completable completes
                // even when nothing was loaded.
                List<Integer> indexes = new ArrayList<>();
                for (Page page : pageList) {
                    indexes.add(page.getNumber());
                }
                loadCommentsCount(indexes);
            }
        });
    }

    public void loadCommentsCount(List<Integer> pagesList) {
        // Unboxes the list into an int array; a null element throws on unboxing.
        int[] indexes = new int[pagesList.size()];
        for (int i = 0; i < pagesList.size(); i++) {
            indexes[i] = pagesList.get(i);
        }
        loadCommentsCount(indexes);
    }

    public boolean loadCommentsCount(int... indexes) {
        // Returns false without touching any article in each of these cases: no network, no
        // layout, no matching service, an offline service, or both comments and votes disabled.
        if (!NetworkConnectionManager.isNetworkAvailable() || mLayout == null) {
            return false;
        }
        boolean isCommentsDisabled = isCommentsDisabled();
        boolean isVoteDisabled = isVoteDisabled();
        Service service = ServiceLocator.getInstance().getServiceManager().getByNameOrDefault(mServiceName);
        if (service == null || service.isOffline()) {
            return false;
        }

        if (!isCommentsDisabled || !isVoteDisabled) {

            try {
                // Blocks the calling thread for the server response. It expects an array of page
                // objects, each with an "Articles" array whose entries carry RegionId, ArticleId,
                // Comments, LikeIt and HateIt.
                JsonElement element = IssueService.getPagesMetadata(service, getIssueId(), indexes).blockingGet();

                if (element != null &&
                        element.isJsonArray()) {
                    JsonArray array = element.getAsJsonArray();

                    for (int i = 0; i < array.size(); ++i) {
                        JsonObject pageData = array.get(i).getAsJsonObject();

                        JsonArray articlesData = pageData.getAsJsonArray("Articles");

                        for (int j = 0; j < articlesData.size(); ++j) {
                            // The layout is checked again for each article because setLayout can
                            // clear it from another thread while the response is applied. If it is
                            // gone, the method returns false, and articles already updated keep
                            // their new values.
                            if (mLayout == null) {
                                return false;
                            }
                            JsonObject articleData = articlesData.get(j).getAsJsonObject();
                            // Articles are matched by RegionId, and entries with no matching
                            // region are skipped. A disabled feature writes zeros in place of the
                            // server values.
                            Article article = getLayout().getArticle(
                                    articleData.getAsJsonPrimitive("RegionId").getAsString());

                            if (article != null) {
                                article.setLongArticleId(articleData.getAsJsonPrimitive("ArticleId").getAsString());

                                if (!isCommentsDisabled) {
                                    article.setCommentsCount(articleData.getAsJsonPrimitive("Comments").getAsInt());
                                } else {
                                    article.setCommentsCount(0);
                                }

                                if (!isVoteDisabled) {
                                    article.updateVoteData(0, articleData.getAsJsonPrimitive("LikeIt").getAsInt(),
                                            articleData.getAsJsonPrimitive("HateIt").getAsInt());
                                } else {
                                    article.updateVoteData(0, 0, 0);
                                }
                            }
                        }
                    }
                    // True once a JSON array has been walked, even an empty one. A non-array
                    // response gives false, and so does any thrown error, such as a missing field.
                    return true;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return false;
    }

    protected boolean checkZipFileConsistency(File file) {
        // The cache key is the lower-cased absolute path. A missing or empty file always fails and
        // loses its cache entry.
        String filepath = file.getAbsolutePath().toLowerCase();
        if (!file.exists() || file.length() == 0) {
            mZipFileInfo.remove(filepath);
            return false;
        }

        FileInfo fileInfo = mZipFileInfo.get(filepath);
        if (fileInfo != null && fileInfo.checkFile(file)) {
            return true;
        }

        mZipFileInfo.remove(filepath);
        try {
            // Opening a ZipFile reads the archive's central directory, so a truncated or corrupt
            // file fails here. The zip is closed at once and only then cached as good.
            ZipFile zipFile = new ZipFile(file);
            zipFile.close();
            mZipFileInfo.put(filepath, new FileInfo(file));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
    public void createFakeLayout() {
        // Only when no layout file exists, this writes a zip holding one empty entry named LOG,
        // which checkLayoutFileConsistency accepts because it only opens the zip. An existing file
        // is never overwritten. Errors are printed, and whatever was written stays on disk.
        File layout = getLayoutFile();
        if(!layout.exists()){
            try {
                ZipOutputStream os = new ZipOutputStream(new FileOutputStream(layout));
                os.putNextEntry(new ZipEntry("LOG"));
                os.closeEntry();
                os.flush();os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
    }

    public boolean checkFilesConsistency() {
        // The PDF check replaces the zooms check only when the item has a PDF and the device can
        // render it. Each check returns true for a part whose state bit is absent, except the PDF
        // check, which needs its bit.
        return (!hasPdf() || !PdfDocument.isPDFSupported() ? checkZoomsFileConsistency() : checkPdfFileConsistency())
                && getDataDir(false) != null
                && checkThumbnailFileConsistency()
                && checkPagesFileConsistency()
                && checkLayoutFileConsistency()
                && checkSmallPagesFileConsistency();
    }

    public boolean checkThumbnailFileConsistency() {
        if (!hasThumbnail()) {
            return true;
        }

        if (getDataDir(false) == null) {
            return false;
        }

        File thumbnailFile = getThumbnailFile();

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A sample size of 4 decodes a quarter of each dimension, one sixteenth of the pixels.
        // That still proves the image is readable while using little memory. A null bitmap means
        // the file cannot be decoded.
        opt.inSampleSize = 4;
        return thumbnailFile.exists() && BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath(), opt) != null;

    }

    public boolean checkPagesFileConsistency() {
        if (!hasPages()) {
            return true;
        }

        if (getDataDir(false) == null) {
            return false;
        }

        File pagesFile = getPagesFile();
        return pagesFile.exists() && checkZipFileConsistency(pagesFile);
    }

    public boolean checkSmallPagesFileConsistency() {
        if (!hasSmallPages()) {
            return true;
        }

        if (getDataDir(false) == null) {
            return false;
        }

        File pagesFile = getSmallPagesFile();
        return pagesFile.exists() && checkZipFileConsistency(pagesFile);
    }

    public boolean checkLayoutFileConsistency() {
        if (!hasLayout()) {
            return true;
        }

        if (getDataDir(false) == null) {
            return false;
        }

        File layoutFile = getLayoutFile();
        return layoutFile.exists() && checkZipFileConsistency(layoutFile);
    }

    public boolean checkZoomsFileConsistency() {
        if (!hasZooms()) {
            return true;
        }

        if (getDataDir(false) == null) {
            return false;
        }

        File zoomsFile = getZoomsFile();
        return zoomsFile.exists() && checkZipFileConsistency(zoomsFile);
    }

    public boolean checkPdfFileConsistency() {
        // Unlike the other checks, a missing STATE_HAS_PDF bit gives false. Only the file's
        // existence is tested, not its content.
        if (!hasPdf()) {
            return false;
        }

        if (getDataDir(false) == null) {
            return false;
        }

        File pdfFile = getPdfFile();
        return pdfFile.exists();
    }

    protected void updateDownloadProgress(int progress, boolean forceNotify) {
        // A ready item always reports 100, whatever the caller passed.
        if (isReady()) {
            progress = 100;
        }

        // The listener hears only real changes unless forceNotify is set. It is copied to a local
        // first, so a concurrent removeOnDownloadProgressListener cannot null it between the check
        // and the call.
        if (progress != mProgress.get() || forceNotify) {
            mProgress.set(progress);
            OnDownloadProgressListener listener = mOnDownloadProgressListener;
            if (listener != null) {
                listener.onDownloadProgress(mProgress.get());
            }
        }

        if (isReady()) {
            // The download date is stamped and stored once, the first time progress is reported
            // for a ready item.
            if (mDownloadDate == null) {
                mDownloadDate = new Date();
                MyLibraryItemDbAdapter.updateDownloadDate(this);
            }
        }
    }

    /**
     * Adds bits to the state in one atomic step: the downloads of an issue finish on several
     * threads at once, and a read of the state followed by a set lost the bits another thread
     * added in between (the issue then never became ready).
     */
    void addState(int bits) {
        int state;
        do {
            state = getState();
        } while (!mState.compareAndSet(state, state | bits));
    }

    protected void updateState() {
        // Having every bit of STATE_HAS_EVERYTHING means ready. Otherwise, since && binds tighter
        // than ||, two cases still qualify: a non-smart issue with everything except index and
        // layout, or an advice item that has its thumbnail. On a PDF device STATE_HAS_EVERYTHING
        // is 2780, so a non-smart issue whose masked state is exactly 2780 ^ 512 ^ 8 = 2260
        // becomes ready.
        if ((getState() & STATE_HAS_EVERYTHING) !=
                STATE_HAS_EVERYTHING) {

            if ((getState() & STATE_HAS_EVERYTHING) ==
                    (STATE_HAS_EVERYTHING ^ STATE_HAS_INDEX ^ STATE_HAS_LAYOUT) &&
                    !getEnableSmart() ||
                    ((getState()& STATE_HAS_THUMBNAIL)== STATE_HAS_THUMBNAIL&&isAdvice())) {
                addState(STATE_READY);
            }
        } else {
            addState(STATE_READY);
        }

        // The stored state never includes STATE_DOWNLOADING, so an item read back from the
        // database does not look as if a download were running.
        MyLibraryItemDbAdapter.updateState(mId, getState() & ~STATE_DOWNLOADING);
    }

    public void updateDownloadedDate() {
        mDownloadDate = new Date();
        MyLibraryItemDbAdapter.updateDownloadDate(this);
    }

    public void correctState() {
        // Files are checked first, so bits for damaged parts are cleared before updateState
        // decides on READY. Progress then starts again from 0.
        correctDownloadProgress();
        updateState();
        mProgress.set(0);
    }

    private void correctDownloadProgress() {
        // Each part follows one pattern: if its bit is set but its file fails the check, the file
        // is deleted and both that bit and READY are cleared. A part whose bit is absent passes
        // its check and is left alone.
        if (!checkThumbnailFileConsistency()) {
            File thumbnail = getThumbnailFile();
            if (thumbnail.exists()) {
                thumbnail.delete();
            }
            mState.set(getState() & ~STATE_HAS_THUMBNAIL & ~STATE_READY);
        }

        if (!checkPagesFileConsistency()) {
            File pages = getPagesFile();
            if (pages.exists()) {
                pages.delete();
            }
            mState.set(getState() & ~STATE_HAS_PAGES & ~STATE_READY);
        }

        if (!checkSmallPagesFileConsistency()) {
            File pages = getSmallPagesFile();
            if (pages.exists()) {
                pages.delete();
            }
            mState.set(getState() & ~STATE_HAS_SMALL_PAGES & ~STATE_READY);
        }

        if (!checkLayoutFileConsistency()) {
            File layout = getLayoutFile();
            if (layout.exists()) {
                layout.delete();
            }
            mState.set(getState() & ~STATE_HAS_LAYOUT & ~STATE_READY);
        }

        // Only the format the device uses is checked: zooms without PDF support, the PDF with it.
        // With PDF support, an item lacking STATE_HAS_PDF fails checkPdfFileConsistency and so
        // loses READY here.
        if (!PdfDocument.isPDFSupported()) {
            if (!checkZoomsFileConsistency()) {
                File zooms = getZoomsFile();
                if (zooms.exists()) {
                    zooms.delete();
                }
                mState.set(getState() & ~STATE_HAS_ZOOMS & ~STATE_READY);
            }
        } else {
            if (!checkPdfFileConsistency()) {
                File pdf = getPdfFile();
                if (pdf.exists()) {
                    pdf.delete();
                }
                mState.set(getState() & ~STATE_HAS_PDF & ~STATE_READY);
            }
        }

    }

    public void cleanUpStorage() {
        // Passes false so a missing folder is not created only to be deleted.
        File dir = getDataDir(false);
        if (dir != null && dir.exists()) {
            FileUtil.deleteDirectory(dir);
        }
    }

    public boolean isLimitedPublication() {
        if (getDownloadDate() == null) {
            return false;
        }
        if (getExpirationDate() == null) {
            return false;
        }

        // Limited means the expiry falls less than 365 days after the download. 365*24*60*60 is
        // 31,536,000 as an int. The L on 1000 makes the final product, 31,536,000,000, a long,
        // which an int could not hold.
        return getExpirationDate().getTime() - getDownloadDate().getTime() < 365 * 24 * 60 * 60 * 1000L;
    }

    public boolean isAdvice() {
        return mIsAdvice;
    }

    public Long getMessageId() {
        return mMessageId;
    }

    public void setMessageId(Long messageId) {
        mMessageId = messageId;
    }

    public Date getDownloadDate() {
        return mDownloadDate;
    }

    public void setDownloadDate(Date date) {
        mDownloadDate = date;
    }

    public boolean isPreventCleanup() {
        return mPreventCleanUp;
    }

    public void setPreventCleanup(boolean preventCleanup) {
        mPreventCleanUp = preventCleanup;
    }

    @Override
    public String getServiceName() {
        return mServiceName;
    }

    public boolean isOpened() {
        // An item counts as opened if the flag is set or an open date was ever recorded.
        return mIsOpened || mIssueOpenDate != null;
    }

    public void setIsOpened(boolean isOpened) {
        // Writes to the database and posts a library event only when the value actually changes.
        if (isOpened != mIsOpened) {
            mIsOpened = isOpened;
            MyLibraryItemDbAdapter.update(this);
            RxBus.getDefault().postEvent(new MyLibraryCatalog.MyLibraryEvent());
        }
    }

    public boolean isSmartFlowDisabled() {
        return mSmartFlowDisabled;
    }

    public int getSoundDisabled() {
        return mSoundDisabled;
    }

    public int getLayoutVersion() {
        return mLayoutVersion;
    }

    public int getIsLanguageSupported() {
        return mIsLanguageSupported;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    @Override
    public boolean isRadioSupported() {
        // Radio needs all of the following: the app online, the feature enabled, a smart layout, a
        // supported language (exactly 1), a layout version above 0 and sound not disabled (0).
        // With a local TTS engine the service is not consulted; otherwise it must be reachable and
        // not offline.
        boolean isSmartMode = !ServiceLocator.getInstance().getAppConfiguration().getAppMode().isOfflineMode() &&
                ServiceLocator.getInstance().getAppConfiguration().getFeatures().isRadioSupported() &&
                getEnableSmart() && getIsLanguageSupported() == 1 && getLayoutVersion() > 0 && getSoundDisabled() == 0;
        Service service = ServiceLocator.getInstance().getServiceManager().getByNameOrDefault(mServiceName);
        return isSmartMode && (ServiceLocator.getInstance().getUserSettings().isLocalTTsEngine() ||
                (ServiceLocator.getInstance().getServiceReachability().isReachable(service) && !service.isOffline()));
    }

    public String getTitleSimplified() {
        // Cached after the first non-empty title. A null or empty title leaves it null, so it is
        // computed again on each call.
        if (mTitleSimplied == null && !TextUtils.isEmpty(mTitle)) {
            mTitleSimplied = Newspaper.simplifyTitle(mTitle);
        }
        return mTitleSimplied;
    }

    public String getTitleFirstChar() {
        String firstChar = "";
        if (!TextUtils.isEmpty(getTitleSimplified())) {
            firstChar += getTitleSimplified().charAt(0);
            // A first character that is a digit becomes "#", so titles starting with any digit
            // group together; a letter is upper-cased. An empty simplified title gives an empty
            // string.
            if (TextUtils.isDigitsOnly(firstChar)) {
                firstChar = "#";
            } else {
                firstChar = firstChar.toUpperCase();
            }
        }
        return firstChar;
    }

    public String getParentCid() {
        return mParentCid;
    }

    public void setParentCid(String cid) {
        mParentCid = cid;
    }

    public String getSupplementName() {
        return mSupplementName;
    }

    public void setSupplementName(String name) {
        mSupplementName = name;
    }

    public boolean isMainTitle() {
        // With no parent cid, the item is its own main title.
        return mParentCid == null || getCid().equals(mParentCid);
    }

    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getPreviewWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getPreviewHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public boolean isVirtual() {
        return mIsVirtual;
    }

    public void setVirtual(boolean isVirtual) {
        mIsVirtual = isVirtual;
    }

    public boolean isTracked() {
        return mIsTracked;
    }

    public void setTracked(boolean isTracked) {
        if (mIsTracked != isTracked) {
            mIsTracked = isTracked;
            MyLibraryItemDbAdapter.update(this);
        }
    }

    public boolean isSupplement() {
        // With mParentCid null, equals returns false, so this is true, while isMainTitle also
        // returns true for the same item.
        return !getCid().equals(getParentCid());
    }

    public long getMessageDate() {
        return mMessageDate;
    }

    @Override
    public String getExpungeVersion() {
        return mExpungeVersion;
    }

    public long getSentTime() {
        return mSentTime;
    }

    public boolean isOneNoteDisabled() {
        return mOneNoteSharingDisabled;
    }

    public File getBaseDir() {
        return mBaseDir;
    }

    public void setBaseDir(File baseDir) {
        mBaseDir = baseDir;
    }

    @Override
    public String getSchedule() {
        return mSchedule;
    }

    public void setSchedule(String schedule) {
        mSchedule = schedule;
    }

    public AdvertisementPlasticBag getAdvertisementPlasticBag() {
        return mAdvertisementPlasticBag;
    }

    public void attachAdvertisementPlasticBag(AdvertisementPlasticBag advertisementPlasticBag) {
        mAdvertisementPlasticBag = advertisementPlasticBag;
    }

    public void downloadAdvertisementBags(){
        AdvertisementBagsDownloader.getInstance().downloadAdvertisementBag(this);
    }

    public File getRootCacheDir() {
        if (mBaseDir != null) {
            // With a custom base directory, the cache lives inside it as long as the folder exists
            // or can be made. Otherwise the shared cache path issue/<issueId> is used.
            File d = new File(mBaseDir, "cache");
            if (d.exists() || d.mkdirs()) {
                return d;
            }
        }
        return DataStorageHelper.getCacheDir("issue/" + getIssueId());
    }

    public File getCacheDir(String name) {
        File d = new File(getRootCacheDir(), name);
        // Makes the named subfolder on every call; the mkdirs result is not checked.
        d.mkdirs();
        return d;
    }

    public File getCacheThumbnail(boolean highQuality, int pageIndex, int width, int height) {
        return getCacheThumbnail("thumbnail", highQuality, pageIndex, width, height);
    }

    public File getCacheThumbnailToc(boolean highQuality, int pageIndex, int width, int height) {
        return  getCacheThumbnail("thumbnail_toc", highQuality, pageIndex, width, height);
    }

    private File getCacheThumbnail(String name, boolean highQuality, int pageIndex, int width, int height) {
        // For issue id abc, high quality, page 3 at 200 by 300, the name is
        // ".abc_hq_pt_3_w200_h300.jpg". The leading dot hides the file on Unix-like systems, and
        // each size gets its own file.
        return new File(getCacheDir(name),
                "." + getIssueId() + (highQuality ? "_hq" : "") +
                        "_pt_" + pageIndex + "_w" + width + "_h" + height + ".jpg");
    }

    @Override
    public String toString() {
        return String.format("%s (%s)", getTitle(), getIssueId());
    }

    public boolean needShowDownloadProgress(boolean paused) {
        // Progress shows while the item is not ready, unless the caller asks to hide paused items
        // (paused true) and this one is paused.
        return !isReady() && (!paused || !isPaused());
    }

    public boolean needShowNewLabel() {
        // The "new" label applies only to ready items that were never opened, are not advice and
        // are not paused.
        return isReady() && !isOpened() && !isAdvice() && !isPaused();
    }

    @Override
    public int getIssueVersion() {
        // Reads characters 18 and 19 of the issue id as a decimal number. A shorter id throws
        // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        return Integer.parseInt(mIssueId.substring(18, 20));
    }

    public Newspaper.NewspaperType getType() {
        return mType;
    }

    public void setType(Newspaper.NewspaperType type) {
        mType = type;
    }

    @Override
    public Object clone(){
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setCurrentBaseDir() {
        // The base directory is cleared first, so any early return leaves the item on the default
        // data directory. A custom root is used only with at least 100 MB (104,857,600 bytes) free
        // and a readable, writable issue folder.
        setBaseDir(null);
        File downloadRoot = ServiceLocator.getInstance().getUserSettings().getSelectedDir();
        if (downloadRoot != null) {
            downloadRoot.mkdirs();

            if (DataStorageHelper.getAvailableSpaceBytes(downloadRoot)
                    < (100 * 1024 * 1024)) { //100mb
                return;
            }

            File d = makeDir(downloadRoot, true);
            if (d.exists() && d.canRead() && d.canWrite()) {
                setBaseDir(d);
            }
        }
    }

    /**
     * Synchronized with getRangeList so a list set on one thread is visible to readers on another.
     * The list itself is neither copied nor guarded.
     */
    synchronized void setRangeList(List<PdfRange> rangeList) {
        mRangeList = rangeList;
    }

    synchronized public List<PdfRange> getRangeList() {
        return mRangeList;
    }

    public int getClientNumber() {
        return ServiceLocator.getInstance().getGeneralInfo().getClientNumber();
    }

    public String getDeviceId() {
        return ServiceLocator.getInstance().getGeneralInfo().getDeviceId();
    }

    public boolean isAllowMobileInternetDownload() {
        return mIsAllowMobileInternetDownload;
    }

    public void setAllowMobileInternetDownload(boolean isAllowMobileInternetDownload) {
        mIsAllowMobileInternetDownload = isAllowMobileInternetDownload;
    }

    public boolean isShowRichNotification() {
        return mShowRichNotification;
    }

    public void setShowRichNotification(boolean isShowRichNotification) {
        // Sets both flags together; manualDownload clears both.
        mShowRichNotification = isShowRichNotification;
        mNeedToShowAutoDeliveryPaused = isShowRichNotification;
    }

    /**
     * An issue that arrived by automatic delivery keeps its completion mark in the downloaded list;
     * a manual download clears it.
     */
    public boolean getNeedShowCompleteIcon() {
        return isReady() && mShowRichNotification;
    }

    public void manualDownload() {
        mShowRichNotification = false;
        mNeedToShowAutoDeliveryPaused = false;
    }

    public boolean isSharingDisabled() {
        return mSharingDisabled;
    }

    public void setSharingDisabled(boolean sharingDisabled) {
        mSharingDisabled = sharingDisabled;
    }

    public String getAdditionalRawData() {
        return mAdditionalRawData;
    }

    public void setAdditionalRawData(String additionalRawData) {
        mAdditionalRawData = additionalRawData;
    }

    public boolean disableScreenshot() {
        // An explicit value wins, and any nonzero value means disabled. When none was set, the app
        // configuration's list of cids with screenshots disabled decides.
        return mDisableScreenshot == null ? ServiceLocator.getInstance().getAppConfiguration().getFeatures().getScreenshotDisabledCids().contains(getCid()) : mDisableScreenshot != 0;
    }

    public void setDisableScreenshot(Integer disableScreenshot) {
        mDisableScreenshot = disableScreenshot;
    }

    protected int mCurrentPageNumber = 1;
    /**
     * Download state bitmask built from the STATE_ constants. addState changes it atomically; the
     * correction and reset paths replace it with set.
     */
    protected AtomicInteger mState = new AtomicInteger();
    protected String mCertificateString;
    protected long mSentTime;
    /**
     * -1 until it is set; isRadioSupported requires exactly 1.
     */
    protected int mIsLanguageSupported = -1;
    protected int mLayoutVersion;
    protected int mBackgroundColor = -1;
    protected long mMessageDate;
    private boolean mSharingDisabled = false;

    protected int mLayoutOwnersCount = 0;

    protected String mExpungeVersion = "";

    @Override public boolean hasSupplements() {
        return false;
    };

    @Override
    public String getPreviewUrl() {
        return null;
    }
    Integer mDisableScreenshot = null;

    protected boolean mIsAllowMobileInternetDownload;
    /**
     * An instance field computed at construction. On a PDF-capable device it is
     * 64|4|16|8|512|2048|128 = 2780; otherwise the zooms bit takes the place of the PDF bit,
     * giving 2684.
     */
    protected int STATE_HAS_EVERYTHING = STATE_SEMIREADY | STATE_HAS_THUMBNAIL | STATE_HAS_PAGES
            | STATE_HAS_LAYOUT | STATE_HAS_INDEX | STATE_HAS_SMALL_PAGES
            | (PdfDocument.isPDFSupported() ? STATE_HAS_PDF : STATE_HAS_ZOOMS);

    protected OnDownloadProgressListener mOnDownloadProgressListener;

    public void setId(long id) {
        mId = id;
    }

    public Integer getDisableScreenshot() {
        return mDisableScreenshot;
    }

    public void setSoundDisabled(int soundDisabled) {
        mSoundDisabled = soundDisabled;
    }

    public Article findNonEmptyArticle(Article skipArticle, int pageNumber) {
        // A non-null article passed in is returned unchanged; the search runs only when it is
        // null.
        if (skipArticle != null) {
            return skipArticle;
        }
        IssueLayout layout = getLayout();
        if (layout == null) {
            return skipArticle;
        }
        List<Article> articles;
        int pageIndex = pageNumber;
        // Searches forward from pageNumber to the last page, then backward from pageNumber to page
        // 1, and returns the first article of the first page that has any. With 5 pages, a start
        // at 3, page 3 empty and page 4 not, page 4's first article is returned. The start page is
        // examined in both passes. Returns null when no page has articles.
        while (pageIndex <= getPagesCount()) {
            articles = layout.getPage(pageIndex).getArticles();
            if (articles != null && !articles.isEmpty()) {
                return articles.get(0);
            }
            pageIndex++;
        }
        pageIndex = pageNumber;
        while (pageIndex >= 1) {
            articles = layout.getPage(pageIndex).getArticles();
            if (articles != null && !articles.isEmpty()) {
                return articles.get(0);
            }
            pageIndex--;
        }
        return null;
    }

    public void addLicenseUrl(String url) {
        mLicenseUrls.add(url);
    }

    public List<String> getLicenseUrls() {
        return mLicenseUrls;
    }

    public boolean isSample() {
        return isSample;
    }

    public void setSample(boolean sample) {
        isSample = sample;
    }

    public void setRenewError(boolean renewError) {
        this.renewError = renewError;
    }

    public boolean renewError() {
        return this.renewError;
    }

    public void resetState() {
        // Clears every bit, READY included, and stores the zero state.
        mState.set(0);
        MyLibraryItemDbAdapter.updateState(mId, getState());
    }

    public void resetOfflineCommentsCounter() {

    }
}
