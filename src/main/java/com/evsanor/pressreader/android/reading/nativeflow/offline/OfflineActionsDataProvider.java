/*
 * Replays actions stored while offline once a connectivity signal reports a connection, and offers
 * static helpers that store, reload and rebuild those actions from database cursors. The
 * constructor's network subscription drives everything: five seconds after each connectivity
 * change it loads each action type through loadActions and sends the matching service call,
 * removing stored rows as calls succeed. Phases run in a fixed order so that earlier results feed
 * later ones: comments posted in this pass give server ids to replies of offline comments, and
 * collections created in this pass give server ids to pending add-to-collection actions. A
 * volatile flag shared across passes skips a pass while an earlier handler is still running, and
 * every subscription goes into one CompositeDisposable that shutdown clears.
 */
package com.evsanor.pressreader.android.reading.nativeflow.offline;

import android.database.Cursor;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.CollectionsService;
import com.evsanor.pressreader.android.core.net.CommentsService;
import com.evsanor.pressreader.android.core.net.SocialService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.PostsDataService;
import com.evsanor.pressreader.android.reading.nativeflow.events.OfflineCommentsPostedEvent;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.nativeflow.model.CommentsThread;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.AddArticleToCollectionAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.CommentReportAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.CreateCollectionAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.DeleteCollectionAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.DeleteCommentAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.EditCollectionAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.OfflineAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.PostCommentAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.VoteArticleAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.VoteCommentPostAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.trx.OfflineActionDbAdapter;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Singleton that replays queued offline actions once the network comes back. Each kind of action
 * is stored under an int type code and replayed by that code. Queued comments are deleted once
 * their batch is posted; any other action once its own call succeeds, so a failed one stays queued
 * for the next pass.
 */
@Singleton
public class OfflineActionsDataProvider {

    /**
     * True while the connectivity handler is running, so a connectivity event that arrives
     * meanwhile is ignored rather than queued. It is cleared when the handler returns, and the
     * requests it started may still be in flight at that point.
     */
    private volatile boolean mIsUpdating;
    private final PostsDataService mPostsDataService;

    /**
     * Holds both the connectivity subscription and every replay request, so shutdown cancels all
     * of them together.
     */
    private CompositeDisposable mDisposable;

