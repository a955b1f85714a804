package com.evsanor.pressreader.android.reading.nativeflow.vh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;

import ep.odyssey.PdfDocumentController;

/**
 * Binds an anchor article card by reusing ArticleViewHolder's binding and adding a related-stories
 * strip from the article_homefeed_anchor layout. Taps on a related story open it with its top
 * image through the flow listener, and long presses open the listener's context menu with the
 * tapped view as anchor. The parallax offset is passed to both the base card and the strip.
 */
public class AnchorArticleViewHolder extends ArticleViewHolder {

    private RelatedStoriesView mRelatedStoriesView;

    private AnchorArticleViewHolder(View itemView) {
        super(itemView);
        mRelatedStoriesView = itemView.findViewById(R.id.related_stories);
    }

    public static AnchorArticleViewHolder create(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_homefeed_anchor, parent, false);
        return new AnchorArticleViewHolder(v);
    }

    @Override
    public void bind(Service service, ArticleCardView item, FlowListener listener, PdfDocumentController pdfController, ArticlePreviewLayoutManager articlePreviewLayoutManager, ArticleHtmlController.Mode displayMode) {
        // The base card is bound first, so the strip is added on top of a fully bound article.
        super.bind(service, item, listener, pdfController, articlePreviewLayoutManager, displayMode);


        // If the inflated layout has no related_stories view, only the base binding is done.
        if (mRelatedStoriesView == null)
            return;

        // The strip receives the article's related articles and the layout manager's maximum
        // width. Its callbacks capture the listener passed to this bind call.
        mRelatedStoriesView.bind(item.getArticle().getRelatedArticles(), articlePreviewLayoutManager.maxWidth, new RelatedStoriesView.Listener() {
            @Override
            public void showArticle(Article article) {
                listener.showArticle(article, article.getTopImage());
            }

            @Override
            public void showContextMenu(Article article, View anchor) {
                listener.showContextMenu(article, anchor);
            }
        });
    }

    @Override
    public void applyParallaxEffect(int parallaxEffect) {
        super.applyParallaxEffect(parallaxEffect);
        // The strip receives the same raw parallax value as the base holder, without any scaling.
        mRelatedStoriesView.applyParallaxEffect(parallaxEffect);
    }
}
