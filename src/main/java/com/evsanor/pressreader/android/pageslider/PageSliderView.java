/*
 * Shows a horizontal strip of page thumbnails and, when the inflated layout has one, a list of
 * sections, both fed by a PageSliderController that holds the item, its sections and the current
 * page. build hands the controller an item and attaches fresh adapters. A tap in either list sets
 * the controller's current page, redraws both adapters through updateSelection, then tells the
 * Listener the page number and the resolved Page. The list the reader touched last leads: a tap
 * scrolls only the other list, and scrolling the section list drags the page strip along.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.newspaperview.R;

import java.util.List;

/**
 * The strip of page thumbnails (and, on tablets, of sections) shown over the replica. A tap on a
 * thumbnail or a section makes its page current and tells the listener.
 */
public class PageSliderView extends FrameLayout {

    /**
     * Told when the reader picks a page in the slider (by number and as the page) and when the
     * slider is shown or hidden. A listener overrides the calls it needs.
     */
    public interface Listener {
        default void onPageChanged(int pageNumber) {
        }

        default void onChangeVisibility(boolean show) {
        }

        default void onPageSelected(Page page) {
        }
    }

    public Listener listener;

    /**
     * The controller reports fresh page lists here. They reach the adapter only after build has
     * created it and only if the layout has a page strip; otherwise the update is dropped.
     */
    protected final PageSliderController mPageSliderController = new PageSliderController() {
        @Override
        protected void handleUpdatedPages(List<Page> pages) {
            if (mPagesAdapter != null && mPagesView != null) {
                mPagesAdapter.handleUpdatedPages(mPagesView, pages);
            }
        }
    };
    protected RecyclerView mPagesView;
    protected RecyclerView mSectionsView;
    /** The list the reader touched last; the other one follows it. */
    protected RecyclerView mTouchedList;
    protected boolean mSingleTapToggleZoom;
    protected PageSliderPageAdapter mPagesAdapter;
    protected PageSliderSectionAdapter mSectionsAdapter;

