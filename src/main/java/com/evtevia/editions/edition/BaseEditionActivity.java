/*
 * Base screen for an edition: it inflates the edition layout through the injected AppContainer,
 * binds the views with ButterKnife, and drives a status-bar strip whose color follows the section
 * color of the page on screen. Subclasses call initialize after onCreate. It sizes and colors the
 * strip from getDefaultStatusBarColor and then runs the setupViewPager hook. setEditionAdapter
 * creates or refreshes the pager's EditionAdapter, and onPageChange animates the strip to the new
 * page's color and records that page as current.
 */
package com.evtevia.editions.edition;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evtevia.editions.AppContainer;
import com.evtevia.editions.BaseActivity;
import com.evtevia.editions.R;
import com.evtevia.editions.util.DeviceUtil;
import com.evtevia.editions.view.PeekableViewPager;
import com.evtevia.editions.view.ProgressIndicatorView;
import com.evtevia.editions.view.fullscreen.EditionOverlay;
import com.evtevia.kit.viewmodel.PageViewModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseEditionActivity extends BaseActivity {

    @BindView(R.id.edition_viewpager)
    protected PeekableViewPager viewPager;

    @BindView(R.id.status_bar_bg)
    protected View statusBarBg;

    @BindView(R.id.edition_container)
    FrameLayout editionContainer;

    @BindView(R.id.edition_overlay)
    EditionOverlay editionOverlay;

    @BindView(R.id.edition_coordinator)
    CoordinatorLayout editionCoordinator;

    /**
     * Last section color applied to the strip, as an ARGB int; it stays 0 until a default color is
     * parsed, and updateStatusBarColor compares against it to skip repeat transitions.
     */
    protected int currentSectionColor;

    /**
     * Assigned by BaseEditionActivity_ItchInjector; it must be injected before onCreate runs,
     * because onCreate uses it to set the content view.
     */
    AppContainer appContainer;

    protected int currentViewpagerState;

    protected List<PageViewModel> pageViewModelList = new ArrayList<>();
    protected PageViewModel currentPageViewModel;
    protected int targetPagePosition = 0;
    protected boolean navigatingToPage;
    ProgressIndicatorView progressIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        appContainer.setContentView(this, R.layout.edition);

        // The views are looked up in the window only after the layout is in place; binding earlier
        // would fail the required-view lookups.
        ButterKnife.bind(this);
    }

    /**
     * Must run after onCreate has bound the views, since setupStatusBar resizes and recolors
     * statusBarBg.
     */
    protected void initialize() {
        setupStatusBar();
        setupViewPager();
    }

    protected void setupViewPager() {

    }

    protected abstract boolean supportsPageIndicator();

    protected void onPageChange(final int currentIndex, final PageViewModel currentPageViewModel) {
        updateStatusBarColor(currentPageViewModel);
        this.currentPageViewModel = currentPageViewModel;
    }

    protected boolean childOnBackPressed() {
        return false;
    }

    protected ViewPager getViewPager() {
        return this.viewPager;
    }

    protected void onColorChangedWithScroll(final int color) {
        // Only a plain ColorDrawable can be recolored in place; while a TransitionDrawable is
        // mid-animation, a scroll color is ignored.
        if (statusBarBg.getBackground() instanceof ColorDrawable) {
            ((ColorDrawable) statusBarBg.getBackground()).setColor(color);
        }
    }

    private void setupStatusBar() {
        // From Lollipop on, the window draws the system bar background itself and lays content out
        // behind the status bar, so the strip is what shows through there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // The strip's height matches the status bar; LinearLayout.LayoutParams assumes the strip's
        // parent is a LinearLayout.
        statusBarBg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.getStatusBarHeightInPixels(this)));
        setupStatusBarColor();

    }

    protected void updateStatusBarColor(final PageViewModel pageViewModel) {
        // A null hex leaves the strip unchanged; Color.parseColor throws IllegalArgumentException
        // on a string it cannot parse.
        final String colorHex = pageViewModel.getSectionColor().rgb();
        if (colorHex != null) {
            final int newColor = Color.parseColor(colorHex);

            // Swiping between pages of the same section therefore does not restart the fade.
            if (newColor == currentSectionColor) {
                return;
            }

            Drawable startingDrawable = statusBarBg.getBackground();
            // Without an existing background, the fade starts from a drawable built from the last
            // known color.
            if (startingDrawable == null) {
                startingDrawable = new ColorDrawable(currentSectionColor);
            }

            final Drawable endingDrawable = new ColorDrawable(newColor);
            final TransitionDrawable td = new TransitionDrawable(new Drawable[]{startingDrawable, endingDrawable});

            statusBarBg.setBackground(td);
            final int duration = 250;
            td.startTransition(duration);
            // After the 250 ms fade, the TransitionDrawable is swapped for the plain end color so
            // that onColorChangedWithScroll can recolor the strip again.
            statusBarBg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    statusBarBg.setBackground(endingDrawable);
                }
            }, duration);

            // Recorded at once rather than when the fade ends, so a quick second page change is
            // compared against the target color.
            currentSectionColor = newColor;
        }
    }

    private void setupStatusBarColor() {
        final String colorHex = getDefaultStatusBarColor();
        if (colorHex != null) {
            currentSectionColor = Color.parseColor(colorHex);
            statusBarBg.setBackground(new ColorDrawable(currentSectionColor));
        }
    }

    protected abstract String getDefaultStatusBarColor();

    /**
     * A null list is stored but leaves the pager untouched; the first non-null list creates the
     * adapter, and later lists replace the adapter's data and notify it.
     */
    protected void setEditionAdapter(final List<PageViewModel> pageViewModelList) {
        this.pageViewModelList = pageViewModelList;
        if (pageViewModelList != null) {
            if (viewPager.getAdapter() == null) {
                final EditionAdapter adapter = new EditionAdapter(getSupportFragmentManager(), pageViewModelList);
                viewPager.setAdapter(adapter);
            } else {
                ((EditionAdapter) viewPager.getAdapter()).setPageviewDataList(pageViewModelList);
            }
        }
    }
}
