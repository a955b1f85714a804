/*
 * Runs the composer panel for writing or editing a comment in a thread, covering the text, image
 * and video attachments, and an optional opinion. It reaches its owner only through the Handler
 * given to init, sending BaseCommentsThreadView message codes to toggle the post action, show and
 * hide progress, send MSG_ADD_OPINION, and report a posted comment or an error. Callers set the
 * thread with setCommentsThread and reset state with preparePostView or prepareEditPostView.
 * postComment then sends the text, opinion and attachment list through CommentDataService and
 * feeds the returned thread back into the held CommentsThread. Network work runs on RxJava, with
 * subscriptions gathered in one CompositeDisposable.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.net.CommentsService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.dialogs.AddVideoDialog;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.nativeflow.dataservice.CommentDataService;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.nativeflow.model.CommentAttachment;
import com.evsanor.pressreader.android.reading.nativeflow.model.CommentsThread;
import com.evsanor.pressreader.android.reading.nativeflow.videohosting.VideoResolver;
import com.evsanor.pressreader.android.utils.misc.Extensions;
import com.evsanor.pressreader.android.utils.multipart.MultipartUtility;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import javax.inject.Inject;

public class AddCommentView extends FrameLayout {

    /**
     * Request code for the photo picker. The result for it arrives at the hosting Activity, not at
     * this view, so whoever handles it has to pass the picked Uri to uploadImage for the image to
     * be attached.
     */
    public static final int PICK_IMAGE_ATTACHMENT = 30001;

    @Inject
    AppConfiguration mAppConfiguration;

    @Inject
    CommentDataService mCommentService;

    /**
     * Set only by init. Text changes check it for null, but the button handlers, uploadVideo and
     * postComment use it directly, so init must run before any of them.
     */
    private Handler mHandler;
    /**
     * Its getService value is passed to every upload and to the post. postComment returns early
     * when this is null; uploadImage and uploadVideo dereference it.
     */
    private CommentsThread mCommentsThread;

    private LinearLayout mAttachmentList;
    private TextView mOpinionText;
    private TextView mOpinionSupportCount;
    private View mOpinionViewHolder;
    private TextView mCommentText;
    private ProgressBar mUploadProgress;

    private Opinion mOpinion;
    /**
     * Attachments for the next post: finished uploads, plus the edited comment's own attachments
     * in edit mode. Each entry has one preview container in mAttachmentList, and tapping the
     * preview removes both.
     */
    private ArrayList<CommentAttachment> mAttachments = new ArrayList<>();

    private boolean mIsEditMode;
    /**
     * The comment given to the last prepare call. In edit mode it is the comment whose text,
     * opinion and attachments were loaded, and isCommentChanged compares against it.
     */
    private Comment mParentComment;

    private CompositeDisposable mSubscritions = new CompositeDisposable();

    public AddCommentView(Context context, AttributeSet attrs){
        super(context,attrs);
        // Injection has to happen before the opinion button's visibility below reads
        // mAppConfiguration.
        ServiceLocator.getInstance().getServiceComponent().inject(this);
        LayoutInflater.from(context).inflate(R.layout.article_comments_add_view, this);

        final View photoButton = findViewById(R.id.comment_add_photo);
        final View videoButton = findViewById(R.id.comment_add_video);
        final View opinionButton = findViewById(R.id.comment_add_opinion);

        mAttachmentList = findViewById(R.id.attachment_list);
        mOpinionText = findViewById(R.id.opinion_text);
        mOpinionSupportCount = findViewById(R.id.count);
        mOpinionViewHolder = findViewById(R.id.opinion_holder);
        mCommentText = findViewById(R.id.comment_text);
        mUploadProgress = findViewById(R.id.upload_progress);
        // Progress is set as a percentage, so the maximum is 100.
        mUploadProgress.setMax(100);

        opinionButton.setVisibility(mAppConfiguration.getFeatures().isOpinionEnabled() ? VISIBLE : GONE);

        mCommentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text sends MSG_COMMENT_POST_DISABLED and any other text sends
                // MSG_COMMENT_POST_ENABLED. Nothing is sent before init.
                if (mHandler != null)
                    mHandler.sendEmptyMessage(s.length() > 0 ? BaseCommentsThreadView.MSG_COMMENT_POST_ENABLED : BaseCommentsThreadView.MSG_COMMENT_POST_DISABLED);
            }
        });

        photoButton.setOnClickListener(v -> {
            // Each attach action checks the network first. When offline it shows a toast and does
            // nothing else.
            if (checkInternet()) {
                requestPickPhoto();
            }
        });

        videoButton.setOnClickListener(v -> {
            if (checkInternet()) {
                AddVideoDialog.show(getContext(), url -> uploadVideo(url));
            }
        });

        opinionButton.setOnClickListener(v -> {
            if (checkInternet()) {
                mHandler.sendEmptyMessage(BaseCommentsThreadView.MSG_ADD_OPINION);
            }
        });

        // The empty listener makes the panel clickable, so taps on it are consumed instead of
        // reaching views behind it.
        findViewById(R.id.bottom_panel).setOnClickListener(v -> {
        });

        // prevent opinion view clicks
        mOpinionViewHolder.setOnClickListener(view -> {});

        findViewById(R.id.remove_opinion).setOnClickListener(view -> removeOpinion());

    }

    public void init(Handler handler) {
        mHandler = handler;
    }

    public void setCommentsThread(CommentsThread commentsThread) {
        mCommentsThread = commentsThread;
    }

    /**
     * Rebuilds every preview from mAttachments and loads each preview URL with Glide. The list is
     * hidden when there are no attachments.
     */
    public void updateAttachmentList() {
        mAttachmentList.removeAllViews();
        mAttachmentList.setVisibility(mAttachments.size() > 0 ? View.VISIBLE : View.GONE);
        for (CommentAttachment attachment : mAttachments) {
            final ImageView preview = createPreview(attachment, mAttachmentList);
            addAttachmentView(preview);
            Glide.with(preview.getContext())
                    .load(attachment.getAdjustedPreviewImageUrl())
                    .into(preview);


        }
    }

    public void preparePostView() {
        preparePostView(null);
    }

    /**
     * Starts a fresh post by clearing attachments and their previews, the text and the opinion,
     * and leaving edit mode.
     */
    public void preparePostView(Comment comment) {
        mIsEditMode = false;
        mParentComment = comment;

        mAttachments.clear();
        mAttachmentList.removeAllViews();
        mCommentText.setText("");
        removeOpinion();
    }

    /**
     * Loads the comment's attachments, opinion and text. The text is parsed from HTML, the same
     * conversion isCommentChanged uses to detect edits.
     */
    public void prepareEditPostView(Comment comment) {
        mParentComment = comment;
        mIsEditMode = true;
        mAttachments.clear();
        if (comment.getAttachments() != null) mAttachments.addAll(comment.getAttachments());
        updateAttachmentList();

        if (comment.getOpinion() != null) setOpinion(comment.getOpinion()); else removeOpinion();

        mCommentText.setText(Html.fromHtml(comment.getCommentText()));
    }

    /**
     * Opens the picked Uri through the content resolver and uploads it on the io scheduler, then
     * handles the result on the main thread. A non-null key adds an attachment holding the key and
     * the local Uri, and the preview shows the local image, so nothing is downloaded. A null key
     * adds nothing, and an error is logged; both hide the progress bar.
     */
    public void uploadImage(Uri data) {
        mUploadProgress.setVisibility(View.VISIBLE);
        mSubscritions.add(Single.fromCallable(() -> {
            return CommentsService.uploadImage(
                    mCommentsThread.getService(), getContext().getContentResolver().openInputStream(data),
                    new MultipartUtility.UploadListener() {
                        private int mTransferred;

                        @Override
                        public void onProgress(int voted, int total) {
                            mTransferred += voted;
                            // The percentage is computed in float, so mTransferred * 100 cannot
                            // overflow int. For example, 2048 of 8192 gives 25.
                            mUploadProgress.setProgress((int) (mTransferred * 100f / total));
                        }
                    });

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(key -> {
                    mUploadProgress.setVisibility(View.GONE);
                    if (key != null) {
                        CommentAttachment attachment = new CommentAttachment(key, data);
                        mAttachments.add(attachment);
                        mAttachmentList.setVisibility(mAttachments.size() > 0 ? View.VISIBLE : View.GONE);

                        final ImageView preview = createPreview(attachment, mAttachmentList);
                        addAttachmentView(preview);

                        preview.setImageURI(data);
                    }
                }, e -> {
                    e.printStackTrace();
                    mUploadProgress.setVisibility(View.GONE);
                }));

    }

    private void addAttachmentView(final ImageView preview) {
        // createPreview returns the ImageView inside its inflated container. The container is
        // added because it is the view the preview's click handler later removes.
        mAttachmentList.addView((View) preview.getParent());
    }

    /**
     * Shows the owner's progress and uploads the link through CommentsService. The JSON result
     * becomes the attachment, but its preview image comes from VideoResolver.fastResolve(link),
     * not from the response. No subscribeOn is set here, so the upload thread is whatever
     * CommentsService.uploadVideo uses. Errors are logged and progress is hidden.
     */
    public void uploadVideo(String link) {
        mHandler.sendEmptyMessage(BaseCommentsThreadView.MSG_SHOW_PROGRESS);
        mSubscritions.add(CommentsService.uploadVideo(mCommentsThread.getService(), link)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            mHandler.sendEmptyMessage(BaseCommentsThreadView.MSG_HIDE_PROGRESS);
                            CommentAttachment attachment = new CommentAttachment(result.getAsJsonObject());
                            mAttachments.add(attachment);

                            mAttachmentList.setVisibility(mAttachments.size() > 0 ? View.VISIBLE : View.GONE);
                            final ImageView preview = createPreview(attachment, mAttachmentList);

                            addAttachmentView(preview);

                            Glide.with(preview.getContext())
                                    .load(VideoResolver.fastResolve(link).previewUrl)
                                    .into(preview);
                        },
                        e -> {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(BaseCommentsThreadView.MSG_HIDE_PROGRESS);
                        }
                ));
    }

    /**
     * The stored opinion is sent with the next postComment, and the holder shows its follower
     * count and text.
     */
    public void setOpinion(Opinion opinion) {
        mOpinion = opinion;
        mOpinionViewHolder.setVisibility(VISIBLE);
        mOpinionSupportCount.setText(String.valueOf(opinion.numberOfFollowers));
        mOpinionText.setText(opinion.text);
    }

    public void removeOpinion() {
        mOpinion = null;
        mOpinionViewHolder.setVisibility(GONE);
    }

    /**
     * Inflates without attaching (false), so the caller decides where the container goes. Tapping
     * the preview is how a user drops an attachment: it removes the container and the list entry
     * together.
     */
    private ImageView createPreview(CommentAttachment attachment, ViewGroup root) {
        View view = LayoutInflater.from(mAttachmentList.getContext())
                .inflate(R.layout.add_comment_attachment_preview, root, false);

        ImageView preview = view.findViewById(R.id.preview);


        preview.setOnClickListener(v -> {
            mAttachmentList.removeView(view);
            mAttachments.remove(attachment);
        });

        return preview;
    }

    /**
     * Shows a long toast and returns false when no network is available.
     */
    private boolean checkInternet() {
        if (!NetworkConnectionManager.isNetworkAvailable()) {
            Toast.makeText(getContext(), ServiceLocator.getInstance().getContext().getString(R.string.error_problem_internet_connection)
                    , Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * The keyboard is hidden even when no thread is set and nothing gets posted. On success the
     * progress is hidden, the held thread is refreshed from the result, and only then is
     * MSG_COMMENT_POSTED sent, so the owner sees the updated thread. On failure, MSG_ERROR carries
     * the Throwable in obj after progress is hidden.
     */
    public void postComment() {
        InputMethodManager imm = (InputMethodManager) ServiceLocator.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCommentText.getWindowToken(), 0);
        if (mCommentsThread == null) return;
        mHandler.sendEmptyMessage(BaseCommentsThreadView.MSG_SHOW_PROGRESS);
        mSubscritions.add(mCommentService.postComment(mCommentsThread.getService(), mIsEditMode, mCommentsThread, mParentComment, mCommentText.getText().toString(), mOpinion, mAttachments)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(commentThread -> {
                    mHandler.sendEmptyMessage(BaseCommentsThreadView.MSG_HIDE_PROGRESS);
                    mCommentsThread.init(commentThread);
                    mHandler.sendEmptyMessage(BaseCommentsThreadView.MSG_COMMENT_POSTED);
                }, error -> {
                    error.printStackTrace();
                    mHandler.sendEmptyMessage(BaseCommentsThreadView.MSG_HIDE_PROGRESS);
                    Message msg = new Message();
                    msg.what = BaseCommentsThreadView.MSG_ERROR;
                    msg.obj = error;
                    mHandler.sendMessage(msg);
                }));
    }

    /**
     * With no parent, any attachment counts as a change. Otherwise it is a change when a current
     * attachment's file id is missing from the parent, or the counts differ. For example, if the
     * parent had A and B and now only A remains, nothing is missing but 1 differs from 2, so the
     * result is true.
     */
    private boolean isAttachmentsChanged() {
        if (mParentComment == null) return !mAttachments.isEmpty();

        for (CommentAttachment attachment : mAttachments) {
            if (!mParentComment.hasAttachment(attachment.getFileId())) return true;
        }

        return mAttachments.size() != mParentComment.getAttachmentCount();
    }

    /**
     * Despite the names, added means the editor now holds an opinion and removed means the parent
     * had one. It is a change when exactly one side has an opinion, or both have one with
     * different ids. For example, parent id 5 against current id 7 returns true.
     */
    private boolean isOpinionChanged() {
        if (mParentComment == null) return mOpinion != null;

        boolean added = mOpinion != null;
        boolean removed = mParentComment.getOpinion() != null;

        return (added && !removed)
                || (removed && !added)
                || (added && mParentComment.getOpinion().id != mOpinion.id);
    }

    /**
     * In edit mode the parent's HTML is reduced to plain text before comparing it with the typed
     * text. For a new post, any text, opinion or attachment counts as a change.
     */
    public boolean isCommentChanged() {
        if (mIsEditMode) {
            return !Html.fromHtml(mParentComment.getCommentText()).toString().equals(mCommentText.getText().toString())
                    || isOpinionChanged() || isAttachmentsChanged();
        } else {
            return !mCommentText.getText().toString().isEmpty() || mOpinion != null || !mAttachments.isEmpty();
        }
    }

    /**
     * Only text enables posting; an opinion or attachments alone do not.
     */
    public boolean isPostEnabled() {
        return !Extensions.isNullOrEmpty(mCommentText.getText().toString());
    }

    /**
     * Starts an image picker on the hosting Activity. A missing picker app, or a null Activity
     * causing a NullPointerException, shows a short failure toast instead.
     */
    private void requestPickPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        intent.putExtra("return-data", true);

        try {
            Activity activity = NavigationController.getActivity(getContext());
            activity.startActivityForResult(intent, PICK_IMAGE_ATTACHMENT);
        } catch (ActivityNotFoundException | NullPointerException ex) {
            Toast.makeText(getContext(), R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
        }
    }

}
