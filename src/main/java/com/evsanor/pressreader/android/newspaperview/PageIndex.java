/*
 * Finds the on-page rectangles of words that match a search text, loading each page's word index
 * in the background and caching the results. filter is the entry point. It first answers from a
 * small cache of rectangle lists keyed by page number and text. Otherwise it starts an io-thread
 * job that unzips the page's index file from the issue archive if needed, parses its word list,
 * collects the rectangles of matching words and caches them. When the job completes it emits on
 * the loaded-list subject, whose subscriber invalidates the view, so the redraw calls filter again
 * and now hits the cache.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Rect;
import android.graphics.RectF;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;

import androidx.collection.LruCache;

import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.layout.WordHighlight;
import com.evsanor.pressreader.android.utils.file.FileUtil;
import com.evsanor.pressreader.android.view.ViewUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

class PageIndex {

    private Page mPage;
    /**
     * Parsed word lists keyed by page number alone; with the default size of one per entry only
     * the most recently used page's words stay in memory, and every search text on that page
     * reuses one parse.
     */
    private final LruCache<String, List<WordHighlight>> mPageCache = new LruCache<String, List<WordHighlight>>(1);
    /**
     * Rectangle results keyed by "<page number>_<text>", holding up to three page/text pairs;
     * written only by the background job and read by filter.
     */
    private final LruCache<String, List<RectF>> mPageItemsCache = new LruCache<String, List<RectF>>(3);
    private Disposable mDisposable;
    private Disposable mInvalidateDisposable;
    /**
     * Last list taken from a cache hit; filter returns it while a newer search is still loading,
     * and it is cleared on page change or empty text.
     */
    private List<RectF> mRecentItems;
    /**
     * Emits an empty string each time a background search completes; the value carries no data,
     * only the signal to redraw.
     */
    private final PublishSubject<String> mObservable = PublishSubject.create();

    public PublishSubject<String> getLoadedListObservable() {
        return mObservable;
    }

    /**
     * Returns the rectangles for text on page, or an earlier result (possibly null) while the new
     * one loads; callers get fresh results by calling again after the loaded signal.
     */
    public List<RectF> filter(final View view, final Page page, final String text) {

        // Any pending search is cancelled first, so only the latest request can fill the cache and
        // signal a redraw.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mDisposable = null;

        // Switching pages clears both caches and the redraw hook; the hook is only re-made here,
        // so a page change with a null view leaves no redraw subscription for that page.
        if (mPage != page) {
            recycle();

            if (view != null) {
                mInvalidateDisposable = getLoadedListObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                // postInvalidate can be called off the main thread; the resulting
                                // redraw calls filter again and picks up the newly cached list.
                                view.postInvalidate();
                            }
                        });
            }
        }

        mPage = page;

        // For page 5 and text "tax" the key is "5_tax"; empty text gives "5_", which is never
        // stored because no job runs for it.
        final String key = page.getNumber() + "_" + text;
        synchronized (mPageItemsCache) {
            List<RectF> list = mPageItemsCache.get(key);
            if (list != null) {
                mRecentItems = list;

                if (mDisposable != null) {
                    mDisposable.dispose();
                    mDisposable = null;
                }

                return list;
            }
        }

        // Empty text makes filter return null and start no background job.
        if (TextUtils.isEmpty(text)) {
            mRecentItems = null;
        }

        if (!TextUtils.isEmpty(text)) {
            mDisposable = Completable.create(new CompletableOnSubscribe() {
                @Override
                public void subscribe(CompletableEmitter e) {
                    List<WordHighlight> highlights;
                    String pageKey = "" + page.getNumber();
                    synchronized (mPageCache) {
                        highlights = mPageCache.get(pageKey);
                    }

                    // Disposal is checked between stages so a superseded search stops early
                    // without caching anything or signalling completion.
                    if (e.isDisposed()) {
                        return;
                    }

                    if (highlights == null) {
                        File archive = page.getLayout().getMyLibraryItem().getIndexFile();
                        File index = page.getIndexFile();
                        // Extract this page's index file from the issue archive if it is not there yet
                        if (archive.exists() && archive.length() != 0 && !index.exists()) {

                            try {
                                List<String> names = new ArrayList<String>();
                                names.add(index.getName());

                                FileUtil.unzip(archive,
                                        index.getParentFile(),
                                        names,
                                        false,
                                        e);
                            } catch (Throwable th) {
                                // Unzip failures are only logged; loadList then finds no file and
                                // returns an empty list, which still gets cached for the page.
                                th.printStackTrace();
                            }
                        }

                        if (e.isDisposed()) {
                            return;
                        }

                        // An empty or partial list from a missing or bad index is cached as well,
                        // so the file is not read again until recycle.
                        highlights = loadList(index);
                        synchronized (mPageCache) {
                            mPageCache.put(pageKey, highlights);
                        }
                    }

                    if (e.isDisposed()) {
                        return;
                    }

                    List<RectF> items = new ArrayList<RectF>();
                    for (WordHighlight highlight : highlights) {
                        if (e.isDisposed()) {
                            return;
                        }

                        if (highlight.matched(text)) {
                            items.addAll(highlight.getRectList(text, e));
                        }
                    }

                    if (e.isDisposed()) {
                        return;
                    }

                    synchronized (mPageItemsCache) {
                        // Stored before onComplete so the redraw triggered by completion finds the
                        // list under the same key.
                        mPageItemsCache.put(key, items);
                    }

                    e.onComplete();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                            mObservable.onNext("");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        }

        // Reached before the job finishes: null after a page change or empty text, otherwise the
        // list of an earlier cache hit.
        return mRecentItems;
    }

    /**
     * Parses words/word/rect XML into one WordHighlight per word element, each holding its rect
     * children; a missing file gives an empty list and a parse error keeps the words read so far.
     */
    private List<WordHighlight> loadList(File file) {
        final List<WordHighlight> highlights = new ArrayList<WordHighlight>();

        if (file.exists()) {
            InputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file));

                final RootElement root = new RootElement("words");
                root.getChild("word").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        highlights.add(new WordHighlight(attributes.getValue("text")));
                    }
                });
                root.getChild("word").getChild("rect").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        // A rect element is nested inside a word, so the word's start listener has
                        // already added the entry it belongs to.
                        WordHighlight last = highlights.get(highlights.size() - 1);
                        int x = Integer.parseInt(attributes.getValue("x"));
                        int y = Integer.parseInt(attributes.getValue("y"));
                        int w = Integer.parseInt(attributes.getValue("w"));
                        int h = Integer.parseInt(attributes.getValue("h"));
                        // Width and height become right and bottom edges: x=10, y=20, w=30, h=5
                        // gives Rect(10, 20, 40, 25).
                        last.addRectList(new Rect(x, y, x + w, y + h));
                    }
                });

                Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                FileUtil.closeStream(in);
            }
        }

        return highlights;
    }

    /**
     * Cancels the pending job and the redraw subscription and empties both caches, so the next
     * filter starts from nothing; filter calls it on every page change.
     */
    public void recycle() {

        if (mInvalidateDisposable != null) {
            mInvalidateDisposable.dispose();
        }
        mInvalidateDisposable = null;

        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mDisposable = null;

        mPage = null;
        mRecentItems = null;
        synchronized (mPageItemsCache) {
            ViewUtils.clearCache(mPageItemsCache);
        }
        synchronized (mPageCache) {
            ViewUtils.clearCache(mPageCache);
        }
    }
}
