/*
 * A horizontal strip of an issue's page thumbnails in which the user toggles pages on and off.
 * loadIssue passes the id to the presenter, and results arrive through one of the two dataReady
 * methods, each of which posts to the UI queue, installs an adapter for web URLs or local files,
 * sets right-to-left order and scrolls to a preselected page. Selection is kept by page number
 * starting at 1 and is seeded from setSelectedPages when the adapter is built, so it has to be set
 * before data arrives. Local page loads run on an IO thread and are tracked in one disposable set
 * that clean() cancels.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.ImageSizeResolver;
import com.evsanor.pressreader.android.core.graphics.PageBitmapLoader;
import com.evsanor.pressreader.android.core.graphics.glide.PRLibraryGlideModule;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.view.decoration.HorizontalPagesItemDecoration;
import com.evsanor.pressreader.android.view.presenter.IssuePagesPresenter;
import com.evsanor.pressreader.android.view.presenter.view.IssuePagesView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The {@link PagesView} is a view for showing page thumbnails.
 */
public class PagesView extends RecyclerViewEx implements IssuePagesView {
    /**
     * Holds the local page loads still in flight; clean() and rebinding cancel them.
     */
    private final CompositeDisposable mSubscription = new CompositeDisposable();
    private LinearLayoutManager mLayoutManager;
    private IssuePagesPresenter mPresenter;
    private boolean mIsDataLoaded;
    private Listener mListener;
    private Set<Integer> mPreSelectedPages;

    public PagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Init main layout manager
        mLayoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(mLayoutManager);

