/*
 * Slide-in navigation panel for the newspaper reader: it inflates a tablet or phone layout, turns
 * button taps into PageViewEvent posts on RxBus, and keeps a calendar of issue dates for the
 * current item. Its position is set only through translationX, where 0 means fully shown and the
 * panel width means hidden (negative for left-to-right items, positive for right-to-left). show,
 * doScrollPercent, doScrollX, autoScroll and the touch callback share one animator, and each
 * cancels it before moving the panel. setItem must be called first, because it builds the view and
 * every placement method reads the item's reading direction. Issue dates come from a repository
 * subject and fall back to the local library catalog.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.evsanor.pressreader.android.BaseActivity;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.Resource;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.events.PageViewEvent;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.publications.repository.LatestIssuesRepository;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.CalendarView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class NewspaperViewNavigationPanel extends LinearLayout {

    /**
     * Tablet panel width, read once when the class is loaded; phones use the full screen width
     * instead, see getMaxWidth.
     */
    private static final int sWidth = NewspaperView.getPanelWidth();

    /**
     * Item whose direction, cid and service name drive layout, placement and date lookups; null
     * until setItem.
     */
    private MyLibraryItem mItem;

    /**
     * Drags passed to doScrollX are ignored while this is true; only onUserTouchEvent clears it,
     * so no drag moves the panel before the first reported touch.
     */
    private boolean mLockScroll = true;
    /**
     * True between a touch and its ACTION_UP or ACTION_CANCEL; while it is set, doScrollX does not
     * start the auto-hide slide.
     */
    private boolean mIsTouching;
    private boolean mAutoScrollEnabled;
    /**
     * Ensures the calendar is seeded from the local catalog only on the first
     * subscribeOnDateChanges call.
     */
    private boolean mDatesLoaded;
    /**
     * At most one movement animation runs at a time; every movement path cancels and nulls it
     * before starting another.
     */
    private ObjectAnimator mMoveAnimator;
    /**
     * Animation target whose scrollX setter forwards to this panel's translationX.
     */
    private final MyAnimation myAnimation = new MyAnimation();
    private TextView mTitle;
    private CalendarView mCalendarView;
    /**
     * Holds the current dates subscription; it is cleared on resubscribe and on detach.
     */
    private final CompositeDisposable mDatesSubscription = new CompositeDisposable();

    private View mRadio;
    private SearchView mSearchView;

    private View mFont;
    private View mFontIncrease;
    private View mFontDecrease;
    private View mMore;
    private View mFavorite;

    /**
     * Actions hidden together by hideAllActions; the page and text view toggles and the favorite
     * control are not in this array.
     */
    private View[] mAllActions;
    private View mPageView;
    private View mTextView;
    private View mPageViewSelected;
    private View mTextViewSelected;
    private View mBottomView;

    public NewspaperViewNavigationPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the whole panel. It is called from setItem, so mItem is already set when the
     * right-to-left check and the final show call read it.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.newspaper_view_navigation_panel, this);
        mBottomView = findViewById(R.id.bottomView);
        setBackgroundColor(
                GlobalConfiguration.isTablet() ? Color.BLACK :
                getResources().getColor(R.color.newspaper_view_navigation_panel_phone_bg)
        );

        View dummy = findViewById(R.id.statusDummy);
        // The spacer takes the status bar height and is shown only on tablets with the single-tap
        // zoom toggle setting on.
        dummy.getLayoutParams().height = GlobalConfiguration.getStatusBarHeight(getContext());
        dummy.setVisibility(GlobalConfiguration.isTablet() &&
                ServiceLocator.getInstance().getUserSettings().isSingleTapToggleZoom() ?
                View.VISIBLE : View.GONE);
        findViewById(R.id.topTablet).setVisibility(GlobalConfiguration.isTablet() ? View.VISIBLE : View.GONE);
        if (GlobalConfiguration.isTablet()) {
            // Right-to-left items use the back button on the right side of the tablet header.
            final ImageView btnBack = findViewById(mItem.isRightToLeft() ? R.id.backRight : R.id.back);
            btnBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationController.getActivity(getContext()).onBackPressed();
                }
            });
            btnBack.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }

        if (GlobalConfiguration.isTablet()) {
            mSearchView = findViewById(R.id.search);
            // The tablet search view inflates its own content here; on phones mSearchView stays
            // null, which show checks before clearing focus.
            mSearchView.inflate();
        }
        mCalendarView = findViewById(R.id.calendarView);
        if (GlobalConfiguration.isTablet()) {
            mTitle = findViewById(R.id.txtTitle);
            mTitle.setVisibility(View.VISIBLE);
        } else {
            // Phones use a separate title text, and the whole phone title area acts as a back
            // button.
            mTitle = findViewById(R.id.txtTitlePhone);

            View v = findViewById(R.id.titlePhone);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationController.getActivity(getContext()).onBackPressed();
                }
            });

        }


        mRadio = findViewById(R.id.radio);
        mRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEvent(PageViewEvent.Actions.Radio);
            }
        });

        mFavorite = findViewById(R.id.favorite);
        mFont = findViewById(R.id.font);
        mFont.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEvent(PageViewEvent.Actions.Font);
            }
        });

        mFontIncrease = findViewById(R.id.font_increase);
        mFontIncrease.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEvent(PageViewEvent.Actions.FontIncrease);
            }
        });

        mFontDecrease = findViewById(R.id.font_decrease);
        mFontDecrease.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEvent(PageViewEvent.Actions.FontDecrease);
            }
        });

        mMore = findViewById(R.id.more);
        mMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEvent(PageViewEvent.Actions.More);
            }
        });

        mAllActions = new View[]{
                mRadio,
                mFont,
                mFontDecrease,
                mFontIncrease,
                mMore
        };

        mPageView = findViewById(R.id.page_view_button);
        mTextView = findViewById(R.id.text_view_button);
        mTextView.setContentDescription(getContext().getString(R.string.text_view_desc));
        mPageViewSelected = findViewById(R.id.page_view_selected);
        mTextViewSelected = findViewById(R.id.text_view_selected);

        View exitVew = findViewById(R.id.exit_pr);
        // The exit button is always hidden here, though its label is still set from the SDK
        // settings.
        exitVew.setVisibility(GONE);
        exitVew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getDefault().postEvent(new BaseActivity.ExitEvent());
            }
        });
        ((TextView) exitVew.findViewById(R.id.exit_pr_text)).setText(getAppConfiguration().getSdkSettings().getExitButtonText());

        ((ImageView) findViewById(R.id.icPageView)).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findViewById(R.id.icTextView)).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // Initial state: no optional actions, page-view mode selected, and not a favorite.
        hideAllActions();
        switchToPageViewMode(true);
        mPageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection indicator is updated locally before the event is posted, so the
                // panel shows the choice without waiting for listeners.
                switchToPageViewMode(true);
                sendEvent(PageViewEvent.Actions.PageView);
            }
        });
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToPageViewMode(false);
                sendEvent(PageViewEvent.Actions.TextView);
            }
        });

        mFavorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEvent(PageViewEvent.Actions.Favorites);
            }
        });

        setIsFavorite(false);
        updateBottomView();
        // Duration 0 jumps straight to the hidden translation without animating.
        show(false, 0);
    }

    private AppConfiguration getAppConfiguration() {
        return ServiceLocator.getInstance().getAppConfiguration();
    }

    public CalendarView getCalendarView() {
        return mCalendarView;
    }

    public void setIsFavorite(boolean isFavorite) {
        // The favorite control's type comes from the layout: an image swaps icons, a
        // MaterialButton swaps text and color, and any other type is left unchanged.
        if (mFavorite instanceof ImageView) {
            ((ImageView) mFavorite).setImageResource(isFavorite ?
                    R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty_white);
        } else if (mFavorite instanceof MaterialButton) {
            MaterialButton fav = (MaterialButton) mFavorite;
            if (isFavorite) {
                fav.setText(getResources().getString(R.string.following));
                fav.setTextColor(getResources().getColor(R.color.white));
            }
            else {
                fav.setText(getResources().getString(R.string.follow));
                fav.setTextColor(getResources().getColor(R.color.pressreader_main_green));
            }

        }
    }

    public boolean isShowing() {
        // Showing means the translation is exactly 0; a panel that is only partly dragged in
        // counts as not showing.
        return getTranslationX() == 0.0F;
    }

    private void updateBottomView() {
        // The bottom spacer matches the navigation bar height so the content clears the system
        // bar.
        mBottomView.getLayoutParams().height = GlobalConfiguration.getNavBarHeight(getContext());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            updateBottomView();
        }
        // On phones the hidden position depends on screen width, so after a layout change such as
        // rotation a hidden panel is moved to the new off-screen position.
        if (changed && !GlobalConfiguration.isTablet() && !isShowing()) {
            show(false, 0);
        }
    }

    private void sendEvent(PageViewEvent.Actions action) {
        RxBus.getDefault().postEvent(new PageViewEvent(action));
    }

    public void switchToPageViewMode(boolean pageView) {
        // Exactly one indicator is visible; INVISIBLE rather than GONE keeps its layout space.
        mPageViewSelected.setVisibility(pageView ? VISIBLE : INVISIBLE);
        mTextViewSelected.setVisibility(pageView ? INVISIBLE : VISIBLE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void hideAllActions() {
        for (View v : mAllActions) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each action to its view; unlisted actions, and a null action, leave every view
     * unchanged.
     */
    public void setActionVisibility(PageViewEvent.Actions action, boolean visible) {
        if (PageViewEvent.Actions.Radio.equals(action)) {
            mRadio.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (PageViewEvent.Actions.Font.equals(action)) {
            mFont.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (PageViewEvent.Actions.FontIncrease.equals(action)) {
            mFontIncrease.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (PageViewEvent.Actions.FontDecrease.equals(action)) {
            mFontDecrease.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (PageViewEvent.Actions.More.equals(action)) {
            mMore.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (PageViewEvent.Actions.PageView.equals(action)) {
            mPageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (PageViewEvent.Actions.TextView.equals(action)) {
            mTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (PageViewEvent.Actions.Favorites.equals(action)) {
            mFavorite.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setItem(MyLibraryItem item) {
        mItem = item;

        // initView reads mItem, so the item must be stored before it runs.
        initView();
    }

    /**
     * Asks the repository to load all latest issues and returns its result, using the same
     * service-and-cid key that subscribeOnDateChanges observes.
     */
    public boolean loadMoreItems(LatestIssuesRepository latestIssuesRepository) {
        Service service = ServiceLocator.getInstance()
                .getServiceManager()
                .getByName(mItem.getServiceName());

        Pair<Service, String> pair = new Pair<>(service, mItem.getCid());

        return latestIssuesRepository.loadAllLatestIssues(pair);
    }

    public void subscribeOnDateChanges(LatestIssuesRepository latestIssuesRepository) {
        if (mItem == null)
            return;

        // The first call fills the calendar from the local library catalog, so it has dates even
        // before any repository result arrives.
        if (!mDatesLoaded) {
            mDatesLoaded = true;

            List<IssueDateInfo> items = getIssueCatalogDates();
            mCalendarView.setData(mItem.getIssueDate(), items, "", false);
            mCalendarView.updateView();
        }

        // drop any earlier subscription before subscribing again
        mDatesSubscription.clear();

        Service service = ServiceLocator.getInstance()
                .getServiceManager()
                .getByName(mItem.getServiceName());

        Pair<Service, String> pair = new Pair<>(service, mItem.getCid());

        BehaviorSubject<Resource<List<Newspaper>>> behaviorSubject =
                latestIssuesRepository.obtainLatestIssuesSubject(pair);

        // The subject is a BehaviorSubject, so subscribing after requesting the first page still
        // delivers the latest value it holds.
        latestIssuesRepository.loadFirstPageOfLatestIssues(pair, null);

        mDatesSubscription.add(behaviorSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    // Loading states are skipped, so the calendar keeps its previous dates until a
                    // non-loading result arrives.
                    if (result instanceof Resource.Loading) {
                        return;
                    }

                    List<Newspaper> papers = result.data();

                    List<IssueDateInfo> catalogDates = new ArrayList<>();
                    // A null or empty list falls back to the local catalog, so an empty result
                    // does not blank the calendar.
                    if(papers == null || papers.size() == 0) {
                        // obtain catalog dates from local catalog
                        catalogDates = getIssueCatalogDates();
                    } else {
                        for (Newspaper paper : papers) {
                            catalogDates.add(new IssueDateInfo(paper));
                        }
                    }

                    mCalendarView.setData(mItem.getIssueDate(), catalogDates, "", false);
                    mCalendarView.updateView();
                }, (error) -> {
                    // Errors are only printed; the calendar keeps whatever dates it had.
                    error.printStackTrace();
                }));
    }

    /**
     * Every library item with the same cid adds its issue date; duplicates are not removed.
     */
    private List<IssueDateInfo> getIssueCatalogDates() {
        List<IssueDateInfo> items = new ArrayList<>();
        List<MyLibraryItem> itemsFromCatalog =
                ServiceLocator.getInstance().getMyLibraryCatalog().findItemsByCid(mItem.getCid());

        for (MyLibraryItem item : itemsFromCatalog) {
            items.add(new IssueDateInfo(item.getIssueDate()));
        }
        return items;

    }

    public SearchView getSearchView() {
        return mSearchView;
    }

    public View getMoreView() {
        return mMore;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops date updates and any running slide, so neither touches the panel after it leaves
        // the window.
        mDatesSubscription.clear();

        if (mMoveAnimator != null) {
            mMoveAnimator.cancel();
            mMoveAnimator = null;
        }

        super.onDetachedFromWindow();
    }

    public void show(boolean show) {
        // The default slide lasts 200 ms.
        show(show, 200);
    }

    public void show(boolean show, int duration) {
        if (mMoveAnimator != null) {
            mMoveAnimator.cancel();
            mMoveAnimator = null;
        }

        int width = getMaxWidth();
        // Example with width 400: showing targets 0, and hiding targets -400 for left-to-right
        // items and 400 for right-to-left ones.
        float toX = show ? 0f : (mItem.isRightToLeft() ? width : -width);

        // If the panel is already at the target, nothing moves and no animator is created.
        if (getTranslationX() != toX) {
            if (duration > 0) {
                mMoveAnimator = ObjectAnimator.ofFloat(myAnimation, "scrollX", getTranslationX(), toX);
                mMoveAnimator.setDuration(duration).setInterpolator(new DecelerateInterpolator());
                mMoveAnimator.start();
            } else {
                setTranslationX(toX);
            }
        }

        // Hiding drops search focus so focus does not stay in an off-screen search field.
        if (!show && mSearchView != null) {
            mSearchView.clearFocus();
        }
    }

    public int getMaxWidth() {
        if (GlobalConfiguration.isTablet()) {
            return sWidth;
        } else {
            // On phones the panel spans the real screen width, so hiding moves it fully off
            // screen.
            return GlobalConfiguration.getRealScreenSize(getContext()).x;
        }
    }

    public void doScrollPercent(float p) {
        // The fraction is clamped to 0..1, where 0 is hidden and 1 is fully shown.
        p = Math.max(0f, Math.min(1f, p));
        setVisibility(VISIBLE);

        if (mMoveAnimator != null) {
            mMoveAnimator.cancel();
            mMoveAnimator = null;
        }

        int width = getMaxWidth();
        // For left-to-right items with width 400 and p 0.25, toX is -300; from a translation of
        // -400 the delta is 100, which doScrollX adds to reach -300.
        float toX = -width + width * p;

        if (mItem.isRightToLeft()) {
            doScrollX(toX + getTranslationX());
        }
        else {
            float deltaX = toX - getTranslationX();
            doScrollX(deltaX);
        }
    }

    public void doScrollX(float deltaX) {
        if (mMoveAnimator != null) {
            mMoveAnimator.cancel();
            mMoveAnimator = null;
        }


        // Until the first user touch, drags do not move the panel, although any running animation
        // has already been cancelled above.
        if (mLockScroll) {
            return;
        }

        int width = getMaxWidth();

        // Left-to-right adds the delta and clamps to -width..0, while right-to-left subtracts it
        // and clamps to 0..width. Example, left-to-right with width 400: a translation of -50 plus
        // a delta of 100 gives 50, which is clamped to 0.
        setTranslationX(mItem.isRightToLeft() ?
                        Math.min(width, Math.max(0, getTranslationX() - deltaX)) :
                        Math.max(-width, Math.min(0, getTranslationX() + deltaX)));

        // Outside a touch, each drag step is followed by an auto-hide attempt.
        if (!mIsTouching) {
            autoScroll();
        }
    }

    /**
     * Slides the panel to its hidden side over 200 ms after a 200 ms delay; any later movement
     * call cancels it, so the slide completes only if nothing else moves the panel first.
     */
    private void autoScroll() {
        int width = getMaxWidth();
        if (mMoveAnimator != null) {
            mMoveAnimator.cancel();
            mMoveAnimator = null;
        }

        if (!mAutoScrollEnabled) {
            return;
        }

        // No animation when translation is exactly -width (left-to-right) or exactly width
        // (right-to-left).
        boolean hide = mItem.isRightToLeft() ?
                        getTranslationX() == width :
                        getTranslationX() == -width;
        if (hide) {
            return;
        }

        mMoveAnimator = ObjectAnimator.ofFloat(myAnimation, "scrollX", getTranslationX(),
                !mItem.isRightToLeft() ? -width : width);
        mMoveAnimator.setDuration(200).setInterpolator(new DecelerateInterpolator());
        mMoveAnimator.setStartDelay(200);
        mMoveAnimator.start();
    }

    public void setAutoScrollEnabled(boolean autoScrollEnabled) {
        mAutoScrollEnabled = autoScrollEnabled;
    }

    /**
     * ObjectAnimator finds setScrollX by reflection from the property name "scrollX", so renaming
     * the method or the property string breaks every slide; this separate target leaves the View's
     * own scrollX untouched.
     */
    private class MyAnimation {
        @SuppressWarnings("unused")
        public void setScrollX(float x) {
            setTranslationX(x);
        }
    }


    /**
     * The host feeds touch events here: any event unlocks dragging and marks a touch in progress,
     * and up or cancel ends the touch and tries the auto-hide slide.
     */
    public void onUserTouchEvent(MotionEvent masterEvent) {
        mLockScroll = false;

        int action = masterEvent.getAction();
        mIsTouching = true;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIsTouching = false;
            autoScroll();
        }
    }
}
