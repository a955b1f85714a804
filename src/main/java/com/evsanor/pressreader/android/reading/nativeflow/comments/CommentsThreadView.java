/*
 * A full-screen comments view for one article, built on BaseCommentsThreadView, that shows the
 * thread in a RecyclerView on page 0 of mViewSwitcher and the add-comment and add-opinion pages
 * after it. showCommentReply loads the thread through mCommentsService, builds a
 * CommentThreadAdapter and hands off to onCommentsThreadReady, which binds the list. The adapter
 * and both add views share mHandler, and the messages they send arrive in handleIncomingMessage,
 * which moves between pages or forwards to the Listener. The host must call setListener before any
 * click or message reaches the listener, and onDetachedFromWindow clears it again.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.net.SocialService;
import com.evsanor.pressreader.android.core.utils.ArticleUtils;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.CommentThreadAdapter;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.CommentThreadAdapter.CommentInfo;
import com.evsanor.pressreader.android.view.RecyclerViewAdapter;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class CommentsThreadView extends BaseCommentsThreadView {

    /**
     * Callbacks to the hosting screen, stored by setListener and set back to null when the view is
     * detached.
     */
    public interface Listener {
        void dismiss();
        void requestAuthorization();
        void openUserChannel(String username);
        void openOpinion(Opinion opinion);
        void updateCommentsCount(Article a);
    }

    private Listener mListener;

    private final View mContent;
    private final RecyclerViewEx mRecyclerView;
    private View mBackButton;

    /**
     * Each child view is looked up by id in this view's own hierarchy, so the layout named by
     * getContentView must contain every one of them.
     */
    public CommentsThreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = findViewById(R.id.content);
        mRecyclerView = findViewById(R.id.scroll_container);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mAddCommentView = findViewById(R.id.add_comment_view);
        mAddOpinionView = findViewById(R.id.add_opinion_view);
        mAddComment = findViewById(R.id.add_comment);
        // The same button serves three pages: it posts on the add-comment page, creates an opinion
        // on the add-opinion page, and from the list opens the post page.
        mAddComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnAddCommentPage()) {
                    mAddCommentView.postComment();
                } else if (isOnAddOpinionPage()) {
                    mAddOpinionView.createOpinion(mCommentsThread.getArticleId());
                } else {
                    showPostView();
                }
            }
        });

        mBackButton = findViewById(R.id.dialog_back);
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mBackAction is passed in, and when checkCommentChanged returns true the back
                // step is not run here.
                if (checkCommentChanged(mBackAction)) {
                    return;
                }
                mBackAction.run();
            }
        });
        updateTitle();
    }

    /**
     * Returns true when the back press was used up here. For example, on page 1 with an empty
     * thread, showPrevious reaches page 0 and the method returns false, so the host handles the
     * press; with five comments it returns true.
     */
    @Override
    public boolean handleBackClick() {
        if(checkCommentChanged(mBackAction)) {
            return true;
        }
        if (mViewSwitcher.getDisplayedChild() > 0) {
            showPrevious();
            return mViewSwitcher.getDisplayedChild() == 0
                    && (mCommentsThread == null || mCommentsThread.commentCount() == 0) ? false : true;
        }
        return false;
    }

    /**
     * Steps back one page, or asks the listener to dismiss when the list is already showing.
     */
    private Runnable mBackAction = new Runnable() {
        @Override
        public void run() {
            if (mViewSwitcher.getDisplayedChild() > 0) {
                showPrevious();
                if (isOnCommentsListPage()) {
                    // Once the list is back, the soft keyboard from the post page is hidden using
                    // the recycler's window token.
                    InputMethodManager inputManager = (InputMethodManager) ServiceLocator.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);;
                    inputManager.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);
                }
            } else {
                mListener.dismiss();
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.article_comments_layout;
    }

    /**
     * The comments list is always child 0 of mViewSwitcher.
     */
    private boolean isOnCommentsListPage() {
        return mViewSwitcher.getDisplayedChild() == 0;
    }

    /**
     * Without smart actions on the current service the listener is asked for authorization and the
     * page does not change.
     */
    private void showPostView() {
        if(!ArticleUtils.isSmartActionEnabled(mService)) {
            mListener.requestAuthorization();
            return;
        }
        mAddCommentView.preparePostView();
        showNext();
    }

    /**
     * Keeps the adapter's service in step with the one stored by the base class.
     */
    @Override
    protected void setService(Service service) {
        super.setService(service);
        mCommentThreadAdapter.setCurrentService(service);
    }

    /**
     * Loads the article's thread on subscription and, on the main thread, hides the progress view,
     * stores the thread, builds a fresh adapter and opens the post page as a reply to the given
     * comment. A failure hides the progress view and shows the error's message in a long toast.
     * The subscription goes into mSubscription.
     */
    public void showCommentReply(Service service, Article article, final Comment comment) {
        mService = service;
        mArticle = article;
        onArticleInit();
        mSubscription.add(mCommentsService.getArticleThread(service, article)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mCommentsThread -> {
                    mProgress.setVisibility(GONE);
                    // The lambda parameter has the same name as the field, so "this." is needed to
                    // store the loaded thread in the field.
                    this.mCommentsThread = mCommentsThread;
                    mCommentThreadAdapter = new CommentThreadAdapter(CommentsThreadView.this.mCommentsThread, mHandler, mService);
                    onCommentsThreadReady();
                    showPostView(comment);
                }, e -> {
                    mProgress.setVisibility(GONE);
                    Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }));
    }

    private void showPostView(Comment comment) {
        mAddCommentView.preparePostView(comment);
        showNext();
    }

    private void showPostViewEdit(Comment comment) {
        mAddCommentView.prepareEditPostView(comment);
        showNext();
    }

    /**
     * Slides the content up from the bottom while fading it in, both over 350 ms. Before layout
     * getHeight is 0, so the display height is used instead; with a 1920 px display the content
     * starts at translationY 1920 and ends at 0.
     */
    public void show() {

        ObjectAnimator fade = ObjectAnimator.ofFloat(mContent, "alpha", 0.00f, 1.00f);
        fade.setDuration(350).setInterpolator(new LinearInterpolator());

        int h = getHeight() == 0 ? ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() : getHeight();
        ObjectAnimator move = ObjectAnimator.ofFloat(mContent, "translationY", h, 0);
        move.setDuration(350).setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.play(move).with(fade);
        set.start();
    }

    /**
     * Both add views get the shared mHandler, the same one passed to the adapter.
     */
    @Override
    protected void onArticleInit() {
        mAddCommentView.init(mHandler);
        mAddOpinionView.init(mHandler);
    }

    @Override
    protected void onCommentsThreadReady() {
        mAddCommentView.setCommentsThread(mCommentsThread);
        // An empty thread opens straight on the post page with the back button hidden. The
        // MSG_COMMENT_POSTED message shows the back button again.
        if (mCommentsThread.getTotalCommentCount() == 0) {
            showPostView();
            mBackButton.setVisibility(GONE);
        }
        updateTitle();
        mRecyclerView.setVisibility(VISIBLE);
        mRecyclerView.setAdapter(mCommentThreadAdapter);
        // Adds one to the thread position because adapter item 0 is the row that voteForArticle
        // refreshes after a vote; a post at thread position 3 scrolls to adapter position 4.
        mRecyclerView.scrollToPosition(mCommentsThread.findPostPosition(mJumpToPostId) + 1);
    }

    /**
     * commentInfo.position is used directly as the adapter position.
     */
    @Override
    protected void notifyItemChanged(CommentInfo commentInfo) {
        RecyclerViewAdapter.notifyItemChanged(mRecyclerView.getAdapter(), commentInfo.position);
    }

    /**
     * After a deletion the whole list is rebound, the listener gets the article to update its
     * count, and the title is refreshed.
     */
    @Override
    protected void onCommentDeleted(CommentInfo commentInfo) {
        mRecyclerView.getAdapter().notifyDataSetChanged();
        mListener.updateCommentsCount(mArticle);
        updateTitle();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        mListener = null;
        destroy();
        super.onDetachedFromWindow();
    }

    /**
     * Unlike onActivityResult, this passes the URI on without checking which page is showing.
     */
    public void uploadImage(Uri data) {
        mAddCommentView.uploadImage(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request PICK_IMAGE_ATTACHMENT is handled. A missing intent or URI is ignored, and
        // the image is uploaded only while the add-comment page is showing.
        if (requestCode == AddCommentView.PICK_IMAGE_ATTACHMENT) {
            if (data == null || data.getData() == null) return;
            if (isOnAddCommentPage()) {
                mAddCommentView.uploadImage(data.getData());
            }
        }
    }

    /**
     * Sends the vote through the primary service, not mService, with a progress dialog showing. On
     * success the thread's vote counts are replaced and adapter row 0 is refreshed. On failure the
     * stack trace is printed and the dialog is closed.
     */
    private void voteForArticle(int result) {
        initProgressDialog();
        SocialService.articleVote(ServiceLocator.getInstance().getServiceManager().getPrimaryService(),
                mCommentsThread.getArticleId(), result)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<int[]>() {
                    @Override
                    public void accept(int[] votes) throws Exception {
                        dismissProgressDialog();
                        mCommentsThread.updateVotes(votes);
                        RecyclerViewAdapter.notifyItemChanged(mRecyclerView.getAdapter(), 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * The base class gets the message first, and a true result stops handling here. The method
     * itself returns false after every case below, including those it handles.
     */
    @Override
    protected boolean handleIncomingMessage(Message msg) {
        if (super.handleIncomingMessage(msg)) {
            return true;
        }
        switch (msg.what) {
            // article vote
            case MSG_ARTICLE_VOTED:
                voteForArticle(msg.arg1);
                break;
            // reply to comment
            case MSG_POST_REPLY:
                Comment c = (Comment) msg.obj;
                showPostView(c);
                break;
            // edit comment
            case MSG_POST_EDIT:
                c = (Comment) msg.obj;
                showPostViewEdit(c);
                break;
            // back to the comments list
            case MSG_COMMENT_POSTED:
                // Shows the back button again, since onCommentsThreadReady hides it for an empty
                // thread, then returns to the list, rebinds it, copies the thread's count into the
                // article and reports it to the listener.
                mBackButton.setVisibility(View.VISIBLE);
                showPrevious();

                mRecyclerView.getAdapter().notifyDataSetChanged();
                mArticle.setCommentsCount(mCommentsThread.commentCount());
                mListener.updateCommentsCount(mArticle);
                break;
            // enable add comment
            case MSG_COMMENT_POST_ENABLED:
                mAddComment.setEnabled(true);
                break;
            // disable add comment
            case MSG_COMMENT_POST_DISABLED:
                mAddComment.setEnabled(false);
                break;
            // open author channel
            case MSG_OPEN_USERCHANNEL:
                mListener.openUserChannel(((Comment) msg.obj).getAuthorProfileName());
                break;
            // open opinion
            case MSG_OPEN_OPINION:
                mListener.openOpinion((Opinion) msg.obj);
                break;
            // write comment
            case MSG_ADD_OPINION:
                // Moves one page forward in mViewSwitcher.
                showNext();
                break;
        }
        return false;
    }

}
