/*
 * Inflates the article_homefeed_invert layout into an ArticleViewHolder subtype; its private
 * constructor leaves create, which the factory calls for TYPE_ARTICLE_INVERT, as the outside way
 * to build one.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.R;

public class InvertedArticleViewHolder extends ArticleViewHolder {
    private InvertedArticleViewHolder(View v) {
        super(v);
    }

    public static InvertedArticleViewHolder create(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_homefeed_invert, parent, false);
        return new InvertedArticleViewHolder(v);
    }
}
