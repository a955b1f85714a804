/*
 * Shows a list of editions supplied by a service, as a root page with its own chrome. load()
 * writes the close button, black status bar, localized title and no-content view in one
 * transaction, builds the root component from the template, then subscribes to the service's
 * editions stream on the dispatch queue. Each non-empty emission replaces the reusable list with
 * one edition cell per manager, rebuilds the layout and hides the no-content view; an empty
 * emission only turns off the no-content view's loading state. One navigation delegate is shared
 * by the close action and every edition view model.
 */
package com.evtevia.kit.viewmodel.editionslist;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentMeta;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModelImpl;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.service.AllEditionsProvidingService;
import com.evtevia.kit.service.EditionManager;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.NoContentViewModel;
import com.evtevia.kit.viewmodel.impl.CloseAction;
import com.evtevia.kit.viewmodel.impl.NoContentViewModelImpl;
import com.evtevia.kit.viewmodel.impl.edition.EditionViewModelImpl;

import java.util.ArrayList;
import java.util.List;

public class EditionsListViewModelImpl extends EditionsListViewModelBase implements RootComponent {
    /**
     * Obtained once for the class and given to every edition cell built in handleEditionManagers,
     * so all cells carry the same reusable identifier.
     */
    private static final String EDITION_REUSABLE_IDENTIFIER = LayoutHelper.getReusableIdentifier();

    /**
     * Given to the close action and to each edition view model, so the listener passed to
     * setNavigationListener reaches all of them through this one object.
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    private final AllEditionsProvidingService editionsProvider;
    private final String templateName;
    private final KITViewModelFactory viewModelFactory;
    private final LocalizedString title;
    private final StringService stringService;
    private final KITLayoutFactory layoutFactory;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final NoContentViewModel noContentViewModel;
    private final ReusableListComponentImpl reusableListComponent;
    /**
     * Holds the latest list from the service; null until the first emission and replaced on every
     * later one.
     */
    private List<EditionManager> editionManagers;

    public EditionsListViewModelImpl(final AllEditionsProvidingService editionsProvider,
                                     final String templateName,
                                     final KITViewModelFactory viewModelFactory,
                                     final LocalizedString title,
                                     final StringService stringService,
                                     final KITLayoutFactory layoutFactory,
                                     final SCRATCHDispatchQueue dispatchQueue) {
        // Built before setReusableList at the end of the constructor, so the base holds the list
        // component before load runs.
        this.reusableListComponent = ReusableListComponentImpl.builder().build();
        this.editionsProvider = editionsProvider;
        this.templateName = templateName;
        this.viewModelFactory = viewModelFactory;
        this.title = title;
        this.stringService = stringService;
        this.layoutFactory = layoutFactory;
        this.dispatchQueue = dispatchQueue;
        // Created once in the constructor so the same instance is placed in the chrome by load and
        // later hidden or taken out of loading by handleEditionManagers.
        this.noContentViewModel = viewModelFactory.noContentViewModel(new ComponentRGBColor("#ffffff"), true);
        setReusableList(reusableListComponent);
    }

    /**
     * Same as the main constructor with the layout template name fixed to "archives".
     */
    public EditionsListViewModelImpl(final AllEditionsProvidingService editionsProvider,
                                     final KITViewModelFactory viewModelFactory,
                                     final LocalizedString title,
                                     final StringService stringService,
                                     final KITLayoutFactory layoutFactory,
                                     final SCRATCHDispatchQueue dispatchQueue) {
        this(editionsProvider, "archives", viewModelFactory, title, stringService, layoutFactory, dispatchQueue);
    }

    @Override
    public PropertyField<Component> componentField() {
        return EditionsListViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener listener) {
        navigationDelegate.setNavigationListener(listener);
    }

    @Override
    public void load() {
        // The chrome fields are put into one transaction and written together by apply(); the
        // title is resolved through the string service at this point, not when the view model is
        // built.
        startTransaction()
                .closeButton(ButtonComponentImpl.builder().onTap(new CloseAction(navigationDelegate)).imageResource(ImageResources.MODAL_CLOSE_BUTTON).build())
                .statusBarColor(new ComponentRGBColor("#000000"))
                .title(stringService.source().get(title))
                .noContentView(noContentViewModel.getRootComponent())
                .apply();

        // The root component is built before subscribing, and a later non-empty emission calls
        // updateLayout again with the new list.
        updateLayout();
        observeEditionManagers();
    }

    /**
     * Each call builds a fresh root component from templateName with this view model as its source
     * and replaces the previous one.
     */
    private void updateLayout() {
        setRootComponent(layoutFactory.createRootComponent(templateName, this));
    }

    /**
     * Emissions are delivered on dispatchQueue, and the callback is registered with this view
     * model's subscriptionManager; it receives the view model as its parent argument and forwards
     * the list to handleEditionManagers.
     */
    private void observeEditionManagers() {
        editionsProvider.allEditionManagers()
                .observeOn(dispatchQueue)
                .subscribe(new SCRATCHObservableCallbackWithWeakParent<List<EditionManager>, EditionsListViewModelImpl>(subscriptionManager(), this) {
                    @Override
                    protected void onEvent(final List<EditionManager> editionManagers, final EditionsListViewModelImpl editionsListViewModel) {
                        editionsListViewModel.handleEditionManagers(editionManagers);
                    }
                });
    }

    /**
     * With three managers, three edition view models are created and loaded, each is wrapped with
     * the thumbnail template and the shared identifier, the three wrappers are set as one list,
     * the layout is rebuilt and the no-content view is hidden.
     */
    private void handleEditionManagers(List<EditionManager> editionManagers) {
        this.editionManagers = editionManagers;
        // A non-empty list rebuilds the cells; an empty list leaves any earlier cells in place and
        // only stops the no-content view's loading state, which relies on the factory returning a
        // NoContentViewModelImpl.
        if (SCRATCHCollectionUtils.isNotEmpty(editionManagers)) {
            List<ReusableViewModel> reusableViewModels = new ArrayList<>();
            for (EditionManager editionManager : editionManagers) {
                EditionViewModelImpl viewModel = createEditionViewModel(editionManager);

                ReusableViewModel reusableViewModel = ReusableViewModelImpl.builder()
                        .templateName("archives/edition_thumbnail_with_title")
                        .reusableIdentifier(EDITION_REUSABLE_IDENTIFIER)
                        .viewModel(viewModel)
                        .build();
                reusableViewModels.add(reusableViewModel);
            }
            // The whole list is replaced, not appended to, so an emission with fewer editions
            // drops the cells of the missing ones.
            setReusableViewModels(reusableViewModels);
            // Called after the new list is set, so the rebuilt root component is built while the
            // base holds that list.
            updateLayout();

            noContentViewModel.getRootComponent().updateField(ComponentMeta.isHidden, true);
        } else {
            ((NoContentViewModelImpl) noContentViewModel).updateIsLoading(false);
        }
    }

    /**
     * The cast requires the factory to return an EditionViewModelImpl, or a ClassCastException
     * follows; the shared delegate is set before load() so the child can navigate from its first
     * use.
     */
    private EditionViewModelImpl createEditionViewModel(EditionManager editionManager) {
        EditionViewModelImpl viewModel = (EditionViewModelImpl) viewModelFactory.editionViewModel(editionManager);
        viewModel.setNavigationListener(navigationDelegate);
        viewModel.load();
        return viewModel;
    }
}
