/*
 * Drives a popup dialog that lists cinemas from CinemaService, lets the user filter them by text
 * and pick one. The constructor writes all dialog fields in one transaction and builds a first
 * root component. load() clears the search and subscribes to the full cinema list; each emission
 * builds one list item per cinema and caches each cinema id's rendered child component. Emissions
 * of the cinemas() stream then choose which cached components are shown, and the selected-cinema
 * stream updates each item's selected flag. Tapping an item selects it in the service, navigates
 * back and clears the search.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.textfield.ReturnKeyType;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModelImpl;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.action.UserInput;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.EvteviaImageComponentImpl;
import com.evtevia.kit.layout.evtevia.EvteviaLabelComponentImpl;
import com.evtevia.kit.model.cinema.KITCinema;
import com.evtevia.kit.service.CinemaService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.DialogUtils;
import com.evtevia.kit.viewmodel.impl.CloseAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class CinemaSelectorDialogViewModelImpl extends CinemaSelectorDialogViewModelBase implements RootComponent {

    /**
     * Maps each cinema id to the list child component built for it. It is null until the full-list
     * stream first emits, and it is rebuilt on every such emission.
     */
    private Map<Integer, Component> allCinemasComponents;
    private final CinemaService cinemaService;
    private final ComponentRGBColor sectionColor;
    private final KITLayoutFactory layoutFactory;
    /**
     * Shared with CloseAction, so the close button and a cinema tap both go back through whatever
     * listener setNavigationListener installs.
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    /**
     * Created when the field is initialised so the constructor can pass this same instance into
     * the transaction, and updateReusableList can later replace its children.
     */
    private ReusableListComponentImpl reusableListComponent = ReusableListComponentImpl.builder().build();
    private LabelComponentBase noResultsLabel = EvteviaLabelComponentImpl.builder().build();

    public CinemaSelectorDialogViewModelImpl(final CinemaService cinemaService,
                                             final ComponentRGBColor sectionColor,
                                             final KITLayoutFactory layoutFactory,
                                             final StringService stringService) {
        this.cinemaService = cinemaService;
        this.sectionColor = sectionColor;
        this.layoutFactory = layoutFactory;

        // Every dialog field is written inside one transaction and takes effect on apply(). The
        // actions receive this dialog so they can call back into it.
        startTransaction()
                .viewId(LayoutHelper.POPUP_VIEW_ID)
                .statusBarColor(DialogUtils.statusBarColor())
                .headerColor(sectionColor)
                .title(stringService.source().get(LocalizedString.CINEMA_SELECTOR_TITLE))
                .closeButton(ButtonComponentImpl.builder()
                        .onTap(new CloseAction(navigationDelegate))
                        .imageResource(ImageResources.MODAL_CLOSE_BUTTON)
                        .build())
                .clearTextImage(EvteviaImageComponentImpl.builder()
                        .imageResource(ImageResources.MODAL_CLOSE_BUTTON)
                        .onTap(new ClearTextAction(CinemaSelectorDialogViewModelImpl.this))
                        .build())
                .reusableList(reusableListComponent)
                .searchText(TextFieldComponentImpl.builder()
                        .placeholderText(stringService.source().get(LocalizedString.CINEMA_SELECTOR_SEARCH_PLACEHOLDER))
                        .userInput(new SearchUserInput(this))
                        .returnKeyType(ReturnKeyType.DONE)
                        .build())
                .noResultsLabel(noResultsLabel)
                .apply();

        // Builds a root before any cinemas arrive; updateLayout rebuilds it once item view models
        // exist.
        updateRootComponent();
    }

    @Override
    public PropertyField<Component> componentField() {
        // The RootComponent contract reads the root through this meta descriptor, which
        // updateRootComponent writes via setRootComponent.
        return CinemaSelectorDialogViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    @Override
    public void load() {
        // Resets the search field before subscribing to the full cinema list.
        cancelSearch();
        observeAllCinemas();
    }

    private void observeAllCinemas() {
        cinemaService.allCinemas()
                .subscribe(new SCRATCHObservableCallbackWithWeakParent<List<KITCinema>, CinemaSelectorDialogViewModelImpl>(subscriptionManager(), this) {
                    @Override
                    protected void onEvent(final List<KITCinema> cinemas, @Nonnull final CinemaSelectorDialogViewModelImpl vmi) {
                        vmi.updateLayout(cinemas);
                    }
                });
    }

    /**
     * The steps run in a fixed order. Item view models are set before the root is rebuilt. The id
     * map is then read from the rebuilt list's children. Only after that are the filtered and
     * selected streams subscribed, because updateReusableList reads allCinemasComponents.
     */
    private void updateLayout(final List<KITCinema> cinemas) {
        updateReusableViewModels(cinemas);
        updateRootComponent();
        allCinemasComponents = getComponentsByCinemaId(cinemas);
        observeCinemas();
        observeSelectedCinema();
    }

    private void updateRootComponent() {
        setRootComponent(layoutFactory.createRootComponent("cinema_selector_dialog", this));
    }

    /**
     * Creates one item per cinema, and all items share one identifier from a single
     * getReusableIdentifier call. A null or empty input sets an empty list.
     */
    private void updateReusableViewModels(final List<KITCinema> cinemas) {
        final List<ReusableViewModel> reusableViewModels = new ArrayList<>();
        if (SCRATCHCollectionUtils.isNotEmpty(cinemas)) {
            final String groupId = LayoutHelper.getReusableIdentifier();
            for (final KITCinema cinema : cinemas) {
                final CinemaSelectorListItemViewModelImpl reusableViewModel = new CinemaSelectorListItemViewModelImpl(cinema, sectionColor, new CinemaTapAction(this, cinema));
                reusableViewModels.add(ReusableViewModelImpl.builder()
                        .viewModel(reusableViewModel)
                        .templateName("cinema/cinema_selector_list_item")
                        .reusableIdentifier(groupId)
                        .build());
            }
        }
        setReusableViewModels(reusableViewModels);
    }

    @Nonnull
    private Map<Integer, Component> getComponentsByCinemaId(final List<KITCinema> cinemas) {
        final Map<Integer, Component> cinemaComponents = new HashMap<>();
        final List<Component> childComponents = reusableListComponent.childComponents();
        if (SCRATCHCollectionUtils.isNotEmpty(childComponents)) {
            for (int index=0; index < cinemas.size(); index++) {
                cinemaComponents.put(cinemas.get(index).id(), childComponents.get(index));
            }
        }
        return cinemaComponents;
    }

    private void observeCinemas() {
        cinemaService.cinemas()
                .subscribe(new SCRATCHObservableCallbackWithWeakParent<List<KITCinema>, CinemaSelectorDialogViewModelImpl>(subscriptionManager(), this) {
                    @Override
                    protected void onEvent(final List<KITCinema> cinemas, @Nonnull final CinemaSelectorDialogViewModelImpl vmi) {
                        vmi.updateReusableList(cinemas);
                    }
                });
    }

    private void observeSelectedCinema() {
        cinemaService.selectedCinema()
                .subscribe(new SCRATCHObservableCallbackWithWeakParent<KITCinema, CinemaSelectorDialogViewModelImpl>(subscriptionManager(), this) {
                    @Override
                    protected void onEvent(final KITCinema selectedCinema, @Nonnull final CinemaSelectorDialogViewModelImpl cinemaSelectorDialogViewModelImpl) {
                        cinemaSelectorDialogViewModelImpl.updateSelectedCinema(selectedCinema);
                    }
                });
    }

    /**
     * Shows only the cached components for the cinemas in this emission, in the emission's order,
     * and skips ids missing from the map. For example, the map {7=c0, 9=c1} with the emission [9]
     * leaves only c1. The no-results label is hidden whenever the emitted list has entries, even
     * if none of them matched.
     */
    private void updateReusableList(List<KITCinema> cinemas) {
        final List<Component> components = new ArrayList<>();
        if (SCRATCHCollectionUtils.isNotEmpty(cinemas)) {
            for (final KITCinema cinema : cinemas) {
                final Component component = allCinemasComponents.get(cinema.id());
                if (component != null) {
                    components.add(component);
                }
            }
        }
        reusableListComponent.setChildComponents(components);
        noResultsLabel.setIsHidden(SCRATCHCollectionUtils.isNotEmpty(cinemas));
    }

    /**
     * Marks as selected exactly the items whose cinema equals the emitted one and clears the flag
     * on all others. Each view model is cast to the item implementation created in
     * updateReusableViewModels.
     */
    private void updateSelectedCinema(final KITCinema selectedCinema) {
        for (final ReusableViewModel reusableViewModel : getReusableViewModels()) {
            final CinemaSelectorListItemViewModelImpl viewModel = (CinemaSelectorListItemViewModelImpl) reusableViewModel.getViewModel();
            if (viewModel != null) {
                viewModel.setSelected(selectedCinema.equals(viewModel.getCinema()));
            }
        }
    }

    private void searchCinema(final String search) {
        // Hands the raw search text to the service; the dialog itself only redraws from what its
        // subscriptions emit.
        cinemaService.searchCinema(search);
    }

    private void cancelSearch() {
        getField(CinemaSelectorDialogViewModelMeta.searchText).setText("");
    }

    /**
     * Updates the service before navigating back, then clears the search text.
     */
    private void selectCinema(final KITCinema cinema) {
        cinemaService.selectCinema(cinema);
        navigationDelegate.back();
        cancelSearch();
    }

    /**
     * Holds the dialog through a weak reference, and text input that arrives after the dialog has
     * been collected is dropped.
     */
    private static class SearchUserInput implements UserInput<String> {
        private final SCRATCHWeakReference<CinemaSelectorDialogViewModelImpl> weakCinemaSelectorDialogViewModel;

        SearchUserInput(final CinemaSelectorDialogViewModelImpl cinemaSelectorDialogViewModel) {
            weakCinemaSelectorDialogViewModel = new SCRATCHWeakReference<>(cinemaSelectorDialogViewModel);
        }

        @Override
        public void didChange(String newText) {
            final CinemaSelectorDialogViewModelImpl cinemaSelectorDialogViewModel = weakCinemaSelectorDialogViewModel.get();
            if (cinemaSelectorDialogViewModel != null) {
                cinemaSelectorDialogViewModel.searchCinema(newText);
            }
        }

    }

    /**
     * Attached to the clear-text image, where a tap resets the search field.
     */
    private static class ClearTextAction extends ActionWithWeakParent<CinemaSelectorDialogViewModelImpl> {
        ClearTextAction(final CinemaSelectorDialogViewModelImpl cinemaSelectorDialogViewModel) {
            super(cinemaSelectorDialogViewModel);
        }

        @Override
        public void perform(@Nonnull final CinemaSelectorDialogViewModelImpl cinemaSelectorDialogViewModel) {
            cinemaSelectorDialogViewModel.cancelSearch();
        }
    }

    /**
     * Each list item gets its own instance bound to one cinema, so tapping that item selects that
     * cinema.
     */
    private static class CinemaTapAction extends ActionWithWeakParent<CinemaSelectorDialogViewModelImpl> {
        private final KITCinema cinema;

        CinemaTapAction(final CinemaSelectorDialogViewModelImpl cinemaSelectorDialogViewModel, final KITCinema cinema) {
            super(cinemaSelectorDialogViewModel);
            this.cinema = cinema;
        }

        @Override
        public void perform(@Nonnull final CinemaSelectorDialogViewModelImpl cinemaSelectorDialogViewModel) {
            cinemaSelectorDialogViewModel.selectCinema(cinema);
        }
    }

}
