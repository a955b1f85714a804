/*
 * Loads articles similar to one source article, 20 at a time, and turns them into flow blocks.
 * getData asks the home feed service for items after the first mSkipItems, retries up to three
 * times, and parses replies on the computation scheduler. Each non-empty Items array advances
 * mSkipItems by its size and is converted to blocks. On the first page only, a card for the source
 * article goes in front. An empty array sets atEnd and yields one end-of-stream block, and any
 * other reply shape fails with an IOException.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.net.HomeFeedService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.EndOfStreamView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimilarArticlesDataProvider extends AbstractDataProvider implements Cloneable {
    private Article mArticle;
    /**
     * Number of similar items received so far. Zero means no page has arrived yet, and that is the
     * condition that adds the source article card.
     */
    private int mSkipItems;

    public SimilarArticlesDataProvider(Article article) {
        // Always uses the primary service rather than one passed in by the caller.
        super(ServiceLocator.getInstance().getServiceManager().getPrimaryService());
        mArticle = article;
    }

    @Override
    protected Observable<List<FlowBlock>> getData() {
        return HomeFeedService.getSimilarArticles(mService, mSkipItems, 20, mArticle.getLongArticleId())
                .retry(3)
                .observeOn(Schedulers.computation())
                .flatMap((JsonElement element) -> {
                    JsonObject json = element.getAsJsonObject();
                    if (json.has("Items")) {
                        JsonElement itemsElement = json.get("Items");
                        if (itemsElement.isJsonArray()) {
                            JsonArray array = itemsElement.getAsJsonArray();
                            if (array.size() == 0) {
                                atEnd = true;
                                List<FlowBlock> list = new ArrayList<>();
                                list.add(new EndOfStreamView());
                                return Single.just(list);
                            }
                            // Captured before mSkipItems grows, because the success callback below
                            // runs after the counter has already moved.
                            boolean firstPage = mSkipItems == 0;
                            // The offset grows by the page size. After a first page of 20
                            // items, the next request skips 20.
                            mSkipItems += array.size();
                            return convertToFlowObjectList(array).doOnSuccess(list -> {
                                // The first page starts with the source article itself
                                if (firstPage) {
                                    // The card is built from the object clone returns, not from
                                    // mArticle itself. That object has its related articles
                                    // cleared and its similar count set to zero.
                                    Article article = mArticle.clone();
                                    article.clearRelatedArticles();
                                    article.mSimilarsCount = 0;
                                    ArticleCardView articleCardView = new ArticleCardView(article);
                                    // A span of 2 and preferred view type 101 are set only on this
                                    // leading card; the similar cards after it keep their own
                                    // settings.
                                    articleCardView.setSpanSize(2);
                                    articleCardView.setPreferredViewType(101);
                                    // Inserted at index 0 so the source article comes before the
                                    // first page's results.
                                    list.add(0, articleCardView);
                                }
                            });
                        }

                    }
                    return Single.error(new IOException("Something went wrong"));
                }).toObservable();
    }

    @Override
    public String getTitle() {
        // The similar_stories string is formatted with mArticle.mSimilarsCount.
        return ServiceLocator.getInstance()
                .getContext()
                .getString(R.string.similar_stories, mArticle.mSimilarsCount);
    }

    @Override
    protected String getViewType() {
        return "profile";
    }

}
