/*
 * Models a popup that asks whether to resume or restart, exposing one action for each choice. The
 * constructor sets the popup view id and both actions in one transaction, and load later builds
 * the root component from the "modals/resume_edition_dialog" layout through the factory. Either
 * action first calls back on the shared NavigationDelegate and then passes the choice to
 * shouldResumeCallback: true for resume, false for restart.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;

@FieldsAndParametersAreNonnullByDefault
public class ResumeEditionNavigationPopupImpl extends ResumeEditionNavigationPopupBase implements RootComponent {

    /**
     * Gets its listener from setNavigationListener, and both actions navigate back through it.
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();

    /**
     * Receives the user's choice as its argument; both actions ignore its return value.
     */
    private final SCRATCHFunction<Boolean, Boolean> shouldResumeCallback;
    private final KITLayoutFactory layoutFactory;

    public ResumeEditionNavigationPopupImpl(KITLayoutFactory layoutFactory, SCRATCHFunction<Boolean, Boolean> shouldResumeCallback) {
        this.shouldResumeCallback = shouldResumeCallback;
        this.layoutFactory = layoutFactory;

        // Each action gets this popup as its parent here, but the root component stays unset until
        // load runs.
        startTransaction()
                .viewId(LayoutHelper.POPUP_VIEW_ID)
                .restartAction(new RestartAction(this))
                .resumeAction(new ResumeAction(this))
                .apply();
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        this.navigationDelegate.setNavigationListener(navigationListener);
    }

    @Override
    public void load() {
        this.setRootComponent(layoutFactory.createRootComponent("modals/resume_edition_dialog", this));
    }

    @Override
    public PropertyField<Component> componentField() {
        return ResumeEditionNavigationPopupMeta.rootComponent;
    }

    /**
     * Static, so it carries no implicit reference to an outer instance; the popup reaches it only
     * as the parent handed to perform.
     */
    private static class ResumeAction extends ActionWithWeakParent<ResumeEditionNavigationPopupImpl> {

        ResumeAction(ResumeEditionNavigationPopupImpl parent) {
            super(parent);
        }

        @Override
        public void perform(ResumeEditionNavigationPopupImpl parent) {
            // Back comes before the callback in both actions, so navigation back is requested
            // before the caller acts on the choice.
            parent.navigationDelegate.back();
            parent.shouldResumeCallback.apply(true);
        }
    }

    private static class RestartAction extends ActionWithWeakParent<ResumeEditionNavigationPopupImpl> {

        RestartAction(ResumeEditionNavigationPopupImpl parent) {
            super(parent);
        }

        @Override
        public void perform(ResumeEditionNavigationPopupImpl parent) {
            parent.navigationDelegate.back();
            parent.shouldResumeCallback.apply(false);
        }
    }
}
