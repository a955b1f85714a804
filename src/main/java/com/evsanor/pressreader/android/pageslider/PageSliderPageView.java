/*
 * Thumbnail view for one page in the slider that sets its label, width, selection marker and logo
 * from a Page and loads the preview bitmap through the controller. The width comes from the stored
 * thumbnail's size at a fixed height and falls back to a fixed width. Loading uses the
 * controller's bitmap cache when it has an entry, or else subscribes to the controller's
 * observable and applies the result on the main thread. At most one subscription is held, and it
 * is disposed before a new one starts or when the page changes or is cleared. build must run
 * before loadImage or buildSelection, since it sets the controller and page range they read.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.PageBitmapLoader;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.newspaperview.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class PageSliderPageView extends LinearLayout {

	/**
	 * Both sizes are read once, when the class loads, from the context held by ServiceLocator, so
	 * that context must be set up before the first use of this class.
	 */
	private static int sImageHeight = ServiceLocator.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.slider_item_image_height);
	private static int sImageWidth = ServiceLocator.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.slider_item_width);

	public final TextView txtSliderPageNumber;
	public final ImageView imagePageSliderPreview;
	public final View imagesLayout;
	public final View viewSliderCurrent;
	public final View viewDivider;
	private final View pageSliderRoot;
	public Page page;
	private PageSliderController mPageSliderController;
	private int[] pageListRange;
	private Disposable mLoadImageSubscription;
	/**
	 * Set by loadImage(true, ...) and cleared only by loadImage(false, ...); an arriving image
	 * does not clear it.
	 */
	private boolean mLoadingImage;
	private View imagePageSliderPreviewTint;
	private View logo;
	private int imageWidth;

	public PageSliderPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(getLayoutId(), this);
		pageSliderRoot = this.findViewById(R.id.pageSliderRoot);
		imagesLayout = findViewById(R.id.imageParent);
		viewSliderCurrent = findViewById(R.id.viewSliderCurrent);
		viewDivider = findViewById(R.id.viewDivider);
		txtSliderPageNumber = findViewById(R.id.txtPageNumber);
		imagePageSliderPreview = findViewById(R.id.imagePreview);
		imagePageSliderPreviewTint = findViewById(R.id.imageTint);
		logo = findViewById(R.id.logo);
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public static int getImageHeight() {
		return sImageHeight;
	}

	static public int getThumbnailImageWidth(Page page) {
		// Asks for the stored thumbnail size at height sImageHeight with width 0; when no size is
		// available, the fixed item width is used.
		BitmapFactory.Options options = PageBitmapLoader.getThumbnailBitmapSize(page.getLayout().getMyLibraryItem(), page.getNumber(), 0, sImageHeight);
		if (options == null)
			return sImageWidth;

		return options.outWidth;
	}

	public void build(PageSliderController controller, Page page, Page currentPage) {

		// The previous page is kept so the current bitmap can stay when the same page is bound
		// again.
		Page oldPage = this.page;

		this.page = page;

		setVisibility(page == null ? View.GONE : View.VISIBLE);
		// For an empty side the view is hidden, its width is zero and any pending load is
		// disposed; the controller and page range keep their old values.
		if (this.page == null) {
			imageWidth = 0;
			cancelLoadImage();
			return;
		}

		mPageSliderController = controller;
		pageListRange = mPageSliderController.getPageListRange(page);

		txtSliderPageNumber.setGravity(page != null && page.getLayout().isRightToLeft() ? Gravity.RIGHT : Gravity.LEFT);

		imageWidth = calculateThumbnailImageWidth();
		// The root takes the thumbnail width, so each item matches its page's proportions.
		pageSliderRoot.getLayoutParams().width = imageWidth;

		if (GlobalConfiguration.isTablet() && page != null)
			txtSliderPageNumber.setText(page.getName());

		buildSelection(currentPage);

		// The logo width is the smaller of the image width minus the 10-unit value and the 60-unit
		// value.
		logo.getLayoutParams().width = Math.min(imageWidth - GlobalConfiguration.getDimensionSize(10), GlobalConfiguration.getDimensionSize(60));

		// The bitmap is cleared only when the page changed, so rebinding the same page keeps the
		// shown image while loadImage reuses the cache.
		if (oldPage == null || !oldPage.equals(page)) {
			cancelLoadImage();
			imagePageSliderPreview.setImageBitmap(null);
		}

		loadImage(true);
	}

	protected int calculateThumbnailImageWidth() {
		return getThumbnailImageWidth(page);
	}

	public void loadImage(boolean start) {
		loadImage(start, false);
	}

	public boolean isLoadingImage() {
		return mLoadingImage;
	}

	public void loadImage(boolean start, boolean force) {

		if (page == null)
			return;

		if (start) {
			mLoadingImage = true;
			if (force)
				doLoadImage();
			else {
				// A load already in flight is left alone; otherwise a cached bitmap is shown at
				// once, or a new load starts.
				if (mLoadImageSubscription == null || mLoadImageSubscription.isDisposed()) {
					PageSliderController.BitmapCache cache = mPageSliderController.getBitmapCache(page);
					if (cache != null)
						setImage(cache);
					else
						doLoadImage();
				}
			}

			return;
		}

		// A call with start false stops loading and disposes any pending load.
		mLoadingImage = false;
		cancelLoadImage();
	}

	private void doLoadImage() {
		// The previous subscription is disposed first so an older result cannot overwrite a newer
		// one.
		cancelLoadImage();
		mLoadImageSubscription = mPageSliderController.loadImageObservable(page, getPageImageHeight())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<PageSliderController.BitmapCache>() {
					@Override
					public void accept(PageSliderController.BitmapCache cache) throws Exception {
						setImage(cache);
					}
				});
	}

	protected int getPageImageHeight() {
		return sImageHeight;
	}

	private void setImage(PageSliderController.BitmapCache cache) {
		imagePageSliderPreview.setImageBitmap(cache.bitmap);
		imagePageSliderPreviewTint.setVisibility(cache.tint ? View.VISIBLE : View.INVISIBLE);
		// The logo is the placeholder, shown for a dummy cache entry or a missing bitmap.
		logo.setVisibility(cache.dummy || cache.bitmap == null ? View.VISIBLE : View.INVISIBLE);
	}

	public void cancelLoadImage() {
		if (mLoadImageSubscription != null && !mLoadImageSubscription.isDisposed()) {
			mLoadImageSubscription.dispose();
		}
		// Reset to null so the next non-forced load sees no active subscription.
		mLoadImageSubscription = null;
	}

	public void buildSelection(Page page) {
		// Selected when the current page number lies between the first and last entries of the
		// range, inclusive; for range {4, 5} and current page 5 this is true. The range must be
		// non-empty and ascending.
		boolean isSelected = page != null && page.getNumber() >= pageListRange[0] && page.getNumber() <= pageListRange[pageListRange.length - 1];
		viewSliderCurrent.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

		// The divider may be absent from the layout, and it is hidden while the page is selected.
		if (viewDivider != null) {
			viewDivider.setVisibility(isSelected ? View.INVISIBLE : View.VISIBLE);
		}
	}

	public int getLayoutId() {
		return R.layout.page_slider_page;
	}

}
