/*
 * Backs a page slider for one library item: it pairs pages into spreads, groups pages into
 * sections with page-number ranges, and supplies thumbnail bitmaps through an LRU cache. build()
 * resets per-item state, creates a PdfDocumentController when PDF is supported and the item has a
 * PDF, and records which pages are already downloaded. It then opens the item's pages archive on
 * an io thread, starts rendering thumbnails from downloaded PDF pages, and builds the page and
 * section lists. loadImageObservable reads thumbnails from a cache file or the archive, falling
 * back to a white placeholder. Rendering PDF thumbnails or opening the archive evicts stale cache
 * entries and reports them through handleUpdatedPages. The cache and page-number sets are read
 * from io threads and the caller's thread, so each is guarded by synchronizing on itself.
 */
package com.evsanor.pressreader.android.pageslider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.collection.LruCache;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.ThreadPool;
import com.evsanor.pressreader.android.core.graphics.PageBitmapLoader;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.file.FileUtil;
import com.evsanor.pressreader.android.view.ViewUtils;

import ep.odyssey.PdfDocument;
import ep.odyssey.PdfDocumentController;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

class PageSliderController {
    /**
     * One-thread executor shared by every instance, with a one-second keep-alive and an unbounded
     * queue; generatePdf subscribes its page stream on it.
     */
    private static final Scheduler mPool;
    private final int imageHeight;
    /**
     * Holds the archive-opening subscription; clearing it disposes a pending open, and
     * loadPagesFileObservable then closes the archive instead of delivering it.
     */
    private final CompositeDisposable mLoadPagesFileSubscription = new CompositeDisposable();
    /**
     * Section index to the consecutive layout pages of that section, filled by buildSectionHash
     * and read by getPageListRange.
     */
    private HashMap<Integer, List<Page>> mSectionHash;
    private MyLibraryItem mItem;
    private ZipFile mPagesFile;
    /**
     * At most 20 entries keyed by Page; every access locks on this object because loads fill it
     * from io threads.
     */
    private final LruCache<Page, BitmapCache> mImagesCache;
    private PdfDocumentController mPdfDocumentController;
    /**
     * Page numbers whose rendered thumbnail file is non-empty; generatePdf skips them. It is
     * emptied by build so a new item is rendered again.
     */
    private final HashSet<Integer> mPdfGeneratedHash;
    /**
     * Page numbers already known to be downloaded; generatePdf evicts a page's cached image only
     * the first time the page appears here.
     */
    private final HashSet<Integer> mDownloadedHash;
    private Page currentPage;
    private boolean mIsShowing;

    private final CompositeDisposable mGeneratePdfSubscription = new CompositeDisposable();
    /**
     * Set by clear() and not reset by build(); afterwards buildSectionHash yields an empty map and
     * generatePdf returns at once.
     */
    private boolean mDestroyInvoked;
    private List<PageSliderPages> mPageItems;
    private List<PageSliderSection> mSectionItems;

