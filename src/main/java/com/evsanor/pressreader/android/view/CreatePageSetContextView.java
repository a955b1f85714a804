/*
 * Builds a rounded popup that shows page thumbnails and a list of actions for saving the chosen
 * pages of an issue as a bookmarked page set, or for acting on one existing page set. The
 * constructor first inflates the layout in initView. It then gathers page set ids and zips a
 * request for their collection memberships with the user's collection list. When both arrive, it
 * fills in collection names and the earliest save date, then rebuilds the action list through
 * syncPageSets on the main thread. Later selection changes in PagesView also run syncPageSets and
 * syncState, and the listener receives the resulting height from measureHeight.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.core.net.CollectionsService;
import com.evsanor.pressreader.android.core.net.PageSetService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.model.BookmarkedCollection;
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet;
import com.evsanor.pressreader.android.view.listview.CommonListItem;
import com.evsanor.pressreader.android.view.listview.ListItemAction;
import com.evsanor.pressreader.android.view.listview.PageSetActionsAdapter;
import com.evsanor.pressreader.android.view.listview.PageSetListItem;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreatePageSetContextView extends FrameLayout {

    /**
     * Static, so it is shared by every instance; initView reassigns it on each construction, and
     * dispatchDraw uses it to clip the rounded corners.
     */
    private static float CORNER_RADIUS;

    private Issue mIssue;
    private PageSet mPageSet;
    private PagesView mPagesView;
    private TextView mTitle;
    private ListView mListActions;
    private PageSetActionsAdapter mPageSetActionsAdapter;
    /**
     * Page selected when the view opens; after collections load, the actions are rebuilt for a
     * selection holding only this page.
     */
    private int mPage;
    private Listener mListener;
    private Service mService;
    /**
     * When false, syncPageSets returns at once, so only the caller's base actions are ever listed.
     */
    private boolean mBookmarksDialogEnabled;
    private CompositeDisposable mSubscription;
    /**
     * The list handed to the adapter in initView; syncPageSets clears and refills this same object
     * rather than replacing it, then notifies the adapter.
     */
    private List<CommonListItem> mActions;
    /**
     * Caller's fixed actions, kept apart so each rebuild can append them after the page set items.
     */
    private List<CommonListItem> mBaseActions;

    public interface Listener {
        void createPageSet(PageSet pageSet, Set<Integer> selectedPages);
        void editPageSet(PageSet pageSet);
        void onViewLoaded(int height);
        void onCollectionsLoaded(JsonElement jsonElement);
    }

    /**
     * A non-null pageSet puts the view in edit mode for that one page set; a null pageSet means
     * pages of the issue are being chosen.
     */
    public CreatePageSetContextView(Context context,
            List<CommonListItem> actions, Issue issue,
            int page, PageSet pageSet, Listener listener, Service service,
            boolean bookmarksDialogEnabled) {
        super(context);

        mIssue = issue;
        mPage = page;
        mPageSet = pageSet;
        mListener = listener;
        mService = service;
        mBookmarksDialogEnabled = bookmarksDialogEnabled;
        mBaseActions = actions;
        mActions = new ArrayList<>();
        mActions.addAll(mBaseActions);
        // Created before initView because initView may add its own request to it.
        mSubscription = new CompositeDisposable();
        initView(context, mActions);

        Set<String> pageSetIds = new HashSet<>();
        // Without a page set, ids of all the issue's saved page sets are requested; with one, only
        // its id is requested.
        if (mPageSet == null) {
            if (mIssue.getMyLibraryItem() != null && mIssue.getMyLibraryItem().getLayout() != null) {
                List<PageSet> pageSets = mIssue.getMyLibraryItem().getLayout().getPageSets();
                int count = pageSets != null ? pageSets.size() : 0;
                if (count > 0) {
                    for (PageSet ps : pageSets) {
                        pageSetIds.add(ps.getId());
                    }
                }
            }
        } else {
            pageSetIds.add(pageSet.getId());
        }

        // zip waits for both requests; if either fails, the error consumer only prints the stack
        // trace and the actions are never synced.
        mSubscription.add(
                Single.zip(PageSetService.getPageSetsCollections(service, pageSetIds),
                        CollectionsService.getCollections(service),
                        new BiFunction<HashMap<String, Set<BookmarkedCollection>>,
                                JsonElement,
                                HashMap<String, Set<BookmarkedCollection>>>() {
                            @Override
                            public HashMap<String, Set<BookmarkedCollection>>
                                    apply(final HashMap<String, Set<BookmarkedCollection>> pageSetsCollections,
                                            final JsonElement collectionsJson) throws Exception {
                                // The raw collections JSON is forwarded before it is parsed here.
                                mListener.onCollectionsLoaded(collectionsJson);

                                final JsonArray collectionsArray = collectionsJson.getAsJsonArray();
                                Map<String, String> collections = new HashMap<>();
                                // Builds a map from collection id to name, reading the "id" and
                                // "name" fields of every array entry.
                                for (int i = 0; i < collectionsArray.size(); i++) {
                                    JsonObject json = collectionsArray.get(i).getAsJsonObject();
                                    collections.put(json.get("id").getAsString(),
                                            json.get("name").getAsString());
                                }
                                // Each page set starts with the current time as its date and moves
                                // back to its earliest membership; memberships saved at 10:00 and
                                // 09:00 give 09:00, and a page set with no memberships keeps the
                                // current time.
                                for (PageSet pageSet : getPageSets()) {
                                    Set<BookmarkedCollection> collectionIds = pageSetsCollections.get(pageSet.getId());
                                    Date createdDate = new Date();
                                    for (BookmarkedCollection collectionId : collectionIds) {
                                        collectionId.setCollectionName(collections.get(collectionId.getCollectionId()));
                                        if (collectionId.getCreatedDate().before(createdDate)) {
                                            createdDate = collectionId.getCreatedDate();
                                        }
                                    }
                                    pageSet.setCollections(collectionIds);
                                    pageSet.setCreatedDate(createdDate);
                                }
                                return pageSetsCollections;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<HashMap<String, Set<BookmarkedCollection>>>() {
                            @Override
                            public void accept(
                                    HashMap<String, Set<BookmarkedCollection>> result) throws Exception {
                                syncPageSets(new HashSet<Integer>() {{
                                    add(mPage);
                                }});
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                e.printStackTrace();
                            }
                        }));
    }

    private void initView(Context context, final List<CommonListItem> actions) {
        ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.create_pageset_context_view, this);
        CORNER_RADIUS = GlobalConfiguration.getDimensionSize(2);
        mListActions = findViewById(R.id.context_menu_actions);
        mPagesView = findViewById(R.id.page_set_view);
        mTitle = findViewById(R.id.title);

        // Edit mode hides the title and page picker and returns before the selection listener is
        // installed, so the selection never changes here.
        if (mPageSet != null) {
            findViewById(R.id.title_frame).setVisibility(View.GONE);
            findViewById(R.id.page_set_view_frame).setVisibility(View.GONE);
            mPageSetActionsAdapter = new PageSetActionsAdapter(context, actions);
            mListActions.setAdapter(mPageSetActionsAdapter);
            return;
        }

        // Order matters: actions are rebuilt first, then the title and enabled state are updated,
        // and finally the new selection is pushed into every action so that execute sees the
        // current pages.
        mPagesView.setListener(new PagesView.Listener() {
            @Override
            public void onSelectionChanged(Set<Integer> selection) {
                syncPageSets(selection);
                syncState(selection);

                for (CommonListItem action : actions) {
                    if (action.getAction() != null) {
                        action.getAction().setSelectedPages(selection);
                    }
                }
            }
        });

        final Set<Integer> selections = new HashSet<>();
        selections.add(mPage);

        if (mIssue != null) {
            initPagesView(selections, mIssue.getId());
        } else {
            mSubscription.add(
                    PageSetService.getPageSet(mPageSet.getService(), mPageSet.getId())
                            .subscribe(new Consumer<JsonElement>() {
                                @Override
                                public void accept(JsonElement pageSetJson) throws Exception {
                                    initPagesView(selections,
                                            pageSetJson.getAsJsonObject().get("issue").getAsString());
                                }
                            })
            );
        }

        // The adapter is assigned only at this point, so syncPageSets calls made earlier skip the
        // refresh.
        mPageSetActionsAdapter = new PageSetActionsAdapter(context, actions);
        mListActions.setAdapter(mPageSetActionsAdapter);
    }

    /**
     * clear disposes pending requests so their callbacks do not run against a detached view, while
     * leaving the container reusable.
     */
    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSubscription != null) {
            mSubscription.clear();
        }
    }

    /**
     * Sets the selection before loading the issue; the network check is read once, so the picker
     * stays disabled if the view opened offline.
     */
    private void initPagesView(Set<Integer> selections, String issueId) {
        mPagesView.setSelectedPages(selections);
        mPagesView.loadIssue(issueId);
        mPagesView.setEnabled(NetworkConnectionManager.isNetworkAvailable());
    }

    /**
     * Sets the title from the selection size: none shows select_page, one shows page_selected, and
     * three passes "3" into pages_selected. Actions are enabled only when at least one page is
     * chosen.
     */
    protected void syncState(Set<Integer> selection) {
        if (selection.isEmpty()) {
            mTitle.setText(R.string.select_page);
        } else if (selection.size() == 1) {
            mTitle.setText(R.string.page_selected);
        } else {
            mTitle.setText(ServiceLocator.getInstance().getContext().getString(
                    R.string.pages_selected, String.valueOf(selection.size())));
        }
        mPageSetActionsAdapter.changeActionsEnabled(!selection.isEmpty());
    }

    /**
     * Rebuilds mActions. Items are inserted at index 0, so the save item, if any, ends up first,
     * and saved page sets follow in reverse iteration order. The base actions always come last.
     */
    private void syncPageSets(Set<Integer> selection) {
        if (!mBookmarksDialogEnabled) {
            return;
        }
        mActions.clear();

        boolean canCreatePageSet = true;
        boolean hasSaved = false;
        for (PageSet pageSet : getPageSets()) {
            // A page set is kept in edit mode, or when the selection is non-empty, the page set is
            // non-empty and they overlap; for a selection of {3}, pages {2,3} are kept and {5,6}
            // are skipped.
            if (!((!selection.isEmpty() && pageSet.intersects(selection) && !pageSet.isEmpty()) || mPageSet != null)) {
                continue;
            }
            // Page sets that belong to no collection are not listed.
            if (pageSet.getCollections() == null
                    || pageSet.getCollections().size() == 0) {
                continue;
            }
            // When a saved page set covers exactly the selection, no second save is offered.
            if (pageSet.isTheSamePages(selection)) {
                canCreatePageSet = false;
            }
            String allCollections = BookmarkedCollection.toString(pageSet.getCollections());
            // The subtitle reads selected_pages for an exact match and otherwise gives the page
            // count, followed by the collection names when there are any.
            String subtitle = pageSet.isTheSamePages(selection) ?
                    getContext().getString(R.string.selected_pages) :
                    getContext().getString(R.string.count_pages, pageSet.getPagesCount());
            subtitle = subtitle + (TextUtils.isEmpty(allCollections) ?
                    "" : ", " + getContext().getString(R.string.collections) + ": " + allCollections);
            PageSetListItem pageSetListItem = new PageSetListItem(0,
                    R.drawable.ic_bookmark,
                    getContext().getString(R.string.page_set_saved, pageSet.getCreatedDateFormatted()),
                    subtitle,
                    new ListItemAction(null, pageSet, null) {
                        @Override
                        public void execute() {
                            mListener.editPageSet(getPageSet());
                        }
                    });
            // Tapping a saved item passes that page set to editPageSet.
            pageSetListItem.setRequiresNetwork(true);
            pageSetListItem.setIsSaved(true);
            mActions.add(0, pageSetListItem);
            hasSaved = true;
        }

        // True only in edit mode, when the page set has no account number or one that differs from
        // the signed-in user's.
        boolean anotherAccount = mPageSet != null
                        && (mPageSet.getEnAccountNumber() == null
                        || !mPageSet.getEnAccountNumber().equals(mService.getUserInfo().getEnAccountNumber()));
        // The save item appears when no exact match exists, and either pages are being chosen or
        // another account's page set is not saved in any collection here.
        if (canCreatePageSet && (mPageSet == null || (anotherAccount && !hasSaved))) {
            CommonListItem action = new CommonListItem(0,
                    R.drawable.ic_bookmark,
                    getContext().getString(R.string.save_to_collection),
                    new ListItemAction(null, mPageSet, mPageSet != null ? mPageSet.getPages() : selection) {
                        @Override
                        public void execute() {
                            mListener.createPageSet(mPageSet, getSelectedPages());
                        }
                    });
            action.setRequiresNetwork(true);
            // The enabled state is captured when the list is built and is not rechecked
            // afterwards.
            action.setEnabled(NetworkConnectionManager.isNetworkAvailable());
            mActions.add(0, action);
        }

        mActions.addAll(mBaseActions);

        // The height is reported only after the adapter exists, because measureHeight measures
        // rows through it.
        if (mPageSetActionsAdapter != null) {
            mPageSetActionsAdapter.notifyDataSetChanged();
            mListener.onViewLoaded(measureHeight());
        }
    }

    /**
     * Returns a fresh list each call: just the edited page set, or the issue's saved page sets, or
     * an empty list when neither is available.
     */
    private List<PageSet> getPageSets() {
        List<PageSet> pageSets = new ArrayList<>();
        if (mPageSet != null) {
            pageSets.add(mPageSet);
        } else if (mIssue != null
                && mIssue.getMyLibraryItem() != null
                && mIssue.getMyLibraryItem().getLayout() != null) {
            if(mIssue.getMyLibraryItem().getLayout().getPageSets() != null) {
                pageSets.addAll(mIssue.getMyLibraryItem().getLayout().getPageSets());
            }
        }
        return pageSets;
    }

    /**
     * Clips all child drawing to a rounded rectangle covering the canvas; restoring the save count
     * keeps the clip from reaching later drawing.
     */
    @Override protected void dispatchDraw(Canvas canvas) {
        int saveCount = canvas.save();
        Path path = new Path();
        RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        path.addRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW);
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Adds the full list content height to the current heights of the header and page picker
     * frames.
     */
    public int measureHeight() {
        return measureListSize()
                + findViewById(R.id.page_set_view_frame).getHeight()
                + findViewById(R.id.title_frame).getHeight();
    }

    /**
     * Measures every row off-screen at most as wide as the list and with unbounded height, so the
     * total reflects all rows rather than the list's current size; for example, 8 px top and
     * bottom padding and three 48 px rows give 112.
     */
    private int measureListSize() {
        int totalHeight = mListActions.getPaddingTop() + mListActions.getPaddingBottom();
        int widthPadding = mListActions.getWidth();
        widthPadding = View.MeasureSpec.makeMeasureSpec(widthPadding, View.MeasureSpec.AT_MOST);
        int heightPadding = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        RelativeLayout.LayoutParams params;
        ListAdapter mAdapter = mListActions.getAdapter();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, mListActions);
            if (mView != null) {
                // Each row gets wrap_content params before measuring, because a row built with a
                // null convertView has not been laid out by the list.
                params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                mView.setLayoutParams(params);
                mView.measure(widthPadding, heightPadding);
                totalHeight += mView.getMeasuredHeight();
            }
        }
        return totalHeight;
    }
}
