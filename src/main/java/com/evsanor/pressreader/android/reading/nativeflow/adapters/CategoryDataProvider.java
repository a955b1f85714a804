/*
 * Pages articles for one home-feed category from HomeFeedService in chunks of 20 and turns each
 * JSON page into flow blocks through convertToFlowObjectList. It can also replay everything
 * already cached when a category view is restored. mSkipItems is the shared cursor: getData reads
 * it to choose between replaying mLoadedData and fetching, and cacheData moves it past a replay.
 * Calling prepareToLoadCachedChunk before the next load rewinds the cursor so the cache is
 * replayed once. After loading, articles that lack a top image get one picked by the injected
 * layout manager, and that image is preloaded.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.graphics.glide.ArticleImageLoaderFactory;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.net.HomeFeedService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.EndOfStreamView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * DataProvider allows to load data in async way and keeps loaded data cache.
 */
public class CategoryDataProvider extends AbstractDataProvider {

    /**
     * Filled by the inject call in the constructor; onDataReady uses it to choose a top image for
     * articles that have none.
     */
    @Inject
    @Named("BackgroundLayoutManager")
    ArticlePreviewLayoutManager mLayoutManager;
    private final String mCategory;
    private final String mLocale;
    private final String mDisplayName;
    private final String mCountry;
    private final String mTitle;
    private final Integer mInterestId;
    /**
     * Set only by the section constructor, and only after the delegated constructor returns. When
     * it is non-null, every article block that is loaded or replayed gets it as its display
     * section.
     */
    private HomeFeedSection mSection;
    /**
     * Offset sent with each category request. It grows by the number of raw items each page
     * returns and is pulled up to the cache size after a replay.
     */
    private int mSkipItems = 0;

    public CategoryDataProvider(Service service, HomeFeedSection section, String category) {
        this(service, section.getTitle(), category, section.getLocale(), section.getInterestId());

        this.mSection = section;
    }

    public CategoryDataProvider(Service service, String displayName, String category, String locale, Integer interestId) {
        super(service);

        // Injection runs first so mLayoutManager is set before any load can happen.
        ServiceLocator.getInstance().getServiceComponent().inject(this);

        this.mCategory = category;
        this.mDisplayName = displayName;
        this.mLocale = locale;

        // Title example: locale "en-ca" splits into language "en" and country "ca", so with an
        // English default locale the country reads "Canada" and a display name "News" gives "News
        // | Canada". A locale with no dash, such as "en", or a null locale leaves the country null
        // and the title equal to the display name.
        if (locale != null) {
            String[] all = locale.split("-");
            if (all.length > 1) {
                this.mCountry = new Locale(all[0], all[1]).getDisplayCountry();
                this.mTitle = this.mDisplayName + " | " + this.mCountry;
            } else {
                this.mCountry = null;
                this.mTitle = this.mDisplayName;
            }
        } else {
            this.mTitle = this.mDisplayName;
            this.mCountry = null;
        }

        this.mInterestId = interestId;
    }

    /**
     * Rewinds the cursor and clears the end flag so the next getData call replays the cached
     * blocks instead of requesting the next page.
     */
    public void prepareToLoadCachedChunk() {
        mSkipItems = 0;
        atEnd = false;
    }

    @Override
    protected void cacheData(List<FlowBlock> data) {
        // A replay hands back mLoadedData itself, so appending it would duplicate every block.
        // Instead the cursor jumps to the cache size, so the following call fetches from the
        // network.
        if (mSkipItems >= mLoadedData.size()) {
            super.cacheData(data);
        }
        else {
            // Restoring state for category
            mSkipItems = mLoadedData.size();
        }
    }

