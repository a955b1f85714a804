/*
 * Declares the read side of the strips home screen: its account header, menu, settings and debug
 * actions, weather button, root, scroll view and rows container, a component shown when there is
 * no content, and a back-press handler.
 */
package com.evtevia.kit.viewmodel.home.strips;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ScrollViewComponent;
import com.evtevia.kit.viewmodel.BaseViewModel;
import com.evtevia.kit.viewmodel.account.HomeAccountHeaderViewModel;

import java.util.concurrent.Callable;

public interface StripsHomeViewModel extends BaseViewModel {

    HomeAccountHeaderViewModel getAccountHeader();

    Component menu();

    Action settingsButtonAction();

    Action debugButtonAction();

    Component noContentComponent();

    /**
     * Returns the handler as a Callable<Boolean> for the caller to run.
     */
    Callable<Boolean> onPressBack();

    StripsHomeCurrentWeatherDetailsViewModel getWeatherButton();

    Component getRootComponent();

    boolean isDebugButtonHidden();

    ScrollViewComponent scrollView();

    Component rowsContainer();

    /**
     * Boxed, so it may be null, unlike the int viewId of the special-editions row.
     */
    Integer viewId();
}
