/*
 * Builds the onboarding connection section, whose page source shows the configured onboarding
 * pages followed by one extra login-options page. The section reads the pages from the first
 * emitted onboarding config and passes them to a nested datasource, together with its navigation
 * delegate and account dialog helper. That datasource tracks the page the user swipes to and
 * builds the login-options root component on demand for any index past the configured pages. It
 * also adds one to the page count and hides navigation once the selected index reaches the login
 * page.
 */
package com.evtevia.editions.viewmodel.onboarding.impl;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingViewModelFactory;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.onboarding.OnBoardingConfig;
import com.evtevia.kit.model.onboarding.OnBoardingPage;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.account.AccountDialogHelper;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@FieldsAndParametersAreNonnullByDefault
public class OnBoardingConnectionSectionViewModelImpl extends OnBoardingSectionViewModelImpl {
  private final OnBoardingViewModelFactory onBoardingViewModelFactory;
  private final SCRATCHObservable<OnBoardingConfig> onBoardingConfig;

  public OnBoardingConnectionSectionViewModelImpl(
      KITLayoutFactory layoutFactory,
      KITViewModelFactory viewModelFactory,
      SCRATCHTimer.Factory timerFactory,
      OnBoardingViewModelFactory onBoardingViewModelFactory,
      SCRATCHObservable<OnBoardingConfig> onBoardingConfig
  ) {
    super(layoutFactory, viewModelFactory, timerFactory);
    this.onBoardingViewModelFactory = onBoardingViewModelFactory;
    this.onBoardingConfig = onBoardingConfig;
  }

  @Nonnull
  @Override
  protected OnBoardingPageDatasource createOnBoardingPageDatasource(KITLayoutFactory layoutFactory, KITViewModelFactory viewModelFactory) {
    // first() keeps only the pages of the first config, so the page list stays fixed for the
    // section's life; the shared observable is read both by the base datasource and by
    // isNavigationVisible.
    SCRATCHObservable<List<OnBoardingPage>> pagesObservable = onBoardingConfig
      .map(OnBoardingConfig::pages)
      .first()
      .share();

    return new OnBoardingWithLoginOptionsPageDataSource(
        pagesObservable,
        layoutFactory,
        viewModelFactory,
        subscriptionManager(),
        onBoardingViewModelFactory,
        navigationDelegate,
        accountDialogHelper
    );
  }

  @FieldsAndParametersAreNonnullByDefault
  private static class OnBoardingWithLoginOptionsPageDataSource extends OnBoardingPageDatasource {
    /**
     * Index of the page the user has swiped to, starting at the first page; it drives navigation
     * visibility.
     */
    private final SCRATCHBehaviorSubject<Integer> selectedIndex = SCRATCHObservables.behaviorSubject(0);
    private final OnBoardingViewModelFactory onBoardingViewModelFactory;
    private final NavigationListener navigationListener;
    private final AccountDialogHelper accountDialogHelper;

    OnBoardingWithLoginOptionsPageDataSource(
      SCRATCHObservable<List<OnBoardingPage>> pagesObservable,
      KITLayoutFactory layoutFactory,
      KITViewModelFactory viewModelFactory,
      SCRATCHSubscriptionManager subscriptionManager,
      OnBoardingViewModelFactory onBoardingViewModelFactory,
      NavigationListener navigationListener,
      AccountDialogHelper accountDialogHelper
    ) {
      super(pagesObservable, layoutFactory, viewModelFactory, subscriptionManager);
      this.onBoardingViewModelFactory = onBoardingViewModelFactory;
      this.navigationListener = navigationListener;
      this.accountDialogHelper = accountDialogHelper;
    }

    @Override
    public void didSwipeToPageAtIndex(int index, double offset) {
      super.didSwipeToPageAtIndex(index, offset);

      // Rounding the swipe offset up counts a partly swiped page as selected: index 2 with offset
      // 0.3 gives 3, while offset 0 keeps 2. notifyEventIfChanged then emits only when the result
      // differs from the current index.
      final int selectedPageIndex = index + (int) Math.ceil(offset);
      selectedIndex.notifyEventIfChanged(selectedPageIndex);
    }

    @Nullable
    @Override
    public Component pageAtIndex(int index) {
      // Indexes below the configured page count come from the base datasource; with three pages, 0
      // to 2 are configured pages and 3 is the login-options page.
      if (index < pages.size()) {
        return super.pageAtIndex(index);
      }

      // Login options page
      RootComponent rootComponent = (RootComponent) onBoardingViewModelFactory.onBoardingLoginOptionsViewModel(accountDialogHelper);
      rootComponent.load();
      rootComponent.setNavigationListener(navigationListener);

      return rootComponent.getField(rootComponent.componentField());
    }

    @Override
    protected SCRATCHFunction<Integer, Integer> pageCountFunction() {
      // One extra page for login options: three configured pages give a count of four.
      return (integer -> integer + 1);
    }

    @Nonnull
    @Override
    protected SCRATCHObservable<Boolean> isNavigationVisible() {
      // Recomputed whenever the selected index or the pages change.
      return new SCRATCHObservableCombinePair<>(selectedIndex, pagesObservable).map(new IsNavigationVisibleForIndexMapper());
    }

    @Override
    protected boolean hasActions() {
      return false;
    }

    @ParametersAreNonnullByDefault
    private static class IsNavigationVisibleForIndexMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Integer, List<OnBoardingPage>>, Boolean> {
      @Override
      public Boolean apply(SCRATCHObservableCombinePair.PairValue<Integer, List<OnBoardingPage>> value) {
        // Navigation stays visible only on configured pages: with three pages, index 2 gives true
        // and index 3, the login page, gives false.
        return value.first() < value.second().size();
      }
    }
  }
}