    @Override
    protected Observable<List<FlowBlock>> getData() {
        Single<List<FlowBlock>> articlesSingle = null;
        // A cursor below the cache size means prepareToLoadCachedChunk was called, so the whole
        // cache is emitted as one chunk.
        if (mSkipItems < mLoadedData.size()) {
            // Restoring state for category
            articlesSingle = Single.just(mLoadedData);
        }
        else {
            // Requests 20 items starting at the cursor, resubscribes up to three times on error,
            // and parses the response on the computation scheduler.
            articlesSingle = HomeFeedService.getCategoryArticles(mSkipItems, 20, mCategory, mLocale).retry(3)
                    .observeOn(Schedulers.computation())
                    .flatMap(jsonElement -> {
                        // A JSON null body marks the end of the category and yields no blocks.
                        if (jsonElement.isJsonNull()) {
                            atEnd = true;

                            return Single.just(new ArrayList<FlowBlock>());
                        }

                        JsonObject obj = jsonElement.getAsJsonObject();
                        if (obj.has("items") && obj.get("items").isJsonArray()) {
                            JsonArray array = obj.get("items").getAsJsonArray();
                            // An empty page ends the stream. A single EndOfStreamView is added
                            // only when the cache does not already end with one, so repeated end
                            // requests don't stack markers.
                            if (array.size() == 0) {
                                atEnd = true;

                                ArrayList<FlowBlock> endOfStream = new ArrayList<>();
                                if (mLoadedData.isEmpty()
                                        || !(mLoadedData.get(mLoadedData.size() - 1) instanceof EndOfStreamView)) {
                                    endOfStream.add(new EndOfStreamView());
                                }

                                return Single.just(endOfStream);
                            }

                            // Advanced by the raw item count before conversion, so items the
                            // factory drops still count toward the offset.
                            mSkipItems += array.size();
                            return convertToFlowObjectList(array);
                        }

                        // A body without an items array also sets the end flag before the stream
                        // fails with an IOException.
                        atEnd = true;

                        return Single.error(new IOException("Something went wrong"));
                    });
        }

        return articlesSingle.flatMap(flowBlocks -> {
            if (mSection != null) {
                for (FlowBlock flowBlock : flowBlocks) {
                    // Article blocks are cast to ArticleCardView. This runs for both replayed and
                    // freshly loaded blocks.
                    if (flowBlock.getType() == FlowBlock.TYPE_ARTICLE) {
                        ((ArticleCardView) flowBlock).getArticle().setDisplaySection(mSection);
                    }
                }
            }

            return Single.just(flowBlocks);
        }).toObservable();
    }

    @Override
    protected Observable<List<FlowBlock>> onDataReady(final List<FlowBlock> data) {
        // Runs the base post-processing first; with no network the thumbnail pass is skipped and
        // the blocks pass through unchanged.
        return super.onDataReady(data).flatMap(flowBlocks -> {
            if (!NetworkConnectionManager.isNetworkAvailable())  {
                return Observable.just(flowBlocks);
            }

            // The callable runs on the main thread and walks the original data list. Only articles
            // with no top image get one, taken from findBestImage, and each image found is also
            // preloaded through Glide with the online loader.
            return Observable.fromCallable(() -> {
                // Update thumbnails
                for (FlowBlock flowBlock : data) {
                    if (flowBlock instanceof ArticleCardView) {
                        ArticleCardView articleCardView = (ArticleCardView) flowBlock;
                        Article curArticle = articleCardView.getArticle();
                        if (curArticle.getTopImage() == null) {
                            final Image image = mLayoutManager.findBestImage(curArticle);
                            if (image != null) {
                                curArticle.setTopImage(image);
                                // Product thumb
                                Glide.with(ServiceLocator.getInstance().getContext())
                                        .load(ArticleImageLoaderFactory.createOnlineLoader(image))
                                        .preload();
                            }
                        }
                    }
                }

                return flowBlocks;
            }).subscribeOn(AndroidSchedulers.mainThread());
        });
    }

    public HomeFeedSection getSection() {
        return mSection;
    }

    @Override
    protected String getViewType() {
        // View type sent with the article requests this provider makes.
        return "categories";
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public String getCountry() {
        return mCountry;
    }

    public Boolean isInterest() {
        return mInterestId != null;
    }

    public Integer getInterestId() { return mInterestId; }
}
