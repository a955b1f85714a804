/*
 * Builds a debug popup that shows one on/off switch per feature override delegate, and writes each
 * toggle back to that delegate. The constructor sets the popup view id, a status bar colour and a
 * close button in one transaction. It then subscribes to the feature service, so the switch list
 * is filled from the first delegate list the service emits. load() separately builds the root
 * component through the layout factory. The close button's action reaches the listener given to
 * setNavigationListener through the shared navigation delegate.
 */
package com.evtevia.kit.viewmodel.debug;

import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponent;
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponentCallback;
import com.evtevia.kit.feature.FeatureOverrideDelegate;
import com.evtevia.kit.feature.FeatureService;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.viewmodel.DialogUtils;
import com.evtevia.kit.viewmodel.impl.CloseAction;
import com.evtevia.temp.service.device.DeviceService;

import java.util.ArrayList;
import java.util.List;

@FieldsAndParametersAreNonnullByDefault
class DebugFeaturesViewModelImpl
        extends DebugFeaturesViewModelBase
        implements RootComponent {

    /**
     * Created at field initialisation, so it already exists when the constructor hands it to
     * CloseAction; the listener is attached to it later through setNavigationListener.
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    private final KITLayoutFactory layoutFactory;
    private final FeatureService featureService;

    DebugFeaturesViewModelImpl(KITLayoutFactory layoutFactory, FeatureService featureService, DeviceService deviceService) {
        this.layoutFactory = layoutFactory;
        this.featureService = featureService;

        // Tablets get the dialog status bar colour and other devices plain black. The three values
        // are put into one transaction and written together by apply().
        startTransaction()
                .viewId(LayoutHelper.POPUP_VIEW_ID)
                .statusBarColor(deviceService.isTablet() ?
                        DialogUtils.statusBarColor() :
                        new ComponentRGBColor("#000000"))
                .closeButton(ButtonComponentBase
                        .builder()
                        .onTap(new CloseAction(navigationDelegate))
                        .viewId(LayoutHelper.getUniqueViewId())
                        .imageResource(ImageResources.MODAL_CLOSE_BUTTON)
                        .build()
                )
                .apply();

        observeFeatureOverrideDelegates();
    }

    /**
     * first() limits this to the first emitted list, so a delegate that appears afterwards gets no
     * switch. The subscription is registered with this view model's subscription manager, and the
     * lambda receives the view model as a parameter rather than capturing it.
     */
    private void observeFeatureOverrideDelegates() {
        featureService
                .featureOverrideDelegates()
                .first()
                .subscribe(
                        subscriptionManager(),
                        this,
                        (delegates, viewModel) -> viewModel.createFeatureSwitches(delegates)
                );
    }

    /**
     * Builds switches in the delegates' order, each labelled with its feature's name and starting
     * in the delegate's current state. An empty list yields an empty switch list, which still
     * replaces the property.
     */
    private void createFeatureSwitches(List<FeatureOverrideDelegate> delegates) {
        List<SwitchComponent> featureSwitches = new ArrayList<>();

        for (FeatureOverrideDelegate delegate : delegates) {
            SwitchComponent featureSwitch = SwitchComponentBase
                    .builder()
                    .text(delegate.feature().name())
                    .isOn(delegate.isActive())
                    .callback(new FeatureSwitchCallback(delegate))
                    .build();
            featureSwitches.add(featureSwitch);
        }

        setFeatureSwitches(featureSwitches);
    }

    @Override
    public PropertyField<Component> componentField() {
        return DebugFeaturesViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener listener) {
        navigationDelegate.setNavigationListener(listener);
    }

    @Override
    public void load() {
        setRootComponent(layoutFactory.createRootComponent("§", this));
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class FeatureSwitchCallback implements SwitchComponentCallback {
        private final FeatureOverrideDelegate delegate;

        FeatureSwitchCallback(FeatureOverrideDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onChanged(Boolean newValue) {
            delegate.setIsActive(newValue);
        }
    }
}
