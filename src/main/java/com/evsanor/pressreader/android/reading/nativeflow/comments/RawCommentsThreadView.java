/*
 * An inline comments section for an article that shows at most SHOW_MAX_COMMENTS comments as plain
 * views in a LinearLayout, reusing holders created by CommentThreadAdapter, plus either a
 * no-comments row or a show-more row. Holders are created on a computation thread and bound and
 * added on the main thread. Writing, replying and editing are handed to the Listener, which hosts
 * the AddCommentViewFlow returned by initAddCommentView. That method repoints the base class's
 * switcher, add views, button and title at the flow's views, so later base-class page calls act on
 * the flow. destroy clears pending holder work and the avatar image load.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.glide.PRLibraryGlideModule;
import com.evsanor.pressreader.android.core.utils.ArticleUtils;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.CommentThreadAdapter.BaseCommentViewHolder;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.CommentThreadAdapter.CommentInfo;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.CommentThreadAdapter.CommentViewHolder;
import com.evsanor.pressreader.android.view.AvatarView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RawCommentsThreadView extends BaseCommentsThreadView {
    /**
     * Cap on inline rows; a thread of 25 comments shows rows 0 to 9 and then a show-more row.
     */
    private static final int SHOW_MAX_COMMENTS = 10;

    /**
     * Holds the holder-building subscriptions started by initCommentsSection and is cleared in
     * destroy.
     */
    private CompositeDisposable onCommentsReady = new CompositeDisposable();

    public interface Listener {
        void requestPostComment(Comment comment, int action);
        void requestAuthorization();
        void hidePostComment();
        void openUserChannel(String username);
        void openOpinion(Opinion opinion);
        void onCommentDeleted();
        void showFullCommentThread();
    }

    private TextView mCommentsTitle;
    private LinearLayout mCommentsList;
    private View mCommentsArrow;

    private Listener mListener;
        /**
         * Avatar of the signed-in user, loaded in the constructor and cleared in destroy.
         */
        private AvatarView avatar;

    /**
     * This field hides any inherited field of the same name, so code in this class reads the
     * service passed to the constructor, while base-class code reads its own field.
     */
    private final Service mService;

    /**
     * With a null service the avatar is not loaded. Otherwise it shows the user's full name, or
     * the logon name when the full name is empty, along with the profile photo URL.
     */
    public RawCommentsThreadView(Context context, AttributeSet attrs, Listener listener, Service service) {
        super(context, attrs);

        mCommentsTitle = findViewById(R.id.raw_comments_title);
        mCommentsList = findViewById(R.id.comments_list);
        mCommentsArrow = findViewById(R.id.comments_arrow);
        mListener = listener;
        avatar = findViewById(R.id.avatar);
        mService = service;
        if (mService != null) {
            avatar.load(TextUtils.isEmpty(mService.getUserFullName()) ? mService.getLogonName() : mService.getUserFullName(),
                    mService.getProfilePhotoUrl());
        }
        // Without smart actions the listener is asked for authorization. Otherwise it requests a
        // post with a null comment and action 0, which initAddCommentView treats as a new comment.
        findViewById(R.id.write_comment).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ArticleUtils.isSmartActionEnabled(mService)) {
                    mListener.requestAuthorization();
                    return;
                }
                // new comment, not a reply or an edit
                mListener.requestPostComment(null, 0);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.article_comments_layout_raw;
    }

    @Override
    protected void onArticleInit() {

    }

    @Override
    public void destroy() {
        super.destroy();
        onCommentsReady.clear();
        PRLibraryGlideModule.clear(getContext(), avatar);
    }

    /**
     * Also called again on MSG_COMMENT_POSTED to rebuild the section after posting.
     */
    @Override
    protected void onCommentsThreadReady() {
        findViewById(R.id.comments_view).setVisibility(View.VISIBLE);

        initCommentsSection();
    }

    /**
     * Rebuilds the rows from scratch. The title is updated and old rows are removed on the calling
     * thread. Pairs of index and holder are then emitted from a computation thread, and each pair
     * is bound and added on the main thread in emission order. The count is the smaller of the
     * total and SHOW_MAX_COMMENTS; for a total of 4, indices 0 to 3 are emitted and no show-more
     * row is added.
     */
    private void initCommentsSection() {
        updateCommentsCount();
        mCommentsList.removeAllViews();
        onCommentsReady.add(Observable.create(new ObservableOnSubscribe<Pair<Integer, BaseCommentViewHolder>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Pair<Integer, BaseCommentViewHolder>> emitter) throws Exception {
                        int count = mCommentsThread.getTotalCommentCount() > SHOW_MAX_COMMENTS ?
                                SHOW_MAX_COMMENTS : mCommentsThread.getTotalCommentCount();
                        if (count == 0) {
                            // "no comments" holder
                            BaseCommentViewHolder holder = (BaseCommentViewHolder) mCommentThreadAdapter.onCreateViewHolder(mCommentsList, 3);
                            emitter.onNext(new Pair<Integer, BaseCommentViewHolder>(0, holder));
                        } else {
                            for (int i = 0; i < count; i++) {
                                emitter.onNext(new Pair<Integer, BaseCommentViewHolder>(i, createCommentViewHolderInstance()));
                                // Stops creating holders once the subscription has been disposed,
                                // for example by destroy.
                                if (emitter.isDisposed()) break;
                            }
                            if (mCommentsThread.getTotalCommentCount() > SHOW_MAX_COMMENTS) {
                                BaseCommentViewHolder holder = createShowMoreHolderInstance();
                                holder.getItemView().findViewById(R.id.show_more_comments).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mListener.showFullCommentThread();
                                    }
                                });
                                // The show-more row is emitted with index SHOW_MAX_COMMENTS, so
                                // bindCommentToHolder also looks up that index and binds only if
                                // it gets a non-null comment.
                                emitter.onNext(new Pair<Integer, BaseCommentViewHolder>(SHOW_MAX_COMMENTS, holder));
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<Integer, BaseCommentViewHolder>>() {
                    @Override
                    public void accept(Pair<Integer, BaseCommentViewHolder> integerBaseCommentViewHolderPair) throws Exception {
                        bindCommentToHolder(integerBaseCommentViewHolderPair.first, integerBaseCommentViewHolderPair.second);
                        mCommentsList.addView(integerBaseCommentViewHolderPair.second.getItemView());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                })
        );
    }

    /**
     * The press is used up if checkCommentChanged handles it or if any page after the first is
     * showing; otherwise false lets the host handle it.
     */
    @Override
    public boolean handleBackClick() {
        if(checkCommentChanged(mBackAction)) {
            return true;
        }
        if (mViewSwitcher.getDisplayedChild() > 0) {
            showPrevious();
            return true;
        }
        return false;
    }

    /**
     * The title and arrow are shown only when the thread has at least one comment, and the title
     * text includes the count.
     */
    private void updateCommentsCount() {
        final int commentsCount = mCommentsThread.commentCount();
        final int visibility = commentsCount > 0 ? VISIBLE : GONE;
        mCommentsTitle.setVisibility(visibility);
        mCommentsArrow.setVisibility(visibility);
        mCommentsTitle.setText(getResources().getString(R.string.article_comments, commentsCount));
    }

    @Override
    protected void notifyItemChanged(CommentInfo commentInfo) {
        // Adapter positions are one ahead of the rows in mCommentsList, so adapter position 3 maps
        // to row 2. The row is rebuilt and put back at the same index.
        int position = commentInfo.position - 1;
        BaseCommentViewHolder holder = createCommentViewHolder(position);
        mCommentsList.removeViewAt(position);
        mCommentsList.addView(holder.getItemView(), position);
    }

    /**
     * A deletion rebuilds the whole section rather than a single row, then tells the listener.
     */
    @Override
    protected void onCommentDeleted(CommentInfo commentInfo) {
        initCommentsSection();
        mListener.onCommentDeleted();
    }

    private BaseCommentViewHolder createCommentViewHolder(int index) {
        BaseCommentViewHolder holder = createCommentViewHolderInstance();
        bindCommentToHolder(index, holder);
        return holder;
    }

    private void bindCommentToHolder(int index, BaseCommentViewHolder holder) {
        Comment comment = mCommentsThread.get(index);
        if (comment != null) {
            // The comment's default color is set to grey_4 before binding.
            comment.setDefaultColor(R.color.grey_4);
            holder.bind(index, comment, mHandler, mService);
        }
    }

    private BaseCommentViewHolder createCommentViewHolderInstance() {
        // View type 0 is the comment row, cast to CommentViewHolder.
        return (CommentViewHolder) mCommentThreadAdapter.onCreateViewHolder(mCommentsList, 0);
    }

    private BaseCommentViewHolder createShowMoreHolderInstance() {
        // View type 2 is the show-more row.
        return (BaseCommentViewHolder) mCommentThreadAdapter.onCreateViewHolder(mCommentsList, 2);
    }

    /**
     * Reply and edit requests go to the listener with the message code as the action, which
     * initAddCommentView compares against. Like the full view, this returns false after every
     * case.
     */
    @Override
    protected boolean handleIncomingMessage(Message msg) {
        if (super.handleIncomingMessage(msg)) {
            return true;
        }
        switch (msg.what) {
            // reply to comment
            case MSG_POST_REPLY:
                mListener.requestPostComment((Comment) msg.obj, MSG_POST_REPLY);
                break;
            // edit comment
            case MSG_POST_EDIT:
                mListener.requestPostComment((Comment) msg.obj, MSG_POST_EDIT);
                break;
            // back to the comments view
            case MSG_COMMENT_POSTED:
                // Rebuilds the section, copies the new count into the article and asks the
                // listener to hide the post flow.
                onCommentsThreadReady();

                mArticle.setCommentsCount(mCommentsThread.commentCount());
                mListener.hidePostComment();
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
                showNext();
                break;
        }
        return false;
    }

    /**
     * Steps back one page inside the flow, or asks the listener to hide the post flow when already
     * on the first page.
     */
    private Runnable mBackAction = new Runnable() {
        @Override
        public void run() {
            if (mViewSwitcher.getDisplayedChild() > 0) {
                showPrevious();
            } else {
                mListener.hidePostComment();
            }
        }
    };

    /**
     * Points mViewSwitcher, both add views, mAddComment and mToolbarTitle at views inside the new
     * flow, so later base-class calls act on that flow. A null comment, or an action other than
     * MSG_POST_REPLY or MSG_POST_EDIT, leaves the new-comment form.
     */
    public AddCommentViewFlow initAddCommentView(Comment c, int action) {
        // A new flow is created on every call, and the fields set below then point at that flow's
        // views, replacing those from any earlier flow.
        AddCommentViewFlow fl = new AddCommentViewFlow(getContext(), this);

        mViewSwitcher = (ViewFlipper) fl.findViewById(R.id.comments__view_switcher);

        mAddOpinionView = (AddOpinionView) fl.findViewById(R.id.add_opinion_view);
        mAddOpinionView.init(mHandler);

        mAddCommentView = (AddCommentView) fl.findViewById(R.id.add_comment_view);
        mAddCommentView.init(mHandler);
        mAddCommentView.setCommentsThread(mCommentsThread);

        // The flow's back button uses the same unsaved-change check as the back press before
        // running mBackAction.
        View back = fl.findViewById(R.id.dialog_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkCommentChanged(mBackAction)) {
                    return;
                }
                mBackAction.run();
            }
        });

        mAddComment = fl.findViewById(R.id.add_comment);
        // The label is the comment_post string in upper case.
        mAddComment.setText(getResources().getString(R.string.comment_post).toUpperCase());
        // Posting stays disabled until a MSG_COMMENT_POST_ENABLED message enables it.
        mAddComment.setEnabled(false);

        mToolbarTitle = (TextView) fl.findViewById(R.id.toolbar_title);
        mToolbarTitle.setText(getResources().getString(R.string.new_comment));

        // Unlike the full view's button, this one does nothing on pages other than add-comment and
        // add-opinion.
        mAddComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnAddCommentPage()) {
                    mAddCommentView.postComment();
                } else if (isOnAddOpinionPage()){
                    mAddOpinionView.createOpinion(mCommentsThread.getArticleId());
                }
            }
        });
        // Edit fills the form from the comment, and reply prepares a reply to it; any other action
        // keeps the new-comment form.
        if (c != null) {
            if (action == MSG_POST_EDIT) {
                mAddCommentView.prepareEditPostView(c);
            } else if (action == MSG_POST_REPLY) {
                mAddCommentView.preparePostView(c);
            }
        }

        // The flow starts one real screen height below and slides to 0 in 350 ms with an
        // accelerating curve; on a 2400 px tall screen it moves from 2400 to 0.
        float h = GlobalConfiguration.getRealScreenSize(getContext()).y;
        fl.setTranslationY(h);

        ObjectAnimator move = ObjectAnimator.ofFloat(fl, "translationY", h, 0);
        move.setDuration(350).setInterpolator(new AccelerateInterpolator());
        move.start();
        return fl;
    }
}
