/*
 * Top and bottom toolbar of the newspaper page view: it inflates its layout, wires each button to
 * post a PageViewEvent on the shared RxBus, and exposes setters the host uses to update title,
 * masthead, page position and action buttons. Several views exist only in some layouts, so most
 * are null-checked before use. Tablets get a home button and page-slider icon, other devices a
 * back button. setItem must run before updateToolbarCurrentPosition, which reads the stored item
 * and the issue date string that setItem builds.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.events.PageViewEvent;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.pageslider.PageSliderCompact;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.search.SearchView;

import java.io.File;
import java.util.Locale;

public class PageViewToolbar extends RelativeLayout {
    private final View mTopView;
    private final SearchView mSearchView;
    private final TextView mTitle;
    private final ImageView mTitleMastHead;
    private final TextView mTitleCurrentPosition;
    private final PageSliderCompact mPageSliderCompact;
    private final ImageView mPageMode;
    /**
     * Bottom bar toggled by setBottomVisibility; null when the inflated layout has none.
     */
    private View mBottom;

    private final ImageView mToolsSwitchToSf;
    /**
     * Spacer shown and hidden together with the switch-to-text button in updateActions.
     */
    private final View mToolsSwitchToSfBlankSpace;
    private final ImageView mToolsListen;
    private final ImageView mToolsMore;
    private final ImageView mToolsShare;
    private final ImageView mToolsBookmark;
    
    /**
     * Issue shown by the toolbar; must be set through setItem before updateToolbarCurrentPosition
     * is called.
     */
    private MyLibraryItem mItem;
    /**
     * Formatted issue date used as the prefix of the position text, or shown alone when no pages
     * are loaded.
     */
    private String mIssueDateString;

    public PageViewToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this view makes the layout's views its children, so the findViewById
        // calls below search them.
        LayoutInflater.from(context).inflate(R.layout.page_view_toolbar, this);
        mTopView = findViewById(R.id.pageViewToolbarTop);
        mTopView.setBackgroundResource(R.drawable.newspaper_view_toolbar);

        mSearchView = findViewById(R.id.searchView);
        if (mSearchView != null) {
            mSearchView.setIconifiedByDefault(true);
        }
        mTitle = findViewById(R.id.title);
        mTitleMastHead = findViewById(R.id.title_masthead);
        mTitleCurrentPosition = findViewById(R.id.title_current_position);
        mPageSliderCompact = findViewById(R.id.pageSliderCompact);
        mPageMode = findViewById(R.id.icPageMode);
        mPageMode.setOnClickListener(v -> sendEvent(PageViewEvent.Actions.PageMode));

        initMoreButton();
        // Tablet layouts get a home action and a page-slider icon; other devices get a back button
        // that goes straight to the activity's back handling.
        if (GlobalConfiguration.isTablet()) {
            initHomeButton();
            if (findViewById(R.id.icPageSlider) != null) {
                findViewById(R.id.icPageSlider).setOnClickListener(v -> sendEvent(PageViewEvent.Actions.PageSlider, v));
            }
        } else {
            initBackButton();
        }

        mBottom = findViewById(R.id.bottom);

        View tocView = findViewById(R.id.tools_toc);
        if (tocView != null) {
            tocView.setOnClickListener(v -> sendEvent(PageViewEvent.Actions.PageSlider, v));
        }
        mToolsListen = findViewById(R.id.tools_listen);
        if (mToolsListen != null) {
            mToolsListen.setOnClickListener(v -> sendEvent(PageViewEvent.Actions.Radio));
        }
        mToolsSwitchToSf = findViewById(R.id.tools_switch_to_sf);
        if (mToolsSwitchToSf != null) {
            mToolsSwitchToSf.setOnClickListener(v -> sendEvent(PageViewEvent.Actions.TextView));
        }
        mToolsSwitchToSfBlankSpace = findViewById(R.id.tools_switch_to_sf_blank_space);
        mToolsMore = findViewById(R.id.tools_more);
        if (mToolsMore != null) {
            // The More, Share and Bookmark events carry their own button view, while the Radio,
            // TextView and PageMode events carry none.
            mToolsMore.setOnClickListener(v -> sendEvent(PageViewEvent.Actions.More, findViewById(R.id.tools_more)));
        }
        mToolsShare = findViewById(R.id.tools_share);
        if (mToolsShare != null) {
            mToolsShare.setOnClickListener(v -> sendEvent(PageViewEvent.Actions.Share, findViewById(R.id.tools_share)));
        }
        mToolsBookmark = findViewById(R.id.tools_bookmark);
        if (mToolsBookmark != null) {
            mToolsBookmark.setOnClickListener(v -> sendEvent(PageViewEvent.Actions.Bookmarks, findViewById(R.id.tools_bookmark)));
        }

        // Starts in single-page mode, so the mode icon offers switching to double page.
        setDoublePage(false);
    }

    private void initMoreButton() {
        ImageView icMore = this.findViewById(R.id.icMore);
        if (icMore != null) {
            icMore.setOnClickListener(v -> sendEvent(PageViewEvent.Actions.More, v));
        }
    }

    private void initHomeButton() {
        ImageView icHome = this.findViewById(R.id.icHome);
        if (icHome != null) {
            icHome.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            icHome.setOnClickListener(v -> sendEvent(PageViewEvent.Actions.Title));
        }
    }

    private void initBackButton() {
        ImageView icBack = this.findViewById(R.id.back);
        if (icBack != null) {
            icBack.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            icBack.setOnClickListener(v -> NavigationController.getActivity(getContext()).onBackPressed());
        }
    }

    /**
     * Replaces the home action with back navigation, updating icon, click handling and
     * accessibility text together; does nothing when the layout has no home icon.
     */
    public void changeHomeToBackButton() {
        ImageView icHome = this.findViewById(R.id.icHome);
        if (icHome != null) {
            icHome.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp));
            icHome.setOnClickListener(v -> NavigationController.getActivity(getContext()).onBackPressed());
            icHome.setContentDescription(getContext().getString(R.string.back_desc));
        }
    }

    /**
     * The bottom bar and the compact page slider are toggled separately, and GONE removes them
     * from layout.
     */
    public void setBottomVisibility(boolean showClosedBottom, boolean isVisible) {
        if (mBottom != null) {
            mBottom.setVisibility(showClosedBottom ? VISIBLE : GONE);
        }
        if (mPageSliderCompact != null) {
            mPageSliderCompact.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Applies one flag to both the bottom bar and the compact slider.
     */
    public void setBottomVisibility(boolean isVisible) {
        setBottomVisibility(isVisible, isVisible);
    }

    public void setItem(MyLibraryItem mItem) {
        this.mItem = mItem;
        if (GlobalConfiguration.isTablet()) {
            // On tablets, right-to-left issues push the home icon to the right edge, otherwise the
            // top-right group; other devices keep the layout as inflated.
            View rightTopView = findViewById(mItem.isRightToLeft() ? R.id.icHome : R.id.pageViewToolbarTopRight);
            if (rightTopView != null) {
                RelativeLayout.LayoutParams lp = (LayoutParams) rightTopView.getLayoutParams();
                lp.addRule(ALIGN_PARENT_RIGHT);
            }
        }
        // The masthead image replaces the text title only when the white masthead file exists.
        if (this.mItem.getWhiteMastHeadFile().exists()) {
            setMastHead(this.mItem.getWhiteMastHeadFile());
        }
        mIssueDateString = this.mItem.getIssueDateString(getResources().getString(R.string.date_format_1), Locale.getDefault());

        // Resets the position text to single-page form for the new issue.
        updateToolbarCurrentPosition(false);
    }

    public void updateToolbarCurrentPosition(boolean showDateName) {
        if (mTitleCurrentPosition != null) {
            mTitleCurrentPosition.setVisibility(VISIBLE);
            if (mItem.getLayout() != null  && mItem.getLayout().getPages() != null && mItem.getLayout().getPages().size() > 0) {
                // The current page number is 1-based, so page 1 maps to list index 0.
                Page page = mItem.getLayout().getPages().get(mItem.getCurrentPageNumber() - 1);
                String currentPosition;
                // First and last pages are shown alone even when a spread is requested. For page 4
                // of 20 left-to-right the spread string gets 4, 5, 20; right-to-left swaps the
                // first two to 5, 4.
                if (showDateName && !page.isLastPage() && !page.isFirstPage()) {
                    if (mItem.isRightToLeft()) {
                        currentPosition = String.format(getContext().getString(R.string.title_page_spread), page.getNumber() + 1, page.getNumber(), mItem.getPagesCount());
                    } else {
                        currentPosition = String.format(getContext().getString(R.string.title_page_spread), page.getNumber(), page.getNumber() + 1, mItem.getPagesCount());
                    }
                } else {
                    currentPosition = String.format(getContext().getString(R.string.title_page), page.getNumber(), mItem.getPagesCount());
                }
                // The date and position are joined with a middle dot only when a date string
                // exists; otherwise the position stands alone.
                mTitleCurrentPosition.setText(!TextUtils.isEmpty(mIssueDateString) ? String.format("%1$s \u00b7 %2$s", mIssueDateString, currentPosition) : currentPosition);
                if (mPageSliderCompact != null) {
                    mPageSliderCompact.syncState();
                }
            } else {
                // With no loaded pages only the issue date is shown, and the slider is not synced.
                mTitleCurrentPosition.setText(mIssueDateString);
            }
        }
    }

    public void setTopVisibility(boolean isVisible) {
        // INVISIBLE keeps the top bar's space in the layout, unlike the GONE used for bottom
        // elements.
        mTopView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    public SearchView getSearchView() {
        return mSearchView;
    }

    private void sendEvent(PageViewEvent.Actions action) {
        sendEvent(action, null);
    }

    /**
     * Every toolbar action ends here; other components react through the default RxBus instead of
     * direct callbacks.
     */
    private void sendEvent(PageViewEvent.Actions action, View view) {
        RxBus.getDefault().postEvent(new PageViewEvent(action, view));
    }

    public void setDoublePageVisibility(boolean isVisible) {
        if (mPageMode != null) {
            mPageMode.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * The icon shows the mode the button switches to: the single-page icon while in double-page
     * mode, and the double-page icon otherwise.
     */
    public void setDoublePage(boolean isDoublePage) {
        if (mPageMode != null) {
            mPageMode.setImageResource(isDoublePage ? R.drawable.i_singlepage : R.drawable.i_doublepage);
        }
    }

    public void setTitle(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    /**
     * If loading or showing the image throws, the masthead is hidden and the text title shown
     * instead.
     */
    public void setMastHead(File mastHeadFile) {
        if (mTitleMastHead != null) {
            try {
                mTitleMastHead.setImageBitmap(BitmapFactory.decodeFile(mastHeadFile.getAbsolutePath()));
                mTitleMastHead.setVisibility(View.VISIBLE);
                mTitle.setVisibility(View.GONE);
            } catch (Throwable ex) {
                mTitleMastHead.setVisibility(View.GONE);
                mTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    public void show(boolean show) {
        // Hides the whole toolbar but keeps its layout space.
        setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /**
     * The listen button shows only when the issue has versions and play is allowed; it is tinted
     * white when a primary service exists and is online, and grey otherwise, while staying
     * enabled.
     */
    public void updateActions(boolean hasVersions, boolean showPlayButton, boolean showShareButton, boolean showBookmarkButton, boolean bookmarked) {
        if (mToolsListen != null) {
            boolean enabled = hasVersions && showPlayButton;
            mToolsListen.setEnabled(enabled);
            mToolsListen.setVisibility(enabled ? View.VISIBLE : View.GONE);
            Service service = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
            if (service != null && !service.isOffline()) {
                DrawableCompat.setTint(mToolsListen.getDrawable(), ContextCompat.getColor(getContext(), R.color.white));
            } else {
                DrawableCompat.setTint(mToolsListen.getDrawable(), ContextCompat.getColor(getContext(), R.color.grey_15));
            }
        }
        if (mToolsSwitchToSf != null && mToolsSwitchToSfBlankSpace != null) {
            // The switch-to-text button and its spacer depend only on hasVersions.
            boolean enabled = hasVersions;
            if (enabled) {
                mToolsSwitchToSf.setVisibility(View.VISIBLE);
                mToolsSwitchToSfBlankSpace.setVisibility(View.VISIBLE);
            } else {
                mToolsSwitchToSf.setVisibility(View.GONE);
                mToolsSwitchToSfBlankSpace.setVisibility(View.GONE);
            }
        }
        if (mToolsShare != null) {
            mToolsShare.setVisibility(showShareButton ? View.VISIBLE : View.GONE);
        }
        if (mToolsBookmark != null) {
            mToolsBookmark.setVisibility(showBookmarkButton ? View.VISIBLE : View.GONE);
            // Bookmarked picks a filled green icon, otherwise an outlined white one; they are
            // applied only when the button is shown, so a hidden button keeps its previous look.
            int image = bookmarked ? R.drawable.ic_bookmark_filled : R.drawable.ic_bookmark;
            int color = bookmarked ? R.color.pressreader_main_green : R.color.white;
            if (showBookmarkButton) {
                mToolsBookmark.setImageResource(image);
                mToolsBookmark.setColorFilter(ContextCompat.getColor(getContext(), color));
            }
        }
    }

}
