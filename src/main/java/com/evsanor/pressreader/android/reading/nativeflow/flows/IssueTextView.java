/*
 * Shows the text flow of one library issue as a list of section headers and article cards, keeping
 * a page preview and the toolbar's page label in step with the reading position. loadMylibraryItem
 * sets up the toolbar controls and attaches a FlowAdapter over an IssueDataProvider. When that
 * adapter loads, updatePage(null) scrolls to the issue's current page, and articleChanged then
 * moves the preview to that page's first article without animation. articleChanged acts only when
 * the page number differs from the last one, and then refreshes the toolbar label.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.events.PageViewEvent;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.net.PublicationFavoriteService;
import com.evsanor.pressreader.android.core.utils.RxUtils;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.IssueDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.SectionView;
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.FlowAdapter;
import com.evsanor.pressreader.android.reading.nativeflow.vm.ArticleViewBlock;
import com.evsanor.pressreader.android.reading.nativeflow.vm.ViewFlowBlock;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.rx.RxBus;

import ep.odyssey.PdfDocumentController;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class IssueTextView extends FlowBlockListView {

    /**
     * Log tag passed to RxUtils.consumerError for the favourite and newspaper subscriptions.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Last page shown in the preview. Starting at -1 makes the first articleChanged always differ
     * and count as forward for non-negative page numbers.
     */
    private int mLastPageNumber = -1;

    /**
     * Field initializers run after the super constructor returns, so mToolbar is already set when
     * this lookup executes.
     */
    private final View mToolbarToc = mToolbar.findViewById(R.id.toolbar_menu_toc);
    private final ImageView mToolbarSpinnerMasthead;
    private final TextView mTitleCurrentPosition;
    private AnimatedPagePreview mAnimatedPagePreview;
    private String mIssueDateString;
    private ImageView mToolsListen;
    private ImageView mFavourites;

    public IssueTextView(NativeSmartFlow parent, FlowListener listener, PdfDocumentController pdfController, ArticlePreviewLayoutManager articlePreviewLayoutManager) {
        super(parent, ArticleHtmlController.Mode.SmartFlow, listener, pdfController, articlePreviewLayoutManager);

        mAnimatedPagePreview = findViewById(R.id.page_preview);
        mAnimatedPagePreview.setPdfDocumentController(pdfController);

        mSearchView.setVisibility(View.GONE);
        mMenuNav.setVisibility(View.GONE);

        mToolbar.findViewById(R.id.iconsWithSearch).setVisibility(View.GONE);

        mToolsListen = findViewById(R.id.tools_listen);
        mFavourites = findViewById(R.id.toolbar_favourite);

        // The favourite toggle appears only when the feature is enabled and no offline services
        // are registered.
        if (ServiceLocator.getInstance().getAppConfiguration().getFeatures().isFavouriteEnabled()
                && ServiceLocator.getInstance().getServiceManager().getOfflineServices().isEmpty()) {
            mFavourites.setVisibility(View.VISIBLE);
        } else {
            mFavourites.setVisibility(View.GONE);
        }

        mToolbarSpinnerMasthead = mToolbar.findViewById(R.id.toolbar_spinner_masthead);
        mTitleCurrentPosition = mToolbar.findViewById(R.id.title_current_position);
    }

    public void loadMylibraryItem(final MyLibraryItem item) {
        mMylibraryItem = item;
        // Listen is enabled only for an item whose layout has smart info and which supports radio.
        // The tint shows the state: white when enabled, grey when disabled.
        boolean isListenAvailable = item != null && item.getLayout() != null && item.getLayout().containsSmartInfo()
                && item.isRadioSupported();
        mToolsListen.setEnabled(isListenAvailable);
        DrawableCompat.setTint(
                mToolsListen.getDrawable(),
                isListenAvailable ? ContextCompat.getColor( getContext(),R.color.white) : ContextCompat.getColor( getContext(), R.color.grey_15)
        );

        // Each newspaper emission refreshes the heart icon and rebinds the click listener, so a
        // click always acts on the newspaper from the latest emission.
        mSubscription.add(ServiceLocator.getInstance().getNewspaperProvider()
                .getNewspaperObs(item.getCid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newspaperOptional -> {
                    Newspaper newspaper = newspaperOptional.getValue();
                    mFavourites.setImageResource(
                            newspaper.isFavorite() ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty_white);
                    mFavourites.setOnClickListener((v) -> {
                        // The favourite flag is inverted on the io scheduler. The local flag and
                        // icon flip only after the call completes, so a failed request leaves both
                        // unchanged and is only logged.
                        mSubscription.add(new PublicationFavoriteService()
                                .setFavorite(ServiceLocator.getInstance().getServiceManager().getByName(item.getServiceName()), newspaper, !newspaper.isFavorite())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {
                                    newspaper.setIsFavorite(!newspaper.isFavorite());
                                    mFavourites.setImageResource(newspaper.isFavorite()
                                            ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty_white);
                                }, RxUtils.consumerError(TAG)));
                    });
                }, RxUtils.consumerError(TAG)));


        // The IssueDataProvider is built with the item's service, falling back to the default
        // service when the name is unknown.
        Service service = ServiceLocator.getInstance().getServiceManager().getByNameOrDefault(item.getServiceName());
        mAdapter = new FlowAdapter(new IssueDataProvider(service, item.getLayout()),
                mListener,
                mPdfDocumentController,
                mArticlePreviewLayoutManager,
                mMode,
                true,
                () -> {
                    // Runs once the adapter has loaded. It scrolls to the current page, then reads
                    // the page number from the block at that position. Example: a SectionView
                    // block for page 4 gives page 4, whose first article is sent to articleChanged
                    // without animation.
                    int pos = updatePage(null);
                    int pageNum = -1;
                    if (pos != -1) {
                        ViewFlowBlock flowBlock = mAdapter.getItemAtPosition(pos);
                        if (flowBlock instanceof ArticleViewBlock) {
                            pageNum = ((ArticleCardView) ((ArticleViewBlock) flowBlock).getData()).getArticle().getPage().mNumber;
                        } else if (flowBlock.getData() instanceof SectionView) {
                            pageNum = ((SectionView) flowBlock.getData()).getPageNumber();
                        } else if (flowBlock.getData() instanceof ArticleCardView) {
                            pageNum = ((ArticleCardView) flowBlock.getData()).getArticle().getPage().mNumber;
                        }
                        articleChanged(mMylibraryItem.getLayout().getPage(pageNum).mArticles.get(0), false);
                    }


                });
        mRecyclerView.setAdapter(mAdapter);

        // Tapping the title and the table-of-contents button only post PageViewEvents on the
        // RxBus. The TOC button posts SetCurrentPage before PageSlider, with the clicked view
        // attached to PageSlider.
        setTitle(item.getTitle(), v -> {
            RxBus.getDefault().postEvent(new PageViewEvent(PageViewEvent.Actions.Title));
        });

        mToolbarToc.setVisibility(View.VISIBLE);
        mToolbarToc.setOnClickListener((v) -> {
            RxBus.getDefault().postEvent(new PageViewEvent(PageViewEvent.Actions.SetCurrentPage));
            RxBus.getDefault().postEvent(new PageViewEvent(PageViewEvent.Actions.PageSlider, v));
        });

        // When the white masthead file exists, it is shown in place of the spinner.
        if (mToolbarSpinnerMasthead != null && mMylibraryItem.getWhiteMastHeadFile().exists()) {
            try {
                mToolbarSpinnerMasthead.setImageBitmap(BitmapFactory.decodeFile(mMylibraryItem.getWhiteMastHeadFile().getAbsolutePath()));
                mToolbarSpinnerMasthead.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
            } catch (Throwable e) {
                mToolbarSpinnerMasthead.setVisibility(View.GONE);
                spinner.setVisibility(View.VISIBLE);
            }
        }

        // The date is formatted with the date_format_1 pattern in the default locale and reused by
        // every toolbar label update.
        mIssueDateString = mMylibraryItem.getIssueDateString(getResources().getString(R.string.date_format_1), Locale.getDefault());
    }

    public void updateToolbarCurrentPosition() {
        // Returns early when the toolbar lacks the label or no item has been loaded yet.
        if (mTitleCurrentPosition == null || mMylibraryItem == null) return;
        mTitleCurrentPosition.setVisibility(View.VISIBLE);
        if (mMylibraryItem.getLayout() != null) {
            // getCurrentPageNumber is treated as 1-based. Example: current page 3 reads
            // pages.get(2).getNumber() and pairs it with the item's page count. Without a layout,
            // only the date is shown.
            String pageOfTotal = String.format(getContext().getString(R.string.title_page),
                    mMylibraryItem.getLayout().getPages().get(mMylibraryItem.getCurrentPageNumber()-1).getNumber(),
                    mMylibraryItem.getPagesCount());
            mTitleCurrentPosition.setText(String.format("%1$s · %2$s", mIssueDateString, pageOfTotal));
        } else {
            mTitleCurrentPosition.setText(mIssueDateString);
        }
    }

    public void articleChanged(Article article) {
        articleChanged(article, true);
    }

    public void articleChanged(Article article, boolean isAnimated) {
        int currentPage = article.getPage().getNumber();
        // Repeated calls for the same page are ignored, so scrolling within a page does not
        // re-animate the preview.
        if (mLastPageNumber == currentPage) return;
        // The direction compares the new page with the last one. Example: going from 5 to 3 passes
        // forward=false.
        boolean forward = currentPage > mLastPageNumber;
        mLastPageNumber = currentPage;
        mAnimatedPagePreview.animatePagePreview(article,"", forward, isAnimated);

        updateToolbarCurrentPosition();
    }

    public int updatePage(Article article) {
        if (mAdapter == null) {
            return -1;
        }
        int index = -1;
        // Falls back to page 1 when no item is loaded.
        int pageNumber = mMylibraryItem != null ? mMylibraryItem.getCurrentPageNumber() : 1;
        //find position
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            final int type = mAdapter.getItemViewType(i);
            if (article != null) {
                // An article is matched by object identity, so it must be the same instance the
                // card holds. In this mode, headers are never matched.
                if (type == 2 &&
                        ((ArticleCardView) mAdapter.getItemAtPosition(i).getData()).getArticle() == article) {
                    index = i;
                    break;
                }
            } else if (type == 1) {
                // Without an article, the first header (type 1, SectionView) or card (type 2,
                // ArticleCardView) whose page number is at or past the target wins. Example:
                // target 5 with items on pages 1, 3 and 6 picks the page-6 item.
                if (((SectionView) mAdapter.getItemAtPosition(i).getData()).getPageNumber() >= pageNumber) {
                    index = i;
                    break;
                }
            } else if (type == 2) {
                if (((ArticleCardView) mAdapter.getItemAtPosition(i).getData()).getPageNumber() >= pageNumber) {
                    index = i;
                    break;
                }
            }
        }

        //actually change position
        if (index >= 0) {
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            // An offset of 0 aligns the found item with the top of the list. Other layout managers
            // only scroll it into view.
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index, 0);
            } else {
                layoutManager.scrollToPosition(index);
            }
        }

        // Returns the scrolled-to position, or -1 when there is no adapter or no item matched.
        return index;
    }
}
