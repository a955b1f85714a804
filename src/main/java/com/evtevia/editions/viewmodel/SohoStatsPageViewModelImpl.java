/*
 * Runs the stats page. load publishes a single SohoStatsComponentBase into the model, builds the
 * root component through the layout factory under the "soho" name, then subscribes to the
 * SportConfig provider and pushes each successful config into that same component. cancel tears
 * down the provider and the subscription manager that owns the subscription.
 */
package com.evtevia.editions.viewmodel;

import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.editions.component.SohoStatsComponentBase;
import com.evtevia.editions.model.SportConfig;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.provider.KITProvider;

public class SohoStatsPageViewModelImpl extends SohoStatsPageViewModelBase implements RootComponent {
    /**
     * Built once per page and never reassigned; later configs change this instance instead of
     * publishing a new one.
     */
    private final SohoStatsComponentBase sohoStatsComponent = SohoStatsComponentBase.builder().build();

    private final KITProvider<SportConfig> sohoConfigProvider;
    private final KITLayoutFactory layoutFactory;
    private final SCRATCHSubscriptionManager subscriptionManager;

    public SohoStatsPageViewModelImpl(KITProvider<SportConfig> sohoConfigProvider,
                                      KITLayoutFactory layoutFactory) {
        this.sohoConfigProvider = sohoConfigProvider;
        this.layoutFactory = layoutFactory;
        this.subscriptionManager = new SCRATCHSubscriptionManager();
    }

    @Override
    public void cancel() {
        super.cancel();

        sohoConfigProvider.cancel();
        subscriptionManager.cancel();
    }

    @Override
    public PropertyField<Component> componentField() {
        return SohoStatsPageViewModelMeta.rootComponent;
    }

    @Override
    public void load() {
        // Set before updateRootComponent, so the sohoStatsComponent property is already populated
        // when this page is handed to createRootComponent.
        startTransaction().sohoStatsComponent(sohoStatsComponent).apply();
        updateRootComponent();

        // The handler reaches the page only through weakParent, and the subscription is registered
        // with subscriptionManager so that cancel() ends it.
        sohoConfigProvider.observable().subscribe(new SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<SportConfig>, SohoStatsPageViewModelImpl>(subscriptionManager, this) {
            @Override
            protected void onEvent(SCRATCHStateData<SportConfig> data, SohoStatsPageViewModelImpl weakParent) {
                // Error or other non-success states are ignored, so the component keeps whatever
                // config it last received.
                if (data.isSuccess()) {
                    weakParent.sohoStatsComponent.setSportConfig(data.getData());
                }
            }
        });
    }

    @Override
    public void setNavigationListener(NavigationListener listener) {

    }

    private void updateRootComponent() {
        setRootComponent(layoutFactory.createRootComponent("soho", this));
    }

    @Override
    public Component getRootComponent() {
        return getField(SohoStatsPageViewModelMeta.rootComponent);
    }

}
