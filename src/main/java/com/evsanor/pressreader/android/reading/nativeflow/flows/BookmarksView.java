/*
 * Shows bookmarked articles filtered by one collection, and keeps that list in step with bookmark
 * and page-set events from RxBus. The constructor styles the toolbar one way for tablets and
 * another for phones, then subscribes four handlers. Each handler edits whatever mAdapter is
 * current and most then call updateViews, which toggles the empty placeholder, section label and
 * list. loadCollections and selectCollection replace mAdapter with a fresh adapter over a new
 * BookmarksDataProvider instead of filtering in place, so later events act on the new list. On
 * tablets they also rebuild the grid layout manager and set the toolbar title.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.events.ArticleBookmarkEvent;
import com.evsanor.pressreader.android.core.events.BookmarkDeletedEvent;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.AbstractDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.BookmarksDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.CollectionDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.DataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.CollectionsDialog;
import com.evsanor.pressreader.android.reading.nativeflow.events.PageSetAddedEvent;
import com.evsanor.pressreader.android.reading.nativeflow.events.PageSetRemovedEvent;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.reading.nativeflow.spans.SpanSizeLookupKt;
import com.evsanor.pressreader.android.reading.nativeflow.vh.BookmarkFlowBlockViewHolderFactory;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.FlowAdapter;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.view.ViewUtils;
import com.evsanor.pressreader.android.view.decoration.BookmarkDividerItemDecoration;

import ep.odyssey.PdfDocumentController;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Set;

public class BookmarksView extends FlowBlockListView {

    /**
     * Read in the constructor, setupLayoutManager and every title branch; phones and tablets take
     * separate layout paths throughout.
     */
    boolean isTablet = GlobalConfiguration.isTablet();

    private final ImageView mToolbarToc;
    /**
     * These lookups are field initialisers, so they run after the superclass constructor returns
     * and before the constructor body; the views must already exist in this view's hierarchy by
     * then. mToolbarToc is instead looked up inside mToolbar in the constructor body.
     */
    private final ImageView mToolbarSearch = findViewById(R.id.search);
    private final TextView mToolbarTitle = findViewById(R.id.tv_title);
    private final TextView mBookmarksSection = findViewById(R.id.tv_bookmark_section);
    private final View mCategoryHeaderHolder = findViewById(R.id.category_header_holder);

    public BookmarksView(NativeSmartFlow flow,
                         FlowListener listener,
                         PdfDocumentController controller,
                         ArticlePreviewLayoutManager layoutManager) {
        // Delegates with withBackLeftArrow false, so the home icon starts hidden.
        this(flow, listener, controller, layoutManager, false);
    }

    public BookmarksView(NativeSmartFlow flow,
                         FlowListener listener,
                         PdfDocumentController controller,
                         ArticlePreviewLayoutManager layoutManager,
                         boolean withBackLeftArrow) {
        super(flow, ArticleHtmlController.Mode.Bookmarks, listener, controller, layoutManager);
        mHomeIcon.setVisibility(withBackLeftArrow ? View.VISIBLE : View.GONE);
        mToolbarToc = mToolbar.findViewById(R.id.toolbar_menu_toc);
        // The tablet layout paints the root with the theme's feedCardBackground, pins the
        // collapsing toolbar with zero scroll flags, adds a divider between articles and removes
        // both scrims. The title is cleared here and written to mToolbarTitle later.
        if (isTablet) {
            TypedValue typedValueColor = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.feedCardBackground, typedValueColor, true);
            findViewById(R.id.root).setBackgroundColor(typedValueColor.data);

            CollapsingToolbarLayout ctl = findViewById(R.id.article_flow_collapsing_toolbar_layout);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) ctl.getLayoutParams();

            // Clears the superclass title; on tablets the collection name goes into mToolbarTitle
            // in initWithProvider, loadCollections or selectCollection.
            setTitle(null, null);
            params.setScrollFlags(0);
            mMenuNav.setVisibility(View.VISIBLE);
            mCategoryHeaderHolder.setVisibility(View.VISIBLE);
            BookmarkDividerItemDecoration divider = new BookmarkDividerItemDecoration(getContext(),
                    R.drawable.bookmarks_article_divider);
            mRecyclerView.addItemDecoration(divider);
            ctl.setContentScrim(null);
            ctl.setStatusBarScrim(null);
            mToolbarSearch.setVisibility(View.VISIBLE);
            mBookmarksSection.setVisibility(View.VISIBLE);

        } else {
            // Phones show the generic title, hide the section label and show the TOC icon, which
            // opens the collections dialog once loadCollections has wired it.
            setTitle(mHomeIcon.getResources().getString(R.string.bookmarks));
            mToolbarSearch.setVisibility(View.VISIBLE);
            mBookmarksSection.setVisibility(GONE);
            mMenuNav.setVisibility(VISIBLE);
            mToolbarToc.setVisibility(VISIBLE);
        }
        LinearLayout.LayoutParams lyt = (LinearLayout.LayoutParams) spinner.getLayoutParams();
        lyt.gravity = Gravity.CENTER;

        spinner.setLayoutParams(lyt);
        ViewUtils.setMargins(mRecyclerView, 0, 0, 0, 0);
        mSearchView.setVisibility(View.GONE);

        // A deleted bookmark is removed by article id, and the empty state is then recomputed.
        mSubscription.add(RxBus.getDefault().observerFor(BookmarkDeletedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> {
                    mAdapter.deleteItem(e.getArticleId());
                    updateViews();
                })
        );

        // The list scrolls to the top, then the article is added or dropped depending on whether
        // it still belongs to the shown collection. With "x" shown and article collections {"y"},
        // it is deleted; with "all" shown and {"y"}, it is added; with "all" and an empty set, it
        // is deleted. The cast expects a BookmarksDataProvider, as loadCollections and
        // selectCollection create.
        mSubscription.add(RxBus.getDefault().observerFor(ArticleBookmarkEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(evt -> {
                    mRecyclerView.scrollToPosition(0);
                    if (needAddBookmarkToCollection(((BookmarksDataProvider) mAdapter.getProvider()).getCollection(), evt.article.getCollections())) {
                        mAdapter.addArticle(evt.article);
                    } else {
                        mAdapter.deleteItem(evt.article.getLongArticleId());
                    }
                    updateViews();
                })
        );

        // A page set already in the adapter stays only while its collection ids still match the
        // shown collection. An unknown one triggers a full reload; that branch does not call
        // updateViews here.
        mSubscription.add(RxBus.getDefault().observerFor(PageSetAddedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(evt -> {
                    mRecyclerView.scrollToPosition(0);
                    if (mAdapter.contains(evt.getPageSet().getId())) {
                        if (!needAddBookmarkToCollection(((BookmarksDataProvider) mAdapter.getProvider()).getCollection(), evt.getCollectionIds())) {
                            mAdapter.deleteItem(evt.getPageSet().getId());
                        }
                        updateViews();
                    } else {
                        mAdapter.reload();
                    }
                })
        );

        mSubscription.add(RxBus.getDefault().observerFor(PageSetRemovedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(evt -> {
                    mAdapter.deleteItem(evt.getPageSet().getId());
                    updateViews();
                })
        );
    }

    @Override
    protected int getToolbarViewId() {
        return R.layout.bookmarks_toolbar;
    }

    /**
     * True when the shown collection's id is in the article's set, or the shown collection is the
     * "all" one and the article has at least one collection. A null shown collection always gives
     * false, which makes the handlers delete the item.
     */
    private boolean needAddBookmarkToCollection(Collection bookmarkCollectionId, Set<String> articleCollectiosnIds) {
        return (bookmarkCollectionId != null) && ((articleCollectiosnIds.contains(bookmarkCollectionId.getId()))
                || (!articleCollectiosnIds.isEmpty() && bookmarkCollectionId.isAll()));
    }

    /**
     * Uses the bookmark view holder factory and passes updateViews as the adapter's callback.
     */
    private FlowAdapter createAdapter(DataProvider dataProvider) {
        return new FlowAdapter(dataProvider, BookmarkFlowBlockViewHolderFactory.Companion.create(), mListener,
                mPdfDocumentController, mArticlePreviewLayoutManager, mMode, true, this::updateViews);
    }

    private FlowAdapter createAdapter(Service feedService, String sectionId, Collection defaultCollection) {
        return createAdapter(new BookmarksDataProvider(feedService, sectionId, defaultCollection));
    }

    /**
     * The column count comes from the integer resource rss_column_count through a TypedValue. The
     * span lookup captures the current mAdapter, so this must run after mAdapter is replaced; each
     * caller here assigns the adapter first.
     */
    void setupLayoutManager() {
        TypedValue typeValue = new TypedValue();
        getContext().getResources().getValue(R.integer.rss_column_count, typeValue, true);
        mLayoutManager = new GridLayoutManager(getContext(), typeValue.data);
        mLayoutManager.setSpanSizeLookup(SpanSizeLookupKt.getSpanSizeLookup(isTablet, mAdapter, typeValue.data));
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Accepts any AbstractDataProvider. The event handlers' casts still expect a
     * BookmarksDataProvider or CollectionDataProvider behind the adapter.
     */
    public void initWithProvider(AbstractDataProvider provider) {
        mAdapter = createAdapter(provider);
        if (isTablet) {
            mToolbarTitle.setText(provider.getTitle());
            setupLayoutManager();
        } else {
            setTitle(provider.getTitle(), null);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    public void loadCollections(Service feedService, String sectionId, List<Collection> collections, Collection defaultCollection) {

        // if defaultCollection is null, use the 'all' collection, falling back to the first one
        if (defaultCollection == null)
            for (Collection collection : collections) {
                // The first collection is kept only until one with id "all" is found. With [a,
                // all, b] it picks a, then all, and stops. With an empty list it stays null, the
                // home icon does nothing and the tablet title block is skipped.
                if (defaultCollection == null) {
                    defaultCollection = collection;
                }
                if (collection.getId().equals("all")) {
                    defaultCollection = collection;
                    break;
                }
            }

        // An effectively final copy, so the click lambda can capture the resolved default.
        Collection finalDefaultCollection = defaultCollection;
        // The home icon returns to the default collection; selectCollection hides it again when
        // that collection is "all".
        mHomeIcon.setOnClickListener(v -> {
            if (finalDefaultCollection != null) {
                selectCollection(feedService, sectionId, finalDefaultCollection);
            }
        });

        mAdapter = createAdapter(feedService, sectionId, defaultCollection);
        mRecyclerView.setAdapter(mAdapter);
        if (defaultCollection != null && isTablet) {
            setupLayoutManager();
            if (defaultCollection.getId().equals("all")) {
                mToolbarTitle.setText(mHomeIcon.getResources().getString(R.string.bookmarks));
                mToolbarTitle.setPadding(0, 0, 0, 0);
                mBookmarksSection.setText(mHomeIcon.getResources().getString(R.string.bookmarks_view_all_bookmarks));
                mBookmarksSection.setVisibility(VISIBLE);
            } else {
                mToolbarTitle.setText(defaultCollection.getName());
                // A named collection gets a left-indented title and no section label; "all" gets
                // the generic title, no indent and the "view all" label.
                mToolbarTitle.setPadding(GlobalConfiguration.getDimensionSize(38), 0, 0, 0);
                mBookmarksSection.setVisibility(GONE);
            }
        }
        // One listener serves both the section label and the TOC icon. The current collection is
        // read from the adapter at click time, so the dialog reflects the latest selection.
        OnClickListener onClickListener = v -> {
            ContextThemeWrapper contextTheme = new ContextThemeWrapper(getContext(),
                    R.style.Theme_Pressreader);

            CollectionsDialog cd = new CollectionsDialog(contextTheme, feedService, sectionId,
                    ((CollectionDataProvider) mAdapter.getProvider()).getCollection());
            // A choice in the dialog goes through selectCollection, which rebuilds the adapter and
            // title.
            cd.setOnSelected((Collection selected) -> selectCollection(feedService, sectionId, selected));
            cd.show();
        };
        mBookmarksSection.setOnClickListener(onClickListener);
        mToolbarToc.setOnClickListener(onClickListener);
    }

    /**
     * Rebuilds the adapter for the chosen collection. Tablets update mToolbarTitle and the layout
     * manager; phones use setTitle with getCollectionName. The home icon shows only away from
     * "all", using isAll rather than the id check used for the title.
     */
    private void selectCollection(Service service, String sectionId, Collection selected) {
        mAdapter = createAdapter(service, sectionId, selected);
        mRecyclerView.setAdapter(mAdapter);

        if (isTablet) {
            setupLayoutManager();
            if (selected.getId().equals("all")) {
                mToolbarTitle.setText(mHomeIcon.getResources().getString(R.string.bookmarks));
                mToolbarTitle.setPadding(0, 0, 0, 0);
                mBookmarksSection.setText(mHomeIcon.getResources().getString(R.string.bookmarks_view_all_bookmarks));
                mBookmarksSection.setVisibility(VISIBLE);
            } else {
                mToolbarTitle.setText(selected.getName());
                mToolbarTitle.setPadding(GlobalConfiguration.getDimensionSize(38), 0, 0, 0);
                mBookmarksSection.setVisibility(GONE);
            }
        } else
            setTitle(getCollectionName(selected));
        boolean isAll = selected.isAll();
        mHomeIcon.setVisibility(isAll ? View.GONE : View.VISIBLE);
    }

    /**
     * A null collection, an empty id, or the id "all" yields the generic bookmarks title;
     * otherwise the collection's own name.
     */
    private String getCollectionName(Collection col) {
        if (col != null && !TextUtils.isEmpty(col.getId()) && !col.getId().equals("all"))
            return col.getName();
        return mHomeIcon.getResources().getString(R.string.bookmarks);
    }

    /**
     * The list counts as empty when every item's view type is 12 or 6. An adapter with zero items
     * is also empty, since the loop never runs.
     */
    private void updateViews() {
        boolean empty = true;
        for (int i = 0, lim = mAdapter.getItemCount(); i < lim; ++i) {
            int type = mAdapter.getItemViewType(i);
            if (type != 12 && type != 6) {
                empty = false;
                break;
            }
        }

        // The placeholder's text, 120 by 120 pixel top drawable and colour are reapplied on every
        // call, and it shows only when empty.
        TextView tv = findViewById(R.id.empty_data_placeholder);
        tv.setText(R.string.bookmarks_view_empty);
        Drawable mDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_download_cloud_grey);
        mDrawable.setBounds(0, 0, 120, 120);
        tv.setCompoundDrawables(null, mDrawable, null, null);
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_15));
        tv.setVisibility(empty ? View.VISIBLE : View.GONE);

        // The section label shows only for a BookmarksDataProvider on the "all" collection with
        // something to list. A null collection hides it.
        boolean isAllBookmarks = mAdapter.getProvider() instanceof BookmarksDataProvider
                && ((BookmarksDataProvider) mAdapter.getProvider()).getCollection() != null
                && ((BookmarksDataProvider) mAdapter.getProvider()).getCollection().getId().equals("all");

        // The section label and the list are hidden together when empty; the label also needs the
        // "all" collection.
        mBookmarksSection.setVisibility(isAllBookmarks && !empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
