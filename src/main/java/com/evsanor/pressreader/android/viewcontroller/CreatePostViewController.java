/*
 * Runs a post editor in which the post is the ordered list of children in mContentContainer. Child
 * 0 is the title EditText, and each later child is a text, image or video view that carries its
 * PostModel.Paragraph under the TAG_MODEL key. The presenter loads a draft or an existing article
 * and calls bindModel, which rebuilds the children. Enter, backspace, format, image, video and
 * delete actions then add, split, merge or remove children. getViewModel turns the children back
 * into a title and a paragraph list, which is published from the post button and passed to
 * savePost on detach.
 */
package com.evsanor.pressreader.android.viewcontroller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.dialogs.AddVideoDialog;
import com.evsanor.pressreader.android.posts.CreatePostPresenter;
import com.evsanor.pressreader.android.posts.CreatePostPresenterImpl;
import com.evsanor.pressreader.android.posts.CreatePostView;
import com.evsanor.pressreader.android.posts.model.Post;
import com.evsanor.pressreader.android.posts.model.PostModel;
import com.evsanor.pressreader.android.reading.nativeflow.model.SmartFlowConfig;
import com.evsanor.pressreader.android.utils.file.FileUtil;
import com.evsanor.pressreader.android.utils.ui.OnSwipeTouchListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CreatePostViewController extends BaseViewController implements CreatePostView {

    /**
     * Key under which every paragraph view stores its PostModel.Paragraph, read back when the
     * model is collected, formatted, selected or merged. The title view uses the untagged setTag
     * instead, so lookups under this key find nothing on the title.
     */
    private static final int TAG_MODEL = R.id.toolbar_fmt_header;
    /**
     * Request code for the photo picker, passed to startActivityForResult in addImage() and
     * matched in onActivityResult.
     */
    private static final int PICK_PHOTO = 10001;

    private Toolbar mToolbar;
    private ViewGroup mContentContainer;
    private ProgressDialog mProgress;
    private CreatePostPresenter mPresenter;
    /**
     * Both key listeners are built once in bindView and shared by every EditText created later, so
     * bindView must run before any text or caption view is made.
     */
    private View.OnKeyListener mOnBackSpaceKeyListener;
    private TextView.OnEditorActionListener mOnEditorActionListener;

    public CreatePostViewController(Bundle args) {
        super(args);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_create_post, container, false);
        bindView(root);
        // The presenter is created only when none exists, so a view that is inflated again keeps
        // the same presenter.
        if (mPresenter == null) {
            mPresenter = new CreatePostPresenterImpl(this);
        }
        // The load comes after bindView because bindModel writes into mContentContainer and the
        // new EditTexts need the listeners set above.
        loadModel();
        return root;
    }

    private void bindView(View root) {
        mToolbar = root.findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.new_post);

        mContentContainer = root.findViewById(R.id.content_container);


        // Every editor action the keyboard sends, whatever its id, is treated as Enter and splits
        // the field at the cursor.
        mOnEditorActionListener = (v, keyCode, event) -> processEnterKey(v);

        mOnBackSpaceKeyListener = (v, keyCode, event) -> {
            // Only the key-down of DEL is intercepted; key-ups and other keys return false so the
            // EditText handles them normally.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                return processBackSpaceKey(v);
            }
            return false;
        };

        root.findViewById(R.id.btn_post).setOnClickListener(v -> {
            publishPost();
        });
        root.findViewById(R.id.back).setOnClickListener(v -> confirmExit());
        root.findViewById(R.id.toolbar_fmt_header).setOnClickListener(v -> {
            toggleFormat();
        });
        root.findViewById(R.id.toolbar_add_image).setOnClickListener(v -> {
            // With no network the image and video buttons do nothing, and nothing tells the user.
            if (NetworkConnectionManager.isNetworkAvailable()) {
                addImage();
            }
        });
        root.findViewById(R.id.toolbar_add_video).setOnClickListener(v -> {
            if (NetworkConnectionManager.isNetworkAvailable()) {
                addVideo();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // image picked
        if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
            // Other request codes, and results without a content Uri, go to the base class;
            // resultCode is not checked.
            addImage(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void addVideo() {
        // The dialog yields a URL, and the presenter resolves it into a video paragraph. The view
        // work is observed on the main thread; a null video is ignored, and an error shows its
        // message in a toast.
        AddVideoDialog.show(getActivity(),
                url -> mPresenter.addVideo(url)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(video -> {
                            if (video == null) {
                                return;
                            }
                            View view = createVideoView(video);
                            // insertAt may append a trailing empty text view, so the index is
                            // taken first and the video is placed before that view.
                            int index = insertAt();
                            mContentContainer.addView(view, index);
                        }, e -> {
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }));
    }

    /**
     * Returns the slot just after the focused child, or the end when nothing inside the container
     * has focus.
     */
    private int insertAt() {
        View focused = mContentContainer.getFocusedChild();
        int index = mContentContainer.getChildCount();
        if (focused != null) {
            index = mContentContainer.indexOfChild(focused) + 1;
        }
        // When the slot is the end, an empty text paragraph is appended and focused, so typing can
        // go on below the inserted media. For example, with 3 children and focus on child 2, the
        // index is 3. The new text view takes slot 3, and the media inserted at 3 pushes it to 4.
        if (index == mContentContainer.getChildCount()) {
            EditText editText = createTextView(Post.createTextParagraph(), false);
            mContentContainer.addView(editText);
            editText.requestFocus();
        }
        return index;
    }

    /**
     * Shows the picked image at once from its Uri while the same content is uploaded, with a
     * progress bar on the placeholder.
     */
    private void addImage(Intent data) {
        final Context context = getActivity();
        try {
            View container = createImageView(Post.createImageParagraph());
            Glide.with(context).load(data.getData()).into(
                    (ImageView) container.findViewById(R.id.image)
            );
            int index = insertAt();
            // The placeholder is added before the upload starts; an upload error removes it again.
            mContentContainer.addView(container, index);

            final ProgressBar progress = container.findViewById(R.id.progress);
            progress.setVisibility(View.VISIBLE);
            InputStream stream;
            // The stream is closed in both the success and the error handler of the upload.
            stream = context.getContentResolver().openInputStream(data.getData());
            mPresenter.uploadImage(stream,
                    (transferredPortion, total)
                            -> progress.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.setIndeterminate(false);
                            progress.setMax(total);
                            progress.setProgress(transferredPortion);
                        }
                    }))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(image -> {
                        FileUtil.closeStream(stream);
                        // The uploaded result replaces the placeholder model under TAG_MODEL;
                        // getViewModel casts it to PostModel.Paragraph.
                        container.setTag(TAG_MODEL, image);
                        progress.setVisibility(View.INVISIBLE);
                    }, e -> {
                        FileUtil.closeStream(stream);
                        mContentContainer.removeView(container);
                        Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
                    });
        } catch (FileNotFoundException e) {
            // Reached when the content resolver cannot open the picked Uri.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Asks any app that can pick an image to return one; the result comes back to onActivityResult
     * under PICK_PHOTO. A toast is shown if no app handles the intent.
     */
    private void addImage() {
        Activity activity = getActivity();
        Intent photoPickerIntent = new Intent();

        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_PICK);
        photoPickerIntent.putExtra("return-data", true);
        try {
            startActivityForResult(photoPickerIntent, PICK_PHOTO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
        }
    }

    private void toggleFormat() {
        View view = mContentContainer.getFocusedChild();

        // Only a focused EditText that carries a paragraph tag can be toggled, so the title and
        // media captions are ignored.
        if (!(view instanceof EditText) || view.getTag(TAG_MODEL) == null) {
            return;
        }
        PostModel.Paragraph p = (PostModel.Paragraph) view.getTag(TAG_MODEL);
        // Style 0 ("text") and style 2 ("title") swap with each other; a paragraph with any other
        // style is left unchanged.
        switch (p.getStyle()) {
            case 0:
                p.setStyle(2);
                p.setType("title");
                applyTextAppearance(p, (EditText) view);
                break;
            case 2:
                p.setStyle(0);
                p.setType("text");
                applyTextAppearance(p, (EditText) view);
                break;
        }
    }

    private void publishPost() {
        Pair<PostModel.Title, List<PostModel.Paragraph>> model = getViewModel();
        mPresenter.publishPost(model.first, model.second);
    }

    /**
     * Child 0 is cast to EditText and read as the title. Later children are read through their
     * TAG_MODEL paragraph, and children without one are skipped.
     */
    private Pair<PostModel.Title, List<PostModel.Paragraph>> getViewModel() {
        PostModel.Title title = new PostModel.Title();
        List<PostModel.Paragraph> paragraphs = new ArrayList<>();
        for (int i = 0; i < mContentContainer.getChildCount(); ++i) {
            View view = mContentContainer.getChildAt(i);
            if (i == 0) {
                title = Post.createTitle(((EditText) view).getText().toString());
            } else {
                PostModel.Paragraph p = (PostModel.Paragraph) view.getTag(TAG_MODEL);
                if (p != null) {
                    // The tagged paragraph objects are updated in place. Text types take the
                    // EditText's text, and media take the caption from their R.id.title field.
                    // Paragraphs of any other type are added as they stand.
                    switch (p.getType()) {
                        case "title":
                        case "text":
                            p.setText(((EditText) view).getText().toString());
                            break;
                        case "image":
                        case "video":
                            p.setCaption(((EditText) view.findViewById(R.id.title)).getText().toString());
                            break;
                    }
                    paragraphs.add(p);
                }
            }
        }
        return new Pair<>(title, paragraphs);
    }

    /**
     * Finishes at once without asking; the content reaches savePost through onDetach.
     */
    private boolean confirmExit() {
        finish();
        return true;
    }

    @Override
    public boolean handleBack() {
        // Returns true so the back press is consumed here rather than passed on.
        confirmExit();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after the base class's teardown so the presenter can drop any work it still has
        // running.
        mPresenter.unsubscribe();
    }

    private void loadModel() {
        String articleId = getArgs().getString("article_id");
        // A missing or empty "article_id" argument means a new post built from the draft;
        // otherwise the article with that id is loaded for editing. The page view recorded differs
        // between the two cases.
        if (TextUtils.isEmpty(articleId)) {
            ServiceLocator.getInstance().getAnalyticsTracker().pageView("/pressreader/post/create");
            mPresenter.loadDraft();
        } else {
            ServiceLocator.getInstance().getAnalyticsTracker().pageView("/pressreader/post/edit");
            mPresenter.loadPost(articleId);
        }
    }

    @Override
    public void showProgress() {
        // The first call creates the dialog through the user-notification service. Later calls
        // reuse it and call show() only when it is hidden, so repeated calls never stack dialogs.
        if (mProgress == null) {
            mProgress = ServiceLocator.getInstance().getUserNotification()
                    .showProgressDialog(getActivity(), getString(R.string.dlg_processing));
        } else if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    @Override
    public void hideProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    @Override
    public void showError(String message) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.error_dialog_title)
                .setMessage(message)
                .show();
    }

    @Override
    protected void onDetach(View view) {
        super.onDetach(view);
        // Each time the view detaches, the current content is collected and passed to savePost.
        Pair<PostModel.Title, List<PostModel.Paragraph>> model = getViewModel();
        mPresenter.savePost(model.first, model.second);
    }

    @Override
    public void bindModel(Post post) {
        // The container is cleared first, so calling this again replaces the content rather than
        // adding to it.
        mContentContainer.removeAllViews();
        if (post.isEmpty()) {
            // An empty post gets a blank title plus one empty text paragraph, which shows the
            // hint.
            mContentContainer.addView(createTitleView(new PostModel.Title()));
            PostModel.Paragraph p = Post.createTextParagraph();
            mContentContainer.addView(createTextView(p, true));
        } else {
            mContentContainer.addView(createTitleView(post.getContent().getTitle()));
            List<PostModel.Paragraph> list = post.getContent().getParagraphs();
            if (list != null && !list.isEmpty()) {
                for (PostModel.Paragraph p : list) {
                    // Paragraphs of any other type get no view, so the next getViewModel leaves
                    // them out.
                    switch (p.getType()) {
                        case "text":
                        case "title":
                            mContentContainer.addView(createTextView(p, false));
                            break;
                        case "image":
                            mContentContainer.addView(createImageView(p));
                            break;
                        case "video":
                            mContentContainer.addView(createVideoView(p));
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void published() {
        finish();
    }

    /**
     * Reuses the image layout: it loads p's thumbnail and shows the R.id.image_video overlay to
     * mark the view as a video.
     */
    private View createVideoView(PostModel.Paragraph p) {
        View container = LayoutInflater.from(getActivity())
                .inflate(R.layout.create_post_image, mContentContainer, false);
        container.setTag(TAG_MODEL, p);
        EditText title = container.findViewById(R.id.title);
        title.setText(p.getCaption());
        // Enter in a caption calls processEnterKey. The container's focused child is then the
        // media view, so the new text paragraph lands just after the media.
        hackControlToHandleEnterKey(title);

        ImageView image = container.findViewById(R.id.image);
        Glide.with(container.getContext()).load(p.getThumbnail()).into(image);
        container.findViewById(R.id.image_video).setVisibility(View.VISIBLE);
        initTouchHandlers(container, image);
        return container;
    }

    private View createImageView(PostModel.Paragraph p) {
        View container = LayoutInflater.from(getActivity())
                .inflate(R.layout.create_post_image, mContentContainer, false);
        container.setTag(TAG_MODEL, p);
        EditText title = container.findViewById(R.id.title);
        title.setText(p.getCaption());
        hackControlToHandleEnterKey(title);
        ImageView image = container.findViewById(R.id.image);
        image.setContentDescription(getString(R.string.image_desc));
        // The image loads only when an image id is set. Its URL is the SmartFlowConfig download
        // URL followed by that id, resolved asynchronously on the main thread.
        if (!TextUtils.isEmpty(p.getImageId())) {
            SmartFlowConfig.getInstance().observeOn(AndroidSchedulers.mainThread()).subscribe(cfg
                    -> Glide.with(getActivity()).load(cfg.getDownloadUrl() + p.getImageId()).into(image)
            );
        }
        initTouchHandlers(container, image);
        return container;
    }

    /**
     * The delete button and a left or right swipe both remove the media view. A tap toggles its
     * selection through setSelectedView, which keeps at most one media view selected.
     */
    private void initTouchHandlers(View container, ImageView image) {
        container.findViewById(R.id.selection_delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContentContainer.removeView(container);
            }
        });

        image.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeRight() {
                fancyRemoveParagraph(container, "right");
            }

            @Override
            public void onSwipeLeft() {
                fancyRemoveParagraph(container, "left");
            }

            @Override
            public void onClick() {
                setSelectedView(container.isSelected() ? null : container);
            }
        });
    }

    /**
     * Passing null clears every selection. Only image and video views are touched, and their
     * selection overlay follows their selected state.
     */
    private void setSelectedView(View selected) {
        for (int i = 0; i < mContentContainer.getChildCount(); ++i) {
            View view = mContentContainer.getChildAt(i);
            PostModel.Paragraph p = (PostModel.Paragraph) view.getTag(TAG_MODEL);
            if (p != null) {
                switch (p.getType()) {
                    case "image":
                    case "video":
                        if (selected == view) {
                            view.setSelected(true);
                            view.findViewById(R.id.selection).setVisibility(View.VISIBLE);
                        } else {
                            view.setSelected(false);
                            view.findViewById(R.id.selection).setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    }

    private void fancyRemoveParagraph(View view, String dir) {
        // "right" picks the right slide-out; any other direction picks the left one. The view is
        // removed right after the animation is set.
        view.setAnimation(AnimationUtils.loadAnimation(view.getContext(),
                dir.equals("right") ? R.anim.slide_right_out : R.anim.slide_left_out));
        view.animate();
        mContentContainer.removeView(view);
    }

    /**
     * Full-width EditText on a transparent background, wired to both the Enter and the backspace
     * listener.
     */
    private EditText createEditTextControl() {
        EditText editText = new AppCompatEditText(getActivity());
        editText.setBackgroundResource(R.color.transparent);
        editText.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        hackControlToHandleEnterKey(editText);
        editText.setOnKeyListener(mOnBackSpaceKeyListener);
        return editText;
    }

    private void hackControlToHandleEnterKey(EditText editText) {
        // As a plain single-line text class with IME_ACTION_NEXT, the keyboard's Enter sends an
        // editor action instead of inserting a newline. maxLines and disabled horizontal scrolling
        // still let long text wrap over many lines.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setMaxLines(1000);
        editText.setHorizontallyScrolling(false);
        editText.setOnEditorActionListener(mOnEditorActionListener);
    }

    private EditText createTitleView(PostModel.Title title) {
        EditText editText = createEditTextControl();
        editText.setTextAppearance(editText.getContext(),
                R.style.TextAppearance_AppCompat_Display1);
        editText.setTextColor(Color.WHITE);
        editText.setHint(R.string.new_post_title_hint);
        editText.setContentDescription(getResources().getString(R.string.new_post_title_desc));
        // Tagged without the TAG_MODEL key, so format, selection and backspace lookups treat the
        // title as having no paragraph.
        editText.setTag(title);
        editText.setText(title.getText());
        return editText;
    }

    private EditText createTextView(PostModel.Paragraph textParagraph, boolean isEmpty) {
        EditText editText = createEditTextControl();

        // isEmpty only decides whether the placeholder hint is shown.
        if (isEmpty) {
            editText.setHint(R.string.new_post_text_hint);
        }
        editText.setContentDescription(getResources().getString(R.string.new_post_text_desc));
        editText.setTag(TAG_MODEL, textParagraph);
        editText.setText(textParagraph.getText());
        applyTextAppearance(textParagraph, editText);
        return editText;
    }

    private void applyTextAppearance(PostModel.Paragraph textParagraph, EditText editText) {
        // Style 0 maps to PostText and style 2 to PostHeader; any other style keeps the current
        // appearance.
        switch (textParagraph.getStyle()) {
            case 0:
                editText.setTextAppearance(editText.getContext(), R.style.PostText);
                break;
            case 2:
                editText.setTextAppearance(editText.getContext(), R.style.PostHeader);
                break;
        }
    }

    private boolean processBackSpaceKey(View v) {
        int index = mContentContainer.indexOfChild(v);
        // Acts only when the cursor is at the very start of a view that is not the first child.
        if (index > 0) {
            EditText current = (EditText) mContentContainer.getChildAt(index);
            if (current.getSelectionEnd() == 0) {
                View prevView = mContentContainer.getChildAt(index - 1);
                // Joins this field onto the previous one, whether text or title, and puts the
                // cursor at the seam. For example, "Hello" plus "World" gives "HelloWorld" with
                // the cursor at 5. Returns true so the key is consumed.
                if (prevView instanceof EditText) {
                    EditText prevEditText = (EditText) prevView;
                    int selection = prevEditText.getText().length();
                    prevEditText.getText().append(current.getText());
                    mContentContainer.removeViewAt(index);
                    prevEditText.setSelection(selection);
                    prevEditText.requestFocus();
                    return true;
                } else if (prevView.getTag(TAG_MODEL) != null) {
                    PostModel.Paragraph p = (PostModel.Paragraph) prevView.getTag(TAG_MODEL);
                    String type = p.getType();
                    switch (type) {
                        case "image":
                        case "video":
                            // Before a media view, the first backspace selects it and the second
                            // removes it. Both return false, so the key still reaches the
                            // EditText.
                            if (prevView.isSelected()) {
                                mContentContainer.removeView(prevView);
                            } else {
                                setSelectedView(prevView);
                            }
                            break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Splits the field at the cursor and always consumes the action.
     */
    private boolean processEnterKey(View v) {
        EditText editText = (EditText) v;
        PostModel.Paragraph p = Post.createTextParagraph();
        int index = mContentContainer.indexOfChild(mContentContainer.getFocusedChild());
        // Text from the cursor to the end moves into the new paragraph. For example, with "Hello
        // world" and the cursor at 5, the field keeps "Hello" and the new paragraph gets " world".
        // With the cursor at the end, the new paragraph is empty.
        if (editText.getSelectionStart() < editText.getText().length()) {
            Editable text = editText.getText();
            p.setText(text.subSequence(editText.getSelectionStart(), editText.getText().length()).toString());
            text.delete(editText.getSelectionStart(), editText.getText().length());
        }
        EditText newEntry = createTextView(p, false);
        // The new paragraph goes right after the focused container child, and the cursor goes to
        // its start.
        mContentContainer.addView(newEntry, index + 1);
        newEntry.requestFocus();
        newEntry.setSelection(0);
        return true;
    }
}
