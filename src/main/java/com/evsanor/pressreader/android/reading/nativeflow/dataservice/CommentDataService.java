/*
 * Routes comment operations either to CommentsService or, with no network, into the offline action
 * queue, computing local results so the UI can update immediately. Votes and reports replace a
 * matching queued action rather than adding another. Delete and post tell apart comments that
 * exist only as queued actions (a non-zero offline id) from comments the server knows. Offline
 * posting changes the passed CommentsThread and Comment in place and returns that same thread.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dataservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.net.CommentsService;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.nativeflow.model.CommentAttachment;
import com.evsanor.pressreader.android.reading.nativeflow.model.CommentsThread;
import com.evsanor.pressreader.android.reading.nativeflow.offline.OfflineActionsDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.CommentReportAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.DeleteCommentAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.PostCommentAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.model.VoteCommentPostAction;
import com.evsanor.pressreader.android.reading.nativeflow.offline.trx.OfflineActionDbAdapter;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.CommentThreadAdapter;
import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.evsanor.pressreader.android.utils.misc.Extensions;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CommentDataService {

    /**
     * Used only to reach the primary service when queueing posts.
     */
    private final ServiceManager serviceManager;

    @Inject
    public CommentDataService(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    /**
     * Either branch emits {likes, hates, vote}. Online, the counts come from the response, with
     * the comment's current counts passed as the fallback for missing fields.
     */
    public Single<int[]> voteForPost(final Service service, final String issueId, final CommentThreadAdapter.CommentInfo info) {
        if (isNetworkAvailable()) {
                return CommentsService.voteForPost(service, issueId, info.comment.getPostId(), info.vote)
                        .map(o -> {
                            JsonObject resultObject = o.getAsJsonObject();
                            int dlv = JsonHelper.get(resultObject, "LikeItVotes", info.comment.getLikeItVotes());
                            int dhv = JsonHelper.get(resultObject, "HateItVotes", info.comment.getHateItVotes());
                            return new int[]{dlv, dhv, info.vote};
                        });
        } else {
            return Single.fromCallable(() -> {
                VoteCommentPostAction action = new VoteCommentPostAction(issueId, info.comment.getPostId(), info.vote);
                VoteCommentPostAction offlineAction = (VoteCommentPostAction) OfflineActionsDataProvider.loadOfflineAction(action, service);
                if (offlineAction == null)
                    OfflineActionsDataProvider.insertAndTrack(service, action);
                else
                    OfflineActionsDataProvider.updateAndTrack(service, action, offlineAction.getId());

                // Offline counts are recomputed locally: the previous vote is taken back, then the
                // new vote is added.
                int dlv = info.comment.getLikeItVotes();
                int dhv = info.comment.getHateItVotes();
                // A vote already queued takes precedence over the server-known current vote when
                // choosing which count to take back. A current vote of 0 takes back nothing.
                if (offlineAction != null) {
                    if (offlineAction.getVote() != 1) dhv--;
                    else dlv--;
                } else if (info.comment.getCurrentVote() != 0) {
                    if (info.comment.getCurrentVote() != 1) dhv--;
                    else dlv--;
                }

                // Any value other than 1 counts as a hate vote. Example: likes 10, hates 3,
                // current vote 1, nothing queued, new vote -1 gives {9, 4, -1}.
                if (info.vote == 1) dlv++;
                else dhv++;

                return new int[]{dlv, dhv, info.vote};
            });
        }
    }

    private boolean isNetworkAvailable() {
        return NetworkConnectionManager.isNetworkAvailable();
    }

    /**
     * Offline, a comment with a non-zero offline id exists only in the queue, so removing its
     * queued action is enough. A comment with a server post id gets a queued delete. A comment
     * with neither queues nothing. Every offline call emits a fixed {"ok": true} object.
     */
    public Single<JsonElement> deletePost(final Service service, final String issueId, final String articleId, final Comment comment) {
        if (isNetworkAvailable()) {
           return CommentsService.deletePost(service, issueId, articleId, comment.getPostId());
        } else {
            return Completable.fromAction(() -> {
                if (comment.getOfflineId() != null && comment.getOfflineId() != 0)
                    OfflineActionDbAdapter.delete(service, comment.getOfflineId());
                else if (!Extensions.isNullOrEmpty(comment.getPostId()))
                    OfflineActionsDataProvider.insertAndTrack(service, new DeleteCommentAction(issueId, articleId, comment.getPostId()));
            }).toSingle(() -> new JsonHelper.JsonBuilder().add("ok", true).build());
        }
    }

    public Completable report(final Service service, final String issueId, final String articleId, final int selectedIndex) {
        if (isNetworkAvailable()) {
            return CommentsService.report(service, issueId, articleId, selectedIndex);
        } else {
            // A matching queued report is updated instead of a second one being inserted.
            return Single.fromCallable(() -> {
                CommentReportAction action = new CommentReportAction(issueId, articleId, selectedIndex);
                CommentReportAction offlineAction = (CommentReportAction) OfflineActionsDataProvider.loadOfflineAction(action, service);
                return offlineAction == null ? OfflineActionsDataProvider.insertAndTrack(service, action)
                        : OfflineActionsDataProvider.updateAndTrack(service, action, offlineAction.getId());
            }).toCompletable();
        }
    }

    public Single<CommentsThread> getArticleThread(final Service service, final Article article) {
        if (isNetworkAvailable()) {
            return CommentsService.getArticleThread(service, article.getBaseLongArticleId());
        } else {
            // Single.just takes a ready value, so offlineInit runs on the caller's thread when
            // this method is called; subscribeOn moves only the emission.
            return Single.just(new CommentsThread().offlineInit(service, article))
                    .subscribeOn(Schedulers.io());
        }
    }

    public Single<String> getShareLink(final Service service, final String articleId, final String commentKey) {
        return CommentsService.commentDirectLink(service, articleId, commentKey);
    }

    public Single<JsonElement> checkAccessForSharing(final Service service, final String articleId, final String commentKey, long commentAuthorId) {
        return CommentsService.checkAccessForSharing(service, articleId, commentKey, commentAuthorId);
    }

    public Single<CommentsThread> postComment(final Service service,
                                              final boolean isEdit,
                                              final CommentsThread thread,
                                              final Comment comment,
                                              final String content,
                                              final Opinion opinion,
                                              final ArrayList<CommentAttachment> attachments) {
        // The action name is sent to the server online and stored in the queued action offline.
        final String action = isEdit ? "EditComment" : "PostComment";
        if (isNetworkAvailable()) {
            return CommentsService.postComment(service, action, thread.getIssueId(), comment, thread.getArticleId(), thread.getArticleTitle(), content, opinion, attachments);
        } else {
            return Single.fromCallable(() -> {
                // hasExisting means editing a comment that was itself created offline; its queued
                // action is rewritten in place and stays a "PostComment".
                boolean hasExisting = isEdit && comment != null && comment.getOfflineId() != null && comment.getOfflineId() != 0;
                boolean isLocalReply;
                Comment replyOn;
                // The parent sent is: null when editing a pending top-level comment; the parent
                // when editing a pending reply; the comment itself when editing a server comment;
                // otherwise replyOn. For example, replying to reply R whose parent is P targets P,
                // and replying to top-level C targets C.
                if (comment != null) {
                    isLocalReply = comment.getParentComment() != null;
                    replyOn = isLocalReply ? comment.getParentComment() : comment;
                } else {
                    isLocalReply = false;
                    replyOn = null;
                }

                // For a pending top-level comment no parent is sent. For a reply, the parent
                // comment is used as the target, except when editing a comment the server already has.
                PostCommentAction commentAction = new PostCommentAction(hasExisting ? "PostComment" : action, thread.getIssueId(), hasExisting && !isLocalReply ? null : (isEdit && !hasExisting ? comment : replyOn),
                        thread.getArticleId(),
                        thread.getArticleTitle(),
                        content,
                        opinion, attachments);

                // Both paths use the primary service, not the service argument, and emit the queue
                // id used below.
                if (hasExisting)
                    return OfflineActionsDataProvider.updateDataAndTrack(serviceManager.getPrimaryService(), commentAction, comment.getOfflineId());
                else
                    return OfflineActionsDataProvider.insertAndTrack(serviceManager.getPrimaryService(), commentAction);
            }).flatMap(id -> Single.fromCallable(() -> {
                // The thread is updated in memory only after the queue write succeeds, so the UI
                // and the queue stay in step.
                if (isEdit) {
                    comment.edit(content, opinion, attachments);
                } else {
                    Comment newComment = thread.createLocalComment(comment, content, opinion, attachments);
                    // Storing the queue id lets a later edit or delete of this comment find and
                    // change its queued action instead of contacting the server.
                    newComment.setOfflineId(id);
                    thread.addComment(newComment, comment);
                }
                return thread;
            }));
        }
    }
}
