package com.evsanor.pressreader.android.reading.nativeflow.views.toolbar.coordinator;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.evsanor.pressreader.android.view.ToolbarCoordinator;

import java.util.List;

/**
 * The toolbar of the article text view: transparent over the article's top image, coloured when
 * there is none; it starts from the view's current scroll position.
 */
public abstract class ArticleDetailsViewToolbarCoordinator extends ToolbarCoordinator {
    private final boolean mHasTopImage;

    public ArticleDetailsViewToolbarCoordinator(Toolbar toolbar, boolean hasTopImage, int scrollY, List<View> bottomBars) {
        super(toolbar, bottomBars, false);
        mHasTopImage = hasTopImage;
        initializeToolbar();
        if (scrollY > 0) {
            onScrolled(scrollY, 0);
        }
    }

    @Override
    protected void initializeToolbar() {
        if (mHasTopImage) {
            setTransparentToolbar(true);
        } else {
            setColoredToolbar(true);
        }
    }
}
