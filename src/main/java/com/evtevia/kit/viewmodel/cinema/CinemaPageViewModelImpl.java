/*
 * Builds the cinema page. load() writes the page fields in one transaction, builds the root
 * component, and then subscribes to three CinemaService streams. The cinema list is stored for the
 * movie details, the selected cinema drives the name label, and the movie list rebuilds the rows,
 * the no-content visibility and the root component. The selector action and each movie action hold
 * the page as parent and call back into it, and the page opens dialogs through its
 * NavigationDelegate.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentMeta;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModelImpl;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.evtevia.EvteviaLabelComponentImpl;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.cinema.KITCinema;
import com.evtevia.kit.model.cinema.KITMovie;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.CinemaService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.NoContentViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Cinema page: the movies playing at the selected cinema (all cinemas when none is selected), the
 * selected cinema's name with the action that opens the cinema selector, and a no-content view
 * shown while there is no movie. Tapping a movie opens its details with the cinemas showing it.
 */
public class CinemaPageViewModelImpl extends CinemaPageViewModelBase implements RootComponent {
    /**
     * presentView calls go through this delegate, which forwards them to the listener set through
     * setNavigationListener().
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    /**
     * The list and the label are created once and updated in place, so the components placed in
     * the fields by load() stay the same objects.
     */
    private final ReusableListComponentImpl reusableListComponent = ReusableListComponentImpl.builder().build();
    private final LabelComponentBase selectedCinemaNameLabel = EvteviaLabelComponentImpl.builder().build();
    /**
     * One identifier is shared by every movie row, so rows of the same kind can reuse the same
     * views.
     */
    private final String movieItemIdentifier = LayoutHelper.getReusableIdentifier();

    private final CinemaService cinemaService;
    private final SectionExcerpt section;
    private final KITLayoutFactory layoutFactory;
    private final KITViewModelFactory viewModelFactory;
    private final StringService stringService;
    private final ComponentRGBColor sectionColor;
    private final NoContentViewModel noContentViewModel;

    /**
     * Starts as an empty list, not null, so opening a movie before the first cinema-list emission
     * passes an empty list to MovieDetailsHelper.
     */
    private List<KITCinema> allCinemas = Collections.emptyList();
    /**
     * Null means no cinema is selected; the label then shows the all-cinemas text.
     */
    private KITCinema selectedCinema;

    public CinemaPageViewModelImpl(CinemaService cinemaService,
                                   SectionExcerpt section,
                                   KITLayoutFactory layoutFactory,
                                   KITViewModelFactory viewModelFactory,
                                   StringService stringService) {
        this.cinemaService = cinemaService;
        this.section = section;
        this.layoutFactory = layoutFactory;
        this.viewModelFactory = viewModelFactory;
        this.stringService = stringService;
        // A section without a colour falls back to black ("#000000"); this one colour is used for
        // the rows, the no-content view, the selector and the details.
        this.sectionColor = section.color() != null ? new ComponentRGBColor(section.color()) : new ComponentRGBColor("#000000");
        this.noContentViewModel = viewModelFactory.noContentViewModel(ImageResources.NO_DATA_CINEMA_ICON, sectionColor, true);
    }

