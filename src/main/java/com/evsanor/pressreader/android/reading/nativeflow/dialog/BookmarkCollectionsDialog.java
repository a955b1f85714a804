/*
 * Dialog for choosing which collections an article or a set of issue pages is bookmarked in, and
 * for creating, renaming or deleting those collections. A CollectionsPresenter, chosen by the
 * public constructor, does all loading and saving; its results come back on the main thread and
 * drive one RecyclerView adapter. changeView switches the layout between a collection list and a
 * name form, and RxBus events from the list call into the same handlers. Every subscription goes
 * into mSubscription, which is cleared on dismiss, and one shared progress dialog is shown while
 * requests run.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.events.CollectionsEvent;
import com.evsanor.pressreader.android.reading.nativeflow.events.PagesChangedEvent;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.BookmarkCollectionsAdapter;
import com.evsanor.pressreader.android.reading.nativeflow.views.presenter.ArticleCollectionsPresenter;
import com.evsanor.pressreader.android.reading.nativeflow.views.presenter.CollectionsPresenter;
import com.evsanor.pressreader.android.reading.nativeflow.views.presenter.PageSetCollectionsPresenter;
import com.evsanor.pressreader.android.rx.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;

public class BookmarkCollectionsDialog extends BaseSmartFlowDialog {

    /**
     * Set by each public constructor, for either the article flow or the page-set flow; every
     * load, save and delete goes through it.
     */
    protected CollectionsPresenter mPresenter;

    protected Service mService;

    private TextInputLayout mCollectionName;
    private CheckBox mIsPublicCollection;
    private View mLabelList;
    private View mCreateLabel;

    protected TextView mDoneButton;
    protected TextView mTitle;
    private View mBackButton;

    protected final static int MAX_WIDTH = GlobalConfiguration.getDimensionSize(450);
    protected final static int MAX_HEIGHT = GlobalConfiguration.getDimensionSize(700);

    private TextView mSaveCollectionButton, mDeleteCollectionButton;

    protected RecyclerView mBookmarks;
    protected View mBookmarkDeletionView;
    protected LinearLayout mBookmarksContainer;
    protected BookmarkCollectionsAdapter mBookmarkCollectionsAdapter;
    /**
     * Holds request and RxBus subscriptions. It is cleared on dismiss, which ends them but leaves
     * the container usable.
     */
    protected CompositeDisposable mSubscription = new CompositeDisposable();
    /**
     * The collection being edited in the name form, or null when the form creates a new one.
     * changeView resets it on every view switch.
     */
    private Collection mSelectedCollection;
    /**
     * True when the item already belongs to at least one collection. In that case the done button
     * can also delete the bookmark and the deletion view is shown.
     */
    private boolean mIsBookmarkCreated;
    private Set<String> mBookmarkCollections;
    /**
     * Shared by every request. initProgressDialog reuses it while it is showing, and its cancel
     * listener sets it back to null.
     */
    protected volatile Dialog mProgressDialog;

    private BookmarkCollectionsDialog(Context context, Service service, JsonElement user, Set<String> bookmarkCollections) {
        super(context);
        mService = service;
        mBookmarkCollections = bookmarkCollections;
        // A null or empty set means no bookmark exists yet.
        mIsBookmarkCreated = bookmarkCollections != null && bookmarkCollections.size() > 0;
        setOnDismissListener();
    }

    public BookmarkCollectionsDialog(Context context, Service service, JsonElement user, Set<String> bookmarkCollections, Article article) {
        this(context, service, user, bookmarkCollections);
        mPresenter = new ArticleCollectionsPresenter(service, article, user, bookmarkCollections);
    }

    public BookmarkCollectionsDialog(Context context, Service service, JsonElement user, Set<String> bookmarkCollections, Issue issue, Set<Integer> pages, PageSet set) {
        this(context, service, user, bookmarkCollections);
        // The pages are copied into a new HashSet before the presenter receives them.
        mPresenter = new PageSetCollectionsPresenter(service, issue, new HashSet<>(pages), set, user, bookmarkCollections);
    }

    /**
     * On dismiss, clears every pending request and bus subscription, and empties the adapter if
     * loading had finished.
     */
    private void setOnDismissListener() {
        setOnDismissListener(dialogInterface -> {
            mSubscription.clear();
            if (mBookmarkCollectionsAdapter != null) {
                mBookmarkCollectionsAdapter.clear();
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(getContext())
                .inflate(R.layout.edit_bookmark_layout, null));

        // initView must come first because the load callback uses mBookmarks and the other views
        // it finds.
        initView();
        loadCollections();
    }

    @Override
    protected void adjustSize() {
        Point screen = GlobalConfiguration.getAppUsableScreenSize(getContext());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());

        // The width is 90% of the usable screen width, capped at MAX_WIDTH. For example, a
        // 400-pixel-wide screen gives 360 unless MAX_WIDTH is smaller. The height keeps the value
        // copied from the window.
        int width = (int) (screen.x * 0.9);
        params.width = width > MAX_WIDTH ? MAX_WIDTH : width;
        getWindow().setAttributes(params);
    }

    protected void initView() {
        mLabelList = findViewById(R.id.label_list);
        mCreateLabel = findViewById(R.id.create_label);
        mSaveCollectionButton = findViewById(R.id.create_label_button);
        mDeleteCollectionButton = findViewById(R.id.delete_label_button);
        mBackButton = findViewById(R.id.dialog_back);
        mDoneButton = findViewById(R.id.dialog_done);
        mTitle = findViewById(R.id.title);
        mBookmarkDeletionView = findViewById(R.id.bookmark_deletetion_view);
        // Deleting the bookmark is done by saving it to an empty set of collections.
        mBookmarkDeletionView.setOnClickListener(view -> {
            initProgressDialog();
            deleteBookmark();
        });

        mCollectionName = findViewById(R.id.label_name);
        mIsPublicCollection = findViewById(R.id.label_make_public);
        mBookmarks = findViewById(R.id.bookmarks);
        mBookmarksContainer = findViewById(R.id.bookmarks_container);
        mBookmarks.setLayoutManager(new LinearLayoutManager(getContext()));

        mSaveCollectionButton.setText(ServiceLocator.getInstance().getContext().getString(R.string.collection_save).toUpperCase());
        mDeleteCollectionButton.setText(ServiceLocator.getInstance().getContext().getString(R.string.btn_delete).toUpperCase());

        // From the name form, Back returns to the list; only from the list does it close the
        // dialog.
        mBackButton.setOnClickListener(view -> {
            if (isCreateCollectionView()){
                openLabelListView();
            } else {
                closeDialog();
            }
        });

        mDoneButton.setOnClickListener(view -> {
            initProgressDialog();
            createBookmark();
        });

        mSaveCollectionButton.setOnClickListener(v -> {
            // The name is trimmed, so an all-space name counts as empty: it shows an error and
            // sends no request.
            String name = mCollectionName.getEditText().getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                mCollectionName.setError(getContext().getString(R.string.error_collection_name_not_empty));
                return;
            }
            initProgressDialog();
            mSubscription.add(mPresenter.saveCollection(mSelectedCollection, name, mIsPublicCollection.isChecked())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(e -> {
                        // On success the list view returns with the loading message shown and the
                        // list hidden. reloadCollections reverses both through
                        // onCollectionsUpdated when the new list arrives.
                        dismissProgressDialog();
                        openLabelListView();
                        findViewById(R.id.progressMessage).setVisibility(View.VISIBLE);
                        mBookmarksContainer.setVisibility(View.GONE);
                        reloadCollections();
                    }, ex -> {
                        String message = ex.getMessage();
                        dismissProgressDialog();
                        // This one server message is replaced by localized text; any other message
                        // is shown as it arrives.
                        if("BookmarkLimitPerIssueExceeded".equals(message)) {
                            message =  ServiceLocator.getInstance().getContext().getResources().getString(R.string.error_bookmark_limit_per_issue_exceeded);
                        }
                        ServiceLocator.getInstance().getUserNotification().createAlertDialog(getContext(), ServiceLocator.getInstance().getContext().getResources().getString(R.string.error_dialog_title), message).show();
                    }));
        });

        // Passing openLabelListView returns to the list after the delete succeeds. A cancelled
        // confirmation leaves the form open.
        mDeleteCollectionButton.setOnClickListener(view -> deleteCollection(mSelectedCollection, this::openLabelListView));

        // A change to the pages can change what the done button should offer, so its state is
        // recomputed.
        mSubscription.add(RxBus.getDefault().observerFor(PagesChangedEvent.class).subscribe(arg -> {
                    syncSaveButton();
                }
        ));

        mSubscription.add(RxBus.getDefault().observerFor(CollectionsEvent.class).subscribe(arg -> {
            // The event type code picks the action. 3 opens the form filled in for that
            // collection, 1 opens an empty form, 0 asks to delete the collection and stays on the
            // list, and 5 recomputes the done button. Other codes are ignored.
            switch (arg.getType()) {
                case 3:
                    openEditLabelView(arg.getCollection());
                    break;
                case 1:
                    openCreateLabelView();
                    break;
                case 0:
                    deleteCollection(arg.getCollection(), null);
                    break;
                case 5:
                    syncSaveButton();
                    break;
            }
        }));
    }

    protected void closeDialog() {
        dismiss();
    }

    private void deleteBookmark() {
        createBookmark(new HashSet<>());
    }

    private void createBookmark() {
        createBookmark(getSelectedCollections());
    }

    /**
     * The request is subscribed on the io scheduler and handled on the main thread. Success closes
     * both the progress dialog and this dialog; failure keeps this dialog open and shows an error
     * alert.
     */
    private void createBookmark(Set<Collection> collections) {
        mSubscription.add(mPresenter.saveToCollections(collections)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    dismissProgressDialog();
                    dismiss();
                }, e -> {
                    dismissProgressDialog();
                    errorLoadCollections(e);
                }));
    }

    /**
     * The presenter builds the adapter along with the first load. reloadCollections later reuses
     * that adapter, so this load must have succeeded first.
     */
    protected void loadCollections() {
        mSubscription.add(mPresenter.loadCollectionsAndCreateAdapter()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapter -> {
                    mBookmarkCollectionsAdapter = adapter;
                    mBookmarks.setAdapter(mBookmarkCollectionsAdapter);
                    onCollectionsUpdated();
                }, this::errorLoadCollections));
    }

    protected void reloadCollections() {
        mSubscription.add(mPresenter.loadCollections()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(collections -> {
                    mBookmarkCollectionsAdapter.reloadCollections(collections);
                    onCollectionsUpdated();
                }, this::errorLoadCollections));
    }

    /**
     * Hides the loading message and shows the list. For an existing bookmark it also shows the
     * deletion view, then refreshes the done button.
     */
    protected void onCollectionsUpdated() {
        findViewById(R.id.progressMessage).setVisibility(View.GONE);
        mBookmarksContainer.setVisibility(View.VISIBLE);
        if (mIsBookmarkCreated) {
            mBookmarkDeletionView.setVisibility(View.VISIBLE);
        }
        syncSaveButton();
    }

    protected void errorLoadCollections(Throwable e) {
        ServiceLocator.getInstance().getUserNotification().createAlertDialog(getContext(), ServiceLocator.getInstance().getContext().getResources().getString(R.string.error_connection), e.getMessage()).show();
    }

    /**
     * Needs the adapter from loadCollections, since the selection is read from it. For a new
     * bookmark the button says Save and is enabled only when at least one collection is ticked.
     * For an existing bookmark it is enabled only when the presenter reports a changed selection
     * and secondarySaveCondition holds. It then says Save in green if any collection is ticked, or
     * Delete in red if none is, and it is grey whenever disabled. Example: an existing bookmark
     * with every collection unticked, a changed selection and secondarySaveCondition true gives an
     * enabled red Delete.
     */
    protected void syncSaveButton() {
        boolean hasStrictCollection = getSelectedCollections().size() > 0;
        if (!mIsBookmarkCreated) {
            mDoneButton.setText(R.string.collection_save);
            mDoneButton.setEnabled(hasStrictCollection);
            mDoneButton.setTextColor(getContext().getResources().getColor(hasStrictCollection ? R.color.pressreader_main_green : R.color.grey_1));
        } else {
            boolean isTheSame = mPresenter.isTheSameSelection(getSelectedCollections());
            mDoneButton.setText(hasStrictCollection ? R.string.collection_save : R.string.btn_delete);
            mDoneButton.setEnabled(!isTheSame && mPresenter.secondarySaveCondition());
            mDoneButton.setTextColor(getContext().getResources().getColor(isTheSame || !mPresenter.secondarySaveCondition() ? R.color.grey_1 : hasStrictCollection ? R.color.pressreader_main_green : R.color.red));
        }
    }

    protected void openLabelListView() {
        hideKeyboard();
        changeView(View.VISIBLE, View.GONE, View.VISIBLE, R.string.bookmark);
    }

    /**
     * Any view attached to the dialog window can supply the token; mBookmarks is used here.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) ServiceLocator.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mBookmarks.getWindowToken(), 0);
    }

    /**
     * The name form is open exactly when mCreateLabel is visible.
     */
    private boolean isCreateCollectionView() {
        return mCreateLabel.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns early while a progress dialog is already showing, so overlapping requests share one.
     * Cancelling it by a touch outside sets the field to null, after which dismissProgressDialog
     * does nothing.
     */
    protected void initProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog = ServiceLocator.getInstance().getUserNotification().showProgressDialog(getContext(), "", ServiceLocator.getInstance().getContext().getResources().getString(R.string.dlg_processing), true, true, null);

        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setOnCancelListener(cancel -> mProgressDialog = null);
    }

    /**
     * Does nothing when no progress dialog exists. Otherwise it always clears the field, so the
     * next request creates a new dialog.
     */
    protected void dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }

    private Set<Collection> getSelectedCollections() {
        return mBookmarkCollectionsAdapter.getSelectedCollections();
    }

    private void deleteCollection(Collection collection, Runnable runnable) {
        deleteCollection(collection, runnable, false);
    }

    /**
     * Works in two steps. With agree false it only shows a confirmation alert, whose Delete button
     * calls this method again with agree true to send the request. On success the collection is
     * removed from the adapter attached to mBookmarks and runnable, if any, runs; on failure an
     * error alert is shown.
     */
    private void deleteCollection(Collection collection, Runnable runnable, boolean agree) {
        if (!agree) {
            AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.Theme_Pressreader_Info_Dialog_Alert)
                    .setTitle(R.string.btn_delete)
                    .setMessage(R.string.dialogs_dlg_confirm_delete_collection)
                    .setPositiveButton(R.string.btn_delete, (d, which) -> {
                        d.dismiss();
                        deleteCollection(collection, runnable, true);
                    })
                    .setNegativeButton(R.string.btn_cancel, (di, which) -> di.dismiss()).create();

            dialog.show();
            return;
        }

        initProgressDialog();
        mSubscription.add(mPresenter.deleteCollection(collection)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    dismissProgressDialog();
                    ((BookmarkCollectionsAdapter) mBookmarks.getAdapter()).onItemRemoved(collection);
                    if (runnable != null) {
                        runnable.run();
                    }
                }, e -> {
                    dismissProgressDialog();
                    errorLoadCollections(e);
                }));
    }

    private void openEditLabelView(Collection collection) {
        // mSelectedCollection is set last because openCreateLabelView, through changeView, resets
        // it to null.
        openCreateLabelView();

        // Only collections of TYPE_USER offer the delete button.
        mDeleteCollectionButton.setVisibility(collection.getType() == Collection.TYPE_USER ? View.VISIBLE : View.GONE);
        mCollectionName.getEditText().setText(collection.getName());
        mCollectionName.setError(null);
        mIsPublicCollection.setChecked(collection.isPublic());
        mSelectedCollection = collection;
    }

    /**
     * Leaves mSelectedCollection null, so a save from this form passes null to saveCollection. It
     * also hides the delete button.
     */
    private void openCreateLabelView() {
        changeView(View.GONE, View.VISIBLE, View.GONE, R.string.collection_options);
        mCollectionName.getEditText().setText(null);
        mCollectionName.setError(null);
        mDeleteCollectionButton.setVisibility(View.GONE);
    }

    /**
     * Every view switch forgets the collection being edited.
     */
    protected void changeView(int labelListVisibility, int createLabelVisibility, int doneButtonVisibility, int titleId) {
        mSelectedCollection = null;
        mLabelList.setVisibility(labelListVisibility);
        mCreateLabel.setVisibility(createLabelVisibility);
        mDoneButton.setVisibility(doneButtonVisibility);
        mTitle.setText(titleId);
    }
}
