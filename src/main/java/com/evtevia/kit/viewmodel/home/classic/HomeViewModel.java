/*
 * Declares the getters a home view model exposes: settings, first, weather and debug buttons,
 * scroll view, root component, background image, preview banner, account header and tab bar, plus
 * four HomeSectionViewModel sections.
 */
package com.evtevia.kit.viewmodel.home.classic;

import com.dralanor.scratch.viewmodel.components.image.ImageViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ScrollViewComponent;
import com.evtevia.kit.layout.navigation.FirstHomeButtonViewModel;
import com.evtevia.kit.viewmodel.BaseViewModel;
import com.evtevia.kit.viewmodel.TabBarViewModel;
import com.evtevia.kit.viewmodel.account.HomeAccountHeaderViewModel;

public interface HomeViewModel extends BaseViewModel {
    ButtonComponent getSettingsButton();
    FirstHomeButtonViewModel getFirstButton();
    ButtonComponent getWeatherButton();
    ButtonComponent getDebugButton();
    ScrollViewComponent getScrollViewComponent();
    Component getRootComponent();
    ImageViewModel getBackgroundImage();
    LabelComponent previewBanner();
    HomeAccountHeaderViewModel getAccountHeader();
    /**
     * Returns a boxed Integer, unlike the int returned by HomeSectionViewModelBase.viewId().
     */
    Integer viewId();
    HomeSectionViewModel getIntegralSection();
    HomeSectionViewModel getLatestSection();
    HomeSectionViewModel getArchiveSection();
    HomeSectionViewModel getSpecialSection();
    TabBarViewModel getTabBar();

    boolean hideIntegralSection();
}