    @Override
    public PropertyField<Component> componentField() {
        return CinemaPageViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    @Override
    public void load() {
        // Shown until the selected-cinema stream first emits and updateSelectedCinema() replaces
        // it.
        selectedCinemaNameLabel.setText(stringService.source().get(LocalizedString.CINEMA_ALL_CINEMAS));

        // The section name is upper-cased, for example "Movies" becomes "MOVIES"; a null localized
        // name becomes a null name and the upper-casing is skipped.
        startTransaction()
                .id(section.id())
                .name(SCRATCHOptional.ofNullable(stringService.sectionLocaleFromLocalizedEntry(section.locales()).name())
                        .map(String::toUpperCase)
                        .orElse(null))
                .sectionColor(sectionColor)
                .selectedCinemaNameLabel(selectedCinemaNameLabel)
                .cinemaSelectorAction(new OpenCinemaSelectorAction(this))
                .reusableList(reusableListComponent)
                .reusableViewModels(new ArrayList<>())
                .noContentView(noContentViewModel.getRootComponent())
                .apply();

        // The root component is built after the fields are applied and with the page itself; the
        // subscriptions start only after that.
        setRootComponent(layoutFactory.createRootComponent("cinema", this));
        observeCinemaService();
    }

    private void observeCinemaService() {
        // Each callback is registered with subscriptionManager(), so cancelling the view model
        // ends all three subscriptions.
        cinemaService.allCinemas().subscribe(new SCRATCHObservableCallbackWithWeakParent<List<KITCinema>, CinemaPageViewModelImpl>(subscriptionManager(), this) {
            @Override
            protected void onEvent(List<KITCinema> cinemas, @Nonnull CinemaPageViewModelImpl parent) {
                // A null emission becomes an empty list, which keeps the invariant that allCinemas
                // is never null.
                parent.allCinemas = cinemas != null ? cinemas : Collections.emptyList();
            }
        });
        cinemaService.selectedCinema().subscribe(new SCRATCHObservableCallbackWithWeakParent<KITCinema, CinemaPageViewModelImpl>(subscriptionManager(), this) {
            @Override
            protected void onEvent(KITCinema cinema, @Nonnull CinemaPageViewModelImpl parent) {
                parent.updateSelectedCinema(cinema);
            }
        });
        cinemaService.movies().subscribe(new SCRATCHObservableCallbackWithWeakParent<List<KITMovie>, CinemaPageViewModelImpl>(subscriptionManager(), this) {
            @Override
            protected void onEvent(List<KITMovie> movies, @Nonnull CinemaPageViewModelImpl parent) {
                parent.updateMovies(movies);
            }
        });
    }

    /**
     * Stores the cinema for later openMovie() calls and updates the label in place, falling back
     * to the all-cinemas text when cinema is null.
     */
    private void updateSelectedCinema(KITCinema cinema) {
        selectedCinema = cinema;
        selectedCinemaNameLabel.setText(cinema != null ? cinema.name() : stringService.source().get(LocalizedString.CINEMA_ALL_CINEMAS));
    }

    /**
     * Replaces all rows on each emission, and a null or empty list gives no rows. With 3 movies
     * there are 3 rows and isHidden is set to true, so the no-content view is hidden; with 0
     * movies isHidden is false and the view shows. The root component is then built again.
     */
    private void updateMovies(List<KITMovie> movies) {
        final List<ReusableViewModel> reusableViewModels = new ArrayList<>();
        if (SCRATCHCollectionUtils.isNotEmpty(movies)) {
            for (KITMovie movie : movies) {
                // Every row uses the same template and the shared reusable identifier; its action
                // captures the movie of that row.
                reusableViewModels.add(ReusableViewModelImpl.builder()
                        .viewModel(new CinemaMovieListItemViewModelImpl(movie, sectionColor, viewModelFactory, new OpenMovieAction(this, movie)))
                        .templateName("cinema/cinema_movie_list_item")
                        .reusableIdentifier(movieItemIdentifier)
                        .build());
            }
        }
        setReusableViewModels(reusableViewModels);
        noContentViewModel.getRootComponent().updateField(ComponentMeta.isHidden, !reusableViewModels.isEmpty());
        setRootComponent(layoutFactory.createRootComponent("cinema", this));
    }

    private void openCinemaSelector() {
        // The selector dialog gets only the section colour and is presented with an empty list.
        navigationDelegate.presentView((RootComponent) viewModelFactory.cinemaSelectorDialogViewModel(sectionColor), Collections.emptyList());
    }

    private void openMovie(KITMovie movie) {
        // The helper receives the cinemas and the selection as they stand at tap time, not later
        // values.
        MovieDetailsHelper helper = new MovieDetailsHelper(movie, allCinemas, selectedCinema);
        navigationDelegate.presentView((RootComponent) viewModelFactory.cinemaMovieDetailsViewModel(movie, helper, sectionColor), Collections.emptyList());
    }

    /**
     * Calls back into the page through the parent that perform() receives, instead of keeping its
     * own field for the page.
     */
    private static class OpenCinemaSelectorAction extends ActionWithWeakParent<CinemaPageViewModelImpl> {
        OpenCinemaSelectorAction(CinemaPageViewModelImpl parent) {
            super(parent);
        }

        @Override
        protected void perform(CinemaPageViewModelImpl parent) {
            parent.openCinemaSelector();
        }
    }

    /**
     * The movie is fixed when the row is built, so each row's action always opens its own movie.
     */
    private static class OpenMovieAction extends ActionWithWeakParent<CinemaPageViewModelImpl> {
        private final KITMovie movie;

        OpenMovieAction(CinemaPageViewModelImpl parent, KITMovie movie) {
            super(parent);
            this.movie = movie;
        }

        @Override
        protected void perform(CinemaPageViewModelImpl parent) {
            parent.openMovie(movie);
        }
    }
}