    static {
        mPool = Schedulers.from(new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingDeque<>(), new ThreadPool.DefaultThreadFactory("PageSliderController")));
    }

    {
        // Thumbnail height used by generatePage; loadImageObservable takes its own height argument
        // instead.
        imageHeight = ServiceLocator.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.slider_item_image_height);
        mSectionHash = new HashMap<>();
        mPageItems = new ArrayList<>();
        mSectionItems = new ArrayList<>();
        mImagesCache = new LruCache<>(20);
        mPdfGeneratedHash = new HashSet<>();
        mDownloadedHash = new HashSet<>();
    }

    /**
     * Order matters: pending work for the previous item is cancelled first, the section map must
     * exist before buildSections reads ranges from it, and the downloaded set is seeded before
     * generatePdf runs.
     */
    public void build(MyLibraryItem item) {
        mLoadPagesFileSubscription.clear();
        mGeneratePdfSubscription.clear();
        synchronized (mPdfGeneratedHash) {
            mPdfGeneratedHash.clear();
        }
        synchronized (mDownloadedHash) {
            mDownloadedHash.clear();
        }
        // For the same item the open archive is kept; loadPagesFile closes it when the new one
        // arrives.
        if (item != mItem) {
            // The previous item's archive holds other pages.
            FileUtil.closeStream(mPagesFile);
            mPagesFile = null;
        }

        mItem = item;
        currentPage = null;
        PdfDocumentController documentController = null;
        if (PdfDocument.isPDFSupported() && item.hasPdf()) {
            documentController = new PdfDocumentController(item, false);
        }

        // The old controller is released only after the field points at the new one.
        PdfDocumentController oldPdfController = mPdfDocumentController;
        mPdfDocumentController = documentController;

        if (oldPdfController != null) {
            oldPdfController.release();
        }

        mSectionHash = buildSectionHash();
        if (mPdfDocumentController != null) {
            // Seeding with the pages downloaded so far means generatePdf's first pass evicts
            // nothing for them. All of them are still queued for rendering, because
            // mPdfGeneratedHash was just emptied.
            for (int page = 1; page <= mItem.getPagesCount(); page++) {
                if (mPdfDocumentController.isDownloadedPage(page)) {
                    synchronized (mDownloadedHash) {
                        mDownloadedHash.add(page);
                    }
                }
            }
        }
        mLoadPagesFileSubscription.add(loadPagesFile());
        generatePdf();
        buildPages();
        buildSections();
    }

    /**
     * Runs under the cache lock so it cannot interleave with a load writing an entry.
     */
    public void onTrimMemory() {
        synchronized (mImagesCache) {
            ViewUtils.clearCache(mImagesCache);
        }
    }

    /**
     * One entry per layout section; a section with no grouped pages gets a null range.
     */
    private void buildSections() {
        mSectionItems = new ArrayList<>();
        List<Page> sections = getMyLibraryItem().getLayout().getSections();
        for (Page section : sections) {
            mSectionItems.add(new PageSliderSection(section, getPageListRange(section)));
        }
    }

    /**
     * Returns the first group in the map that contains the page, or null when the page or map is
     * null or no group holds it.
     */
    private static List<Page> getPageList(HashMap<Integer, List<Page>> hash, Page page) {
        if (page == null || hash == null) {
            return null;
        }
        for (List<Page> pages : hash.values()) {
            if (pages.contains(page)) {
                return pages;
            }
        }
        return null;
    }

    public List<PageSliderPages> getPages() {
        return mPageItems;
    }

    public List<PageSliderSection> getSections() {
        return mSectionItems;
    }

    /**
     * Linear scan returning the first section whose containsPage accepts the page, or null.
     */
    public PageSliderSection getSectionItemByPage(Page page) {
        if (page == null) {
            return null;
        }
        for (PageSliderSection section : getSections()) {
            if (section.containsPage(page)) {
                return section;
            }
        }
        return null;
    }

    /**
     * Page 1 stands alone; each later page is paired with its getNextPage, and the index then
     * skips one entry. For six pages in right-to-left order this gives [1], [2,3], [4,5], and [6]
     * alone because of the check below.
     */
    private void buildPages() {
        mPageItems = new ArrayList<>();
        List<Page> pages = getMyLibraryItem().getLayout().getPages(true);

        for (int i = 0; i < pages.size(); i++) {
            Page page1 = pages.get(i);
            // The skip assumes the page after page1 in the list is page1's next page.
            Page page2 = page1.getNumber() != 1 ? page1.getNextPage() : null;
            // For right-to-left items, the page whose number equals the page count is shown alone
            // when that number is even.
            if (getMyLibraryItem().isRightToLeft() && page1.getNumber() == pages.size() && page1.getNumber() % 2 == 0) {
                page2 = null;
            }
            PageSliderPages pageSliderPage = new PageSliderPages();
            pageSliderPage.page = page1;
            pageSliderPage.pageNext = page2;
            mPageItems.add(pageSliderPage);
            if (page2 != null) {
                i++;
            }
        }
    }

    private HashMap<Integer, List<Page>> getSectionHash() {
        return mSectionHash;
    }

    public PdfDocumentController getPdfDocumentController() {
        return mPdfDocumentController;
    }

    public MyLibraryItem getMyLibraryItem() {
        return mItem;
    }

    /**
     * Retries opening the archive only when none is open yet; an already open archive is left as
     * it is.
     */
    public void downloadedThumbnails() {
        if (mItem == null) {
            return;
        }

        if (mPagesFile == null) {
            mLoadPagesFileSubscription.clear();
            mLoadPagesFileSubscription.add(loadPagesFile());
        }
    }

    /**
     * Closes the archive and releases the controller; the destroyed flag makes later build() calls
     * produce no section groups and no PDF rendering.
     */
    public void clear() {
        mDestroyInvoked = true;
        mGeneratePdfSubscription.clear();
        mLoadPagesFileSubscription.clear();
        FileUtil.closeStream(mPagesFile);
        mPagesFile = null;
        if (mPdfDocumentController != null) {
            mPdfDocumentController.release();
        }
        mPdfDocumentController = null;
    }

    public ZipFile getZipFile() {
        return mPagesFile;
    }

    /**
     * The result is applied on the main thread, where the previous archive is closed before being
     * replaced.
     */
    private Disposable loadPagesFile() {
        return loadPagesFileObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(zipFile -> {
                    FileUtil.closeStream(mPagesFile);
                    mPagesFile = zipFile;
                    // Placeholders were made while no archive was available; dropping them lets
                    // the next load read real thumbnails from the archive.
                    removeDummyPagesFromCache();
                }, Throwable::printStackTrace);
    }

    /**
     * Tries the small-pages archive first, then the full one, and keeps the first file that
     * exists, is non-empty and opens as a zip.
     */
    private Single<ZipFile> loadPagesFileObservable() {
        return Single.create((SingleOnSubscribe<ZipFile>) emitter -> {
            ZipFile zipFile = null;
            try {
                List<File> files = new ArrayList<>();
                if (mItem.hasSmallPages()) {
                    files.add(mItem.getSmallPagesFile());
                }
                if (mItem.hasPages()) {
                    files.add(mItem.getPagesFile());
                }
                for (File file : files) {
                    // Stops early if disposed; the finally block still runs and closes anything
                    // opened.
                    if (emitter.isDisposed()) {
                        return;
                    }
                    if (file.exists() && file.length() > 0) {
                        try {
                            zipFile = new ZipFile(file);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    if (zipFile != null) {
                        break;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // A disposed subscriber gets nothing, so the archive is closed here rather than
                // leaked.
                if (emitter.isDisposed()) {
                    FileUtil.closeStream(zipFile);
                } else {
                    emitter.onSuccess(zipFile);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    private boolean isDestroyed() {
        return mDestroyInvoked;
    }

    /**
     * Walks sections in order and consumes pages from the front of a copied page list while they
     * match the current section. For sections S0, S1 and pages p1(S0), p2(S0), p3(S1), the result
     * is {0:[p1,p2], 1:[p3]}. A page not matching the current section stays at the front for the
     * next section. Pages therefore need to be ordered by section.
     */
    private HashMap<Integer, List<Page>> buildSectionHash() {
        HashMap<Integer, List<Page>> sectionPagesHash = new HashMap<>();
        if (!isDestroyed()) {
            List<Page> sectionPages = mItem.getLayout().getSections();
            // A copy, because the loop removes from it.
            List<Page> pages = new ArrayList<>(mItem.getLayout().getPages(true));
            int secSize = sectionPages.size();
            for (int i = 0; i < secSize && !isDestroyed(); i++) {
                Page sectionPage = sectionPages.get(i);
                sectionPagesHash.put(i, new ArrayList<>());

                while (pages.size() > 0
                        && !isDestroyed()
                        && pages.get(0).isSameSection(sectionPage)) {
                    sectionPagesHash.get(i).add(pages.remove(0));
                }
            }
        }

        return sectionPagesHash;
    }

    /**
     * Returns {n} for a single page, {lowest, highest} otherwise (pages 4 to 7 give {4, 7}), or
     * null when the section has no group or an empty one.
     */
    public int[] getPageListRange(Page section) {
        List<Page> sectionPageList = getPageList(getSectionHash(), section);
        if (sectionPageList == null || sectionPageList.isEmpty()) {
            return null;
        }

        int start = sectionPageList.get(0).getNumber();
        int end = start;
        if (sectionPageList.size() > 1) {
            end = sectionPageList.get(sectionPageList.size() - 1).getNumber();
        }
        // The first and last numbers are ordered so a descending group still yields {low, high}.
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        start = min;
        end = max;

        if (start == end) {
            return new int[]{start};
        }

        return new int[]{start, end};
    }

    /**
     * One cached thumbnail. dummy marks a white placeholder. tint is set for placeholders, and for
     * bitmaps not read from the rendered file while a PDF controller exists. It is cleared once a
     * real bitmap's page is downloaded.
     */
    static class BitmapCache {
        public Page page;
        public Bitmap bitmap;
        public boolean tint;
        public boolean dummy;
    }

    /**
     * Drops a tinted real bitmap whose page is now downloaded in the PDF, so the second lookup
     * returns null and the caller has to reload it.
     */
    public BitmapCache getBitmapCache(Page page) {
        BitmapCache cache;
        synchronized (mImagesCache) {
            cache = mImagesCache.get(page);
            if (cache != null && !cache.dummy && cache.tint && getPdfDocumentController() != null
                    && getPdfDocumentController().isDownloadedPage(page.getNumber())) {
                mImagesCache.remove(page);
            }
            cache = mImagesCache.get(page);
        }

        return cache;
    }

    /**
     * Only pages that actually had a cache entry are reported to handleUpdatedPages.
     */
    private void removePageFromCache(List<Page> pages) {
        if (pages.isEmpty()) {
            return;
        }

        List<Page> removedPages = new ArrayList<>();
        synchronized (mImagesCache) {
            for (Page page : pages) {
                BitmapCache bitmapCache = mImagesCache.remove(page);
                if (bitmapCache != null) {
                    removedPages.add(page);
                }
            }
        }

        if (!removedPages.isEmpty()) {
            handleUpdatedPages(removedPages);
        }
    }

    /**
     * Hook with no behaviour here. It receives pages whose cached image was dropped, on the thread
     * that ran generatePdf, or on the main thread for placeholders.
     */
    protected void handleUpdatedPages(List<Page> pages) {

    }

    private void removeDummyPagesFromCache() {
        List<Page> removedPages = new ArrayList<>();
        synchronized (mImagesCache) {
            // Iterates a snapshot so removing entries does not disturb the loop.
            for (BitmapCache bitmapCache : mImagesCache.snapshot().values()) {
                if (bitmapCache.dummy) {
                    removedPages.add(bitmapCache.page);
                    mImagesCache.remove(bitmapCache.page);
                }
            }
        }

        if (!removedPages.isEmpty()) {
            handleUpdatedPages(removedPages);
        }
    }

    /**
     * The fast path returns a cached, non-recycled bitmap, clearing its tint in place when the
     * page is now downloaded. Otherwise the bitmap is loaded on an io thread.
     */
    public Single<BitmapCache> loadImageObservable(Page page, int imageHeight) {
        synchronized (mImagesCache) {
            BitmapCache bitmapCache = mImagesCache.get(page);
            if (bitmapCache != null && bitmapCache.bitmap != null && !bitmapCache.bitmap.isRecycled()) {
                if (bitmapCache.tint && !bitmapCache.dummy && getPdfDocumentController() != null
                        && getPdfDocumentController().isDownloadedPage(page.getNumber())) {
                    bitmapCache.tint = false;
                }

                return Single.just(bitmapCache);
            }
        }

        return Single.create(new SingleOnSubscribe<BitmapCache>() {
            @Override
            public void subscribe(SingleEmitter<BitmapCache> emitter) throws Exception {
                BitmapCache result = new BitmapCache();
                result.page = page;
                try {

                    Bitmap bitmap = null;
                    PageBitmapLoader.ThumbnailParams params = new PageBitmapLoader.ThumbnailParams();
                    params.load = true;

                    // getZipFile may still be null while the archive opens; loading then proceeds
                    // without it.
                    ZipFile zipFile = getZipFile();
                    if (zipFile != null) {
                        File file = new File(zipFile.getName());
                        if (getMyLibraryItem().getSmallPagesFile().getName().equals(file.getName())) {
                            // The small-pages archive already holds small images, so no extra
                            // sampling is requested.
                            params.options.inSampleSize = 0;
                        }
                    }
                    if (!emitter.isDisposed()) {
                        // This is the file generatePage renders PDF thumbnails into; when present
                        // it is decoded directly.
                        File cachedThumbFile = getMyLibraryItem().getCacheThumbnail(true, page.getNumber(), 0, imageHeight);
                        boolean cachedFileExists = false;
                        if (!emitter.isDisposed()) {
                            if (cachedThumbFile.exists() && cachedThumbFile.length() > 0) {
                                cachedFileExists = true;
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                try {
                                    bitmap = BitmapFactory.decodeFile(cachedThumbFile.getAbsolutePath(), options);
                                } catch (Throwable ignored) {

                                }
                            } else {
                                // Without a rendered file, the other cache file is handed to
                                // PageBitmapLoader together with the archive.
                                cachedThumbFile = getMyLibraryItem().getCacheThumbnail(false, page.getNumber(), 0, imageHeight);
                            }
                            if (!emitter.isDisposed()) {
                                if (bitmap == null) {
                                    bitmap = PageBitmapLoader.loadThumbnailBitmap(cachedThumbFile,
                                            getMyLibraryItem(), page.getNumber(), zipFile, 0, imageHeight, params);
                                }
                                if (!emitter.isDisposed()) {
                                    if (bitmap == null) {
                                        // blank placeholder with the page's aspect ratio
                                        int width = (int) (imageHeight * page.getRect().width * 1.0f / page.getRect().height);
                                        bitmap = Bitmap.createBitmap(width, imageHeight, Bitmap.Config.RGB_565);
                                        Canvas canvas = new Canvas(bitmap);
                                        canvas.drawColor(Color.WHITE);
                                        result.dummy = true;
                                    }
                                    if (!emitter.isDisposed()) {
                                        PdfDocumentController pdfDocumentController = getPdfDocumentController();
                                        result.bitmap = bitmap;
                                        // Tinted when the rendered file was missing and a PDF
                                        // controller exists, or when it is a placeholder. A real
                                        // bitmap of a downloaded page is untinted, and a
                                        // placeholder stays tinted.
                                        result.tint = !cachedFileExists && pdfDocumentController != null;
                                        result.tint = result.tint || result.dummy;
                                        if (pdfDocumentController != null && !result.dummy
                                                && pdfDocumentController.isDownloadedPage(page.getNumber())) {
                                            result.tint = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // Only entries with a bitmap are cached, but the result is emitted regardless,
                    // so after a failure subscribers get an entry with a null bitmap.
                    if (!emitter.isDisposed()) {
                        if (result.bitmap != null) {
                            synchronized (mImagesCache) {
                                mImagesCache.put(page, result);
                            }
                        }
                        emitter.onSuccess(result);
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Resumes rendering that onPause stopped.
     */
    public void onResume() {
        generatePdf();
    }

    public void onPause() {
        mGeneratePdfSubscription.clear();
    }

    /**
     * Runs synchronously up to scheduling. It collects downloaded pages, evicts cache entries for
     * newly downloaded ones, and drops already rendered pages. It then streams the rest, each
     * delayed by one second, into generatePage.
     */
    private void generatePdf() {
        mGeneratePdfSubscription.clear();

        try {
            if (isDestroyed() || mItem == null || mItem.getLayout() == null || getPdfDocumentController() == null) {
                return;
            }

            int pagesCount = mItem.getPagesCount();
            synchronized (mPdfGeneratedHash) {
                List<Page> pages = new ArrayList<>();
                for (int page = 1; page <= pagesCount; page++) {
                    if (getPdfDocumentController().isDownloadedPage(page)) {
                        Page layoutPage = mItem.getLayout().getPage(page);
                        if (layoutPage != null) {
                            pages.add(layoutPage);
                        }
                    }
                }

                if (!pages.isEmpty()) {
                    synchronized (mDownloadedHash) {
                        List<Page> updatedPages = new ArrayList<>();
                        for (Page page : pages) {
                            if (!mDownloadedHash.contains(page.getNumber())) {
                                mDownloadedHash.add(page.getNumber());
                                updatedPages.add(page);
                            }
                        }
                        // Called even when updatedPages is empty; removePageFromCache returns at
                        // once in that case.
                        removePageFromCache(updatedPages);
                    }
                }

                synchronized (mPdfGeneratedHash) {
                    for (int i = 0; i < pages.size(); i++) {
                        if (mPdfGeneratedHash.contains(pages.get(i).getNumber())) {
                            // Decrementing i keeps the index on the element shifted into this
                            // slot.
                            pages.remove(i);
                            i--;
                        }
                    }
                }

                if (!pages.isEmpty()) {
                    mGeneratePdfSubscription.add(Observable.fromIterable(pages)
                            .delay(1, TimeUnit.SECONDS)
                            .flatMapSingle(new Function<Page, SingleSource<?>>() {
                                @Override
                                public SingleSource<?> apply(Page page) throws Exception {
                                    // Uses the controller current when the page is emitted;
                                    // clear() or build() may have replaced or nulled it by then.
                                    return generatePage(page, mPdfDocumentController);
                                }
                            })
                            .subscribeOn(mPool)
                            .subscribe());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders a thumbnail from a downloaded PDF page only when the rendered file is empty. If the
     * first render still leaves it empty, it waits about three seconds and tries once more. On
     * success the other cache file is deleted so loadImageObservable picks the rendered one.
     */
    private Single<Page> generatePage(Page page, PdfDocumentController pdfController) {
        return Single.create(new SingleOnSubscribe<Page>() {
            @Override
            public void subscribe(SingleEmitter<Page> emitter) {
                File thumbFile = null;
                try {
                    thumbFile = page.getLayout().getMyLibraryItem()
                            .getCacheThumbnail(true, page.getNumber(), 0, imageHeight);
                    if (!emitter.isDisposed()) {
                        if (thumbFile.length() == 0) {
                            MyLibraryItem item = page.getLayout().getMyLibraryItem();
                            if (pdfController.isDownloadedPage(page.getNumber())) {
                                PdfDocument pdfDocument = pdfController.getDocument(page.getNumber());
                                if (pdfDocument != null) {
                                    PageBitmapLoader.ThumbnailParams params = new PageBitmapLoader.ThumbnailParams();
                                    params.useHighQualityScale = true;
                                    params.pdfDocument = pdfDocument;
                                    params.options = new BitmapFactory.Options();
                                    params.options.inPreferredConfig = Bitmap.Config.RGB_565;
                                    if (!emitter.isDisposed()) {
                                        PageBitmapLoader.loadThumbnailBitmap(thumbFile, item, page.getNumber(),
                                                null, 0, imageHeight, params);
                                        if (thumbFile.length() == 0) {
                                            if (!waitDelay(emitter, 3000)) {
                                                return;
                                            }
                                            PageBitmapLoader.loadThumbnailBitmap(thumbFile, item, page.getNumber(),
                                                    null, 0, imageHeight, params);
                                        }
                                        if (thumbFile.length() > 0) {
                                            File thumbHighFile = item.getCacheThumbnail(false, page.getNumber(), 0, imageHeight);
                                            if (thumbHighFile != null && thumbHighFile.exists()) {
                                                thumbHighFile.delete();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (!emitter.isDisposed()) {
                        // A file that was already non-empty at start also marks the page as
                        // generated, so it is not queued again.
                        if (thumbFile != null && thumbFile.length() > 0) {
                            synchronized (mPdfGeneratedHash) {
                                mPdfGeneratedHash.add(page.getNumber());
                            }
                        }
                        emitter.onSuccess(page);
                    }
                }
            }

            // Sleeps one millisecond per step for up to delay steps, so 3000 means at least three
            // seconds. It returns false if interrupted or disposed meanwhile.
            private boolean waitDelay(SingleEmitter emitter, long delay) {
                try {
                    while (delay > 0 && !emitter.isDisposed()) {
                        Thread.sleep(1);
                        delay--;
                    }
                } catch (Throwable e) {
                    return false;
                }
                return !emitter.isDisposed();
            }
        });
    }

    /**
     * Lazily resolved from the item's stored page number; build() resets it so the next item is
     * read afresh.
     */
    Page getCurrentPage() {
        if (currentPage == null) {
            if (getMyLibraryItem() != null && getMyLibraryItem().getLayout() != null) {
                currentPage = getMyLibraryItem().getLayout().getPage(getMyLibraryItem().getCurrentPageNumber());
            }
        }
        return currentPage;
    }

    /**
     * Null clears only the local value. Otherwise the item's page number is written only when it
     * actually changes.
     */
    void setCurrentPage(Page page) {
        if (page == null) {
            currentPage = null;
            return;
        }
        Page old = getCurrentPage();
        currentPage = page;
        if (old == null || old.getNumber() != currentPage.getNumber()) {
            getMyLibraryItem().setCurrentPageNumber(currentPage.getNumber());
        }
    }

    /**
     * Hiding stops rendering; showing restarts it from the current download state.
     */
    void show(boolean visible) {
        mIsShowing = visible;
        mGeneratePdfSubscription.clear();

        if (mIsShowing) {
            generatePdf();
        }
    }

    boolean isShowing() {
        return mIsShowing;
    }
}
