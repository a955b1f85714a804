/*
 * Builds the full-screen HTML page. The constructor puts html, colour, status-bar colour, view id,
 * a close action and an onboarding view in one transaction, and load() later creates the root
 * component from the layout factory. The onboarding view starts hidden once storage records it as
 * seen. setNavigationListener hands the listener to the same NavigationDelegate that the close
 * action was built with.
 */
package com.evtevia.kit.viewmodel.html;

import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.ActionImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.evtevia.kit.bootstrap.KITConst;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.viewmodel.impl.CloseAction;

@FieldsAndParametersAreNonnullByDefault
public class FullScreenHtmlViewModelImpl extends FullScreenHtmlViewModelBase implements RootComponent {
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    private final ViewComponentImpl onboardingView = ViewComponentImpl.builder().build();
    private final KITLayoutFactory layoutFactory;
    private final SCRATCHKeyValueStorage keyValueStorage;

    public FullScreenHtmlViewModelImpl(String html, ComponentRGBColor color, KITLayoutFactory layoutFactory, SCRATCHKeyValueStorage keyValueStorage) {
        super();
        this.layoutFactory = layoutFactory;
        this.keyValueStorage = keyValueStorage;

        // This storage key must match the one written in onOnboardingTapped. The default of false
        // shows onboarding on first use.
        onboardingView.setIsHidden(keyValueStorage.getBoolean("fullScreenHtmlOnboardingSeen", false));

        // All initial fields are put in one transaction and committed by apply(). statusBarColor
        // reuses the page colour.
        startTransaction()
                .closeAction(new CloseAction(navigationDelegate))
                .html(html)
                .color(color)
                .statusBarColor(color)
                .viewId(KITConst.ROTATABLE_VIEW_ID)
                .onboarding(onboardingView)
                .onboardingTapAction(new OnboardingTapAction(this))
                .apply();
    }

    /**
     * Names rootComponent as the field holding the root, which is the field load() writes.
     */
    @Override
    public PropertyField<Component> componentField() {
        return FullScreenHtmlViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    @Override
    public void load() {
        setRootComponent(layoutFactory.createRootComponent("fullscreen_html", this));
    }

    /**
     * Persists the seen flag before hiding the view, so the next FullScreenHtmlViewModelImpl
     * starts with onboarding hidden.
     */
    private void onOnboardingTapped() {
        keyValueStorage.putBoolean("fullScreenHtmlOnboardingSeen", true);
        onboardingView.setIsHidden(true);
    }

    /**
     * Static nested action that holds the view model through ActionImpl. perform receives the view
     * model back and forwards to the private tap handler.
     */
    private static class OnboardingTapAction extends ActionImpl<FullScreenHtmlViewModelImpl> {
        OnboardingTapAction(FullScreenHtmlViewModelImpl impl) {
            super(impl);
        }

        @Override
        protected void perform(FullScreenHtmlViewModelImpl fullScreenHtmlViewModel) {
            fullScreenHtmlViewModel.onOnboardingTapped();
        }
    }
}
