/*
 * Opens a link by wrapping it in a minimal content item whose only data is the link href. It
 * builds a page provider for that item with notification-type download metadata, then presents an
 * article-with-splash view model fed by that provider. Each call replaces the subscription
 * manager, so only the provider for the most recently opened link stays registered.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.LinksImpl;
import com.evtevia.kit.model.content.ContentImpl;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

import java.util.Collections;

@FieldsAndParametersAreNonnullByDefault
public class LinkHandlerServiceImpl implements LinkHandlerService {
    /**
     * Not final because open swaps it for a fresh manager on each call.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    private final KITProviderFactory providerFactory;
    private final KITViewModelFactory viewModelFactory;

    LinkHandlerServiceImpl(final KITProviderFactory providerFactory, final KITViewModelFactory viewModelFactory) {
        this.providerFactory = providerFactory;
        this.viewModelFactory = viewModelFactory;
    }

    public void open(String link, NavigationListener navigationListener) {
        // Null or empty links return before the listener is set or the previous provider is
        // cancelled.
        if(SCRATCHStringUtils.isNullOrEmpty(link)){
            return;
        }
        // The navigation delegate is shared across calls, so each open replaces the listener set
        // by the previous one.
        navigationDelegate.setNavigationListener(navigationListener);

        ContentImpl currentContent = ContentImpl.builder()
                .links(LinksImpl.builder()
                        .href(link)
                        .build())
                .build();

        DownloaderMetadataImpl downloaderMetadata = DownloaderMetadataImpl.builder()
                .type(MetadataType.NOTIFICATION)
                .build();

        // Cancelling the old manager releases the provider added by the previous call before the
        // new manager is created.
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
        subscriptionManager = new SCRATCHSubscriptionManager();

        KITProvider provider = providerFactory.pageProvider(currentContent, downloaderMetadata);
        // Registered so that the next open, which cancels this manager, also cancels this
        // provider.
        subscriptionManager.add(provider);

        // The view model is built from the provider's observable and presented with an empty list
        // as the second argument.
        RootComponent articleViewModel = (RootComponent) viewModelFactory.articleWithSplashViewModel(provider.observable());
        navigationDelegate.presentView(articleViewModel, Collections.emptyList());
    }
}
