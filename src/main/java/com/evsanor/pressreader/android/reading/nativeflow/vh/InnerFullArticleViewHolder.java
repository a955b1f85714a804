/*
 * Inflates the article_flow_article layout into an ArticleViewHolder subtype; its private
 * constructor leaves create, which the factory calls for TYPE_ARTICLE_INNER, as the outside way to
 * build one.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.R;

public class InnerFullArticleViewHolder extends ArticleViewHolder {
    private InnerFullArticleViewHolder(View v) {
        super(v);
    }

    public static InnerFullArticleViewHolder create(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_flow_article, parent, false);
        return new InnerFullArticleViewHolder(v);
    }
}