    @Inject
    public OfflineActionsDataProvider(final PostsDataService postsDataService) {
        mPostsDataService = postsDataService;
        mDisposable = new CompositeDisposable();
        // The five-second delay lets the connection settle before replaying. Each emission is
        // handled on a computation thread, which is why the collection creations below can block
        // there.
        mDisposable.add(NetworkConnectionManager.get()
                .observeOn(Schedulers.computation())
                .delay(5, TimeUnit.SECONDS)
                .subscribe(isConnected -> {
                    // Captured once per pass and used by every request and delete in it. A null
                    // service, like a false connectivity value, skips the whole pass.
                    final Service primaryService = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
                    if (isConnected && primaryService != null && !mIsUpdating) {
                        mIsUpdating = true;
                        List<OfflineAction> actions;

                        //article votes
                        actions = loadActions(0);
                        // Each vote is sent as its own request, and its row is deleted only in the
                        // success callback, so a vote whose request fails stays stored for a later
                        // pass.
                        for (OfflineAction a : actions) {
                            mDisposable.add(SocialService
                                    .articleVote(a.getService(), a.onItem(), ((VoteArticleAction) a).getVote())
                                    .subscribe(votes -> OfflineActionDbAdapter.delete(primaryService, a.getId())));
                        }


                        //post comments
                        actions = loadActions(4);
                        // An empty list skips the comment phase entirely.
                        if (actions.size() > 0) {
                            final List<Single<CommentsThread>> calls = new ArrayList<>();
                            final List<PostCommentAction> current = new ArrayList<>();
                            final List<PostCommentAction> postponed = new ArrayList<>();

                            // A reply whose parent is itself a queued offline comment cannot be
                            // sent yet, because the parent's server id is only known after the
                            // parent is posted. Such replies go to postponed.
                            for (OfflineAction action : actions) {
                                final PostCommentAction postCommentAction = (PostCommentAction) action;
                                if (!postCommentAction.dependsOnOfflineComment()) {
                                    // calls and current are appended together, so index i of the
                                    // zipped results always belongs to current.get(i).
                                    calls.add(CommentsService.postComment(primaryService, postCommentAction.getMethod(),
                                            postCommentAction.getIssueId(), postCommentAction.getParentCommentId(), postCommentAction.getArticleId(), postCommentAction.getSubject(), postCommentAction.getText(), postCommentAction.getOpinionText(), postCommentAction.getOpinionId(), postCommentAction.getAttachments()));
                                    current.add(postCommentAction);
                                } else {
                                    postponed.add(postCommentAction);
                                }
                            }

                            // zip waits for every independent post and fails as a whole if any one
                            // of them fails. In that case the error consumer only prints the
                            // error, and the success consumer's delete and reply posts do not run.
                            mDisposable.add(Single.zip(calls, new Function<Object[], Map<Long, String>>() {
                                @Override
                                public Map<Long, String> apply(Object[] objects) throws Exception {
                                    final Map<Long, String> map = new HashMap<>();
                                    // Each queued comment is located by its text in the thread
                                    // returned by its own zipped call.
                                    for (int i = 0; i < current.size(); i++) {
                                        final PostCommentAction action = current.get(i);
                                        final CommentsThread commentsThread = (CommentsThread) objects[i];
                                        final Comment comment = commentsThread.findCommentByText(action.getText());
                                        if (comment != null) {
                                            // Maps the local action id to the server post id. For
                                            // example, action 31 whose text is found as post "p7"
                                            // gives 31 -> "p7". A comment whose text is not found
                                            // gets no entry, so its replies are not sent.
                                            map.put(action.getId(), comment.getPostId());
                                        }
                                    }

                                    // While replies are pending, the event is posted instead after
                                    // each reply succeeds below.
                                    if (postponed.size() == 0) {
                                        RxBus.getDefault().postEvent(new OfflineCommentsPostedEvent());
                                    }

                                    return map;
                                }
                            }).subscribe(new Consumer<Map<Long, String>>() {
                                @Override
                                public void accept(Map<Long, String> map) throws Exception {
                                    OfflineActionDbAdapter.delete(primaryService, 4);
                                    for (PostCommentAction postponedAction : postponed) {
                                        // A postponed reply is sent only if its offline parent got
                                        // a server id in this batch, and that server id replaces
                                        // the parent argument of the call.
                                        if (map.containsKey(postponedAction.getOfflineParentCommentId())) {
                                            mDisposable.add(CommentsService.postComment(primaryService, postponedAction.getMethod(), postponedAction.getIssueId(), map.get(postponedAction.getOfflineParentCommentId()), postponedAction.getArticleId(), postponedAction.getSubject(), postponedAction.getText(), postponedAction.getOpinionText(), postponedAction.getOpinionId(), postponedAction.getAttachments()).subscribe(commentsThread -> {
                                                RxBus.getDefault().postEvent(new OfflineCommentsPostedEvent());
                                            }));
                                        }
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                }
                            }));
                        }

                        //create collections
                        actions = loadActions(8);
                        // Maps the local collection id as a string to the server collection id. It
                        // is filled only by creations that succeed in this pass and is read by the
                        // add-to-collection phase.
                        final Map<String, String> offlineCollections = new HashMap<>();
                        final List<String> createdCollections = new ArrayList<>();
                        for (OfflineAction action : actions) {
                            final CreateCollectionAction createCollectionAction = (CreateCollectionAction) action;
                            // blockingGet waits for each creation, so the map is complete before
                            // the add-to-collection phase reads it. The key is the action's local
                            // id as a string. For example, action id 12 maps "12" to the server's
                            // "id" field. A creation that fails stays queued for the next pass.
                            try {
                                final JsonElement element = CollectionsService.createCollection(primaryService, createCollectionAction.getTitle(), createCollectionAction.isPublic()).blockingGet();
                                offlineCollections.put(String.valueOf(createCollectionAction.getId()), JsonHelper.getAsString(element.getAsJsonObject(), "id"));
                                OfflineActionDbAdapter.delete(primaryService, createCollectionAction.getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        //edit collections
                        actions = loadActions(7);
                        // Edits, additions, collection deletions and the comment actions below
                        // follow the article-vote pattern: one request per action, with the row
                        // deleted in its success callback.
                        for (OfflineAction action : actions) {
                            final EditCollectionAction editCollectionAction = (EditCollectionAction) action;
                            mDisposable.add(CollectionsService.editCollection(primaryService, editCollectionAction.onItem(), editCollectionAction.getTitle(), editCollectionAction.isPublic())
                                    .subscribe(result -> OfflineActionDbAdapter.delete(primaryService, action.getId())));
                        }

                        //add item to collections
                        actions = loadActions(5);
                        for (OfflineAction action : actions) {
                            final AddArticleToCollectionAction addArticleToCollectionAction = (AddArticleToCollectionAction) action;
                            // Starts from the server collection ids already known and adds server
                            // ids for offline collections created in this pass. For example,
                            // collections {"a"} and offline {"12"} with "12" -> "c9" give {"a",
                            // "c9"}. Offline collections missing from the map are left out of the
                            // request, and the set removes duplicates.
                            final Set<String> collections = new HashSet<>(addArticleToCollectionAction.getCollections());
                            for (String offlineCollection : addArticleToCollectionAction.getOfflineCollections()) {
                                if (offlineCollections.containsKey(offlineCollection)) {
                                    collections.add(offlineCollections.get(offlineCollection));
                                }
                            }
                            mDisposable.add(CollectionsService.addToCollections(primaryService, addArticleToCollectionAction.onItem(), collections)
                                    .subscribe(() -> OfflineActionDbAdapter.delete(primaryService, action.getId())));
                        }

                        //delete collections
                        actions = loadActions(6);
                        for (OfflineAction action : actions) {
                            final DeleteCollectionAction deleteCollectionAction = (DeleteCollectionAction) action;
                            mDisposable.add(CollectionsService.deleteCollection(primaryService, deleteCollectionAction.onItem())
                                    .subscribe(result -> OfflineActionDbAdapter.delete(primaryService, action.getId())));
                        }

                        //comment votes
                        actions = loadActions(1);
                        for (OfflineAction a : actions) {
                            final VoteCommentPostAction voteCommentPostAction = (VoteCommentPostAction) a;
                            mDisposable.add(CommentsService.voteForPost(primaryService, voteCommentPostAction.getIssueId(), a.onItem(), voteCommentPostAction.getVote())
                                    .subscribe(result -> OfflineActionDbAdapter.delete(primaryService, a.getId())));
                        }

                        //comment reports
                        actions = loadActions(2);
                        for (OfflineAction a : actions) {
                            final CommentReportAction commentReportAction = (CommentReportAction) a;
                            mDisposable.add(CommentsService.report(primaryService, commentReportAction.getArticleId(), a.onItem(), commentReportAction.getReport())
                                    .subscribe(() -> OfflineActionDbAdapter.delete(primaryService, a.getId())));
                        }

                        //delete comments
                        actions = loadActions(3);
                        for (OfflineAction a : actions) {
                            final DeleteCommentAction deleteComment = (DeleteCommentAction) a;
                            mDisposable.add(CommentsService.deletePost(primaryService, deleteComment.getIssueId(), deleteComment.getArticleId(), a.onItem())
                                    .subscribe(result -> OfflineActionDbAdapter.delete(primaryService, a.getId())));
                        }


                        // Both settings are read once per pass. When posting offline is enabled,
                        // the local draft is published; otherwise it is saved as a server draft.
                        boolean saveOfflinePostDraft = ServiceLocator.getInstance().getUserSettings().isSaveOfflinePostDraft();
                        boolean postOffline = ServiceLocator.getInstance().getUserSettings().isPostOffline();
                        if (saveOfflinePostDraft || postOffline) {
                            mDisposable.add(mPostsDataService.loadLocalDraft().subscribe(post -> {
                                mDisposable.add((postOffline ? mPostsDataService.publish(primaryService, post) : mPostsDataService.saveDraft(primaryService, post)).subscribe());
                            }));

                            // Only the save-draft flag is reset, and this happens right after
                            // subscribing, before the draft load or upload has finished. The
                            // post-offline flag is left as it was.
                            ServiceLocator.getInstance().getUserSettings().setSaveOfflinePostDraft(false);
                        }

                        mIsUpdating = false;
                    }
                }));
    }

    /**
     * clear disposes every held subscription, including the connectivity one, so no further passes
     * start. The container stays usable for later adds.
     */
    public void shutdown() {
        mDisposable.clear();
    }

    /**
     * Resolves the primary service again on each call instead of reusing the one captured for the
     * pass.
     */
    private List<OfflineAction> loadActions(int type) {
        return loadActions(ServiceLocator.getInstance().getServiceManager().getPrimaryService(), type);
    }

    /**
     * Records the action's analytics page view before storing the action, and returns the
     * adapter's insert result.
     */
    public static long insertAndTrack(Service service, OfflineAction a) {
        ServiceLocator.getInstance().getAnalyticsTracker().pageView(a.getAnalyticsPageView());
        return OfflineActionDbAdapter.insert(service, a);
    }

    /**
     * Does the same tracking as insertAndTrack, but rewrites the stored row with the given id
     * through the adapter's update.
     */
    public static long updateAndTrack(Service service, OfflineAction a, long rowId) {
        ServiceLocator.getInstance().getAnalyticsTracker().pageView(a.getAnalyticsPageView());
        return OfflineActionDbAdapter.update(service, a, rowId);
    }

    /**
     * Same as updateAndTrack, except that it goes through the adapter's updateData.
     */
    public static long updateDataAndTrack(Service service, OfflineAction a, long rowId) {
        ServiceLocator.getInstance().getAnalyticsTracker().pageView(a.getAnalyticsPageView());
        return OfflineActionDbAdapter.updateData(service, a, rowId);
    }

    /**
     * Builds every stored action of one type from the adapter's cursor, using the type to pick the
     * class. A null cursor yields an empty list, and the cursor is closed after its last row is
     * read.
     */
    public static List<OfflineAction> loadActions(Service service, int type) {
        Cursor c = OfflineActionDbAdapter.load(service, type);
        List<OfflineAction> actions = new ArrayList<>();
        if (c != null) {
            while (c.moveToNext()) {
                final OfflineAction action = newOfflineActionFromCursor(type, c);
                actions.add(action);
            }
            c.close();
            return actions;
        }

        return actions;
    }

    /**
     * Reloads the stored row matching a and rebuilds it with a's type. Only the first row is used.
     * Returns null when the cursor is null or has no row.
     */
    public static OfflineAction loadOfflineAction(OfflineAction a, Service service) {
        final Cursor c = OfflineActionDbAdapter.load(service, a);
        if (c != null && c.moveToFirst()) {
            a = newOfflineActionFromCursor(a.getType(), c);
            c.close();
            return a;
        }

        return null;
    }

    /**
     * Type codes are 1 comment vote, 2 comment report, 3 comment delete, 4 posted comment, 5 add
     * to collection, 6 delete collection, 7 edit collection and 8 create collection. Code 0 and
     * any other code become an article vote, which is why loadActions(0) returns article votes.
     */
    public static OfflineAction newOfflineActionFromCursor(int type, Cursor c) {
        switch (type) {
            case 1:
                return new VoteCommentPostAction(c);
            case 2:
                return new CommentReportAction(c);
            case 3:
                return new DeleteCommentAction(c);
            case 4:
                return new PostCommentAction(c);
            case 5:
                return new AddArticleToCollectionAction(c);
            case 6:
                return new DeleteCollectionAction(c);
            case 7:
                return new EditCollectionAction(c);
            case 8:
                return new CreateCollectionAction(c);
            default:
                return new VoteArticleAction(c);
        }
    }
}
