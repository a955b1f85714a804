/*
 * Sends an article vote when online, or queues it and updates the article's counts locally when no
 * network is available. Offline, a matching queued vote is updated rather than duplicated, and an
 * ArticleVoteEvent carries the new counts to listeners. Online requests go to the primary service,
 * not the service argument. When the network is up but the reachability check reports offline
 * availability, the call does nothing.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dataservice;

import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.net.SocialService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.events.ArticleVoteEvent;
import com.evsanor.pressreader.android.reading.nativeflow.offline.OfflineActionsDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.VoteArticleAction;
import com.evsanor.pressreader.android.rx.RxBus;

import io.reactivex.Completable;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SocialDataService {

    @Inject
    public SocialDataService() {

    }

    public Completable articleVote(final Article article, final int vote, final Service service) {
        if (NetworkConnectionManager.isNetworkAvailable() && !ServiceLocator.getInstance().getServiceReachability().isOfflineAvailable()) {
            return SocialService.articleVote(article, vote, ServiceLocator.getInstance().getServiceManager().getPrimaryService());
        } else if (!NetworkConnectionManager.isNetworkAvailable()) {
            // Voting the same value as the current user vote is a no-op.
            if (article.getVoteUser() == vote) return Completable.fromAction(() -> {
                //do nothing
            });
            else
                return Completable.fromAction(() -> {
                    VoteArticleAction action = new VoteArticleAction(article.getBaseLongArticleId(), vote);
                    VoteArticleAction offlineAction = (VoteArticleAction) OfflineActionsDataProvider.loadOfflineAction(action, service);
                    if (offlineAction == null)
                        OfflineActionsDataProvider.insertAndTrack(service, action);
                    else
                        OfflineActionsDataProvider.updateAndTrack(service, action, offlineAction.getId());

                    // Recount as for comment votes: a queued vote, if present, is taken back,
                    // otherwise the current vote; then the new vote is added. Example: likes 5,
                    // hates 2, user vote 0, nothing queued, vote 1 gives 6 and 2.
                    int dlv = article.getVoteLikeCount();
                    int dhv = article.getVoteHateCount();
                    if (offlineAction != null) {
                        if (offlineAction.getVote() != 1) dhv--;
                        else dlv--;
                    } else if (article.getVoteUser() != 0) {
                        if (article.getVoteUser() != 1) dhv--;
                        else dlv--;
                    }

                    if (vote == 1) dlv++;
                    else dhv++;

                    article.updateVoteData(vote, dlv, dhv);
                    // The event array order is {user vote, likes, hates}, unlike the {likes,
                    // hates, vote} order used for comment votes.
                    int[] results = new int[]{article.getVoteUser(), article.getVoteLikeCount(), article.getVoteHateCount()};

                    RxBus.getDefault().postEvent(new ArticleVoteEvent(article.getBaseLongArticleId(), results));
                });
        } else return Completable.fromAction(() -> {
                //do nothing
            });
    }
}
