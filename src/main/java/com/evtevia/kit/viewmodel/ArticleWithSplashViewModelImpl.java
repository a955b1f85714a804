/*
 * Shows a white no-content placeholder, then swaps in an article navigation view once a page
 * loads, or backs out. load() takes the first listener from a subject that setNavigationListener
 * feeds, and navigateToPage then waits up to 15 seconds for the first page state. A successful
 * state is presented through the value back() emits. A failed state, a timeout or any other error
 * only calls back().
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.service.telemetry.TelemetryServiceDelegate;
import com.evtevia.kit.tomovetoscratch.SCRATCHConsumerWithWeakParent;

import java.util.Collections;

import javax.annotation.Nullable;

@FieldsAndParametersAreNonnullByDefault
public class ArticleWithSplashViewModelImpl extends ArticleWithSplashViewModelBase implements RootComponent {
    private final static String TAG = "ArticleWithSplashViewModelImpl";

    private final static SCRATCHDuration TIMEOUT_DURATION = SCRATCHDuration.ofSeconds(15);

    private final SCRATCHObservable<SCRATCHStateData<KITPage>> page;
    private final KITViewModelFactory viewModelFactory;
    /**
     * Holds the listener set through setNavigationListener. load() reads only its first emission,
     * so changing the listener later does not redirect a load that is already under way.
     */
    private final SCRATCHBehaviorSubject<NavigationListener> currentNavigationListener = SCRATCHObservables.behaviorSubject();

    public ArticleWithSplashViewModelImpl(SCRATCHObservable<SCRATCHStateData<KITPage>> page, KITViewModelFactory viewModelFactory) {
        this.page = page;
        this.viewModelFactory = viewModelFactory;


        // The placeholder stays the root component until onPageUpdated presents the article. Only
        // the root component of the factory's no-content view model is used.
        setRootComponent(viewModelFactory.noContentViewModel(new ComponentRGBColor("#FFFFFF"), true).getRootComponent());
    }

    @Override
    public PropertyField<Component> componentField() {
        return ArticleWithSplashViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(@Nullable NavigationListener navigationListener) {
        currentNavigationListener.notifyEventIfChanged(navigationListener);
    }

    @Override
    public void load() {
        // Each call subscribes again, so calling load() twice starts navigateToPage twice with the
        // first listener the subject yields.
        currentNavigationListener.first().subscribe(subscriptionManager(), this, (listener, impl) -> impl.navigateToPage(listener));
    }

    /*package-visibility*/ void navigateToPage(NavigationListener navigationListener) {
        page.first()
                .timeout(TIMEOUT_DURATION)
                .subscribe(subscriptionManager(), this,
                        (data, impl) -> impl.onPageUpdated(data, navigationListener),
                        new SCRATCHConsumerWithWeakParent<SCRATCHOperationError, ArticleWithSplashViewModelImpl>(this) {
                            @Override
                            protected void accept(SCRATCHOperationError throwable, ArticleWithSplashViewModelImpl retained) {
                                retained.onTimeout(navigationListener);
                            }
                        });
    }

    private void onPageUpdated(SCRATCHStateData<KITPage> pageData, NavigationListener navigationListener) {
        if (pageData.isSuccess()) {
            // The cast in the subscription below needs the factory's result to implement
            // RootComponent; otherwise a ClassCastException is thrown when back() emits.
            ArticleNavigationViewModel articleNavigationViewModel = viewModelFactory.articleNavigationViewModel(pageData.getData());

            navigationListener.back()
                    .first()
                    .subscribe(subscriptionManager(), listener -> listener.presentView((RootComponent) articleNavigationViewModel, Collections.emptyList()));
        } else {
            // On a failed state the value returned by back() is not used, so nothing is presented.
            navigationListener.back();
        }
    }

    private void onTimeout(NavigationListener navigationListener) {
        TelemetryServiceDelegate.logNonFatalError(TAG, "Timeout trying to load article with splash");

        navigationListener.back();
    }

}
