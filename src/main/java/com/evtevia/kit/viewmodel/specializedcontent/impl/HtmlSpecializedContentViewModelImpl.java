/*
 * Shows a web page inside a container when the device is online and a URL is configured for the
 * current locale; otherwise it leaves the container empty and shows an offline placeholder. The
 * constructor resolves the URL once, derives an online flag from the connectivity service's
 * connection type, and stores both components in one transaction. load() must run after
 * construction: it builds the root layout and subscribes to the online flag. Each emitted value
 * then rebuilds the container's children through updateIsContentAvailable.
 */
package com.evtevia.kit.viewmodel.specializedcontent.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.HtmlPageComponentImpl;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.viewmodel.specializedcontent.HtmlSpecializedContentViewModelBase;
import com.evtevia.kit.viewmodel.specializedcontent.HtmlSpecializedContentViewModelMeta;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@FieldsAndParametersAreNonnullByDefault
public class HtmlSpecializedContentViewModelImpl extends HtmlSpecializedContentViewModelBase implements RootComponent {
    private static final String KEY_URL = "url";

    /**
     * Starts hidden, so the placeholder does not show before the first online value arrives.
     */
    private final ViewComponentImpl offlinePlaceholder = ViewComponentImpl.builder()
            .isHidden(true)
            .build();

    private final ViewComponentImpl htmlContainer = ViewComponentImpl.builder()
            .build();

    private final KITLayoutFactory layoutFactory;

    private final SCRATCHOptional<String> url;
    private final SCRATCHObservable<Boolean> isOnline;

    public HtmlSpecializedContentViewModelImpl(Map<String, Map<String, String>> metaValues, StringService stringService, SCRATCHConnectivityService connectivityService, KITLayoutFactory layoutFactory) {
        this.layoutFactory = layoutFactory;

        // Read once, using the locale that is current at construction, so a later locale change
        // does not change this URL.
        this.url = SpecializedContentMetaHelper.metaValue(metaValues, KEY_URL, stringService);
        // Online means any connection type other than NO_INTERNET.
        this.isOnline = connectivityService.getConnectionTypeObservable().map(SCRATCHMappers.isNotEqualTo(SCRATCHConnectivityService.ConnectionType.NO_INTERNET));

        startTransaction()
                .offlinePlaceholder(offlinePlaceholder)
                .htmlContainer(htmlContainer)
                .apply();
    }

    @Override
    public PropertyField<Component> componentField() {
        return HtmlSpecializedContentViewModelMeta.rootComponent;
    }

    @Override
    public void load() {
        this.setRootComponent(layoutFactory.createRootComponent("html_specialized_content", this));

        // The view model is passed through subscribe, so the lambda captures
        // nothing. The subscription belongs to this view model's subscription manager.
        isOnline.subscribe(this.subscriptionManager(), this, (isOnline, viewModel) -> viewModel.updateIsContentAvailable(isOnline));
    }

    private void updateIsContentAvailable(boolean isOnline) {
        // Online with a URL gives true, which hides the placeholder and puts one page component
        // that fills its parent into the container. Being offline or having no URL gives false,
        // which shows the placeholder and clears the container.
        boolean isContentAvailable = isOnline && url.isPresent();
        offlinePlaceholder.setIsHidden(isContentAvailable);

        // A fresh list on each call replaces the previous children instead of adding to them, so
        // an empty list removes any earlier page.
        List<Component> components = new ArrayList<>();

        if (isContentAvailable) {
            components.add(HtmlPageComponentImpl.builder()
                    .url(url.get())
                    .width("parent")
                    .height("parent")
                    .build());
        }

        htmlContainer.setChildComponents(components);
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {

    }
}