    /**
     * Looks up both lists by id in whatever getLayout inflates. Either may be absent, so every
     * later use checks for null, and the view starts hidden until show(true).
     */
    public PageSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayout(), this);
        mPagesView = findViewById(R.id.pages);
        mSectionsView = findViewById(R.id.list);
        mSingleTapToggleZoom = ServiceLocator.getInstance().getUserSettings().isSingleTapToggleZoom();
        if (mPagesView != null) {
            // Thumbnails always run in a horizontal row; the section list is horizontal on tablets
            // and vertical otherwise.
            mPagesView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            mPagesView.addItemDecoration(createItemDecoration());
        }
        if (mSectionsView != null) {
            mSectionsView.setLayoutManager(new LinearLayoutManager(context,
                    isTabletMode() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
            // Only scrolls of the section list after the reader touched it move the page strip, so
            // the scrolls updateSelection causes itself don't feed back. Example: the first
            // visible section is at index 2 and its page sits at adapter position 5, so the strip
            // scrolls to 5. An index outside the sections, or a page missing from the adapter,
            // moves nothing.
            mSectionsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (mTouchedList == mSectionsView && mPagesAdapter != null && mPagesView != null) {
                        int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        PageSliderSection section = first >= 0 && first < mPageSliderController.getSections().size()
                                ? mPageSliderController.getSections().get(first) : null;
                        int position = section == null ? -1 : mPagesAdapter.getPositionByPage(section.page);
                        if (position >= 0) {
                            mPagesView.scrollToPosition(position);
                        }
                    }
                }
            });
        }
        setVisibility(GONE);
    }

    /**
     * The constructor calls this before subclass fields are set, so an override must not depend on
     * its own state.
     */
    public int getLayout() {
        return R.layout.page_slider_compact;
    }

    protected boolean isTabletMode() {
        return GlobalConfiguration.isTablet();
    }

    /**
     * Keeps the section list on the section of the page list's current page.
     */
    protected void scrollChangedOnSync() {
        if (mSectionsAdapter == null || mSectionsView == null) {
            return;
        }
        PageSliderSection section = mPageSliderController.getSectionItemByPage(mPageSliderController.getCurrentPage());
        // The section's index in the controller's list is its adapter position. A page with no
        // section, or a section not in the list, gives -1 and no scroll.
        int position = section == null ? -1 : mPageSliderController.getSections().indexOf(section);
        if (position >= 0) {
            mSectionsView.scrollToPosition(position);
        }
    }

    protected PageSliderPageAdapter createPageSliderAdapter() {
        return new PageSliderPageAdapter(NavigationController.getActivity(getContext()), mPageSliderController) {
            @Override
            protected void onItemClick(PageSliderPageView view) {
                // The page strip becomes the leading list, so only the section list is scrolled to
                // follow. The finally block tells the listener even if selecting or redrawing
                // throws.
                try {
                    mPageSliderController.setCurrentPage(view.page);
                    mTouchedList = mPagesView;
                    updateSelection(false, true);
                } finally {
                    notifyListenerPageChanged(view.page.getNumber());
                }
            }
        };
    }

    protected PageSliderSectionAdapter createSectionAdapter() {
        return new PageSliderSectionAdapter(NavigationController.getActivity(getContext()), mPageSliderController) {
            @Override
            protected void onItemClick(@NonNull PageSliderSectionViewHolder vh) {
                // A row without an item or page selects nothing and makes no listener call.
                if (vh.item == null || vh.item.page == null) {
                    return;
                }
                try {
                    mPageSliderController.setCurrentPage(vh.item.page);
                    mTouchedList = mSectionsView;
                    // Here the section list leads, so only the page strip is scrolled to the
                    // picked page.
                    updateSelection(true, false);
                } finally {
                    notifyListenerPageChanged(vh.item.page.getNumber());
                }
            }
        };
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
        };
    }

    protected int getPagesHeight() {
        return PageSliderPageView.getImageHeight();
    }

    /**
     * Builds the slider for the item's layout and selects its current page.
     */
    public void build(MyLibraryItem item) {
        // Without a layout the slider is left as it was, including adapters from an earlier build.
        if (item == null || item.getLayout() == null) {
            return;
        }
        mPageSliderController.build(item);
        mPagesAdapter = createPageSliderAdapter();
        if (mPagesView != null) {
            mPagesView.setAdapter(mPagesAdapter);
        }
        if (mSectionsView != null) {
            // The section adapter is made only when the layout has a section list; otherwise it
            // stays null and section updates are skipped.
            mSectionsAdapter = createSectionAdapter();
            mSectionsView.setAdapter(mSectionsAdapter);
        }
        updateSelection(true, true);
    }

    /**
     * Redraws the selection and scrolls the page list (scrollPages) and section list
     * (scrollSections) to the current page.
     */
    protected void updateSelection(boolean scrollPages, boolean scrollSections) {
        Page current = mPageSliderController.getCurrentPage();
        if (mPagesAdapter != null) {
            // Both adapters are fully redrawn so the selection moves. A page missing from the
            // adapter gives a negative position and no scroll.
            mPagesAdapter.notifyDataSetChanged();
            int position = mPagesAdapter.getPositionByPage(current);
            if (scrollPages && position >= 0 && mPagesView != null) {
                mPagesView.scrollToPosition(position);
            }
        }
        if (mSectionsAdapter != null) {
            mSectionsAdapter.notifyDataSetChanged();
            if (scrollSections) {
                scrollChangedOnSync();
            }
        }
    }

    /**
     * Selects the item's current page again, after the page changed outside the slider.
     */
    public void syncState() {
        MyLibraryItem item = mPageSliderController.getMyLibraryItem();
        if (item == null || item.getLayout() == null) {
            return;
        }
        // The page comes from the item's current page number, so a page turned in the reader is
        // picked up here.
        mPageSliderController.setCurrentPage(item.getLayout().getPage(item.getCurrentPageNumber()));
        updateSelection(true, true);
    }

    protected void notifyListenerPageChanged(int pageNumber) {
        if (listener != null) {
            listener.onPageChanged(pageNumber);
            MyLibraryItem item = mPageSliderController.getMyLibraryItem();
            // onPageChanged always gets the number, but onPageSelected is called only when the
            // number resolves to a page of the item's layout.
            Page page = item == null || item.getLayout() == null ? null : item.getLayout().getPage(pageNumber);
            if (page != null) {
                listener.onPageSelected(page);
            }
        }
    }

    public void downloadedThumbnails() {
        mPageSliderController.downloadedThumbnails();
    }

    public void show(boolean show) {
        if (show) {
            // Syncing before becoming visible makes the slider open on the page being read.
            syncState();
        }
        mPageSliderController.show(show);
        setVisibility(show ? VISIBLE : GONE);
        if (listener != null) {
            // The listener is told after the visibility is set, so isShowing already reports the
            // new state.
            listener.onChangeVisibility(show);
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void onResume() {
        mPageSliderController.onResume();
    }

    public void onPause() {
        mPageSliderController.onPause();
    }

    public void onTrimMemory() {
        mPageSliderController.onTrimMemory();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each detach from the window passes clear to the controller after the framework's own
        // detach work.
        mPageSliderController.clear();
    }
}
