/*
 * Shows an article's comment thread inside a ViewFlipper and turns user actions into
 * CommentDataService calls for voting, sharing, copying, deleting and reporting; those actions
 * arrive as Message codes on its own Handler. showArticle stores the service, article and target
 * post, then loads the thread asynchronously. On success it wraps the thread in a
 * CommentThreadAdapter that is given mHandler, then calls the subclass hook onCommentsThreadReady.
 * Two RxBus subscriptions keep mService current: one reloads the thread after offline comments are
 * posted, the other switches service when one is added. Every subscription goes into
 * mSubscription, which destroy clears along with the adapter; subclasses supply the layout and
 * react to load, delete and back events through the abstract hooks.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.events.ServiceAdded;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.sharing.Sharing;
import com.evsanor.pressreader.android.core.utils.ClipboardUtilityKt;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.CommentDataService;
import com.evsanor.pressreader.android.reading.nativeflow.events.OfflineCommentsPostedEvent;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.nativeflow.model.CommentsThread;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.CommentThreadAdapter;
import com.evsanor.pressreader.android.rx.RxBus;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public abstract class BaseCommentsThreadView extends FrameLayout {
    /**
     * Message codes read from msg.what in handleIncomingMessage; only some have a case there, and
     * any other code reaches the final return false without action.
     */
    public static final int MSG_ARTICLE_VOTED = 100000;
    public static final int MSG_POST_VOTED = 100001;
    public static final int MSG_POST_DELETE = 100002;
    public static final int MSG_POST_REPLY = 100003;
    public static final int MSG_POST_EDIT = 100004;
    public static final int MSG_COPY_URL_LINK = 100005;
    public static final int MSG_OPINION_ADDED = 100006;
    public static final int MSG_OPINION_REMOVED = 100007;
    public static final int MSG_COPY = 100008;
    public static final int MSG_REPORT = 100009;

    public static final int MSG_COMMENT_POSTED = 200001;
    public static final int MSG_COMMENT_POST_ENABLED = 200002;
    public static final int MSG_COMMENT_POST_DISABLED = 200003;
    public static final int MSG_SHOW_PROGRESS = 200004;
    public static final int MSG_HIDE_PROGRESS = 200005;
    public static final int MSG_OPEN_USERCHANNEL = 200006;
    public static final int MSG_OPEN_OPINION = 200007;
    public static final int MSG_ADD_OPINION = 200008;

    /**
     * Expects msg.obj to be an Exception, whose message is shown in an error alert.
     */
    public static final int MSG_ERROR = 500001;

    /**
     * Filled by member injection at the start of the constructor; every server call in this class
     * goes through it.
     */
    @Inject
    CommentDataService mCommentsService;

    /**
     * Never assigned in this class, yet updateTitle writes to both, so they must be set before any
     * page switch.
     */
    protected TextView mToolbarTitle;
    protected TextView mAddComment;

    protected ViewFlipper mViewSwitcher;
    /**
     * Not assigned here; showNext, updateTitle and the MSG_OPINION_ADDED case dereference them.
     */
    protected AddOpinionView mAddOpinionView;
    protected AddCommentView mAddCommentView;
    protected View mProgress;
    protected Article mArticle;
    /**
     * Null until the first load succeeds; the RxBus handlers and updateTitle check for null, while
     * voting, sharing, deleting and reporting read its ids directly and need a loaded thread.
     */
    protected CommentsThread mCommentsThread;
    /**
     * Rebuilt on every successful load and given mHandler, the handler whose messages reach
     * handleIncomingMessage.
     */
    protected CommentThreadAdapter mCommentThreadAdapter;
    protected Service mService;
    /**
     * Kept so the reload after offline posting can pass the same target post to showArticle again.
     */
    protected String mJumpToPostId;
    protected Handler mHandler;
    /**
     * At most one dialog is tracked: initProgressDialog skips creation while it shows, and cancel
     * or dismissProgressDialog sets the field back to null.
     */
    protected Dialog mProgressDialog;

    protected CompositeDisposable mSubscription = new CompositeDisposable();
    /**
     * Right-hand animations serve showPrevious and left-hand ones serve showNext.
     */
    protected Animation mSlideRightInAnimation;
    protected Animation mSlideRightOutAnimation;
    protected Animation mSlideLeftInAnimation;
    protected Animation mSlideLeftOutAnimation;

    public BaseCommentsThreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection comes first so mCommentsService is set before anything can load.
        ServiceLocator.getInstance().getServiceComponent().inject(this);

        // getContentView runs inside the base constructor, before the subclass's own field
        // initializers, so its result must not depend on subclass fields; the layout must contain
        // the two ids looked up next.
        LayoutInflater.from(context).inflate(getContentView(), this);
        mProgress = findViewById(R.id.progressMessage);
        mViewSwitcher = findViewById(R.id.comments__view_switcher);

        // Built without a Looper argument, so it binds to the thread running this constructor; the
        // boolean returned by handleIncomingMessage is ignored here.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                handleIncomingMessage(msg);
                super.handleMessage(msg);
            }
        };

        mSlideRightInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
        mSlideRightOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
        mSlideLeftInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        mSlideLeftOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);

        mSubscription.add(RxBus.getDefault().observerFor(OfflineCommentsPostedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event->{
                    // Reloads the whole thread under the primary service, also when none has
                    // loaded yet.
                    mService = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
                    if (mCommentsThread != null) {
                        mCommentsThread.setService(mService);
                    }
                    showArticle(mService, mArticle, mJumpToPostId);
                })
        );

        mSubscription.add(RxBus.getDefault().observerFor(ServiceAdded.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
                    // If the added service replaces the current one (same name in
                    // getServiceFrom()), switch to it. Otherwise fall back to the primary service.
                    // mService must already be set. Before a thread has loaded only mService
                    // changes, and the thread's adapter is built with it.
                    if (event.getServiceFrom() != null && event.getServiceFrom().name.equals(mService.name)){
                        mService = event.getService();
                    } else {
                        mService = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
                    }
                    if (mCommentsThread != null) {
                        setService(mService);
                    }
                }));
    }

    /**
     * Needs a loaded thread, because mCommentsThread is dereferenced without a null check; the
     * ServiceAdded handler guards its call for that reason.
     */
    protected void setService(Service service) {
        this.mService = service;
        mCommentsThread.setService(service);
    }

    /**
     * Called after a confirmed delete has removed the comment from the thread and updated the
     * article's count.
     */
    protected abstract void onCommentDeleted(CommentThreadAdapter.CommentInfo comment);

    /**
     * Public so the hosting dialog can forward the back key; its result tells that dialog whether
     * the key was consumed.
     */
    public abstract boolean handleBackClick();

    protected abstract int getContentView();

    /**
     * Runs after mService, mArticle and mJumpToPostId are set but before the thread request is
     * made.
     */
    protected abstract void onArticleInit();

    /**
     * Runs on the main thread once mCommentsThread and mCommentThreadAdapter hold the newly loaded
     * thread.
     */
    protected abstract void onCommentsThreadReady();

    /**
     * Called after a vote result has been written into that comment.
     */
    protected abstract void notifyItemChanged(CommentThreadAdapter.CommentInfo comment);

    /**
     * Each call adds a new subscription without disposing earlier ones. Only success replaces
     * mCommentsThread; on failure the previous thread and adapter stay and the error text is
     * toasted.
     */
    public void showArticle(Service service, Article article, String jumpToPostId) {
        mService = service;
        mArticle = article;
        mJumpToPostId = jumpToPostId;
        onArticleInit();

        mSubscription.add(mCommentsService.getArticleThread(service, article)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(commentsThread -> {
                    // The progress view is hidden on both the success and the error path.
                    mProgress.setVisibility(View.GONE);
                    mCommentsThread = commentsThread;
                    // The adapter gets mService as it is when the result arrives, which differs
                    // from the service argument if a ServiceAdded event came in between.
                    mCommentThreadAdapter = new CommentThreadAdapter(mCommentsThread, mHandler, mService);
                    onCommentsThreadReady();
                }, e -> {
                    mProgress.setVisibility(View.GONE);
                    Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                })
        );
    }

    protected void initProgressDialog() {
        // Posting to mHandler runs the dialog work on the handler's thread even when called from
        // elsewhere, queued behind messages already pending.
        mHandler.post(new Runnable() {
            public void run() {
                // Skips creation while a dialog is showing, so repeated show requests produce one
                // dialog.
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    return;
                mProgressDialog = ServiceLocator.getInstance().getUserNotification().showProgressDialog(getContext(), "",
                        ServiceLocator.getInstance().getContext().getResources().getString(R.string.dlg_processing),
                        true, true, null);
                mProgressDialog.setCanceledOnTouchOutside(true);

                mProgressDialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface arg0) {
                                // Clearing the field lets the next request create a new dialog;
                                // the request that was running is not cancelled.
                                mProgressDialog = null;
                            }
                        });
            }
        });
    }

    /**
     * Shows progress and sends the vote; on success it writes the returned counts into the comment
     * and lets the subclass refresh that row, while a failure only closes the dialog.
     */
    private void voteForPost(CommentThreadAdapter.CommentInfo info) {
        initProgressDialog();
        mSubscription.add(doVote(info)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    dismissProgressDialog();
                    info.comment.updateVotes(res);
                    notifyItemChanged(info);
                }, e -> {
                    e.printStackTrace();
                    dismissProgressDialog();
                }));
    }

    /**
     * Uses the thread's issue id, so the thread must be loaded.
     */
    private Single<int[]> doVote(CommentThreadAdapter.CommentInfo info){
        return mCommentsService.voteForPost(mService, mCommentsThread.getIssueId(), info);
    }


    /*---------------------share-------------------*/
    private void share(Comment comment){
        // Two requests run in sequence: the share link is asked for only after
        // checkAccessForSharing succeeds. The link goes to Sharing.share, and a PR_Shared event is
        // logged with the article slug.
        initProgressDialog();
        mSubscription.add(mCommentsService.checkAccessForSharing(mService, mCommentsThread.getArticleId(), comment.getCommentKey(), comment.getUserAccountNumber())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res->{
                    // The progress dialog closes here, so the link request runs without it.
                    dismissProgressDialog();
                    mSubscription.add(mCommentsService.getShareLink(mService, mCommentsThread.getArticleId(), comment.getCommentKey())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(link->{
                                Sharing.share(NavigationController.getActivity(getContext()), "", link);
                                ServiceLocator.getInstance().getAnalyticsTracker().PR_Shared(AnalyticsTracker.SharedContent.Comment, mArticle.getSlug());
                            }, e-> Toast.makeText(ServiceLocator.getInstance().getContext().getApplicationContext(), e.getMessage(),Toast.LENGTH_LONG).show()));

                }, e->{
                    dismissProgressDialog();
                    String msg = e.getMessage();
                    // The server code BookmarkLimitPerIssueExceeded is replaced by a localized
                    // text; any other message is toasted unchanged.
                    if ("BookmarkLimitPerIssueExceeded".equals(msg))
                        msg = ServiceLocator.getInstance().getContext().getResources().getString(R.string.error_bookmark_limit_per_issue_exceeded);
                    Toast.makeText(ServiceLocator.getInstance().getContext().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                })
        );
    }

    /*--------------------copy--------------------*/
    private void copy(Comment comment) {
        // Copies the comment's text, and the utility shows a toast with the
        // comment_url_copied_to_clipboard string.
        Context context = ServiceLocator.getInstance().getContext();
        ClipboardUtilityKt.copyTextToClipboardWithToast(context, "", comment.getCommentText(), context.getString(R.string.comment_url_copied_to_clipboard));
    }

    /*------------------delete comment--------------*/
    private void confirmDeletePost(CommentThreadAdapter.CommentInfo info) {
        // Deletion starts only from the Yes button; No just closes the dialog.
        new AlertDialog.Builder(getContext(), R.style.Theme_Pressreader_Info_Dialog_Alert)
                .setTitle(R.string.confirmation)
                .setMessage(R.string.dialogs_dlg_confirm_delete_comment)
                .setNegativeButton(R.string.btn_no, ((dialog, which) -> dialog.dismiss()))
                .setPositiveButton(R.string.btn_yes, ((dialog, which) -> {
                    dialog.dismiss();
                    deletePost(info);
                }))
                .show();
    }

    private void deletePost(CommentThreadAdapter.CommentInfo info){
        initProgressDialog();

        mSubscription.add(doDeletePost(info)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    dismissProgressDialog();
                    // Success depends on the boolean ok field of the JSON reply; a null reply or
                    // ok false leaves the thread unchanged, with only the dialog closed.
                    if (res != null && res.getAsJsonObject().get("ok").getAsBoolean()) {
                        mCommentsThread.removeComment(info.comment);
                        // The count is read from the thread after removal, so if the thread goes
                        // from 5 comments to 4, the article gets 4.
                        mArticle.setCommentsCount(mCommentsThread.commentCount());
                        onCommentDeleted(info);
                    }
                },e->{
                    e.printStackTrace();
                    dismissProgressDialog();
                }));
    }

    private Single<JsonElement> doDeletePost(CommentThreadAdapter.CommentInfo info){
        return mCommentsService.deletePost(mService,
                mCommentsThread.getIssueId(),
                mCommentsThread.getArticleId(),
                info.comment);
    }


    /**
     * Slides back one page, then refreshes the title and button for the page now shown.
     */
    protected void showPrevious() {
        mViewSwitcher.setInAnimation(mSlideRightInAnimation);
        mViewSwitcher.setOutAnimation(mSlideRightOutAnimation);
        mViewSwitcher.showPrevious();
        updateTitle();
    }

    /**
     * Slides forward one page and refreshes the title and button.
     */
    protected void showNext() {
        mViewSwitcher.setInAnimation(mSlideLeftInAnimation);
        mViewSwitcher.setOutAnimation(mSlideLeftOutAnimation);
        mViewSwitcher.showNext();
        updateTitle();

        // The opinion form is initialized each time showNext reaches it, not when showPrevious
        // returns to it.
        if (isOnAddOpinionPage())
            mAddOpinionView.initOpinionView();
    }

    /**
     * The title and action button follow the current page: comment form, opinion form, or the
     * thread list, where the button is always enabled. On the list page the title stays as it is
     * until a thread loads, after which article_comments is formatted with commentCount, for
     * example 12.
     */
    protected void updateTitle(){
        Resources res = ServiceLocator.getInstance().getContext().getResources();
        if (isOnAddCommentPage()){
            mToolbarTitle.setText(R.string.new_comment);
            mAddComment.setText(res.getString(R.string.comment_post).toUpperCase());
            mAddComment.setEnabled(mAddCommentView.isPostEnabled());
        }else if(isOnAddOpinionPage()){
            mToolbarTitle.setText(R.string.add_opinion);
            mAddComment.setText(res.getString(R.string.create).toUpperCase());
            mAddComment.setEnabled(mAddOpinionView.isPostEnabled());
        }else {
            if (mCommentsThread != null)
                mToolbarTitle.setText(res.getString(R.string.article_comments, mCommentsThread.commentCount()));
            mAddComment.setText(res.getString(R.string.new_comment).toUpperCase());
            mAddComment.setEnabled(true);
        }
    }

    /**
     * Returns true when the current page is a comment form with unsaved changes; it then shows a
     * discard prompt and runs actionOnConfirm only on Yes. A false result means no prompt was
     * shown and the action was not run, so the caller goes ahead itself.
     */
    public boolean checkCommentChanged(Runnable actionOnConfirm){
        if ((mViewSwitcher.getCurrentView() instanceof AddCommentView) && ((AddCommentView)mViewSwitcher.getCurrentView()).isCommentChanged()){
            new AlertDialog.Builder(getContext(), R.style.Theme_Pressreader_Info_Dialog_Alert)
                    .setTitle(R.string.confirmation)
                    .setMessage(R.string.dialogs_dlg_discard_changes)
                    .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            actionOnConfirm.run();
                        }
                    })
                    .show();
            return true;
        }
        return false;
    }

    /**
     * Page checks test the type of the ViewFlipper's current child.
     */
    protected boolean isOnAddOpinionPage(){
        return mViewSwitcher.getCurrentView() instanceof AddOpinionView;
    }

    protected boolean isOnAddCommentPage(){
        return mViewSwitcher.getCurrentView() instanceof AddCommentView;
    }

    /**
     * Does nothing when no dialog is tracked; otherwise closes it if it is showing and forgets it.
     */
    protected void dismissProgressDialog(){
        if (mProgressDialog != null){
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Dispatches on msg.what and casts msg.obj to the type each case expects. Returns true for the
     * cases finished here, and false for MSG_REPORT, MSG_OPINION_ADDED, MSG_ERROR and unknown
     * codes.
     */
    protected boolean handleIncomingMessage(Message msg) {
        switch (msg.what) {
            case MSG_POST_VOTED: {
                voteForPost((CommentThreadAdapter.CommentInfo) msg.obj);
                return true;
            }

            case MSG_COPY_URL_LINK: {
                share((Comment) msg.obj);
                return true;
            }

            case MSG_COPY: {
                copy((Comment) msg.obj);
                return true;
            }

            case MSG_POST_DELETE: {
                confirmDeletePost((CommentThreadAdapter.CommentInfo) msg.obj);
                return true;
            }

            case MSG_REPORT: {
                // Lists five reasons, and the tapped index is sent as the reason, so
                // report_harassment, the third item, sends 2.
                AlertDialog.Builder reportDialog = new AlertDialog.Builder(getContext());
                Comment comment = (Comment) msg.obj;
                reportDialog.setTitle(R.string.report_reason)
                        .setItems(new CharSequence[]{
                                        getString(R.string.report_spam),
                                        getString(R.string.report_unlawful),
                                        getString(R.string.report_harassment),
                                        getString(R.string.report_indecent),
                                        getString(R.string.report_irrelevant)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // A successful report needs no action; a failure toasts
                                        // the error message.
                                        mSubscription.add(report(comment.getPostId(), which)
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(() -> {

                                                }, e -> Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show()));
                                    }
                                })
                        .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = reportDialog.create();
                dialog.show();
                break;
            }

            case MSG_OPINION_ADDED:{
                // Attaches the chosen opinion to the comment form before sliding back one page.
                mAddCommentView.setOpinion((Opinion) msg.obj);
                showPrevious();
                return false;
            }

            case MSG_HIDE_PROGRESS: {
                dismissProgressDialog();
                return true;
            }

            case MSG_SHOW_PROGRESS: {
                initProgressDialog();
                return true;
            }

            case MSG_ERROR: {
                showErrorAlert((Exception) msg.obj);
                break;
            }
        }
        return false;
    }

    /**
     * Sends the thread's article id together with the post id and the reason index.
     */
    private Completable report(String postId, int reason){
        return mCommentsService.report(mService, mCommentsThread.getArticleId(), postId, reason);
    }

    /**
     * Resolves strings through the context held by ServiceLocator rather than through this view's
     * context.
     */
    private String getString(int resId) {
        return ServiceLocator.getInstance().getContext().getResources().getString(resId);
    }

    /**
     * Shows the exception message under the error title in an alert from the user-notification
     * service.
     */
    private void showErrorAlert(Exception e) {
        ServiceLocator.getInstance().getUserNotification().createAlertDialog(
                getContext(),
                getContext().getString(R.string.error_dialog_title),
                e.getMessage()).show();
    }

    /**
     * Releases the adapter if one was built and disposes every Rx subscription, including the
     * RxBus ones; clear leaves mSubscription usable, so a later showArticle can add to it again.
     */
    public void destroy(){
        if (mCommentThreadAdapter != null)
            mCommentThreadAdapter.destroy();
        mSubscription.clear();
    }
}
