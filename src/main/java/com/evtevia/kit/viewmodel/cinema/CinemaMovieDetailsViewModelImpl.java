/*
 * Builds the movie details page for a cinema section. The constructor writes the movie's poster,
 * title, trailer, synopsis, colors and four empty container components into the base view model in
 * one transaction, then fills those containers with child layouts. The days row drives the
 * showtimes list: selecting a day flags one day selector and rebuilds the cinema entries for that
 * date. Day, website and trailer taps go through nested actions that call back into this view
 * model, which hands navigation to a NavigationDelegate whose listener the host sets. The root
 * component is only created when load() is called.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponentImpl;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.CinemaRatingResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.VideoComponentImpl;
import com.evtevia.kit.model.VideoSource;
import com.evtevia.kit.model.cinema.KITCinema;
import com.evtevia.kit.model.cinema.KITMovie;
import com.evtevia.kit.model.cinema.KITMovieCastOrCrew;
import com.evtevia.kit.model.cinema.KITMovieVersion;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.impl.CloseAction;
import com.evtevia.temp.service.device.DeviceService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CinemaMovieDetailsViewModelImpl
        extends CinemaMovieDetailsViewModelBase implements RootComponent {

    /**
     * Shared by the close button, the URL actions and video playback, so one listener set through
     * setNavigationListener serves all of them.
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    private final KITMovie movie;
    private final MovieDetailsHelper movieDetailsHelper;
    private final ComponentRGBColor sectionColor;
    private final KITLayoutFactory layoutFactory;
    private final StringService stringService;
    private final DeviceService deviceService;
    /**
     * Filled in the same order as movie.availableDates(), so index x here belongs to date x;
     * selectDay relies on that alignment to pair a selector with its date.
     */
    private final List<CinemaMovieDetailsDaySelectorViewModelImpl> daySelectorViewModels =
            new ArrayList<>();

    /**
     * These four containers are created once and handed to the base view model in the constructor;
     * the update methods only replace their children, so the page keeps the same container
     * instances.
     */
    private final LinearComponentImpl availableDaysContent = LinearComponentImpl.builder().build();
    private final LinearComponentImpl cinemaRepresentationsContent = LinearComponentImpl.builder().build();
    private final FlexComponentImpl movieInfoContent = FlexComponentImpl.builder().build();
    private final FlexComponentImpl castAndCrewContent = FlexComponentImpl.builder().build();

    public CinemaMovieDetailsViewModelImpl(KITMovie movie,
                                           MovieDetailsHelper movieDetailsHelper,
                                           ComponentRGBColor sectionColor,
                                           KITLayoutFactory layoutFactory,
                                           KITViewModelFactory viewModelFactory,
                                           StringService stringService,
                                           DeviceService deviceService) {
        this.movie = movie;
        this.movieDetailsHelper = movieDetailsHelper;
        this.sectionColor = sectionColor;
        this.layoutFactory = layoutFactory;
        this.stringService = stringService;
        this.deviceService = deviceService;

        // The containers are registered here while still empty, and the update calls below fill
        // them after the transaction is applied.
        startTransaction()
                .statusBarColor(sectionColor)
                .sectionColor(sectionColor)
                .closeButtonAction(new CloseAction(navigationDelegate))
                .image(viewModelFactory.imageComponentWithDefaultPlaceholder(movie.posterImage()))
                .title(movie.title())
                .video(VideoComponentImpl.builder()
                        .isHidden(SCRATCHStringUtils.isBlank(movie.trailerUrl()))
                        .videoType(VideoSource.limelight)
                        .videoUrl(movie.trailerUrl())
                        .thumbnail(viewModelFactory.imageComponent(movie.thumbnailUrl()))
                        .sectionColor(sectionColor)
                        .color(sectionColor)
                        .onTap(new PlayVideoAction(this))
                        .build())
                .availableDaysContent(availableDaysContent)
                .cinemaRepresentationsContent(cinemaRepresentationsContent)
                .movieInfoContent(movieInfoContent)
                .synopsis(movie.description())
                .castAndCrewContent(castAndCrewContent)
                .apply();

        // Must run before any other code reads daySelectorViewModels, since this call is what
        // fills that list and selects the first day.
        updateAvailableDaysContent();
        updateMovieInfoContent();
        updateCastAndCrewContent();
    }

    @Override
    public PropertyField<Component> componentField() {
        // Points the RootComponent contract at the meta's rootComponent property, which load()
        // sets.
        return CinemaMovieDetailsViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    /**
     * The page layout is created lazily here rather than in the constructor; until load() runs,
     * the root component stays unset.
     */
    @Override
    public void load() {
        setRootComponent(layoutFactory.createRootComponent("cinema_movie_details", this));
    }

    /**
     * Creates one day selector per available date, each with a tap action carrying its own index.
     * With dates ["d0","d1"], it builds two selectors, then selects index 0, so "d0" is
     * highlighted and its showtimes are shown.
     */
    private void updateAvailableDaysContent() {
        List<Component> children = new ArrayList<>();

        if (SCRATCHCollectionUtils.isNotEmpty(movie.availableDates())) {
            for (int x = 0; x < movie.availableDates().size(); ++x) {
                String date = movie.availableDates().get(x);
                String day = movieDetailsHelper.formatDateToDay(date);
                CinemaMovieDetailsDaySelectorViewModelImpl dayViewModel =
                        new CinemaMovieDetailsDaySelectorViewModelImpl(day,
                                new DayOnTapAction(this, x), sectionColor);
                daySelectorViewModels.add(dayViewModel);

                children.add(layoutFactory.createRootComponent("cinema/cinema_movie_details_day_selector", dayViewModel));
            }

            // Only reached when there is at least one date, so index 0 is always valid here; with
            // no dates, no day is selected and the cinema list is never built.
            selectDay(0);
        }

        // Runs even when there are no dates, leaving the days row with an empty child list.
        availableDaysContent.setChildComponents(children);
    }

    /**
     * Clears every other selector's flag while setting the chosen one, so exactly one day is
     * highlighted, then rebuilds the showtimes for that date. The index comes from DayOnTapAction
     * or the initial call and must be within availableDates().
     */
    private void selectDay(int index) {
        for (int x = 0; x < daySelectorViewModels.size(); ++x) {
            daySelectorViewModels.get(x).setSelected(x == index);
        }

        updateCinemaRepresentationsContent(movie.availableDates().get(index));
    }

    /**
     * Rebuilds the whole cinema list for one date, replacing any entries from the previously
     * selected day.
     */
    private void updateCinemaRepresentationsContent(String date) {
        List<KITCinema> movieCinemas = movieDetailsHelper.getMovieCinemas();
        List<Component> children = new ArrayList<>();

        for (KITCinema cinema : movieCinemas) {
            Map<KITMovieVersion, List<String>> representationsByVersion =
                    movieDetailsHelper.getRepresentationsByVersion(cinema, date);
            // Cinemas with no showings on this date get no entry, so the list contains only
            // cinemas that play the movie that day; each kept cinema's website tap opens its own
            // URL.
            if (representationsByVersion.size() > 0) {
                CinemaMovieDetailsCinemaViewModelImpl viewModel =
                        new CinemaMovieDetailsCinemaViewModelImpl(cinema, representationsByVersion,
                                new OpenUrlAction(this, cinema.website()), sectionColor,
                                layoutFactory);
                children.add(layoutFactory.createRootComponent("cinema_movie_details_cinema", viewModel));
            }
        }

        cinemaRepresentationsContent.setChildComponents(children);
    }

    private void updateMovieInfoContent() {
        List<Component> children = new ArrayList<>();

        // The margin flags alternate true, false, true, false, true across the five text rows,
        // giving rows of two where the second item has no right margin.
        children.add(createMovieInfoComponent(stringService.source().get(LocalizedString.CINEMA_MOVIE_DIRECTOR),
                movieDetailsHelper.getDirector(), true));
        children.add(createMovieInfoComponent(stringService.source().get(LocalizedString.CINEMA_MOVIE_RELEASE_DATE),
                movieDetailsHelper.getFormattedReleaseDate(), false));
        children.add(createMovieInfoComponent(stringService.source().get(LocalizedString.CINEMA_MOVIE_DURATION),
                movie.duration(), true));
        children.add(createMovieInfoComponent(stringService.source().get(LocalizedString.CINEMA_MOVIE_GENRE),
                movie.genre(), false));
        children.add(createMovieInfoComponent(stringService.source().get(LocalizedString.CINEMA_MOVIE_COUNTRY),
                movie.country(), true));
        // Rating is shown as an image picked from the content rating, using a separate image
        // layout instead of a text value.
        children.add(createInfoWithImageComponent(stringService.source().get(LocalizedString.CINEMA_MOVIE_RATING),
                CinemaRatingResources.resourceFromContentRating(movie.contentRating())));

        // The visible text is the cleaned website URL, while the tap action opens the unmodified
        // movie.website() value.
        children.add(createInfoWithActionComponent(stringService.source().get(LocalizedString.CINEMA_MOVIE_WEBSITE),
                UrlHelper.cleanedUrl(movie.website()), new OpenUrlAction(this, movie.website())));

        movieInfoContent.setChildComponents(children);
    }

    private void updateCastAndCrewContent() {
        List<Component> children = new ArrayList<>();
        List<KITMovieCastOrCrew> castAndCrew = movieDetailsHelper.getSortedCastAndCrew();

        if (SCRATCHCollectionUtils.isNotEmpty(castAndCrew)) {
            // Worked example: on a tablet, x = 3 gives (3+1) % 4 == 0, so the fourth entry has no
            // right margin; on a phone, x = 1 gives 1 % 2 != 0, so the second entry has none.
            for (int x = 0; x < castAndCrew.size(); ++x) {
                KITMovieCastOrCrew castOrCrew = castAndCrew.get(x);

                // Tablets lay out four entries per row, phones two; the last entry of a row has no right margin
                boolean hasRightMargin = deviceService.isTablet() ? (x+1) % 4 != 0 : x % 2 == 0;
                // Phones pass null, which leaves the info view model's width as it is; tablets use
                // a fixed layout constant so four entries fit per row.
                String width = deviceService.isTablet() ? "@{layoutConst.cinemaMovieDetailsInfoTabletCastCrewWidth}" : null;

                children.add(createInfoComponent(castOrCrew.role(),
                        movieDetailsHelper.getCastOrCrewNames(castOrCrew), false,
                        hasRightMargin, width));
            }
        }

        castAndCrewContent.setChildComponents(children);
    }

    /**
     * Movie info rows always get a background color and default width, unlike cast and crew
     * entries, which pass false and may set a width.
     */
    private Component createMovieInfoComponent(String label, String value, boolean hasRightMargin) {
        return createInfoComponent(label, value, true, hasRightMargin, null);
    }

    /**
     * Shared builder for text info rows; the right margin is always applied, while the width is
     * only applied when given.
     */
    private Component createInfoComponent(String label, String value, boolean hasBackgroundColor, boolean hasRightMargin, String width) {
        CinemaMovieDetailsInfoViewModelImpl viewModel =
                new CinemaMovieDetailsInfoViewModelImpl(label, value, hasBackgroundColor, sectionColor, stringService);

        viewModel.hasRightMargin(hasRightMargin);

        if (width != null)
            viewModel.setWidth(width);

        return layoutFactory.createRootComponent("cinema/cinema_movie_details_info", viewModel);
    }

    /**
     * Used for the website row: the action makes the value tappable, and a background color is
     * always on.
     */
    private Component createInfoWithActionComponent(String label, String value, Action action) {
        CinemaMovieDetailsInfoViewModelImpl viewModel =
                new CinemaMovieDetailsInfoViewModelImpl(label, value, action, true, sectionColor, stringService);
        return layoutFactory.createRootComponent("cinema/cinema_movie_details_info", viewModel);
    }

    /**
     * Uses a different layout than the text rows because the value is an image resource, not a
     * string.
     */
    private Component createInfoWithImageComponent(String label, ImageResource imageResource) {
        CinemaMovieDetailsInfoViewModelImpl viewModel =
                new CinemaMovieDetailsInfoViewModelImpl(label, imageResource, sectionColor, stringService);
        return layoutFactory.createRootComponent("cinema/cinema_movie_details_info_image", viewModel);
    }

    private void openUrl(String url) {
        navigationDelegate.openURL(url, sectionColor);
    }

    /**
     * Plays the video component stored in the base view model by the constructor, the same one
     * whose tap triggers this call.
     */
    private void playVideo() {
        navigationDelegate.presentVideo(getVideo());
    }

    /**
     * Reaches the view model through ActionWithWeakParent, which passes it to perform, so this
     * action keeps no direct field pointing at it.
     */
    private static class OpenUrlAction extends ActionWithWeakParent<CinemaMovieDetailsViewModelImpl> {
        private final String url;

        OpenUrlAction(CinemaMovieDetailsViewModelImpl parent, String url) {
            super(parent);
            this.url = url;
        }

        @Override
        public void perform(CinemaMovieDetailsViewModelImpl parent) {
            parent.openUrl(url);
        }
    }

    /**
     * Attached as the trailer's onTap in the constructor; it forwards to playVideo.
     */
    private static class PlayVideoAction extends ActionWithWeakParent<CinemaMovieDetailsViewModelImpl> {
        PlayVideoAction(CinemaMovieDetailsViewModelImpl parent) {
            super(parent);
        }

        @Override
        public void perform(CinemaMovieDetailsViewModelImpl parent) {
            parent.playVideo();
        }
    }

    /**
     * Each day selector gets its own instance with the position of its date, so a tap calls
     * selectDay with that index.
     */
    private static class DayOnTapAction extends ActionWithWeakParent<CinemaMovieDetailsViewModelImpl> {
        private final int index;

        DayOnTapAction(CinemaMovieDetailsViewModelImpl parent, int index) {
            super(parent);
            this.index = index;
        }

        @Override
        public void perform(CinemaMovieDetailsViewModelImpl parent) {
            parent.selectDay(index);
        }
    }
}
