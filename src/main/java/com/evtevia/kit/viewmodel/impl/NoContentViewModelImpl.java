/*
 * Shows a placeholder screen made of an image, a title, a description and a retry button, with its
 * text chosen by state: loading, no internet connection, or no content. The constructor stores its
 * services, hides the retry button and binds its tap action, then fills the components, subscribes
 * to connection-type changes and finally publishes the components and builds the "no_content" root
 * layout. Later changes come from updateIsLoading or from the connectivity callback. Both re-run
 * updateContent, which edits the same component instances that load already published.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentBase;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.service.KITConnectivityCallback;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.viewmodel.NoContentViewModelBase;
import com.evtevia.kit.viewmodel.NoContentViewModelMeta;

import javax.annotation.Nullable;

public class NoContentViewModelImpl extends NoContentViewModelBase implements RootComponent {
    private final ImageComponentBase image = ImageComponentBase.builder().build();
    private final LabelComponentBase title = LabelComponentBase.builder().build();
    private final LabelComponentBase description = LabelComponentBase.builder().build();
    private final ButtonComponentImpl retryButton = new ButtonComponentImpl();
    private final ImageResource noDataImage;
    private final ComponentRGBColor textColor;
    /**
     * Mutable, and checked before connectivity, so a loading state hides any no-internet message
     * until it is cleared.
     */
    private boolean isLoading;

    /**
     * When null, the retry button stays hidden in every state, because updateContent only reveals
     * it if an action exists.
     */
    @Nullable
    private final Action retryAction;
    private final KITLayoutFactory layoutFactory;
    private final StringService stringService;
    private final SCRATCHConnectivityService connectivityService;

    /**
     * Same as the full constructor with no retry action, so this screen never offers a retry.
     */
    public NoContentViewModelImpl(ImageResource noDataImage, ComponentRGBColor textColor, boolean isLoading, KITLayoutFactory layoutFactory, StringService stringService, SCRATCHConnectivityService connectivityService) {
        this(noDataImage, textColor, isLoading, null, layoutFactory, stringService, connectivityService);
    }

    public NoContentViewModelImpl(ImageResource noDataImage, ComponentRGBColor textColor, boolean isLoading, @Nullable Action retryAction, KITLayoutFactory layoutFactory, StringService stringService, SCRATCHConnectivityService connectivityService) {
        this.noDataImage = noDataImage;
        this.textColor = textColor;
        this.isLoading = isLoading;
        this.retryAction = retryAction;
        this.layoutFactory = layoutFactory;
        this.stringService = stringService;
        this.connectivityService = connectivityService;
        // The button starts hidden, and updateContent alone decides when it appears; the tap is
        // bound here even when the action is null.
        this.retryButton.startTransaction()
                .isHidden(true)
                .onTap(retryAction)
                .apply();
        // Order matters: the components get their content before load publishes them, and the
        // subscription exists before the screen is shown.
        updateContent();
        observeConnectivity();
        load();
    }

    /**
     * Intentionally empty: this screen has no navigation of its own.
     */
    @Override
    public void setNavigationListener(NavigationListener navigationListener) {

    }

    @Override
    public PropertyField<Component> componentField() {
        return NoContentViewModelMeta.rootComponent;
    }

    @Override
    public void load() {
        startTransaction()
                .image(image)
                .title(title)
                .description(description)
                .textColor(textColor)
                .retryButton(retryButton)
                .apply();

        // Receives this view model so the "no_content" layout can bind to the fields set just
        // above.
        setRootComponent(layoutFactory.createRootComponent("no_content", this));
    }

    /**
     * Lets the owner switch between the loading and the empty or offline presentation after
     * construction.
     */
    public void updateIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        updateContent();
    }


    /**
     * The subscription is registered through subscriptionManager(), so its lifetime follows this
     * view model's subscription manager.
     */
    private void observeConnectivity() {
        connectivityService
                .getConnectionTypeObservable()
                .subscribe(new ConnectivityCallback(subscriptionManager(), this));
    }

    /**
     * Branch priority is loading, then NO_INTERNET, then no content. For example, with isLoading
     * true and no internet, the loading placeholder and LOADING title are shown.
     */
    private void updateContent() {
        if (isLoading) {
            image.setImageResource(ImageResources.LOADING_PLACEHOLDER);
            title.setText(stringService.source().get(LocalizedString.LOADING));
            retryButton.setIsHidden(true);
            // Every branch sets the description so that text from an earlier state does not
            // linger, for example the no-internet message after the connection returns.
            description.setText(" ");
        } else if (connectivityService.getConnectionType() == SCRATCHConnectivityService.ConnectionType.NO_INTERNET) {
            image.setImageResource(noDataImage);
            title.setText(stringService.source().get(LocalizedString.NO_INTERNET_CONNECTION_TITLE));
            description.setText(stringService.source().get(LocalizedString.NO_INTERNET_CONNECTION_MESSAGE));
            retryButton.setIsHidden(true);
        } else {
            image.setImageResource(noDataImage);
            title.setText(stringService.source().get(LocalizedString.NO_CONTENT_AVAILABLE));
            // Retry is offered only in the plain no-content state, and only if an action was
            // supplied.
            retryButton.setIsHidden(retryAction == null);
            description.setText(" ");
        }
    }

    /**
     * Static, so it holds no implicit reference to the outer instance; the view model is passed in
     * and handed back to onConnectivityChanged.
     */
    static private class ConnectivityCallback extends KITConnectivityCallback<NoContentViewModelImpl> {
        ConnectivityCallback(SCRATCHSubscriptionManager subscriptionManager, NoContentViewModelImpl isReachable) {
            super(subscriptionManager, isReachable);
        }

        @Override
        protected void onConnectivityChanged(SCRATCHConnectivityService.ConnectionType oldValue, SCRATCHConnectivityService.ConnectionType newValue, NoContentViewModelImpl viewModel) {
            // Ignores the old and new values and re-reads the current connection type inside
            // updateContent.
            viewModel.updateContent();
        }
    }
}
