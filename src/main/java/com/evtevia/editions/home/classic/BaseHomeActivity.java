/*
 * Lays out the edition home and builds a three-item navigation bar. Once onboarding stops
 * blocking, it creates the home view model, whose tab bar section and root component drive the bar
 * and the content area. A first button is bound from that view model. For live or breaking news,
 * the button gets a layered pulse animation that plays up to three times per start, and onResume
 * and onPause restart and cancel it along with the indicator. intent() picks the tablet or phone
 * screen.
 */
package com.evtevia.editions.home.classic;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dralanor.coffeeshop.util.screen.DimenUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.dralanor.scratch.viewmodel.android.layout.ComponentViewFactoryKt;
import com.dralanor.scratch.viewmodel.android.layout.component.imageeffects.CircleTransformation;
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewResourceProvider;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.editions.AppContainer;
import com.evtevia.editions.BaseActivity;
import com.evtevia.editions.R;
import com.evtevia.editions.service.onboarding.OnBoardingService;
import com.evtevia.editions.util.DeviceUtil;
import com.evtevia.editions.view.LiveModeIndicatorView;
import com.evtevia.kit.KITCoreScope;
import com.evtevia.kit.analytics.AnalyticsService;
import com.evtevia.kit.analytics.ScreenTrackable;
import com.evtevia.kit.layout.navigation.FirstHomeButtonType;
import com.evtevia.kit.layout.navigation.FirstHomeButtonViewModel;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.navigation.AndroidNavigationListener;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.TabBarViewModelMeta;
import com.evtevia.kit.viewmodel.home.classic.HomeViewModel;
import com.evtevia.kit.viewmodel.home.classic.HomeViewModelMeta;
import com.google.android.flexbox.FlexDirection;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public abstract class BaseHomeActivity extends BaseActivity {
    //region Animation constants
    private static final int ITEM_ANIMATION_DURATION = 300;
    /**
     * The number of plays in a row per start, enforced by the end listener.
     */
    private static final int ITEM_ANIMATION_REPEAT = 3;
    /**
     * Alpha values on the 0 to 255 drawable scale, where 128 is about half.
     */
    private static final int TRANSPARENT = 0;
    private static final int HALF_TRANSPARENT = 128;
    private static final int OPAQUE = 255;
    //endregion
    private static final String ALPHA_PROPERTY_NAME = "alpha";
    /**
     * DeviceUtil.isTablet decides: tablets get HomeTabletActivity and every other device gets
     * HomePhoneActivity.
     */
    public static Intent intent(Context context) {
        if (DeviceUtil.isTablet(context)) {
            return new Intent(context, HomeTabletActivity.class);
        } else {
            return new Intent(context, HomePhoneActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Releases any postponed enter transition at once, so it does not wait for the home
        // content.
        startPostponedEnterTransition();

        // The layout must be set through the app container before binding, because ButterKnife
        // looks the views up in it.
        appContainer.setContentView(this, R.layout.edition_home);
        ButterKnife.bind(this);
        // Top padding equal to the status bar height keeps the content below the status bar.
        homeContent.setPadding(0,  DimenUtils.getStatusBarHeight(this), 0, 0);

        // Needs the bound navigationBar, so it must follow ButterKnife.bind.
        prepareNavBar();

        // first() takes only the first false value, so setupHomeViewModel runs at most once per
        // creation, on the UI thread, after onboarding stops blocking.
        onBoardingService.isCurrentlyBlocking().filter(SCRATCHFilters.isFalse()).first().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(getSubscriptionManager(), this, (onBoardingCompleted, activity) -> {
            activity.setupHomeViewModel();
        });

        // Permission for push notification (sdk 33+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Request code 1 identifies this request in the permission result callback.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    1);
        }

    }

    protected void setupHomeViewModel()
    {
        // Created before the view model, so it can be handed to the root component further down.
        navigationListener = new AndroidNavigationListener(this, this.getWindow().getDecorView());

        // observeFirstButton reads homeViewModel, so the field must be set before that call.
        homeViewModel = viewModelFactory.homeViewModel();
        observeFirstButton();

        // A tap on a bar item is forwarded to the tab bar's section selection, and the bar's
        // highlight then follows currentSection below.
        navigationBar.setOnNavigationItemClickListener(navBarItem -> homeViewModel.getTabBar().didSelectSection().selectItem(navBarItem));
        //noinspection ConstantConditions
        homeViewModel.getTabBar().observeOne(TabBarViewModelMeta.currentSection).observeOn(UiThreadDispatchQueue.newInstance()).subscribe(new SCRATCHObservableCallback<Integer>(getSubscriptionManager()) {
            @Override
            protected void onEvent(Integer section) {
                // Post the method call to be sure the layout will be ready when the call will be done
                BaseHomeActivity.this.navigationBar.post(() -> BaseHomeActivity.this.navigationBar.slideTo(section, true, false));
            }
        });

        // Only a view model that is also a RootComponent receives the navigation listener and
        // renders a component into the content area.
        if (this.homeViewModel instanceof RootComponent) {
            RootComponent rootComponent = (RootComponent) this.homeViewModel;
            rootComponent.setNavigationListener(navigationListener);
            homeViewModel.observeOne(rootComponent.componentField()).observeOn(UiThreadDispatchQueue.newInstance()).subscribe(new SCRATCHObservableCallback<Component>(getSubscriptionManager()) {
                @Override
                protected void onEvent(Component component) {
                    // Each new component replaces the previous one: the old view is removed first,
                    // and the view the factory returns is kept for the next removal.
                    homeContent.removeView(homeKitComponent);
                    homeKitComponent = ComponentViewFactoryKt.create(BaseHomeActivity.this, homeContent, component, true);
                }
            });
        }

        // Ties the view model's lifetime to the activity's subscriptions, like the callbacks
        // above.
        getSubscriptionManager().add(homeViewModel);
    }

    private void prepareNavBar() {
        // Three items in a fixed order: day newspaper, archive, special, each with its icon.
        List<HomeNavigationBar.NavigationBarItem> navigationBarItems = new ArrayList<>();
        navigationBarItems.add(new HomeNavigationBar.NavigationBarItem(HomeSections.NAV_BAR_DAY_NEWSPAPER, R.drawable.icn_today));
        navigationBarItems.add(new HomeNavigationBar.NavigationBarItem(HomeSections.NAV_BAR_ARCHIVE, R.drawable.icn_archives));
        navigationBarItems.add(new HomeNavigationBar.NavigationBarItem(HomeSections.NAV_BAR_SPECIAL, R.drawable.icn_special));

        // A column on tablets and a row on phones.
        navigationBar.setDirection(DeviceUtil.isTablet(this) ? FlexDirection.COLUMN : FlexDirection.ROW);
        navigationBar.setNavigationBarItems(navigationBarItems);
    }

    private void observeFirstButton() {
        // Every first-button value rebinds the button. Only LIVE_NEWS and BREAKING_NEWS also dim
        // the background, attach the indicator to its containers and start the pulse.
        homeViewModel.observeOne(HomeViewModelMeta.firstButton).observeOn(UiThreadDispatchQueue.newInstance()).subscribe(getSubscriptionManager(), this, (model, activity) -> {
            activity.bindFirstButton(model);
            switch (model.getButtonType()) {
                case LIVE_NEWS:
                case BREAKING_NEWS:
                    firstButton.getBackground().setAlpha(HALF_TRANSPARENT);
                    firstButtonIndicator.setContainerViews(liveButtonIndicatorContainer, firstButton);
                    animateLiveButton(model.getButtonType());
                    break;
            }
        });
    }

    private void bindFirstButton(FirstHomeButtonViewModel firstButtonModel) {
        Action tap = firstButtonModel.getTap();
        // With no tap action, any earlier click listener stays in place.
        if (tap != null) {
            firstButton.setOnClickListener(v -> tap.perform());
        }

        // The local drawable is set first. A non-empty remote URL then loads into the same view,
        // so the remote image replaces the local one once Picasso finishes.
        Drawable image = ComponentViewResourceProvider.INSTANCE.getDrawableResource(this, firstButtonModel.getImageResource());
        if (image != null) {
            firstButton.setImageDrawable(image);
        }

        String remoteImageUrl = firstButtonModel.getRemoteImageUrl();
        if (SCRATCHStringUtils.isNotEmpty(remoteImageUrl)) {
            // Resized to navBarButtonSize on both sides before the transformation is applied.
            Picasso.get().load(remoteImageUrl).resize(navBarButtonSize, navBarButtonSize).transform(new CircleTransformation()).into(firstButton);
        }
    }

    /**
     * Builds and starts the pulse set, then restarts it after each end until it has played three
     * times. The counter goes 0→1 and restarts, 1→2 and restarts, then 2→3 and resets to 0.
     */
    private void setUpLiveFeedButtonAnimation(final boolean isAnimateBackground) {
        liveButtonAnimator = createPulseAnimation(isAnimateBackground);
        liveButtonAnimator.start();
        liveButtonAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Android calls onAnimationCancel before onAnimationEnd, so after a cancel the
                // flag is already true here and no restart is posted.
                if (liveButtonAnimator != null && !isLiveButtonAnimationCanceled) {
                    // The restart is posted to the main looper instead of running inside the end
                    // callback.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        animationIteration++;

                        if (animationIteration < ITEM_ANIMATION_REPEAT) {
                            // Both pulse layers drop back to transparent, so each repeat fades
                            // them in from 0 again.
                            liveButtonPulse1.setAlpha(TRANSPARENT);
                            liveButtonPulse2.setAlpha(TRANSPARENT);
                            liveButtonAnimator.start();
                        } else {
                            animationIteration = 0;
                            // After the third play both layers stay fully visible and the counter
                            // is ready for the next start.
                            liveButtonPulse1.setAlpha(OPAQUE);
                            liveButtonPulse2.setAlpha(OPAQUE);
                        }
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isLiveButtonAnimationCanceled = true;
            }
        });
    }

    private AnimatorSet createPulseAnimation(boolean isAnimateBackground) {
        // The button image must be a LayerDrawable that holds both pulse layer ids; otherwise the
        // cast or the setAlpha calls below throw.
        LayerDrawable drawable = (LayerDrawable) firstButton.getDrawable();
        Drawable buttonBackground = firstButton.getBackground();
        liveButtonPulse1 = drawable.findDrawableByLayerId(R.id.icn_live_button_pulse_1);
        liveButtonPulse2 = drawable.findDrawableByLayerId(R.id.icn_live_button_pulse_2);
        liveButtonPulse1.setAlpha(TRANSPARENT);
        liveButtonPulse2.setAlpha(TRANSPARENT);
        buttonBackground.setAlpha(HALF_TRANSPARENT);

        // Given one value, each animator runs from the layer's current alpha, 0 as set above, to
        // 255.
        ObjectAnimator pulseOneAnimator = ObjectAnimator.ofInt(liveButtonPulse1, ALPHA_PROPERTY_NAME, OPAQUE);
        ObjectAnimator pulseTwoAnimator = ObjectAnimator.ofInt(liveButtonPulse2, ALPHA_PROPERTY_NAME, OPAQUE);
        // An animated background goes 128 to 255 and back. Otherwise it holds 128 for its step,
        // which keeps the three-step timing the same.
        ObjectAnimator pulseBackgroundAnimator = isAnimateBackground ? ObjectAnimator.ofInt(buttonBackground, ALPHA_PROPERTY_NAME, HALF_TRANSPARENT, OPAQUE, HALF_TRANSPARENT) :
                ObjectAnimator.ofInt(buttonBackground, ALPHA_PROPERTY_NAME, HALF_TRANSPARENT, HALF_TRANSPARENT, HALF_TRANSPARENT);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ITEM_ANIMATION_DURATION);
        // Layer one, then layer two, then the background, 300 ms each.
        animatorSet.playSequentially(pulseOneAnimator, pulseTwoAnimator, pulseBackgroundAnimator);

        return animatorSet;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The home's view model tracks its screen as the kit's component screens track their root.
        if (homeViewModel instanceof ScreenTrackable) {
            ((ScreenTrackable) homeViewModel).trackScreen(KITCoreScope.get().get(AnalyticsService.class));
        }

        // A set cancelled by onPause plays again from the beginning here.
        if (liveButtonAnimator != null) {
            liveButtonAnimator.start();
        }
        if (firstButtonIndicator != null) {
            firstButtonIndicator.startAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancelling also sets isLiveButtonAnimationCanceled through the listener, which stops the
        // repeat loop.
        if (liveButtonAnimator != null) {
            liveButtonAnimator.cancel();
        }
        if (firstButtonIndicator != null) {
            firstButtonIndicator.cancel();
        }
    }

    private void animateLiveButton(FirstHomeButtonType buttonType) {
        // Breaking news holds the background still and shows and starts the indicator. Live news
        // pulses the background and hides the indicator.
        boolean animateBackground = buttonType == FirstHomeButtonType.BREAKING_NEWS;
        setUpLiveFeedButtonAnimation(!animateBackground);
        firstButtonIndicator.setVisibility(animateBackground ? View.VISIBLE : View.GONE);
        if (animateBackground) {
            firstButtonIndicator.startAnimation();
        }
    }

    // region ViewBinding
    @BindView(R.id.home_content) ViewGroup homeContent;
    @BindView(R.id.home_content_navbar) HomeNavigationBar navigationBar;
    @BindView(R.id.edition_home_first_button) ImageView firstButton;
    @BindView(R.id.edition_home_live_button_indicator_container) View liveButtonIndicatorContainer;
    @BindView(R.id.edition_home_first_indicator) LiveModeIndicatorView firstButtonIndicator;
    /**
     * Pixel size used on both sides of the first button's remote image.
     */
    @BindDimen(R.dimen.home_nav_bar_button_size) int navBarButtonSize;
    // endregion

    // region ITCH
    OnBoardingService onBoardingService;
    AppContainer appContainer;
    KITViewModelFactory viewModelFactory;
    // endregion

    // region Variables
    private AnimatorSet liveButtonAnimator;
    private Drawable liveButtonPulse1;
    private Drawable liveButtonPulse2;
    /**
     * Counts finished plays of the pulse set, from 0 up to ITEM_ANIMATION_REPEAT, where it is
     * reset.
     */
    private int animationIteration = 0;
    /**
     * The content view rendered from the current root component, removed when the next component
     * arrives.
     */
    private View homeKitComponent;
    /**
     * The view model holds its navigation listener weakly: the activity keeps it.
     */
    private AndroidNavigationListener navigationListener;
    /**
     * Set by a cancel of the pulse set and checked before each restart.
     */
    private boolean isLiveButtonAnimationCanceled = false;
    /**
     * Null until onboarding stops blocking and setupHomeViewModel runs, so the instanceof check in
     * onResume is false before then.
     */
    @Nullable protected HomeViewModel homeViewModel;
    // endregion
}
