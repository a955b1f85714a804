/*
 * Binds a comments thread into a RecyclerView, with a header at position 0 showing the article
 * title and article vote totals, and one comment row at every later position, reading comment
 * index position − 1 from the thread. The adapter never acts on user input itself: votes, replies,
 * context-menu choices and opinion opening are posted as messages to the Handler passed at
 * construction, using codes from BaseCommentsThreadView, and the receiver decides what to do.
 * CommentViewHolder holds most of the logic, which covers measuring and truncating the body,
 * confirming external links, and showing image and video attachments. Static helpers for vote
 * tinting and relative post dates are shared by the header and comment rows.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.glide.PRLibraryGlideModule;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.opinion.OpinionController;
import com.evsanor.pressreader.android.opinion.OpinionHolder;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.nativeflow.model.CommentAttachment;
import com.evsanor.pressreader.android.reading.nativeflow.model.CommentImage;
import com.evsanor.pressreader.android.reading.nativeflow.model.CommentVideoAttachment;
import com.evsanor.pressreader.android.reading.nativeflow.model.CommentsThread;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleFontSizeManager;
import com.evsanor.pressreader.android.reading.simple.ArticleGallery;
import com.evsanor.pressreader.android.reading.simple.ArticleImages;
import com.evsanor.pressreader.android.reading.simple.CommentsImages;
import com.evsanor.pressreader.android.utils.ui.CustomLinkMovementMethod;
import com.evsanor.pressreader.android.view.AvatarView;
import com.evsanor.pressreader.android.view.ContextActionPopupDialog;
import com.evsanor.pressreader.android.view.RecyclerViewAdapter;
import com.evsanor.pressreader.android.view.RecyclerViewEx;
import com.evsanor.pressreader.android.view.ViewHolderCleanable;

import java.util.ArrayList;
import java.util.List;

public class CommentThreadAdapter extends RecyclerViewAdapter {
    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_SHOW_MORE = 2;
    public static final int TYPE_BE_FIRST = 3;
    /**
     * Both formats are built once, when the class loads, from the locator's context, so they keep
     * the date and time conventions in effect at that moment for the rest of the process.
     */
    private static final java.text.DateFormat sDateFormat = DateFormat.getMediumDateFormat(ServiceLocator.getInstance().getContext());
    private static final java.text.DateFormat sTimeFormat = DateFormat.getTimeFormat(ServiceLocator.getInstance().getContext());

    /**
     * Later binds read this service to decide whether a comment belongs to the current account,
     * which controls vote enabling and the context-menu actions.
     */
    public void setCurrentService(Service currentService) {
        mCurrentService = currentService;
    }

    /**
     * Payload for MSG_POST_VOTED and MSG_POST_DELETE messages. vote is +1 or −1 for votes and 0
     * for deletes, and position is the adapter position, already shifted by one for the header.
     */
    public static class CommentInfo {
        public Comment comment;
        public int vote;
        public int position;
        public CommentInfo(Comment comment, int vote, int position) {
            this.comment = comment;
            this.vote = vote;
            this.position = position;
        }
    }

    private CommentsThread mCommentsThread;
    private Handler mHandler;
    private Service mCurrentService;

    public CommentThreadAdapter(CommentsThread commentsThread,
                                Handler handler,
                                Service currentService) {
        mCommentsThread = commentsThread;
        mHandler = handler;
        mCurrentService = currentService;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                holder = new HeaderViewHolder(inflater.inflate(R.layout.article_comments_header, parent, false));
                break;
            case TYPE_SHOW_MORE:
                holder = new CommentShowMoreHolder(inflater.inflate(R.layout.article_comment_show_more, parent, false));
                break;
            case TYPE_BE_FIRST:
                View placeholder = new View(parent.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                placeholder.setLayoutParams(params);
                holder = new CommentShowMoreHolder(placeholder);
                break;
            case TYPE_COMMENT:
            default:
                holder = new CommentViewHolder(inflater.inflate(R.layout.article_comments_comment, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not the header is cast to CommentViewHolder. The comment index is
        // position − 1 because the header takes adapter position 0, so adapter position 3 binds
        // comment 2.
        if (holder.getItemViewType() == TYPE_HEADER) {
            ((HeaderViewHolder)holder).bind(mCommentsThread);
        } else {
            ((CommentViewHolder)holder).bind(position - 1, mCommentsThread.get(position - 1), mHandler, mCurrentService);
        }
    }

    /**
     * Writes the like and dislike counts through string resources and tints the two arrow icons.
     * Down is red only when currentVote is −1, up is green only when it is 1, and otherwise both
     * use disabledColorId. For example, a currentVote of 0 leaves both arrows in the disabled
     * colour.
     */
    private static void setupVoteButtons(int currentVote,
                                         int likes, int hates,
                                         ImageView voteUpButton,
                                         ImageView voteDownButton,
                                         TextView likeCount,
                                         TextView hateCount,
                                         int disabledColorId) {

        Resources resources = ServiceLocator.getInstance().getContext().getResources();
        likeCount.setText(resources.getString(R.string.bump_it_counter, likes));
        hateCount.setText(resources.getString(R.string.dump_it_counter, hates));
        // mutate() gives this ImageView its own drawable state, so the colour filter does not
        // spread to other views that load the same drawable resource.
        Drawable drawable = voteDownButton.getDrawable().mutate();
        int tintColor = (currentVote == -1)
                ? resources.getColor(R.color.red)
                : resources.getColor(disabledColorId);
        drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        drawable = voteUpButton.getDrawable().mutate();
        tintColor = (currentVote == 1)
                ? resources.getColor(R.color.green)
                : resources.getColor(disabledColorId);
        drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * After this the header click listeners hold a null handler, and CommentViewHolders keep the
     * handler they were bound with.
     */
    public void destroy() {
        mHandler = null;
    }

    /**
     * Header row with the article title, the article-level vote buttons and a two-part bar whose
     * halves are sized by like and dislike totals.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView mArticleTitle;
        private TextView mVoteUpCount;
        private TextView mVoteDownCount;
        private ImageView mVoteUp;
        private ImageView mVoteDown;
        private ImageView mVoteBarUp;
        private ImageView mVoteBarDown;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mArticleTitle = itemView.findViewById(R.id.article_title);
            mVoteUpCount = itemView.findViewById(R.id.vote_up_count);
            mVoteDownCount = itemView.findViewById(R.id.vote_down_count);
            mVoteUp = itemView.findViewById(R.id.vote_up_image);
            mVoteDown = itemView.findViewById(R.id.vote_down_image);
            mVoteBarUp = itemView.findViewById(R.id.vote_bar_up);
            mVoteBarDown = itemView.findViewById(R.id.vote_bar_down);
        }

        public void bind(CommentsThread commentsThread) {
            mArticleTitle.setText(commentsThread.getArticleTitle());

            setupVoteButtons(commentsThread.getCurrentArticleVote(),
                    commentsThread.getLikeItVotes(),
                    commentsThread.getHateItVotes(),
                    mVoteUp,
                    mVoteDown,
                    mVoteUpCount,
                    mVoteDownCount, R.color.black);

            // The bar halves use LinearLayout weights equal to the raw vote counts, so 30 likes
            // and 10 dislikes split the space 3:1. When both are zero, no extra space is shared
            // out.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVoteBarUp.getLayoutParams();
            params.weight = mCommentsThread.getLikeItVotes();
            mVoteBarUp.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) mVoteBarDown.getLayoutParams();
            params.weight = mCommentsThread.getHateItVotes();
            mVoteBarDown.setLayoutParams(params);

            ((ViewGroup)mVoteUp.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCommentsThread.getCurrentArticleVote() != 1) {
                        mHandler.sendMessage(mHandler.obtainMessage(BaseCommentsThreadView.MSG_ARTICLE_VOTED, 1, 0));
                    }
                }
            });
            ((ViewGroup)mVoteDown.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCommentsThread.getCurrentArticleVote() != -1) {
                        mHandler.sendMessage(mHandler.obtainMessage(BaseCommentsThreadView.MSG_ARTICLE_VOTED, -1, 0));
                    }
                }
            });
        }
    }

    /**
     * Common base for comment-style rows, so a caller can bind any of them with the same position,
     * comment, handler and service arguments.
     */
    public static abstract class BaseCommentViewHolder extends ViewHolderCleanable {
        BaseCommentViewHolder(View itemView) {
            super(itemView);
        }

        public View getItemView() {
            return itemView;
        }

        public abstract void bind(int position,
                                  Comment comment,
                                  Handler handler,
                                  Service currentService);
    }

    /**
     * Row with no data to bind or release. The adapter uses it only for the zero-height
     * TYPE_BE_FIRST placeholder.
     */
    public static class CommentShowMoreHolder extends BaseCommentViewHolder {
        public CommentShowMoreHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, Comment comment, Handler handler, Service currentService) {

        }

        @Override
        public void clean() {

        }
    }

    /**
     * Row for one comment. It fills the author header, the body with link handling and "more"
     * truncation, the attachments and an optional opinion card, then wires vote, reply and
     * context-menu actions to the handler.
     */
    public static class CommentViewHolder extends BaseCommentViewHolder {
        /**
         * Read once when each holder is created, so a feature change only affects rows inflated
         * afterwards.
         */
        private final boolean mOpinionEnabled = ServiceLocator.getInstance().getAppConfiguration().getFeatures().isOpinionEnabled();
        private OpinionHolder mOpinionHolder;
        private View mDivider;
        private final View mHeader;
        private View mCommentFrame;
        private CommentsImages mCommentImages;
        private CommentsImages mCommentVideos;
        private AvatarView mAvatar;
        private TextView mUsername;
        private TextView mPostDate;
        private final View mContextMenu;
        private TextView mText;
        private final TextView mTextMore;
        private final ViewGroup mOpinionContainer;
        private final View mActionFrame;

        private View mReply;
        private ImageView mVoteUp;
        private ImageView mVoteDown;
        private TextView mVoteUpCount;
        private TextView mVoteDownCount;

        public CommentViewHolder(View itemView) {
            super(itemView);
            mDivider = itemView.findViewById(R.id.divider);
            mHeader = itemView.findViewById(R.id.comment_layout_header);

            mCommentFrame = itemView.findViewById(R.id.comment_layout);
            mCommentImages = itemView.findViewById(R.id.comment_images);
            mCommentVideos = itemView.findViewById(R.id.comment_videos);
            mAvatar = itemView.findViewById(R.id.avatar);
            mUsername = itemView.findViewById(R.id.username);
            mPostDate = itemView.findViewById(R.id.post_date);
            mContextMenu = itemView.findViewById(R.id.context_menu);
            mText = itemView.findViewById(R.id.text);
            mTextMore = itemView.findViewById(R.id.text_more);
            mOpinionContainer = itemView.findViewById(R.id.opinion_root_container);

            // The vote and reply views are looked up only when the layout contains an action
            // frame. The four-argument bind uses them without checks, so it needs such a layout.
            mActionFrame = itemView.findViewById(R.id.comment_action_frame);
            if (mActionFrame != null) {
                // The reply click target is the parent of the reply view, so the whole container
                // responds.
                mReply = ((View) itemView.findViewById(R.id.reply).getParent());
                mVoteUp = itemView.findViewById(R.id.vote_up);
                mVoteDown = itemView.findViewById(R.id.vote_down);
                mVoteUpCount = itemView.findViewById(R.id.vote_up_count);
                mVoteDownCount = itemView.findViewById(R.id.vote_down_count);
            }
        }

        @Override
        public void clean() {
            // Stops any pending avatar image load for this view when the row is recycled.
            PRLibraryGlideModule.clear(itemView.getContext(), mAvatar);
        }

        @Override
        public void bind(int position, Comment comment, Handler handler, Service currentService) {
            bind(position, comment, false);
            bindHandlers(position, comment, handler, currentService);
            setupActions(comment, currentService);
        }

        /**
         * With forFullImage true, the comment is shown in full with no link handling, no
         * truncation and no attachment click listeners. With false, it gets the interactive list
         * behaviour.
         */
        public void bind(int position, Comment comment, boolean forFullImage) {
            if (mDivider != null) {
                // Only the first comment (index 0) shows the divider. INVISIBLE keeps its space on
                // every other row, so rows stay the same height.
                mDivider.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            }
            applyFonts();

            String authorName = comment.getAuthor();
            long postTime = comment.getPostTime();
            mUsername.setText(authorName);
            // A post time of −1 marks a comment that has not been posted yet, and it shows a fixed
            // label instead of a date.
            mPostDate.setText(postTime != -1L ? formatPostDate(postTime) : mPostDate.getResources().getString(R.string.not_posted_yet));
            mAvatar.setVisibility(comment.isDeleted() ? View.GONE : View.VISIBLE);
            mAvatar.load(authorName, comment.getAvatarUrl());
            mHeader.setVisibility(comment.isDeleted() ? View.GONE : View.VISIBLE);
            if (mActionFrame != null) {
                mActionFrame.setVisibility(comment.isDeleted() ? View.GONE : View.VISIBLE);
            }


            // Reset on every bind because holders are recycled. Otherwise a previous comment's
            // "more" state or ellipsis could remain.
            mTextMore.setVisibility(View.GONE);
            mText.setEllipsize(TextUtils.TruncateAt.END);

            if (!forFullImage) {
                mText.setAutoLinkMask(Linkify.WEB_URLS);
                mText.setLinksClickable(false);
                // Links are found automatically but not followed directly. Each tap opens a yes/no
                // dialog first, and only "yes" launches an ACTION_VIEW intent for the URL.
                mText.setMovementMethod(CustomLinkMovementMethod.getInstance(new CustomLinkMovementMethod.OnLinkClickedListener() {
                    @Override
                    public void onLinkClicked(final String url) {
                        new AlertDialog.Builder(getItemView().getContext(), R.style.Theme_Pressreader_Info_Dialog_Alert)
                                .setTitle(R.string.app_name)
                                .setMessage(getItemView().getContext().getString(R.string.navigate_external_link, url))
                                .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        // Any failure to start an activity, such as when no app
                                        // can handle the URL, is only printed and the list keeps
                                        // working.
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(url));
                                            getItemView().getContext().startActivity(intent);
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .show();
                    }
                }) );
            }

            final String body = formatTextBody(comment);

            if (forFullImage) {
                mText.setText(Html.fromHtml(body));
            } else {
                // Walk up the parents until a laid-out width is found
                int textTargetWidth = mText.getWidth();
                View targetView = (View) mText.getParent();
                while (textTargetWidth <= 0 && targetView != null) {
                    textTargetWidth = targetView.getWidth() - targetView.getPaddingLeft() - targetView.getPaddingRight();
                    targetView = (View)targetView.getParent();
                }
                // If no ancestor has a width yet, the screen width minus the comment frame padding
                // is used as an estimate.
                if (textTargetWidth <= 0) {
                    textTargetWidth += GlobalConfiguration.getRealScreenSize(ServiceLocator.getInstance().getContext()).x
                            - mCommentFrame.getPaddingLeft() - mCommentFrame.getPaddingRight();
                }

                // The layout measures the raw body string, including any HTML tags, at the chosen
                // width. It is used only to count lines and find a cut point, and is never drawn.
                StaticLayout staticLayout = new StaticLayout(body,
                        mText.getPaint(),
                        textTargetWidth,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 1f, true);

                    final int MAX_LINE_COUNT = 10;
                    int linesCount = staticLayout.getLineCount();
                    // Bodies over ten measured lines are cut near the end of line index 7 (the
                    // eighth line), at the last space before that point, and an ellipsis is
                    // appended. If there is no space, the cut falls exactly at that line end.
                    if (linesCount > MAX_LINE_COUNT) {
                        mTextMore.setVisibility(View.VISIBLE);
                        int cutIndex = body.lastIndexOf(" ", staticLayout.getLineEnd(7)-1);
                        String text = body.substring(
                                0,
                                cutIndex >= 0 ? cutIndex : staticLayout.getLineEnd(7)) + "…";
                        mText.setText(Html.fromHtml(text));
                    } else {
                        mText.setText(Html.fromHtml(body));
                    }
                    // Tapping "more" hides itself and shows the whole body. The listener is set
                    // even when the button stays hidden.
                    mTextMore.setOnClickListener(v -> {
                        mTextMore.setVisibility(View.GONE);
                        mText.setText(Html.fromHtml(body));
                    });
            }
            mCommentFrame.setBackgroundResource(comment.getColorOnView());
            // Left padding is 20 density units for top-level comments and 40 for replies. The cast
            // applies to DPI before the multiply, so a DPI of 3 gives 60 and 120 pixels.
            mCommentFrame.setPadding((int)GlobalConfiguration.DPI * 20 * (comment.getParentComment() != null ? 2 : 1),
                    mCommentFrame.getPaddingTop(),
                    mCommentFrame.getPaddingRight(),
                    mCommentFrame.getPaddingBottom());

            // Computed after the padding change, so replies get a narrower maximum width for their
            // attachments.
            final int maxWidth = GlobalConfiguration.getRealScreenSize(ServiceLocator.getInstance().getContext()).x
                    - mCommentFrame.getPaddingLeft() - mCommentFrame.getPaddingRight();

            // Both containers are cleared on every bind so a recycled row does not keep the
            // previous comment's attachments.
            mCommentImages.removeAllViews();
            mCommentVideos.removeAllViews();

            if (comment.hasAttachments()) {
                if (comment.hasAttachedImages()) {
                    final List<Image> images = new ArrayList<>(comment.getImageAttachments().size());
                    for (CommentAttachment commentAttachment : comment.getImageAttachments()) {
                        images.add(new CommentImage(commentAttachment));
                    }
                    if (!forFullImage) {
                        // A tap opens a gallery over every image of this comment, starting at the
                        // tapped one.
                        mCommentImages.setListener(new ArticleImages.Listener() {
                            @Override
                            public void onImageClick(Image image) {
                                CommentViewHolder.this.onImageClick(image, images);
                            }
                        });
                    }

                    mCommentImages.loadImages(images, null, null, maxWidth);
                }
                if (comment.hasAttachedVideos()) {
                    final List<Image> images = new ArrayList<>();
                    for (CommentAttachment commentAttachment : comment.getVideoAttachments()) {
                        images.add(new CommentImage(commentAttachment));
                    }
                    if (!forFullImage) {
                        mCommentVideos.setListener(new ArticleImages.Listener() {
                            @Override
                            public void onImageClick(Image image) {
                                // Video thumbnails are built from video attachments, so the tapped
                                // image's attachment is cast back to read its URL.
                                CommentVideoAttachment attachment = (CommentVideoAttachment)((CommentImage)image).getCommentAttachment();
                                // The activity is started from the locator's context instead of
                                // the view's. The NEW_TASK flag lets the start succeed when that
                                // context is not an activity.
                                ServiceLocator.getInstance().getContext().
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.getVideoUrl()))
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        });
                    }
                    mCommentVideos.loadImages(images, null, null, maxWidth);
                }
            }

            if (mOpinionContainer != null && mOpinionEnabled) {
                if (comment.getOpinion() != null) {
                    mOpinionContainer.setVisibility(View.VISIBLE);

                    // A new OpinionHolder is built on each bind that has an opinion. The
                    // one-argument-path listener turns opening into a click on the whole row, and
                    // the full bind then registers a handler-based listener through bindHandlers.
                    mOpinionHolder = new OpinionHolder(mOpinionContainer);
                    mOpinionHolder.setOpinion(comment.getOpinion());

                    OpinionController.takeControfOf(mOpinionHolder, new OpinionController.Listener() {
                        @Override
                        public void open(Opinion opinion) {
                            // Opening the opinion is handled as a click on the whole card
                            itemView.performClick();
                        }

                        @Override
                        public void notifyDataSetChanged() { }
                    });
                } else {
                    // Prevent recycling previous content
                    mOpinionContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            mOpinionContainer.setVisibility(View.GONE);
                        }
                    });
                    // Clearing the reference stops bindHandlers from wiring an opinion listener
                    // for a comment that has none.
                    mOpinionHolder = null;
                }
            }
        }

        /**
         * Applies the current article font settings on every bind, so rows that are recycled after
         * a size change pick it up.
         */
        private void applyFonts() {
            ArticleFontSizeManager.INSTANCE.setAuthorAppearance(mUsername);
            ArticleFontSizeManager.INSTANCE.setAuthorAppearance(mPostDate);
            ArticleFontSizeManager.INSTANCE.setCommentAppearance(mText);
            ArticleFontSizeManager.INSTANCE.setCommentAppearance(mTextMore);
        }

        /**
         * Shows the gallery in a full-screen dialog, and the dialog's dismiss listener clears the
         * gallery when the dialog closes.
         */
        private void onImageClick(Image image, List<Image> images) {
            if (image == null) {
                return;
            }
            final Dialog dialog = new Dialog(getItemView().getContext(), android.R.style.Theme_Black_NoTitleBar);
            final ArticleGallery gallery = new ArticleGallery(getItemView().getContext(), null);
            dialog.setContentView(gallery);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    gallery.clear();
                }
            });
            gallery.showImages(images, image, null);
            dialog.show();
        }

        /**
         * Applies vote tint and counts like the header does, but with grey as the neutral colour.
         * The count text is coloured too, green for an up vote and red for a down vote.
         */
        private void setupActions(Comment comment, Service currentService) {
            setupVoteButtons(comment.getCurrentVote(),
                    comment.getLikeItVotes(),
                    comment.getHateItVotes(),
                    mVoteUp,
                    mVoteDown,
                    mVoteUpCount,
                    mVoteDownCount,
                    R.color.grey_1);

            mVoteUpCount.setTextColor(comment.getCurrentVote() == 1
                    ? itemView.getResources().getColor(R.color.green)
                    : itemView.getResources().getColor(R.color.grey_1));

            mVoteDownCount.setTextColor(comment.getCurrentVote() == -1
                    ? itemView.getResources().getColor(R.color.red)
                    : itemView.getResources().getColor(R.color.grey_1));

            // Users cannot vote on their own comments. Both vote containers are disabled when the
            // comment's account number equals the current service's.
            boolean isMyComment = currentService.getAccountNumber() == comment.getUserAccountNumber();

            ((View)mVoteUp.getParent()).setEnabled(!isMyComment);
            ((View)mVoteDown.getParent()).setEnabled(!isMyComment);
        }

        /**
         * Every listener captures this bind's position and comment. The position is sent back as
         * position + 1 so the receiver gets the adapter position, which counts the header.
         */
        private void bindHandlers(int position, Comment comment, Handler handler, Service currentService) {
            ((View)mVoteUp.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-voting in the same direction is ignored, so switching from a down vote to
                    // an up vote still sends a message.
                    if (comment.getCurrentVote() != 1) {
                        handler.sendMessage(handler.obtainMessage(BaseCommentsThreadView.MSG_POST_VOTED, new CommentInfo(comment, 1, position + 1)));
                    }
                }
            });

            ((View)mVoteDown.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment.getCurrentVote() != -1) {
                        handler.sendMessage(handler.obtainMessage(BaseCommentsThreadView.MSG_POST_VOTED, new CommentInfo(comment, -1, position + 1)));
                    }
                }
            });

            mReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendMessage(handler.obtainMessage(BaseCommentsThreadView.MSG_POST_REPLY, comment));
                }
            });

            mContextMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu items come from getActions, whose keys are the same 0–4 codes that
                    // the switch below maps to handler messages.
                    final ContextActionPopupDialog dialog = new ContextActionPopupDialog(v.getContext(), getActions());
                    final int adapterPosition = position + 1;
                    dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch ((int)id) {
                                case 0: handler.sendMessage(handler.obtainMessage(BaseCommentsThreadView.MSG_COPY_URL_LINK, comment)); break;
                                case 1: handler.sendMessage(handler.obtainMessage(BaseCommentsThreadView.MSG_COPY, comment)); break;
                                case 2: handler.sendMessage(handler.obtainMessage(BaseCommentsThreadView.MSG_POST_EDIT, comment)); break;
                                // Delete carries a CommentInfo with vote 0, so the receiver also
                                // gets the adapter position of the row to remove.
                                case 3: handler.sendMessage(handler.obtainMessage(BaseCommentsThreadView.MSG_POST_DELETE, new CommentInfo(comment, 0, adapterPosition))); break;
                                case 4: handler.sendMessage(handler.obtainMessage(BaseCommentsThreadView.MSG_REPORT, comment)); break;
                            }
                        }
                    });
                    dialog.show(mContextMenu);

                    // Any relayout of the row closes the popup, so it is never left pointing at
                    // moved or rebound content. The listener removes itself first, so it only runs
                    // once.
                    itemView.addOnLayoutChangeListener(new RecyclerViewEx.OnLayoutChangeListenerEx() {
                        @Override
                        protected void handleOnLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            itemView.removeOnLayoutChangeListener(this);
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }

                private SparseArray<String> getActions() {
                    SparseArray<String> actions;
                    // The author gets share, copy, edit and delete, and anyone else gets share,
                    // copy and report. When sharing is hidden by configuration, key 0 is removed,
                    // leaving two or three actions.
                    if (currentService.getAccountNumber() == comment.getUserAccountNumber()) {
                        actions = new SparseArray<String>() {{
                            put(0, getString(R.string.share_comment));
                            put(1, getString(R.string.menu_copy));
                            put(2, getString(R.string.edit));
                            put(3, getString(R.string.delete_comment));
                        }};
                    } else {
                        actions = new SparseArray<String>() {{
                            put(0, getString(R.string.share_comment));
                            put(1, getString(R.string.menu_copy));
                            put(4, getString(R.string.report_comment));
                        }};
                    }
                    if (ServiceLocator.getInstance().getAppConfiguration().getFeatures().isHideSharing()) {
                        actions.remove(0);
                    }
                    return actions;
                }

                private String getString(int resId) {
                    return ServiceLocator.getInstance().getContext().getString(resId);
                }
            });

            // Registered only when the content bind created an OpinionHolder. Opening then goes to
            // the handler as MSG_OPEN_OPINION instead of clicking the row.
            if (mOpinionHolder != null) {
                OpinionController.takeControfOf(mOpinionHolder, new OpinionController.Listener() {
                    @Override
                    public void open(Opinion op) {
                        handler.sendMessage(handler.obtainMessage(BaseCommentsThreadView.MSG_OPEN_OPINION, op));
                    }

                    @Override
                    public void notifyDataSetChanged() { }
                });
            }
        }

        private String formatTextBody(Comment comment) {
            if (comment.isDeleted()) {
                return String.format("<i>%s</i>", itemView.getResources().getString(R.string.deleted_comment));
            } else if (comment.getParentComment() != null && !comment.getParentComment().isDeleted()){
                String parentAuthor = comment.getParentComment().getAuthor();
                return String.format("<b>@%s</b> %s",
                parentAuthor != null ? TextUtils.htmlEncode(parentAuthor) : null,
                comment.getCommentText());
            } else {
                return comment.getCommentText();
            }
        }

        /**
         * Lets a caller replace the background that bind took from the comment's colour.
         */
        public void setCommentFrameBackgroundResource(int resId) {
            mCommentFrame.setBackgroundResource(resId);
        }
    }

    @Override
    public int getItemCount() {
        // One row for the header plus one per comment in the thread's total count.
        return 1 + mCommentsThread.getTotalCommentCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else  {
            return TYPE_COMMENT;
        }
    }

    /**
     * More than 23 whole hours gives a bullet, the medium date, a non-breaking space and the time,
     * 1 to 23 hours gives an "hours ago" text, and anything shorter gives minutes. For example, a
     * comment 90 minutes old gives 1 hour, and one 30 minutes old gives 0 hours and so "30 minutes
     * ago".
     */
    public static String formatPostDate(long timeCreated) {
        long timeNow = System.currentTimeMillis();
        int hours = hoursDifference(timeNow, timeCreated);

        return hours > 23
            ? String.format("\u2022 %s\u00A0%s", sDateFormat.format(timeCreated), sTimeFormat.format(timeCreated))
            : (hours > 0 ? ServiceLocator.getInstance().getContext().getResources().getString(R.string.hours_ago, hours)
                         : ServiceLocator.getInstance().getContext().getResources().getString(R.string.minutes_ago, minsDifference(timeNow, timeCreated)));
    }

    private static int hoursDifference(long date1, long date2) {
        // Integer division truncates, so 119 minutes counts as 1 hour and 24 hours is the first
        // value that switches to the absolute date.
        return (int)((date1 - date2) / (60 * 60 * 1000));
    }

    private static int minsDifference(long date1, long date2) {
        // Also truncates, so 59 seconds gives 0 minutes.
        return (int)((date1 - date2) / (60 * 1000));
    }

    @Override
    public String toString() {
        // Diagnostic text that includes the current row count, header included.
        return " Adapter " + getClass().getName() + " CommentThreadAdapter" + " Count " + getItemCount();
    }
}
