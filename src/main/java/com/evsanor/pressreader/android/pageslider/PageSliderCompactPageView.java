package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.graphics.PageBitmapLoader;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.newspaperview.R;

/**
 * The thumbnail of a page in the compact slider: the same view at the compact image height.
 */
public class PageSliderCompactPageView extends PageSliderPageView {

    private static final int sCompactImageHeight = ServiceLocator.getInstance().getContext().getResources()
            .getDimensionPixelOffset(R.dimen.slider_compact_item_image_height);

    public PageSliderCompactPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The width that keeps the page's aspect at the compact height; without a known thumbnail size
     * the page rect gives the aspect.
     */
    public static int getThumbnailImageWidth(Page page) {
        BitmapFactory.Options options = PageBitmapLoader.getThumbnailBitmapSize(page.getLayout().getMyLibraryItem(), page.getNumber(), 0, sCompactImageHeight);
        if (options != null) {
            return options.outWidth;
        }
        if (page.getRect() != null && page.getRect().height > 0) {
            return Math.round(sCompactImageHeight * page.getRect().width / (float) page.getRect().height);
        }
        return sCompactImageHeight * 2 / 3;
    }

    @Override
    protected int calculateThumbnailImageWidth() {
        return page != null ? getThumbnailImageWidth(page) : 0;
    }

    @Override
    protected int getPageImageHeight() {
        return sCompactImageHeight;
    }
}
