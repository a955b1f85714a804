/*
 * Binds the vote-up and vote-down controls inside a given view to one article. A click sends a
 * vote through SocialDataService. Any ArticleVoteEvent on the bus with this article's base id
 * updates the article's vote data and redraws counts, colours, alpha and the proportion bars. The
 * bus subscription and the vote requests go into one CompositeDisposable, and destroy clears it.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.SocialDataService;
import com.evsanor.pressreader.android.reading.nativeflow.events.ArticleVoteEvent;
import com.evsanor.pressreader.android.rx.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class ArticleVotePresenter {
    private final Article article;
    private final View view;
    /**
     * May be supplied by the caller. destroy clears everything in it, including disposables the
     * caller added itself.
     */
    private final CompositeDisposable subscription;
    /**
     * When true and the user has not voted, both arrows stay fully opaque instead of half
     * transparent.
     */
    private final boolean solidStyleOnDefault;

    @Inject SocialDataService mSocialService;

    public ArticleVotePresenter(Article article, View view, boolean solidStyleOnDefault) {
        this(article, view, new CompositeDisposable(), solidStyleOnDefault);
    }

    public ArticleVotePresenter(Article article, View view, CompositeDisposable subscription, boolean solidStyleOnDefault) {
        this.article = article;
        this.view = view;
        this.solidStyleOnDefault = solidStyleOnDefault;
        this.subscription = subscription;

        // Injection has to come before any click, since vote uses mSocialService.
        ServiceLocator.getInstance().getServiceComponent().inject(this);

        view.findViewById(R.id.vote_up).setOnClickListener(v -> {
            // 1 is sent for an up vote and -1 for a down vote.
            vote(article, 1, subscription);
        });
        view.findViewById(R.id.vote_down).setOnClickListener(v -> {
            vote(article, -1, subscription);
        });

        updateView();

        subscription.add(RxBus.getDefault().observerFor(ArticleVoteEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> {
                    // Matches by base long article id using equals, so every presenter showing the
                    // same article refreshes, not only the one that was clicked.
                    if (article.getBaseLongArticleId().equals(e.getArticleId())) {
                        article.updateVoteData(e.getVoteResult());
                        updateView();
                    }
                })
        );
    }

    public void destroy() {
        subscription.clear();
    }

    private void vote(Article article, int action, CompositeDisposable subscription) {
        // Uses the primary service, and onErrorComplete swallows failures. Nothing here changes
        // the view; redrawing happens only in the vote-event handler.
        Service service = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        subscription.add(mSocialService.articleVote(article, action, service)
                .onErrorComplete()
                .subscribe());
    }

    public void updateView() {
        Context context = view.getContext();
        ImageView up = view.findViewById(R.id.vote_up_image);
        ImageView down = view.findViewById(R.id.vote_down_image);
        TextView upTxt = view.findViewById(R.id.vote_up_count);
        TextView downTxt = view.findViewById(R.id.vote_down_count);

        View upBar = view.findViewById(R.id.vote_bar_up);
        View downBar = view.findViewById(R.id.vote_bar_down);

        // With a positive count, the text shows the number and the bar is visible. At zero, the
        // text is plain and the bar stays INVISIBLE, so it keeps its place.
        if (article.getVoteLikeCount() > 0) {
            upTxt.setText(context.getString(R.string.bump_it_counter, article.getVoteLikeCount()));
            upBar.setVisibility(View.VISIBLE);
        } else {
            upTxt.setText(view.getContext().getString(R.string.bump_it));
            upBar.setVisibility(View.INVISIBLE);
        }

        if (article.getVoteHateCount() > 0) {
            downTxt.setText(context.getString(R.string.dump_it_counter, article.getVoteHateCount()));
            downBar.setVisibility(View.VISIBLE);
        } else {
            downTxt.setText(view.getContext().getString(R.string.dump_it));
            downBar.setVisibility(View.INVISIBLE);
        }

        int grey = getTextColor(context, R.attr.feedCardTitleTextColor);
        Resources res = context.getResources();

        // Green marks the user's up vote and red the down vote. Otherwise the arrow takes the
        // theme's feed title colour.
        up.setColorFilter(article.getVoteUser() > 0 ? res.getColor(R.color.green) : grey);
        down.setColorFilter(article.getVoteUser() < 0 ? res.getColor(R.color.red) : grey);

        // Example: if the user voted up (1), alphaUp is 255 and alphaDown is 128. With no vote
        // (0), both arrows are 255 when solidStyleOnDefault is set and 128 otherwise.
        int alphaUp = article.getVoteUser() <= 0 && (!solidStyleOnDefault || article.getVoteUser() != 0) ? 128 : 255;
        int alphaDown = article.getVoteUser() >= 0 && (!solidStyleOnDefault || article.getVoteUser() != 0) ? 128 : 255;

        up.setAlpha(alphaUp);
        down.setAlpha(alphaDown);

        upTxt.setTextColor(grey);
        downTxt.setTextColor(grey);

        // Bar weights equal the counts, so 3 likes and 1 hate split the width 3:1.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) upBar.getLayoutParams();
        params.weight = article.getVoteLikeCount();
        upBar.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) downBar.getLayoutParams();
        params.weight = article.getVoteHateCount();
        downBar.setLayoutParams(params);
    }

    /**
     * Resolves a colour attribute from the current theme, falling back to 0 if it is missing. The
     * TypedArray is recycled in finally even when getColor throws.
     */
    private int getTextColor(Context context, int textAttrId) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { textAttrId });
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }
}
