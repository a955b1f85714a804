/*
 * Builds the games page for a section. load() gives a crossword component the section color and
 * builds one ad component per matching ad template. It then applies the name, color, crossword and
 * ads in one transaction and sets the root layout. Crossword data arrives asynchronously:
 * fetchGame waits for the first non-null edition, creates a crossword provider keyed by that
 * edition's start, and pushes its first non-null crossword into the component. When the connection
 * returns, a connectivity callback refreshes that same provider and re-runs fetchGame, sharing the
 * crosswordProvider field with it.
 */
package com.evtevia.editions.viewmodel;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.editions.component.CrosswordComponentBase;
import com.evtevia.editions.viewdata.impl.CrosswordViewDataImpl;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.model.KITAdTemplate;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.game.KITCrossword;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.service.KITConnectivityCallback;
import com.evtevia.kit.service.KITReadingPositionService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.viewmodel.ad.AdHelper;
import com.evtevia.temp.service.device.DeviceService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class CrosswordPageViewModelImpl extends CrosswordPageViewModelBase implements RootComponent {
    /**
     * One component instance serves the page for its whole lifetime. load() sets its color and
     * fetchGame later sets its view data on this same object, so the transaction only has to
     * attach it once.
     */
    private final CrosswordComponentBase crosswordComponent = CrosswordComponentBase.builder().build();
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    private final Content content;
    private final SectionExcerpt section;
    private final KITProviderFactory providerFactory;
    private final KITLayoutFactory layoutFactory;
    private final KITReadingPositionService readingPositionService;
    private final StringService stringService;
    private final SCRATCHConnectivityService connectivityService;
    private final DeviceService deviceService;

    /**
     * Null until the first edition resolves, then created once and kept; both fetchGame and the
     * connectivity callback read it.
     */
    private KITProvider<KITCrossword> crosswordProvider;

    public CrosswordPageViewModelImpl(KITProviderFactory providerFactory,
                                      Content content,
                                      SectionExcerpt section,
                                      KITLayoutFactory layoutFactory,
                                      KITReadingPositionService readingPositionService,
                                      StringService stringService,
                                      SCRATCHConnectivityService connectivityService,
                                      DeviceService deviceService) {
        this.providerFactory = providerFactory;
        this.content = content;
        this.section = section;
        this.layoutFactory = layoutFactory;
        this.readingPositionService = readingPositionService;
        this.stringService = stringService;
        this.connectivityService = connectivityService;
        this.deviceService = deviceService;
    }

    @Nonnull
    @Override
    public PropertyField<Component> componentField() {
        return CrosswordPageViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(@Nullable NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    @Override
    public void load() {
        // One color object feeds both the crossword component and the page's sectionColor
        // property.
        ComponentRGBColor componentRGBColor = new ComponentRGBColor(section.color());
        crosswordComponent.setColor(componentRGBColor);

        List<AdComponent> adComponents = buildAdComponents();

        // Section name from the locale entry chosen for the section, upper-cased; for example
        // "Jeux" becomes "JEUX". A null name stays null instead of failing in toUpperCase.
        startTransaction()
                .name(SCRATCHOptional.ofNullable(stringService.sectionLocaleFromLocalizedEntry(section.locales()).name()).map(String::toUpperCase).orElse(null))
                .sectionColor(componentRGBColor)
                .crosswordComponent(crosswordComponent)
                .adComponents(adComponents)
                .apply();

        // Both calls start asynchronous work and return at once, so the root component below is
        // set before any crossword data arrives.
        fetchGame();
        observeConnectivity();

        // AdHelper derives the template name from the "games" base name and the ad list built
        // above.
        setRootComponent(layoutFactory.createRootComponent(AdHelper.getTemplateNameWithAds("games", adComponents, layoutFactory), this));
    }

    /**
     * Returns one ad component per ad template matching the device type, in template order. A null
     * or empty template list gives an empty list, never null.
     */
    private List<AdComponent> buildAdComponents() {
        List<KITAdTemplate> adTemplates = AdHelper.findAdTemplatesForDeviceType(content, deviceService);
        List<AdComponent> components = new ArrayList<>();

        if (SCRATCHCollectionUtils.isNotEmpty(adTemplates)) {
            for (KITAdTemplate adTemplate : adTemplates) {
                AdComponent component = AdHelper.createAdComponentForDeviceSize(
                        adTemplate, layoutFactory, deviceService, stringService);
                components.add(component);
            }
        }

        return components;
    }

    private void fetchGame() {
        SCRATCHPromise.fromSingle(readingPositionService.getEdition()
                .filter(release -> release != null)
                .first()
        ).onSuccess(release -> {
            // This guard keeps one provider per view model: a re-run after reconnection reuses the
            // provider just refreshed instead of creating and registering a second one.
            if (crosswordProvider == null) {
                crosswordProvider = providerFactory.crosswordProvider(release.startsAt());
                subscriptionManager().add(crosswordProvider);
            }

            // Only the first emission carrying data is taken, so each fetchGame call updates the
            // crossword at most once.
            SCRATCHPromise.fromSingle(crosswordProvider.observable()
                    .filter(gameDataKITMetaData -> gameDataKITMetaData.getData() != null)
                    .first()
            ).onSuccess(gameDataKITMetaData ->
                    updateCrosswordViewData(gameDataKITMetaData.getData(), release)
            );
        });
    }

    private void observeConnectivity() {
        connectivityService.getConnectionTypeObservable().subscribe(new ConnectivityCallback(this.subscriptionManager(), this));
    }

    private void updateCrosswordViewData(KITCrossword kitCrossword, KITRelease release) {
        CrosswordViewDataImpl viewData = new CrosswordViewDataImpl(kitCrossword, release.id(), release.startsAt());
        crosswordComponent.setCrosswordViewData(viewData);
    }

    /**
     * Being a static nested class, it holds no implicit reference to the enclosing view model; the
     * view model arrives as the parameter of onConnectivityRestored.
     */
    private static class ConnectivityCallback extends KITConnectivityCallback<CrosswordPageViewModelImpl> {
        ConnectivityCallback(SCRATCHSubscriptionManager subscriptionManager, CrosswordPageViewModelImpl pageViewModel) {
            super(subscriptionManager, pageViewModel);
        }

        @Override
        protected void onConnectivityRestored(@Nonnull CrosswordPageViewModelImpl pageViewModel) {
            // With no provider, the first fetch has not resolved and is still waiting, so nothing
            // is done. Otherwise the provider is refreshed and fetchGame re-reads the edition and
            // takes the provider's first non-null data again.
            if (pageViewModel.crosswordProvider != null) {
                pageViewModel.crosswordProvider.refresh();
                pageViewModel.fetchGame();
            }
        }
    }
}
