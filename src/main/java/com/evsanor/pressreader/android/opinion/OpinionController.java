/*
 * Toggles whether the user follows an opinion. There are two ways. takeControfOf wires a bare
 * OpinionHolder, whose button spins while the request runs and which rebinds the row with the
 * server's result. doChangeFollow is the instance route: it needs a signed-in, non-device account,
 * lets only one request run per opinion id, and posts an OpinionFollowChangedEvent on RxBus both
 * when a request starts and when it ends. On those events, rows can rebind and ask
 * isFollowingProcessing whether to show progress. Subclasses can override isUserVisible so that a
 * completed toggle also moves the visible-follower count.
 */
package com.evsanor.pressreader.android.opinion;

import android.content.Context;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.evsanor.pressreader.android.core.net.OpinionService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.rx.RxBus;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashSet;

public class OpinionController {

    public static class OpinionFollowChangedEvent {
        public final Opinion opinion;
        public OpinionFollowChangedEvent(Opinion opinion) {
            this.opinion = opinion;
        }
    }

    public interface Listener {
        void open(Opinion opinion);
        void notifyDataSetChanged();
    }

    public static enum SortType {Rate, Date, TopGrowing}

    /**
     * Holds the ids of opinions with a follow request in flight. An id is added when the request
     * starts and removed on success or on error.
     */
    private final HashSet<Long> mOpinionProcessingHash = new HashSet<>();


    /**
     * Static, so it uses no tracked ids and does not check for duplicates. Each click on agree
     * starts its own request.
     */
    public static void takeControfOf(final OpinionHolder viewHolder, final Listener listener) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.open(viewHolder.item);
                }
            }
        });
        viewHolder.agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.agree.showProgress(true);
                // Transient state keeps RecyclerView from recycling the row while the request
                // runs. hideProgress clears it on both the success and error paths.
                ViewCompat.setHasTransientState(viewHolder.itemView, true);
                OpinionService.follow(viewHolder.item, !viewHolder.item.followedByCurrentUser).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Consumer<Opinion>() {
                            @Override
                            public void accept(Opinion o) throws Exception {
                                hideProgress();
                                onItemProcessed(o);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                hideProgress();
                            }
                        });
            }


            private void onItemProcessed(Opinion opinion) {
                hideProgress();
                // The ids are compared because the holder may have been rebound to another opinion
                // by the time the reply arrives. In that case the row is left alone.
                if (viewHolder.getOpinion().id == opinion.id) {
                    viewHolder.setOpinion(opinion);
                    if (listener != null) {
                        listener.notifyDataSetChanged();
                    }
                }
            }

            private void hideProgress() {
                ViewCompat.setHasTransientState(viewHolder.itemView, false);
                viewHolder.agree.showProgress(false);
            }
        });
    }

    public void doChangeFollow(Context context, final Opinion item) {
        // Without a primary service, or with a device account, nothing is sent and the user is
        // sent to authorization instead. Errors are dropped by onErrorComplete, after doOnError
        // has already done its cleanup.
        if (ServiceLocator.getInstance().getServiceManager().getPrimaryService() != null
                && !ServiceLocator.getInstance().getServiceManager().getPrimaryService().isDeviceAccount()) {
            doChangeFollowObservable(item)
                    .observeOn(AndroidSchedulers.mainThread())
                    .toCompletable()
                    .onErrorComplete()
                    .subscribe();
        } else {
            ServiceLocator.getInstance().getNavigationController().openAuthorization(context);
        }
    }

    private Single<Opinion> doChangeFollowObservable(final Opinion opinion) {

        // A second call for an id already in flight returns the opinion as it is, without a
        // request or an event.
        if (isFollowingProcessing(opinion)) {
            return Single.just(opinion);
        }
        mOpinionProcessingHash.add(opinion.id);
        // This first event lets rows rebind while the id is in the set, so they show progress.
        RxBus.getDefault().postEvent(new OpinionFollowChangedEvent(opinion));

        return OpinionService.follow(opinion, !opinion.followedByCurrentUser)
                .map(new Function<Opinion, Opinion>() {
                    @Override
                    public Opinion apply(Opinion o) {
                        if (isUserVisible()) {
                            // This applies only when a subclass makes isUserVisible return true.
                            // For example, a reply with followedByCurrentUser true turns 3 visible
                            // followers into 4, and an unfollow turns 3 into 2.
                            o.numberOfVisibleFollowers += o.followedByCurrentUser ? 1 : -1;
                        }
                        return o;
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        mOpinionProcessingHash.remove(opinion.id);
                        // On error the event carries the caller's unchanged opinion, so rows fall
                        // back to their previous state with progress off.
                        RxBus.getDefault().postEvent(new OpinionFollowChangedEvent(opinion));
                    }
                })
                .doOnSuccess(new Consumer<Opinion>() {
                    @Override
                    public void accept(Opinion o) throws Exception {
                        // The id is cleared before the event is posted, so rebinding rows see
                        // progress off. The event carries the server's copy of the opinion.
                        mOpinionProcessingHash.remove(opinion.id);
                        RxBus.getDefault().postEvent(new OpinionFollowChangedEvent(o));
                    }
                });
    }

    public boolean isFollowingProcessing(Opinion opinion) {
        return mOpinionProcessingHash.contains(opinion.id);
    }

    /**
     * Returns false here, so the base class never changes the visible-follower count.
     */
    protected boolean isUserVisible() {
        return false;
    }
}
