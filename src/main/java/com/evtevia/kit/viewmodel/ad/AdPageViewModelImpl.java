/*
 * Builds a full-page ad view model for one piece of content. load() asks AdHelper for ad templates
 * that match the device type and turns only the first match into an ad component sized for the
 * device. It then writes that component through a transaction and creates the root layout
 * "ad_fullpage" with this object as its owner. componentField() points layout code at the
 * rootComponent property that load() sets last.
 */
package com.evtevia.kit.viewmodel.ad;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.model.KITAdTemplate;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.service.StringService;
import com.evtevia.temp.service.device.DeviceService;

import java.util.List;

public class AdPageViewModelImpl extends AdPageViewModelBase implements RootComponent {

    private final KITLayoutFactory layoutFactory;
    private final DeviceService deviceService;
    private final StringService stringService;
    private final Content content;

    /**
     * Stays null when no template matches, and null is then what load() publishes as the ad
     * component.
     */
    private AdComponent adComponent;

    public AdPageViewModelImpl(Content content,
                               KITLayoutFactory layoutFactory,
                               DeviceService deviceService,
                               StringService stringService) {
        this.content = content;
        this.layoutFactory = layoutFactory;
        this.deviceService = deviceService;
        this.stringService = stringService;
    }

    @Override
    public PropertyField<Component> componentField() {
        // Returns the shared rootComponent descriptor from AdPageViewModelMeta, so reads of this
        // component resolve to the value that setRootComponent stores in load().
        return AdPageViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
    }

    @Override
    public void load() {
        List<KITAdTemplate> adTemplates = AdHelper.findAdTemplatesForDeviceType(content, deviceService);

        if (SCRATCHCollectionUtils.isNotEmpty(adTemplates)) {
            // Any other matching templates are ignored; list order decides which ad is shown.
            KITAdTemplate template = adTemplates.get(0);
            adComponent = AdHelper.createAdComponentForDeviceSize(template, layoutFactory, deviceService, stringService);
        }

        // The ad component is written before the root layout is created, and it may be null.
        startTransaction().adComponent(adComponent).apply();

        setRootComponent(layoutFactory.createRootComponent("ad_fullpage", this));
    }
}
