/*
 * Shows bookmarked newspaper pages either as one card or as a horizontal strip of cards, and opens
 * a page when it is tapped. build() clears earlier content, then puts a single page straight into
 * a CardView or several into a RecyclerViewEx whose PageItemAdapter builds each card on bind. Both
 * paths go through addPageView. That method fetches the thumbnail service address, sizes the image
 * from the page's proportions with MAX_PAGE_HEIGHT as a height cap, loads it with Glide, adds an
 * optional name and date label and wires the tap to the FlowListener. setOuterPaddingNeeded
 * affects only later build() calls. clean() releases the single-page image, while strip cards are
 * released by their holders.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ThumbnailUrl;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.glide.PRLibraryGlideModule;
import com.evsanor.pressreader.android.core.graphics.glide.transformation.TopCropTransformation;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.ClientConfigService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener;
import com.evsanor.pressreader.android.reading.nativeflow.model.BookmarkedPage;
import com.evsanor.pressreader.android.view.RecyclerViewAdapter;
import com.evsanor.pressreader.android.view.RecyclerViewEx;
import com.evsanor.pressreader.android.view.ViewHolderCleanable;
import com.evsanor.pressreader.android.view.decoration.HorizontalPageSetItemDecoration;
import com.evsanor.pressreader.android.view.decoration.HorizontalPageSetItemDecorationNoOuterPaddings;

import java.util.List;

public class PageSetView extends FrameLayout {
    /**
     * Height cap for each page image and for the strip's own height.
     */
    public static final int MAX_PAGE_HEIGHT = GlobalConfiguration.getDimensionSize(400);
    private static final String TAG = "PageSetView";

    private FlowListener mListener;
    private ImageView mImageView;

    /**
     * One URL builder reused for every page this view loads.
     */
    private final ThumbnailUrl thumbnailUrl = new ThumbnailUrl();

    /**
     * Read when build() creates a strip, choosing between the decoration with outer paddings and
     * the one without.
     */
    private boolean isOuterPaddingNeeded = true;

    public PageSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void build(List<BookmarkedPage> bookmarkedPages, int height, boolean isOnTheLeft, boolean needNewspaperName, FlowListener flowListener, ArticlePreviewLayoutManager articlePreviewLayoutManager) {
        // Every build starts from an empty view; an empty page list leaves it that way, though the
        // listener is still replaced.
        removeAllViews();
        mListener = flowListener;
        if (bookmarkedPages.isEmpty()) {
            return;
        }

        if (bookmarkedPages.size() == 1) {
            CardView frame = new CardView(getContext());
            ViewCompat.setElevation(frame, GlobalConfiguration.getDimensionSize(2));
            frame.setUseCompatPadding(true);
            addView(frame);
            // mImageView stays null when no thumbnail address is available, and it is what clean()
            // releases.
            mImageView = addPageView(bookmarkedPages.get(0), true, needNewspaperName, articlePreviewLayoutManager, frame);
        } else {
            RecyclerViewEx recyclerView = new RecyclerViewEx(getContext(), null);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    // Cards default to wrap-content so each one takes the size its image sets.
                    return new RecyclerView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
            };
            // With isOnTheLeft the strip fills from the right, so the first page sits at the right
            // end.
            layoutManager.setReverseLayout(isOnTheLeft);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new PageItemAdapter(bookmarkedPages, articlePreviewLayoutManager));
            recyclerView.addItemDecoration(isOuterPaddingNeeded ? new HorizontalPageSetItemDecoration(isOnTheLeft, GlobalConfiguration.getDimensionSize(20), bookmarkedPages) : new HorizontalPageSetItemDecorationNoOuterPaddings(isOnTheLeft, GlobalConfiguration.getDimensionSize(20), bookmarkedPages));
            // Strip height is the page height capped at MAX_PAGE_HEIGHT plus 20 units of room, so
            // any height above the cap gives MAX_PAGE_HEIGHT plus getDimensionSize(20).
            addView(recyclerView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (height > MAX_PAGE_HEIGHT ? MAX_PAGE_HEIGHT : height) + GlobalConfiguration.getDimensionSize(20)));
        }
    }

    public void build(List<BookmarkedPage> bookmarkedPages, int height, boolean isOnTheLeft, FlowListener flowListener, ArticlePreviewLayoutManager articlePreviewLayoutManager) {
        // Shorthand that always shows the name label on the single-page card.
        build(bookmarkedPages, height, isOnTheLeft, true, flowListener, articlePreviewLayoutManager);
    }

    public void clean() {
        // Releases the image held in mImageView, which only the single-page path sets.
        PRLibraryGlideModule.clear(getContext(), mImageView);
    }

    public void setOuterPaddingNeeded(boolean outerPaddingNeeded) {
        isOuterPaddingNeeded = outerPaddingNeeded;
    }

    @SuppressWarnings("ConstantConditions")
    private ImageView addPageView(final BookmarkedPage page, boolean isSinglePage, boolean needBottomLabel, ArticlePreviewLayoutManager articlePreviewLayoutManager, ViewGroup itemView) {
        Service service = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        // blockingGet() waits on the calling thread for the configured thumbnail address. With no
        // network or no primary service the address is null, so nothing is added, the card stays
        // empty and null is returned.
        String thumbServiceUrl = NetworkConnectionManager.isNetworkAvailable() && service != null ? ClientConfigService.getThumbnailUrl(service).blockingGet() : null;
        if (TextUtils.isEmpty(thumbServiceUrl)) {
            return null;
        }

        ImageView imageView = new ImageView(getContext());

        // The page's bitmap width and adjusted height give only the aspect ratio; rawWidth is also
        // the width requested from the thumbnail service.
        int rawWidth = page.getBitmapWidth();
        int rawHeight = page.getAdjustedPageHeight();

        int donorWidth = 0;
        int donorHeight = 0;

        // A single card fills the preview width less the card's paddings and a 30-unit margin; a
        // strip card uses the page's own width.
        if (isSinglePage) {
            donorWidth = articlePreviewLayoutManager.maxWidth - itemView.getPaddingLeft() - itemView.getPaddingRight() - GlobalConfiguration.getDimensionSize(30);
        } else {
            donorWidth = page.getPageWidth();
        }

        // Height follows the aspect ratio, so raw 1000 × 1500 at width 200 gives 300.
        donorHeight = (int) ((donorWidth * 1.f / rawWidth) * rawHeight);

        // Over the cap, a strip card shrinks its width by the same factor (height 600, cap 400,
        // width 200 gives 133). A single card keeps its width at the capped height, and the image
        // is fitted by TopCropTransformation.
        if (donorHeight > MAX_PAGE_HEIGHT) {
            if (!isSinglePage) {
                donorWidth = (int) ((MAX_PAGE_HEIGHT * 1.f / donorHeight) * donorWidth);
            }
            donorHeight = MAX_PAGE_HEIGHT;
        }

        String picUrl = thumbnailUrl.create(thumbServiceUrl, new ThumbnailUrl.Parameters(page.getCid(), page.getPageNumber(), null, page.getIssueDate(), page.getIssueVersion(), null, rawWidth, null, page.getTicket()));

        final RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext()).load(picUrl);
        if (isSinglePage) {
            requestBuilder.apply(RequestOptions.bitmapTransform(new TopCropTransformation()));
        } else {
            // Strip cards load the image at exactly the computed box size.
            requestBuilder.apply(RequestOptions.overrideOf(donorWidth, donorHeight));
        }

        requestBuilder.into(imageView);

        // The image view gets the computed width and height, which in turn sizes the wrap-content
        // card.
        itemView.addView(imageView, new LinearLayout.LayoutParams(donorWidth, donorHeight));

        // The label spans the image width, is 40 units tall and sits over the image at the card's
        // bottom edge; in a strip only position 0 gets one.
        if (needBottomLabel) {
            View label = LayoutInflater.from(imageView.getContext()).inflate(R.layout.page_set_bottom_label, null);
            ((TextView) label.findViewById(R.id.issue)).setText(page.getName());
            ((TextView) label.findViewById(R.id.issue_date)).setText(page.getDisplayDate());

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(donorWidth, GlobalConfiguration.getDimensionSize(40));
            params.gravity = Gravity.BOTTOM;

            itemView.addView(label, params);
        }

        // The issue date string is parsed with BookmarkedPage.sRequestFormat. A parse failure or
        // any other exception, including a missing listener, is logged and the tap does nothing
        // more.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    NewspaperInfo newspaperInfo = new NewspaperInfo();
                    newspaperInfo.cid = page.getCid();
                    newspaperInfo.date = BookmarkedPage.sRequestFormat.parse(page.getIssueDate());
                    newspaperInfo.pageNumber = page.getPageNumber();
                    mListener.openNewspaper(newspaperInfo, true);
                } catch (Exception e) {
                    Timber.d(TAG, "can't open newspaper " + page.getCid() + " from " + page.getIssueDate() + " : " + e.getMessage());
                }
            }
        });

        return imageView;
    }

    /**
     * Holder for one strip card; image keeps the loaded view so its Glide request can be cleared
     * before reuse.
     */
    private class MyViewHolder extends ViewHolderCleanable {

        ImageView image;

        CardView frame;

        public MyViewHolder(View itemView) {
            super(itemView);
            frame = (CardView) itemView;
            // Strip cards use an elevation of 4 units, while the single card uses 2.
            ViewCompat.setElevation(frame, GlobalConfiguration.getDimensionSize(4));
        }

        @Override
        public void clean() {
            if (image != null) {
                PRLibraryGlideModule.clear(getContext(), image);
            }
        }
    }

    private class PageItemAdapter extends RecyclerViewAdapter<MyViewHolder> {

        private List<BookmarkedPage> mBookmarkedPages;
        private ArticlePreviewLayoutManager mArticlePreviewLayoutManager;

        public PageItemAdapter(List<BookmarkedPage> bookmarkedPages, ArticlePreviewLayoutManager articlePreviewLayoutManager) {
            mBookmarkedPages = bookmarkedPages;
            mArticlePreviewLayoutManager = articlePreviewLayoutManager;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CardView cardView = new CardView(getContext());
            return new MyViewHolder(cardView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final BookmarkedPage page = mBookmarkedPages.get(position);
            // Rebinding order: cancel the previous load, drop the old image and label, then build
            // the new ones.
            holder.clean();
            holder.frame.removeAllViews();
            holder.image = addPageView(page, false, position == 0, mArticlePreviewLayoutManager, holder.frame);
        }

        @Override
        public int getItemCount() {
            // A null page list counts as zero items.
            return mBookmarkedPages != null ? mBookmarkedPages.size() : 0;
        }
    }
}
