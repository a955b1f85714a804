/*
 * A horizontal pager over the reader material's pages. It shows one page per item, or in two-page
 * mode two consecutive pages per item where both exist. pageToItem and itemToPage convert between
 * page indices and pager items. The adapter builds a SpreadPageView per item, tagged "item:" plus
 * its position so getCurrentZoomView can find it, and tracks the live views in zoomViews.
 * onPageChanged, releaseViews and refreshZoom all act on that set.
 */
package com.evdarix.lib.pdfreader.ui.pages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.model.page.Page2;
import com.evdarix.lib.pdfreader.device.utils.DisplayHelper;
import com.evdarix.lib.pdfreader.stats.StatsListener;
import com.evdarix.lib.pdfreader.ui.page.SpreadPageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PageViewPager extends ViewPager {
    private final boolean twoPageMode;
    @NonNull
    private final PdfReader reader;
    @NonNull
    private final Set<SpreadPageView> zoomViews = new HashSet<>();
    @NonNull
    private List<Object> pages = new ArrayList<>();


    public PageViewPager(@NonNull final Context context, @NonNull final PdfReader reader, final boolean twoPageMode, final int currentPage) {
        super(context);
        this.twoPageMode = twoPageMode;
        this.reader = reader;
        init(currentPage);
    }

    @Nullable
    public SpreadPageView getCurrentZoomView() {
        return ((SpreadPageView) findViewWithTag("item:" + getCurrentItem()));
    }

    private void init(final int startingPage) {
        // Page list
        if (reader.getMaterial() == null)
            return;
        // With no material the method returned above, leaving the pager without an adapter.
        // Otherwise the page array is copied into pages, which getCount and itemToPage use for
        // bounds.
        pages.addAll(Arrays.asList(reader.getMaterial().getPages()));

        // Color
        setBackgroundColor(0xFF000000);

        // Keep neighbouring pages loaded
        setOffscreenPageLimit(2);

        // Space between the pages
        final float density = DisplayHelper.getDisplayMetrics().density;
        // 5 dp gap between pages, so 10 px at density 2.0.
        setPageMargin(Math.round(density * 5));

        // Set adapter
        setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(final View view, final Object o) {
                // Each item's key object is its view itself.
                return view == o;
            }

            @Override
            public int getCount() {
                // In two-page mode, 7 pages give 7/2+1 = 4 items, and 6 pages also give 4.
                return twoPageMode ? pages.size() / 2 + 1 : pages.size();
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                // itemToPage gives the left index, so item 2 requests pages 3 and 4. The null
                // checks below handle either page being missing.
                final Page2 leftPage = reader.getMaterial().getPage(itemToPage(position));
                final Page2 rightPage = reader.getMaterial().getPage(itemToPage(position) + 1);

                // In single-page mode the right page is used only when the left one is missing.
                if (twoPageMode && leftPage != null && rightPage != null) {
                    final SpreadPageView zoomView =
                            new SpreadPageView(getContext(), reader, leftPage, rightPage);
                    zoomView.setTag("item:" + position);
                    container.addView(zoomView);
                    zoomViews.add(zoomView);
                    return zoomView;
                } else if (leftPage != null) {
                    final SpreadPageView zoomView =
                            new SpreadPageView(getContext(), reader, leftPage);
                    zoomView.setTag("item:" + position);
                    container.addView(zoomView);
                    zoomViews.add(zoomView);
                    return zoomView;
                } else if (rightPage != null) {
                    final SpreadPageView zoomView =
                            new SpreadPageView(getContext(), reader, rightPage);
                    // This tag differs from the other branches: position 3 gives "item:31", not
                    // "item:3".
                    zoomView.setTag("item:" + position + "1");
                    container.addView(zoomView);
                    zoomViews.add(zoomView);
                    return zoomView;
                }

                // The placeholder is returned without being added to the container or to
                // zoomViews.
                return new SpreadPageView(getContext(), reader, Page2.createPlaceholder(reader.getMaterial()));
            }

            @Override
            public void destroyItem(final ViewGroup container, final int position, final Object object) {
                final SpreadPageView zoomView = (SpreadPageView) object;
                zoomViews.remove(zoomView);
                container.removeView(zoomView);
                // Every path in instantiateItem returns a SpreadPageView, so the cast holds.
                zoomView.release();
            }
        });

        setCurrentItem(pageToItem(startingPage));
    }

    public int pageToItem(final int page) {
        int item = page;
        if (twoPageMode) {
            // Pages 1 and 2 map to item 1, pages 3 and 4 to item 2, and page 0 to item 0.
            item = (item + 1) / 2;
        }
        return item;
    }

    public boolean isTwoPageMode() {
        return twoPageMode;
    }

    public int itemToPage(final int item) {
        if (reader.getMaterial() == null) {
            return 0;
        } else if (twoPageMode) {
            if (item <= 0) {
                return 0;
            }

            // Items past size/2 map to pages.size(), one beyond the last index. With 6 pages, item
            // 4 gives 6.
            if (item > pages.size() / 2) {
                return pages.size();
            }
            // Item 2 maps to page 3.
            return item * 2 - 1;
        } else {
            if (item <= 0) {
                return 0;
            }
            // Clamped to 0..size-1, so item 9 with 5 pages gives 4.
            return item > pages.size() - 1 ? pages.size() - 1 : item;
        }
    }

    public void moveToPage(final int page, final boolean smoothScroll) {
        setCurrentItem(pageToItem(page), smoothScroll);
    }

    public void onPageChanged(@NonNull final Page2 pageSelectionEvent) {
        final int pageIndex = pageSelectionEvent.getIndex();

        final StatsListener statsListener = reader.getStatsListener();
        if (statsListener != null) {
            // Stats use 1-based numbers; in two-page mode the following page is reported as well
            // when it is shown beside this one.
            statsListener.onMoveToPageNumber(reader, pageSelectionEvent.getIndex() + 1);
            // Page 0 and the last page never get the second report.
            if (isTwoPageMode() && pageIndex > 0 && pageIndex + 1 < pages.size()) {
                statsListener.onMoveToPageNumber(reader, pageSelectionEvent.getIndex() + 2);
            }
        }

        for (final SpreadPageView view : zoomViews) {
            // Every tracked view receives the selected index, not only the current one.
            view.updateRenderers(pageIndex);
        }
    }

    public void releaseViews() {
        for (final SpreadPageView view : zoomViews) {
            view.release();
        }
        // The views are released but not removed from the container here.
        zoomViews.clear();
    }

    public void refreshZoom() {
        for (final SpreadPageView view : zoomViews) {
            if (view.getScale() > 1f) {
                // This is the view's offset from the visible scroll window. More than one pager
                // width away on either side means it is off screen: with width 1080, an offset of
                // -2160 qualifies.
                final float offset = view.getLeft() - getScrollX();
                if (offset < -getWidth() || offset > getWidth()) {
                    // Off-screen views zoomed past 1 are reset without animation, so scrolling
                    // back shows them unzoomed.
                    view.zoomTo(1f, false);
                }
            }
        }
    }
}
