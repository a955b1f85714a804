/*
 * Builds the press reader page. From construction it follows the reading-position service's
 * edition and, for each non-null edition, writes new view data built from the edition's start into
 * one press reader component. load() separately fills the title and lead from the content's chosen
 * locale, attaches that component and sets the "pressreader" root layout. Edition updates may
 * therefore arrive before or after load.
 */
package com.evtevia.editions.viewmodel;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.editions.component.PressReaderComponentBase;
import com.evtevia.editions.viewdata.impl.PressReaderViewDataImpl;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentLocale;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.service.KITReadingPositionService;
import com.evtevia.kit.service.StringService;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class PressReaderPageViewModelImpl extends PressReaderPageViewModelBase implements RootComponent {
    private final PressReaderComponentBase pressReaderComponent = PressReaderComponentBase.builder().build();
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    private final Content content;
    private final KITLayoutFactory layoutFactory;
    private final KITReadingPositionService readingPositionService;
    private final StringService stringService;

    public PressReaderPageViewModelImpl(Content content,
                                        KITLayoutFactory layoutFactory,
                                        KITReadingPositionService readingPositionService,
                                        StringService stringService) {
        this.content = content;
        this.layoutFactory = layoutFactory;
        this.readingPositionService = readingPositionService;
        this.stringService = stringService;

        // The subscription starts in the constructor rather than in load, so editions emitted
        // after construction reach the component even before load runs.
        observeOpenedEdition();
    }

    @Nonnull
    @Override
    public PropertyField<Component> componentField() {
        return PressReaderPageViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(@Nullable NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    private void observeOpenedEdition() {
        // Unlike the crossword page, which takes only the first edition, this subscription has no
        // first() and updates the component on every emission; it is registered with
        // subscriptionManager().
        readingPositionService.getEdition().subscribe(subscriptionManager(), this, new SCRATCHConsumer2<KITRelease, PressReaderPageViewModelImpl>() {
            @Override
            public void accept(KITRelease release, @Nonnull PressReaderPageViewModelImpl viewModel) {
                // Null editions are skipped, leaving the last view data in place.
                if (release == null) {
                    return;
                }
                viewModel.updatePressReaderViewData(release);
            }
        });
    }

    private void updatePressReaderViewData(@Nonnull KITRelease kitRelease) {
        PressReaderViewDataImpl pressReaderViewData = new PressReaderViewDataImpl(kitRelease.startsAt());

        // Each edition replaces the component's view data through the component's own transaction.
        pressReaderComponent.startTransaction()
                .pressReaderViewData(pressReaderViewData)
                .apply();
    }

    @Override
    public void load() {
        // The string service picks a locale entry from the content's locales, and that entry
        // supplies both the title and the lead.
        ContentLocale contentLocale = stringService.contentLocaleFromLocalizedEntry(content.locales());

        startTransaction()
                .title(contentLocale.title())
                .lead(contentLocale.lead())
                .pressReaderComponent(pressReaderComponent)
                .apply();

        // The template name is fixed, with no ad-based variant as on the crossword page.
        setRootComponent(layoutFactory.createRootComponent("pressreader", this));
    }
}