        mPresenter = new IssuePagesPresenter(this);
    }

    /**
     * Both sides always return a scaled 8, ignoring any padding set on the view.
     */
    @Override
    public int getPaddingLeft() {
    	// override padding due to special decoration
        return GlobalConfiguration.getDimensionSize(8);
    }

    @Override
    public int getPaddingRight() {
    	// override padding due to special decoration
        return GlobalConfiguration.getDimensionSize(8);
    }

    @Override
    public void dataReady(IssuePagesView.WebIssueData data) {
        // Posting moves the adapter swap onto the view's UI-thread queue.
        post(() -> {
            setAdapter(new WebPageItemAdapter(data.getImageUrls()));
            finalizeInit(data.isRightToLeft());
        });
    }

    @Override
    public void dataReady(MyLibraryItem item) {
        post(() -> {
            setAdapter(new LocalPageItemAdapter(item));
            finalizeInit(item.isRightToLeft());
        });
    }

    private void finalizeInit(boolean isRightToLeft) {
        mLayoutManager.setReverseLayout(isRightToLeft);
        // Passes the reading direction to the decoration so page spacing matches the reversed
        // order.
        addItemDecoration(new HorizontalPagesItemDecoration(isRightToLeft));
        mIsDataLoaded = true;
        // Posted again so the scroll runs after the new adapter has been handled.
        post(this::scrollToFirstPreSelectedItem);
    }

    public boolean isDataLoaded() {
        return mIsDataLoaded;
    }

    public void clean() {
        mSubscription.clear();
    }

    private void scrollToFirstPreSelectedItem() {
        if (mPreSelectedPages != null && mPreSelectedPages.size() > 0) {
            // Positions start at 0 and page numbers at 1, so preselected page 5 scrolls to
            // position 4. The page used is whichever one the set's iterator returns first, which
            // is not necessarily the lowest.
            scrollToPosition(mPreSelectedPages.iterator().next() - 1);
        }
    }

    public void loadIssue(String publicationId) {
        mPresenter.loadIssue(publicationId);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Set list of initial selected pages. Set {@code null} if you don't want preselect pages.
     *
     * @param selectedPages set of selected pages.
     */
    public void setSelectedPages(Set<Integer> selectedPages) {
        // Kept by reference and read when an adapter is created and when scrolling to the first
        // preselected page.
        this.mPreSelectedPages = selectedPages;
    }

    public interface Listener {
        /**
         * Receives the adapter's live selection set, not a copy.
         */
        void onSelectionChanged(Set<Integer> pages);
    }

    /**
     * Base class for populating {@link RecyclerView} with thumbnails
     */
    private abstract class PageItemAdapter extends RecyclerViewAdapter {
        /**
         * Page numbers starting at 1, toggled by taps.
         */
        protected Set<Integer> mSelectedPages = new HashSet<>();

        protected PageItemAdapter() {
            // Copies the preselection at construction, so later changes to the caller's set do not
            // affect the selection.
            if (mPreSelectedPages != null) {
                mSelectedPages.addAll(mPreSelectedPages);
            }
        }

        public class PageViewHolder extends ViewHolderCleanable {
            private SelectableViewPage mImage;
            private Disposable mLoad;

            public PageViewHolder(View itemView) {
                super(itemView);
                mImage = itemView.findViewById(R.id.image);
            }

            @Override
            public void clean() {
                PRLibraryGlideModule.clear(getContext(), mImage);
            }

			public SelectableViewPage getImage() {
				return mImage;
			}
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SelectableViewPage page = new SelectableViewPage(getContext());
            page.setId(R.id.image);

            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            // Each cell's width is a scaled 140 snapped by ImageSizeResolver to a nearby supported
            // size, and its height is the strip's current height; -1 is the value passed for the
            // bottom-alignment rule.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ImageSizeResolver.findNearestByWidth(
                    GlobalConfiguration.getDimensionSize(140)), getHeight());

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            relativeLayout.addView(page, layoutParams);

            return new PageViewHolder(relativeLayout);
        }

        protected SelectableViewPage preBindPage(PageViewHolder holder, int position) {
            final SelectableViewPage page = holder.getImage();
            final int pageNumber = position + 1;

            // A new listener on every bind captures this position's page number, so a recycled
            // holder toggles the right page.
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove both tests and unselects in one call; if the page was absent it is
                    // added back. For example, tapping unselected page 3 makes remove return
                    // false, checks the page and adds 3.
                    boolean contains = mSelectedPages.remove(pageNumber);
                    page.setChecked(!contains);
                    if (!contains) {
                        mSelectedPages.add(pageNumber);
                    }

                    if (mListener != null) {
                        mListener.onSelectionChanged(mSelectedPages);
                    }

                    page.invalidate();
                }
            });

            page.setChecked(mSelectedPages.contains(pageNumber));
            // The view gets the position starting at 0, while selection uses position + 1.
            page.setPageNumber(position);
            // Clears the previous bitmap so a recycled cell does not show an old page while the
            // new one loads.
            page.setImageBitmap(null);

            return page;
        }
    }

    /**
     * Provides data for {@link PagesView} from a list of page image urls.
     */
    private class WebPageItemAdapter extends PageItemAdapter {
        private List<String> mPages;

        public WebPageItemAdapter(List<String> pageUrlList) {
            super();

            mPages = pageUrlList;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SelectableViewPage page = preBindPage((PageViewHolder) holder, position);
            Glide.with(holder.itemView.getContext())
                    .load(mPages.get(position))
                    .apply(new RequestOptions().dontTransform())
                    .into(page);
        }

        @Override
        public int getItemCount() {
            return mPages.size();
        }
    }

    /**
     * Provides data for {@link PagesView}. Can return only local storage data
     * (files).
     */
    private class LocalPageItemAdapter extends PageItemAdapter {
        private MyLibraryItem mItem;

        public LocalPageItemAdapter(MyLibraryItem item) {
            super();
            this.mItem = item;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PageViewHolder pageHolder = (PageViewHolder) holder;
            final SelectableViewPage page = preBindPage(pageHolder, position);
            final int pageNumber = position + 1;

            Disposable disposable = Single.fromCallable(new Callable<Bitmap>() {
                @Override
                public Bitmap call() throws Exception {
                    // A page may load as several layers, which are drawn over each other into one
                    // bitmap sized by the first layer, skipping null layers. Returning null here
                    // makes RxJava's fromCallable signal an error, so the error consumer runs and
                    // the cell stays cleared.
                    Bitmap[] bitmaps = PageBitmapLoader.loadPurgeableBitmap(mItem.getPagesFile(), pageNumber);
                    if (bitmaps == null || bitmaps.length == 0 || bitmaps[0] == null) {
                        return null;
                    }

                    Bitmap result = Bitmap.createBitmap(bitmaps[0].getWidth(), bitmaps[0].getHeight(),
                            bitmaps[0].getConfig());
                    Canvas canvas = new Canvas(result);

                    for (Bitmap bitmap : bitmaps) {
                        if (bitmap == null) {
                            continue;
                        }
                        // Each layer is drawn at the origin without scaling, so anything beyond
                        // the first layer's size is clipped.
                        canvas.drawBitmap(bitmap, new Matrix(), null);
                    }
                    return result;
                }
            }).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            page.setImageBitmap(bitmap);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // No bitmap for this page; the page stays empty.
                        }
                    });
            // Each holder keeps only its latest load; clean() clears the rest.
            if (pageHolder.mLoad != null) {
                // In RxJava, removing a disposable from a CompositeDisposable also disposes it, so
                // a late result from the earlier bind cannot overwrite this page.
                mSubscription.remove(pageHolder.mLoad);
            }
            pageHolder.mLoad = disposable;
            mSubscription.add(disposable);
        }

        @Override
        public int getItemCount() {
            // The item count comes from the library item's page count rather than from loaded
            // bitmaps.
            return mItem.getPagesCount();
        }
    }
}
