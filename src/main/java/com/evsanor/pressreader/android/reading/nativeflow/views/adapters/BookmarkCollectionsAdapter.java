/*
 * Feeds a RecyclerView list used to file a bookmark into collections. Rows run in this order: an
 * optional page widget at position 0, a "create new collection" header, the user's own
 * collections, and, when any other kind exists, a label row followed by the rest. The constructor
 * runs setCollections, which counts user collections and preselects entries. That count drives the
 * position arithmetic shared by getItemCount, getItemViewType, onItemRemoved and
 * CollectionViewHolder.bind. Checkbox, header, delete, edit and page-selection actions are
 * reported as RxBus events. Thumbnail loading runs on an io thread and is tracked in mSubscription
 * so clear() can dispose it.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.PageBitmapLoader;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.events.CollectionsEvent;
import com.evsanor.pressreader.android.reading.nativeflow.events.PagesChangedEvent;
import com.evsanor.pressreader.android.reading.nativeflow.model.BookmarkedPage;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.utils.ui.ContextUtilsKt;
import com.evsanor.pressreader.android.view.PagesView;
import com.evsanor.pressreader.android.view.RecyclerViewAdapter;
import com.evsanor.pressreader.android.view.ViewHolderCleanable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

public class BookmarkCollectionsAdapter extends RecyclerViewAdapter {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; any other value falls through to a collection row.
     */
    private final int TYPE_COLLECTION = 0;
    private final int TYPE_HEADER = 1;
    private final int TYPE_LABEL = 2;
    private final int TYPE_PAGES_WIDGET = 3;
    private final int TYPE_NEW_PAGES_WIDGET = 4;

    /**
     * Shared by every instance; it formats the issue date in the new-page-set summary with a fixed
     * US locale.
     */
    private static final SimpleDateFormat sDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);

    /**
     * Tracks each row's swipe state keyed by collection id, so a recycled row reopens or stays
     * locked according to its collection rather than its view.
     */
    protected final ViewBinderHelper mSwipeLayoutHelper;

    protected List<Collection> mCollections;
    /**
     * Collections checked for the bookmark, exposed through getSelectedCollections; the checkbox
     * listener keeps it in step with mLocallyCheckedCollections.
     */
    private Set<Collection> mSelectedCollections = new HashSet<>();
    /**
     * Drives each row's checkbox state in bind; setCollections adds to it but never empties it.
     */
    private Set<Collection> mLocallyCheckedCollections = new HashSet<>();
    private CompositeDisposable mSubscription = new CompositeDisposable();
    /**
     * Cached so the single page widget is created once and can be cleaned in clear().
     */
    private PagesWidgetViewHolder mPagesWidgetViewHolder;

    /**
     * Stored by reference, so the page widget's selection listener rewrites the caller's own set.
     */
    private Set<Integer> mPageNumbers;
    private Issue mIssue;
    private PageSet mPageSet;
    /**
     * Number of TYPE_USER and "all" collections; the shared label sits right after that many
     * collection rows.
     */
    private int mUserCollectionsSize;
    private boolean mHasSharedCollections;
    private boolean mPreCheckReadLater;
    private boolean mHasPagesView;
    private boolean mNewPageView;

    public BookmarkCollectionsAdapter(List<Collection> collections) {
        this(collections, null, null, null, false);
    }

    public BookmarkCollectionsAdapter(List<Collection> collections, Issue issue, Set<Integer> pageNumbers, PageSet pageSet, boolean hasPagesView) {
        setCollections(collections);
        mIssue = issue;
        mPageNumbers = pageNumbers;
        mPageSet = pageSet;
        // No page set means a new selection of issue pages, so position 0 shows the new-page-set
        // summary instead of the editable page picker.
        mNewPageView = (pageSet == null);
        mHasPagesView = hasPagesView;

        mSwipeLayoutHelper = new ViewBinderHelper();
        // Only one row can be swiped open at a time; opening another closes the previous one.
        mSwipeLayoutHelper.setOpenOnlyOne(true);
    }

    public Set<Collection> getSelectedCollections() {
        return mSelectedCollections;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderViewHolder(new TextView(parent.getContext()));
            case TYPE_LABEL:
                return new LabelViewHolder(new TextView(parent.getContext()));
            case TYPE_PAGES_WIDGET:
                // Only position 0 has this type, so reusing one holder costs nothing and lets
                // clear() reach it.
                if (null == mPagesWidgetViewHolder) {
                    mPagesWidgetViewHolder = new PagesWidgetViewHolder(inflater.inflate(R.layout.collection_dialog_pages, parent, false));
                }
                return mPagesWidgetViewHolder;
            case TYPE_NEW_PAGES_WIDGET:
                return new NewPageSetViewHolder(inflater.inflate(R.layout.new_pageset_summary, parent, false));
            default:
                return createItemViewHolder(inflater, parent);
        }
    }

    /**
     * Hook for subclasses to supply a different collection row; the default inflates the standard
     * label row.
     */
    protected RecyclerView.ViewHolder createItemViewHolder(final LayoutInflater inflater, ViewGroup parent) {
        return new CollectionViewHolder(inflater.inflate(R.layout.labels_list_label, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Collection rows need the position to find their list entry; the other row types bind
        // from adapter state alone.
        if (holder.getItemViewType() == TYPE_HEADER) {
            ((HeaderViewHolder) holder).bind();
        } else if (holder.getItemViewType() == TYPE_LABEL) {
            ((LabelViewHolder) holder).bind(getLabel(position == getPagesViewOffset() ? getUserCollectionsLabel() : R.string.shared));
        } else if (holder.getItemViewType() == TYPE_PAGES_WIDGET) {
            ((PagesWidgetViewHolder) holder).bind();
        } else if (holder.getItemViewType() == TYPE_NEW_PAGES_WIDGET) {
            ((NewPageSetViewHolder) holder).bind();
        } else {
            ((CollectionViewHolder) holder).bind(position, mSwipeLayoutHelper);
        }
    }

    /**
     * One extra leading row when the page widget is shown, zero otherwise; every position
     * calculation adds it.
     */
    private int getPagesViewOffset() {
        return mHasPagesView ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Hook for subclasses to change the user-collections caption; the default is the "add to
     * collection" string.
     */
    @StringRes
    protected int getUserCollectionsLabel() {
        return R.string.add_to_collection;
    }

    /**
     * Upper-cases the resolved string with the default locale.
     */
    private String getLabel(@StringRes int res) {
        return ServiceLocator.getInstance().getContext().getString(res).toUpperCase();
    }

    @Override
    public int getItemCount() {
        int viewOffset = getPagesViewOffset();
        // Collections plus the header row, plus the shared label if present, plus the page widget
        // if shown; e.g. 5 collections with shared ones and a page widget give 8 rows.
        return mCollections.size() + 1 + (mHasSharedCollections ? 1 : 0) + viewOffset;
    }

    @Override
    public int getItemViewType(int position) {

        int viewOffset = getPagesViewOffset();

        // Checked in this order because position 0 would otherwise match the header test when
        // there is no page widget.
        if (position == 0 && mHasPagesView) {
            return mNewPageView ? TYPE_NEW_PAGES_WIDGET : TYPE_PAGES_WIDGET;
        } else if (mHasSharedCollections && position == mUserCollectionsSize + 1 + viewOffset) {
            return TYPE_LABEL;
        } else if (position == viewOffset) {
            return TYPE_HEADER;
        } else {
            return TYPE_COLLECTION;
        }
    }

    /**
     * Hook for subclasses; returning false locks swiping on a row and, when called with null from
     * the header, hides the create row.
     */
    protected boolean isEditableCollection(@Nullable Collection item) {
        return true;
    }

    /**
     * Hook for subclasses to show the selected marker on a row; the default shows none.
     */
    protected boolean isSelected(Collection item) {
        return false;
    }

    public void onItemRemoved(Collection collection) {
        // The user count drops only if the item was really in the list and was a user or "all"
        // collection, keeping the label position right.
        if (mCollections.remove(collection) && (collection.getType() == Collection.TYPE_USER || collection.isAllCollection())) {
            mUserCollectionsSize--;
        }

        // Renumbers every remaining collection from the first row after the header, stepping over
        // the label slot. E.g. with a page widget, 2 user and 1 shared entries, the positions come
        // out 2, 3, then 5 because 4 is the label.
        int position = getPagesViewOffset() + 1;
        for (Collection item : mCollections) {
            if (mHasSharedCollections && position == mUserCollectionsSize + 1 + getPagesViewOffset()) {
                position++;
            }
            item.setPosition(position);
            position++;
        }

        // Uses the position the removed collection was given when it was last bound or renumbered.
        notifyItemRemoved(collection.getPosition());
    }

    /**
     * Disposes pending thumbnail loads and releases the page widget's resources; call it when the
     * list is torn down.
     */
    public void clear() {
        mSubscription.clear();
        if (mPagesWidgetViewHolder != null) {
            mPagesWidgetViewHolder.clean();
        }
    }

    private void setCollections(List<Collection> collections) {
        mCollections = collections;
        mSelectedCollections.clear();

        mUserCollectionsSize = 0;
        Collection readLater = null;
        // Each pass both preselects collections that already hold the bookmark and splits the list
        // into user and other collections.
        for (Collection collection : mCollections) {
            if (collection.isBookmarkAssigned()) {
                mSelectedCollections.add(collection);
                mLocallyCheckedCollections.add(collection);
            }

            // TYPE_USER and the "all" collection count as the user's own collections
            if (collection.getType() != Collection.TYPE_USER && !collection.isAllCollection()) {
                mHasSharedCollections = true;
            } else {
                mUserCollectionsSize++;
            }

            if (collection.isReadLater()) {
                readLater = collection;
            }
        }

        // Read-later is preselected only when no collection holds the bookmark yet; if several are
        // read-later, the last one wins.
        mPreCheckReadLater = readLater != null && mSelectedCollections.size() == 0;
        if (mPreCheckReadLater) {
            mSelectedCollections.add(readLater);
            mLocallyCheckedCollections.add(readLater);
        }
    }

    /**
     * Recounts and preselects from the new list, then redraws every row because the positions may
     * all shift.
     */
    public void reloadCollections(List<Collection> collections) {
        setCollections(collections);
        notifyDataSetChanged();
    }

    @Override
    public String toString() {
        return " Adapter " + getClass().getName() + " BookmarkCollectionsAdapter" + " Count " + getItemCount();
    }

    /**
     * Row for one collection: name, count, checkbox, and a swipe layout revealing delete and more
     * actions.
     */
    protected class CollectionViewHolder extends RecyclerView.ViewHolder {

        private TextView mName;
        private TextView mAmount;
        protected CheckBox mSelection;
        protected View mDivider;
        protected ImageView mIsSelected;
        private View mDeleteIcon;
        private View mMoreIcon;
        private SwipeRevealLayout mSwipeLayout;
        protected View mContentView;

        public CollectionViewHolder(View itemView) {
            super(itemView);

            mName = itemView.findViewById(R.id.label_name);
            mAmount = itemView.findViewById(R.id.amount);
            mDivider = itemView.findViewById(R.id.divider);
            mSelection = itemView.findViewById(R.id.selection);
            mDeleteIcon = itemView.findViewById(R.id.delete);
            mMoreIcon = itemView.findViewById(R.id.more);
            mSwipeLayout = itemView.findViewById(R.id.collection_view);

            mContentView = itemView.findViewById(R.id.content_view);
            mIsSelected = itemView.findViewById(R.id.is_selected);
        }

        /**
         * The position maps back to a list index by removing the header, the page widget and, for
         * rows past the user block, the label. E.g. with a page widget, 2 user collections and
         * shared ones, position 5 gives 5 - 1 - 1 - 1 = 2, the first shared entry.
         */
        public void bind(final int position, ViewBinderHelper helper) {
            final int offset = getPagesViewOffset();
            final int index = position - 1 - offset - (mHasSharedCollections && position > (mUserCollectionsSize + 1) ? 1 : 0);
            final Collection collection = mCollections.get(index);

            // Records the adapter position so onItemRemoved can notify the row that held this
            // collection.
            collection.setPosition(position);

            mName.setText(collection.getName());

            mAmount.setText(collection.getCount());

            mSelection.setChecked(mLocallyCheckedCollections.contains(collection));

            // Hides the divider on the first TYPE_SHARED entry that directly follows a TYPE_USER entry.
            mDivider.setVisibility(index > 0 && collection.getType() == Collection.TYPE_SHARED && mCollections.get(index - 1).getType() == Collection.TYPE_USER ? View.INVISIBLE : View.VISIBLE);

            mSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox has already toggled when the click arrives, so isChecked is the
                    // new state.
                    if (mSelection.isChecked()) {
                        mSelectedCollections.add(collection);
                        mLocallyCheckedCollections.add(collection);
                    } else {
                        mSelectedCollections.remove(collection);
                        mLocallyCheckedCollections.remove(collection);
                    }

                    RxBus.getDefault().postEvent(CollectionsEvent.collectionsChangedEvent());
                }
            });

            // Non-editable, "all" and TYPE_SHARED collections cannot be swiped to reveal actions.
            if (!isEditableCollection(collection) || collection.isAll() || collection.getType() == Collection.TYPE_SHARED) {
                helper.lockSwipe(collection.getId());
            }

            // Binding after the lock lets the helper apply the locked state and restore the open
            // state saved under this id.
            helper.bind(mSwipeLayout, collection.getId());

            // Delete is offered only for TYPE_USER collections.
            mDeleteIcon.setVisibility(collection.getType() == Collection.TYPE_USER ? View.VISIBLE : View.GONE);
            mDeleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxBus.getDefault().postEvent(CollectionsEvent.deleteCollectionEvent(collection));
                }
            });
            mMoreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the revealed actions with animation and rebinds the row before the
                    // edit request is sent.
                    mSwipeLayout.close(true);
                    notifyItemChanged(position);
                    RxBus.getDefault().postEvent(CollectionsEvent.editCollectionEvent(collection));
                }
            });
            mContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCollectionClicked(collection);
                }
            });
            mIsSelected.setVisibility(isSelected(collection) ? View.VISIBLE : View.GONE);
        }

        /**
         * Hook for subclasses; a tap on the row body does nothing by default.
         */
        protected void onCollectionClicked(Collection collection) {
        }
    }

    /**
     * Plain TextView row styled in code; a tap asks for the new-collection screen.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView mText;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            mText = (TextView) itemView;
        }

        public void bind() {
            mText.setTextColor(ServiceLocator.getInstance().getContext().getResources().getColor(R.color.pressreader_main_green));
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mText.setText(R.string.create_new_collection);
            mText.setPadding(GlobalConfiguration.getDimensionSize(20),
                    GlobalConfiguration.getDimensionSize(16),
                    GlobalConfiguration.getDimensionSize(20),
                    GlobalConfiguration.getDimensionSize(16));
            mText.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxBus.getDefault().postEvent(CollectionsEvent.openCreateNewCollectionEvent());
                }
            });

            // A zero height plus GONE removes the row from the layout entirely when subclasses
            // forbid edits.
            if (isEditableCollection(null)) {
                itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.getLayoutParams().height = 0;
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caption row styled from the current theme's secondary text and window-background attributes.
     */
    private class LabelViewHolder extends RecyclerView.ViewHolder {

        private TextView mText;

        public LabelViewHolder(View itemView) {
            super(itemView);

            mText = (TextView) itemView;
        }

        public void bind(String text) {
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mText.setText(text);

            mText.setTextColor(ContextUtilsKt.resolveAttributeColor(mText.getContext(), android.R.attr.textColorSecondary));
            mText.setBackgroundColor(ContextUtilsKt.resolveAttributeColor(mText.getContext(), R.attr.secondaryWindowBackground));

            mText.setPadding(GlobalConfiguration.getDimensionSize(20),
                    GlobalConfiguration.getDimensionSize(8),
                    GlobalConfiguration.getDimensionSize(20),
                    GlobalConfiguration.getDimensionSize(8));
            mText.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Editable page picker for the current issue or an existing page set; selection changes go
     * back into mPageNumbers.
     */
    private class PagesWidgetViewHolder extends ViewHolderCleanable {

        private PagesView mPagesView;
        private TextView mCurrentIssue;
        private TextView mPages;

        private String mIssueId;

        public PagesWidgetViewHolder(View itemView) {
            super(itemView);

            mPagesView = itemView.findViewById(R.id.page_set_view);
            mCurrentIssue = itemView.findViewById(R.id.issue);
            mPages = itemView.findViewById(R.id.pages);

            mPagesView.setListener(new PagesView.Listener() {
                @Override
                public void onSelectionChanged(Set<Integer> selectedPages) {
                    // Clearing and refilling keeps the caller's set object, so code holding it
                    // sees the new pages.
                    mPageNumbers.clear();
                    mPageNumbers.addAll(selectedPages);
                    syncState(selectedPages);
                    RxBus.getDefault().postEvent(new PagesChangedEvent());
                }
            });
        }

        @Override
        public void clean() {
            mPagesView.clean();
        }

        public void bind() {
            // The caption comes from the issue if there is one, else from the first bookmarked
            // page of the page set; with neither it stays empty.
            String currentIssue = "";
            if (null != mIssue) {
                currentIssue = mIssue.getTitle().toUpperCase() + ", " + mIssue.getDateString("dd MMM yyyy", Locale.getDefault());
            } else if (null != mPageSet && null != mPageSet.getBookmarkedPages() && null != mPageSet.getBookmarkedPages().get(0)) {
                BookmarkedPage page = mPageSet.getBookmarkedPages().get(0);
                currentIssue = page.getName().toUpperCase() + ", " + page.getDisplayDate();
            }
            mCurrentIssue.setText(currentIssue);

            // An existing page set supplies its own pages; otherwise the adapter's page numbers
            // are shown.
            Set<Integer> pages = mPageSet != null ? mPageSet.getPages() : mPageNumbers;
            syncState(pages);

            mPagesView.setSelectedPages(pages);
            // Issue data is loaded only once per PagesView; later binds just refresh the selection
            // and caption.
            if (!mPagesView.isDataLoaded()) {
                if (null != mIssue) {
                    mPagesView.loadIssue(mIssue.getId());
                } else if (null != mIssueId) {
                    mPagesView.loadIssue(mIssueId);
                    // Returns early, so PagesChangedEvent is posted only on the first load of a
                    // rebuilt issue id, not on reloads from the cached id.
                    return;
                } else {
                    BookmarkedPage page = mPageSet.getBookmarkedPages().get(0);
                    // Builds the issue id from the first bookmarked page's cid, issue date and
                    // issue version; the version is zero-padded to two digits, so 3 becomes "03".
                    mIssueId = String.format(Locale.US, "%s%s000000%02d001001", page.getCid(), page.getIssueDate(), page.getIssueVersion());
                    mPagesView.loadIssue(mIssueId);
                }
                RxBus.getDefault().postEvent(new PagesChangedEvent());
            }
        }

        /**
         * Sets the caption from the selection size: none asks to select a page, one uses the
         * singular text, and more fill the count, e.g. "4".
         */
        protected void syncState(Set<Integer> selectedPages) {
            if (selectedPages.isEmpty()) {
                mPages.setText(R.string.select_page);
            } else if (selectedPages.size() == 1) {
                mPages.setText(R.string.page_selected);
            } else {
                mPages.setText(ServiceLocator.getInstance().getContext().getString(R.string.pages_selected, String.valueOf(selectedPages.size())));
            }
        }
    }

    /**
     * Read-only summary of a new page selection: page count, issue title and date, and a thumbnail
     * built in the background.
     */
    private class NewPageSetViewHolder extends ViewHolderCleanable {

        private TextView mPages;
        private TextView mTitle;
        private TextView mDate;
        private ImageView mThumbnail;

        public NewPageSetViewHolder(View itemView) {
            super(itemView);
            mPages = itemView.findViewById(R.id.pages);
            mTitle = itemView.findViewById(R.id.title);
            mDate = itemView.findViewById(R.id.date);
            mThumbnail = itemView.findViewById(R.id.thumbnail);
        }

        @Override
        public void clean() {
        }

        public void bind() {
            // Fills the count into the count_pages string.
            mPages.setText(ServiceLocator.getInstance().getContext().getString(R.string.count_pages, mPageNumbers.size()));
            if (null != mIssue) {
                mTitle.setText(mIssue.getTitle());
                mDate.setText(sDateFormat.format(mIssue.getDate()));
            }

            Disposable subscription = Single.fromCallable(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    // Starts from any element and keeps the smallest number, so the thumbnail
                    // shows the lowest selected page; an empty set has no first element to take.
                    int page = mPageNumbers.iterator().next();
                    for (Integer num : mPageNumbers) {
                        if (num < page) {
                            page = num;
                        }
                    }
                    // The loader can return a page in several parts, which are drawn in order at
                    // the origin onto one bitmap sized like the first part.
                    Bitmap[] bitmaps = PageBitmapLoader.loadPurgeableBitmap(mIssue.getMyLibraryItem().getPagesFile(), page);
                    if (bitmaps != null && bitmaps.length != 0 && bitmaps[0] != null) {
                        Bitmap pageBitmap = Bitmap.createBitmap(bitmaps[0].getWidth(), bitmaps[0].getHeight(), bitmaps[0].getConfig());
                        Canvas canvas = new Canvas(pageBitmap);
                        for (Bitmap part : bitmaps) {
                            if (part != null) {
                                canvas.drawBitmap(part, new Matrix(), null);
                            }
                        }
                        if (mPageNumbers.size() == 1) {
                            return pageBitmap;
                        }

                        // several pages: draw the first page over a stack of shadows
                        int margin = GlobalConfiguration.getDimensionSize(3);
                        // Grows the canvas by 10 margins in width and 2 in height to fit the
                        // shadows. E.g. a 100x150 page with a margin of 6 gives 160x162, with
                        // shadows at x 124-154, 88-130 and 0-112 and the page at (6, 6).
                        Bitmap thumbnail = Bitmap.createBitmap(pageBitmap.getWidth() + margin * 10, pageBitmap.getHeight() + margin * 2, Bitmap.Config.ARGB_8888);
                        Canvas thumbnailCanvas = new Canvas(thumbnail);
                        // Mutated so changing bounds on this drawable does not affect other users
                        // of the same resource.
                        Drawable shadow = ServiceLocator.getInstance().getContext().getResources().getDrawable(R.drawable.shadow2).mutate();
                        shadow.setBounds(pageBitmap.getWidth() + margin * 4, margin * 5, pageBitmap.getWidth() + margin * 9, pageBitmap.getHeight() + margin * 2);
                        shadow.draw(thumbnailCanvas);
                        shadow.setBounds(pageBitmap.getWidth() - margin * 2, margin * 3, pageBitmap.getWidth() + margin * 5, pageBitmap.getHeight() + margin * 2);
                        shadow.draw(thumbnailCanvas);
                        shadow.setBounds(0, 0, pageBitmap.getWidth() + margin * 2, pageBitmap.getHeight() + margin * 2);
                        shadow.draw(thumbnailCanvas);
                        thumbnailCanvas.drawBitmap(pageBitmap, margin, margin, null);
                        // The page pixels were copied into the thumbnail, so the intermediate
                        // bitmap is freed at once.
                        pageBitmap.recycle();
                        return thumbnail;
                    }
                    return null;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) {
                            ViewGroup.LayoutParams layoutParams = mThumbnail.getLayoutParams();
                            // Keeps the bitmap's aspect ratio at the view's current height; e.g. a
                            // height of 200 and a 160x162 bitmap give a width of 197.
                            layoutParams.width = (int) ((1f * mThumbnail.getHeight()) / bitmap.getHeight() * bitmap.getWidth());
                            mThumbnail.setLayoutParams(layoutParams);
                            mThumbnail.setImageBitmap(bitmap);
                        }
                    });

            if (null == mSubscription) {
                mSubscription = new CompositeDisposable();
            }
            // Tracked so clear() can dispose the load if the list goes away before it finishes.
            mSubscription.add(subscription);
        }
    }
}
