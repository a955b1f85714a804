/*
 * Shows a three-page swipeable screen that promotes a premium trial, with a cancel button and a
 * button that starts the trial. onCreateView inflates the layout and hands it to bindView.
 * bindView wires the two buttons and turns a horizontal RecyclerView into a pager, with a dot
 * indicator and a scroll callback. On each page change the callback records a page view and calls
 * changePage, which cross-fades the shared root view mFrame to a new background. The trial
 * controller created by the yes button is kept in mController and cleared either before a new one
 * is made or when the view is destroyed.
 */
package com.evsanor.pressreader.android.banners.trial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.evsanor.pressreader.android.banners.TrialBannerController;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.publications.R;
import com.evsanor.pressreader.android.view.DotPager;
import com.evsanor.pressreader.android.view.utils.SnapOnScrollListener;
import com.evsanor.pressreader.android.viewcontroller.BaseViewController;

public class TrialBannerDialog extends BaseViewController {

    /**
     * Holds what tryTrial() returned for the latest tap on yes; it is null until then and after
     * destroyTrialController.
     */
    private TrialBannerController mController;
    /**
     * Root view whose alpha, background and (on tablets) gravity changePage animates; it is
     * assigned in bindView, so changePage must not run before the view is bound.
     */
    private View mFrame;
    public TrialBannerDialog(Bundle args) {
        super(args);
    }
    public TrialBannerDialog() {
        this(null);
    }
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This entry view is recorded before any content page, so opening the screen logs this
        // page and then page 1, which is tracked at the end of bindView.
        trackPage("/premiumtrial/premiumvaluedetails/try7days");
        View view = inflater.inflate(R.layout.trial_banner_details, container, false);
        bindView(view);
        return view;
    }

    private void bindView(View view) {
        mFrame = view.findViewById(R.id.main_root_view);
        view.findViewById(R.id.btn_cancel).setOnClickListener(view1 -> {
            trackPage("/premiumtrial/premiumvaluedetails/nothanks");
            finish();
        });
        // Any earlier controller is cleared before a new one is made, so repeated taps never leave
        // an older one active; the dialog finishes whether the trial starts or is canceled.
        view.findViewById(R.id.btn_yes).setOnClickListener(view12 -> {
            Activity activity = NavigationController.getActivity(view.getContext());
            destroyTrialController();
            mController = new TrialBannerController(activity)
                    .onStarted(this::finish)
                    .onCanceled(this::finish)
                    .tryTrial();
        });
        DotPager dotPager = view.findViewById(R.id.dotPager);
        // The 3 matches the adapter's item count, and the dots are moved with setCurrentItem from
        // the scroll callback below.
        dotPager.initView(3, 0);

        RecyclerView viewPager =  view.findViewById(R.id.viewPager);
        // A horizontal LinearLayoutManager combined with PagerSnapHelper makes the list settle on
        // one item per swipe, like a pager.
        viewPager.setLayoutManager(new LinearLayoutManager(view.getContext(),RecyclerView.HORIZONTAL, false));
        SnapHelper snapHelper = new PagerSnapHelper();

        snapHelper.attachToRecyclerView(viewPager);
        // Every holder starts as an empty FrameLayout, and its page layout is chosen by position
        // at bind time; with a count of 3, positions outside 0 to 2 never occur.
        viewPager.setAdapter(new RecyclerView.Adapter<CustomLayoutViewHolder>() {
            @Override
            public CustomLayoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new CustomLayoutViewHolder(parent);
            }

            @Override
            public void onBindViewHolder(CustomLayoutViewHolder holder, int position) {
                switch (position) {
                    case 0:
                        // setLayout drops any content left from a recycled holder before
                        // inflating, so a holder reused for another position shows the right step.
                        holder.setLayout(R.layout.trial_details_step_1);
                        break;
                    case 1:
                        holder.setLayout(R.layout.trial_details_step_2);
                        break;
                    case 2:
                        holder.setLayout(R.layout.trial_details_step_3);
                        break;
                }
            }

            @Override
            public int getItemCount() {
                return 3;
            }

        });

        viewPager.addOnScrollListener(new SnapOnScrollListener(snapHelper, 0,
                viewPager.getAdapter(), (oldPosition, newPosition) -> {
            // An unchanged position is ignored so the same page is not tracked twice and the
            // background does not fade for nothing.
            if (oldPosition == newPosition) {
                return;
            }
            switch (newPosition) {
                case 0:
                    trackPage("/premiumtrial/premiumvaluedetails/1");
                    changePage(newPosition, R.drawable.trial_banner_background_1);
                    break;
                case 1:
                    trackPage("/premiumtrial/premiumvaluedetails/2");
                    changePage(newPosition, R.drawable.trial_banner_background_2);
                    break;
                case 2:
                    trackPage("/premiumtrial/premiumvaluedetails/3");
                    changePage(newPosition, R.drawable.trial_banner_background_3);
                    break;
            }
            dotPager.setCurrentItem(newPosition);
        }));
        // The first page is tracked here because it is shown without any scroll, and the callback
        // above only reacts to position changes.
        trackPage("/premiumtrial/premiumvaluedetails/1");
    }

    @Override
    protected void onDestroyView(View view) {
        super.onDestroyView(view);
        // Ties the trial controller's lifetime to this view, so a controller started by yes is
        // cleared along with it.
        destroyTrialController();
    }

    private void destroyTrialController() {
        if (mController != null) {
            mController.clear();
            mController = null;
        }
    }

    private void trackPage(String page) {
        ServiceLocator.getInstance().getAnalyticsTracker().pageView(page);
    }

    /**
     * Fades mFrame out over 200 ms, swaps its background in the end callback, and fades it back in
     * over 300 ms, so one page change takes about 500 ms in all.
     */
    private void changePage(final int index, final int drawable) {
        ObjectAnimator hide = ObjectAnimator.ofFloat(mFrame, "alpha", 1.0f, 0.0f).setDuration(200);
        hide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mFrame.setBackgroundResource(drawable);
                // On tablets the frame also moves with the page: left for page 0, full width for
                // page 1 and right for page 2. The cast requires mFrame's parent to use
                // FrameLayout params.
                if (GlobalConfiguration.isTablet()) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFrame.getLayoutParams();
                    switch (index) {
                        case 0:
                            lp.gravity = Gravity.LEFT;
                            break;
                        case 1:
                            lp.gravity = Gravity.FILL_HORIZONTAL;
                            break;
                        case 2:
                            lp.gravity = Gravity.RIGHT;
                            break;
                    }
                    mFrame.setLayoutParams(lp);
                }
                // The fade-in starts at 0, which is where the hide animation ended, so there is no
                // jump in alpha.
                ObjectAnimator.ofFloat(mFrame, "alpha", 0f, 1.0f).setDuration(300).start();
            }
        });
        hide.start();
    }

    /**
     * Holder whose item view is a single FrameLayout whose content setLayout replaces on each
     * bind.
     */
    private static class CustomLayoutViewHolder extends RecyclerView.ViewHolder {
        CustomLayoutViewHolder(ViewGroup parent) {
            super(getItemView(parent));
        }

        private static FrameLayout getItemView (ViewGroup parent) {
            FrameLayout frameLayout = new FrameLayout(parent.getContext());

            int width;
            try {
                // getDimension returns pixels as a float, and the cast truncates, so 320.7 becomes
                // 320.
                width = (int) parent.getResources().getDimension(R.dimen.trial_banner_item_width);
            } catch (Resources.NotFoundException e) {
                // The width may be defined as a plain number rather than a dimension
                width = Integer.parseInt(parent.getResources().getString(R.dimen.trial_banner_item_width));
            }

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,FrameLayout.LayoutParams.MATCH_PARENT);
            // The same margin is applied on all four sides of the item.
            int margin = GlobalConfiguration.getDimensionSize(50);
            lp.setMargins(margin, margin, margin, margin);
            frameLayout.setLayoutParams(lp);
            return frameLayout;
        }

        public void setLayout(int layout) {
            FrameLayout frameLayout = (FrameLayout)itemView;
            frameLayout.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(frameLayout.getContext());
            // Because a root is passed, the inflated layout is attached straight into the frame.
            inflater.inflate(layout, frameLayout);
        }
    }
}
