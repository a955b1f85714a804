/*
 * Variant of the bookmark dialog used to pick a collection instead of bookmarking something. It
 * passes no user, bookmark set or article to the parent and hides the done button in every view.
 * It loads the full list sorted system-first without the all collection, and lets a profile's
 * owner edit that profile's collections. Clicking a collection closes the dialog and reports it to
 * the listener from setOnSelected.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.reading.nativeflow.events.CollectionsEvent;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.CollectionsAdapter;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.view.model.UserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CollectionsDialog extends BookmarkCollectionsDialog {

    private final String mProfileId;

    private OnSelectedListener mListener;
    /**
     * Separate from the parent's private field of the same name; here it only marks which row is
     * shown as selected.
     */
    private Collection mSelectedCollection;

    public CollectionsDialog(Context context, Service service, String profileId, Collection selected) {
        // A null bookmark set makes the parent treat this as a new bookmark, and the article
        // presenter is created with a null article.
        super(context, service, null, (Set<String>) null, null);
        mProfileId = profileId;
        mSelectedCollection = selected;
    }

    @Override
    protected void initView() {
        super.initView();
        mDoneButton.setVisibility(View.INVISIBLE);
        mTitle.setText(R.string.collections);
    }

    @Override
    protected void closeDialog() {
        dismiss();
    }

    /**
     * Copies the list in order, dropping collections whose isAll() is true; an empty list gives an
     * empty list.
     */
    private List<Collection> removeAllCollection(List<Collection> collections) {
        List<Collection> filtered = new ArrayList<>();
        for (Collection collection : collections) {
            if (!collection.isAll()) {
                filtered.add(collection);
            }
        }
        return filtered;
    }

    @Override
    protected void loadCollections() {
        // Unlike in the parent, the adapter is built here from the sorted and filtered list, so
        // reloadCollections applies the same sort and filter.
        mSubscription.add(mPresenter.sortSystemFirst(mPresenter.loadCollections(true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(collections -> {
                    mBookmarks.setVisibility(View.VISIBLE);
                    mBookmarkCollectionsAdapter = new CollectionsAdapter(removeAllCollection(collections)) {
                        @Override
                        protected boolean isEditableCollection(Collection collection) {
                            // With a profile id, a collection is editable only when that id
                            // matches the signed-in user's profile id; no service or no user info
                            // means not editable. Without a profile id, the adapter's own rule
                            // applies.
                            if (!TextUtils.isEmpty(mProfileId)) {
                                UserInfo userInfo = mService != null ? mService.getUserInfo() : null;
                                return userInfo != null && mProfileId.equals(userInfo.getUserProfileId());
                            }

                            return super.isEditableCollection(collection);
                        }

                        @Override
                        protected boolean isSelected(Collection collection) {
                            // Rows match the preselected collection by id, not by object identity.
                            return mSelectedCollection != null && collection.getId().equals(mSelectedCollection.getId());
                        }
                    };

                    mBookmarks.setAdapter(mBookmarkCollectionsAdapter);

                    onCollectionsUpdated();

                    // This is registered only after the list loads, so EVENT_COLLECTION_CLICKED
                    // events sent before then are not received here.
                    mSubscription.add(RxBus.getDefault().observerFor(CollectionsEvent.class).subscribe(arg -> {
                        // The parent's handler from initView also receives each CollectionsEvent;
                        // this one reacts only to EVENT_COLLECTION_CLICKED, dismissing the dialog
                        // before the listener is called.
                        if (arg.getType() == CollectionsEvent.EVENT_COLLECTION_CLICKED) {
                            dismiss();
                            if (mListener != null) {
                                mListener.onSelected(arg.getCollection());
                            }
                        }
                    }));
                }, this::errorLoadCollections));
    }

    @Override
    protected void adjustSize() {
        Point screen = GlobalConfiguration.getAppUsableScreenSize(getContext());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());

        int width = (int) (screen.x * 0.9);
        params.width = width > MAX_WIDTH ? MAX_WIDTH : width;
        getWindow().setAttributes(params);
    }

    @Override
    protected void reloadCollections() {
        // Repeats the sort and isAll filter of loadCollections so the reloaded list matches the
        // first one.
        mSubscription.add(mPresenter.sortSystemFirst(mPresenter.loadCollections(true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(collections -> {
                    mBookmarkCollectionsAdapter.reloadCollections(removeAllCollection(collections));
                    onCollectionsUpdated();
                }, this::errorLoadCollections));
    }

    @Override
    protected void onCollectionsUpdated() {
        // Same as the parent's version but never shows the bookmark deletion view.
        findViewById(R.id.progressMessage).setVisibility(View.GONE);
        mBookmarksContainer.setVisibility(View.VISIBLE);
        syncSaveButton();
    }

    @Override
    protected void changeView(int labelListVisibility, int createLabelVisibility, int doneButtonVisibility, int titleId) {
        super.changeView(labelListVisibility, createLabelVisibility, doneButtonVisibility, titleId);
        // Hides the done button again after every view switch, overriding the visibility the
        // parent just set.
        mDoneButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void openLabelListView() {
        hideKeyboard();
        // Same as the parent's version but uses the collections title.
        changeView(View.VISIBLE, View.GONE, View.VISIBLE, R.string.collections);
    }

    /**
     * Returns this for chaining, typed as the parent class.
     */
    public BookmarkCollectionsDialog setOnSelected(OnSelectedListener listener) {
        mListener = listener;
        return this;
    }

    public interface OnSelectedListener {
        void onSelected(Collection collection);
    }
}
