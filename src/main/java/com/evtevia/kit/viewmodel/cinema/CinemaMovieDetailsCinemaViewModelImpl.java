/*
 * Builds the view model for one cinema on a movie's details screen. The constructor writes the
 * cinema's name, full address, cleaned website, section colour, open-URL action and a flex
 * container into the base model in one transaction. It then fills that container with one child
 * layout per movie version. Each child wraps a version view model rendered through the layout
 * factory. The container put into the model is the same instance whose children are set
 * afterwards.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponentImpl;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.model.cinema.KITCinema;
import com.evtevia.kit.model.cinema.KITMovieVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CinemaMovieDetailsCinemaViewModelImpl extends CinemaMovieDetailsCinemaViewModelBase {

    /**
     * Created once per view model and published through the versionsContent field; later updates
     * replace its children, not the container itself.
     */
    private final FlexComponentImpl versionsContent = FlexComponentImpl.builder()
            .build();
    private final ComponentRGBColor sectionColor;

    private final KITLayoutFactory layoutFactory;

    public CinemaMovieDetailsCinemaViewModelImpl(final KITCinema kitCinema, Map<KITMovieVersion, List<String>> versions, final Action openUrlAction, ComponentRGBColor sectionColor, KITLayoutFactory layoutFactory) {
        super();

        this.sectionColor = sectionColor;
        this.layoutFactory = layoutFactory;

        startTransaction().name(kitCinema.name())
                .address(kitCinema.getCompleteAddress())
                .website(UrlHelper.cleanedUrl(kitCinema.website()))
                .sectionColor(sectionColor)
                .openUrlAction(openUrlAction)
                .versionsContent(versionsContent)
                .apply();

        // Runs after apply, so the container is already in the model when its children are set;
        // sectionColor and layoutFactory must be assigned before this call because
        // updateVersionsContent reads both.
        updateVersionsContent(versions);
    }

    private void updateVersionsContent(Map<KITMovieVersion, List<String>> versions) {
        List<Component> versionsContentChildComponents = new ArrayList<>();
        int versionIndex = 0;
        // Children follow the map's key iteration order, and each key's list of times is handed to
        // its version view model unchanged.
        for (KITMovieVersion version : versions.keySet()) {
            boolean isLastVersion = versionIndex > 1;
            // Alternates true, false, true for the first, second and third version, and so on.
            boolean isEvenPosition = versionIndex % 2 == 0;

            List<String> times = versions.get(version);

            CinemaMovieDetailsCinemaVersionViewModelImpl movieDetailsCinemaVersionViewModel =
                    new CinemaMovieDetailsCinemaVersionViewModelImpl(version, times, isLastVersion, isEvenPosition, sectionColor);

            versionsContentChildComponents.add(layoutFactory.createRootComponent("cinema/cinema_movie_details_cinema_version", movieDetailsCinemaVersionViewModel));

            versionIndex++;
        }

        // Replaces the container's children in one call; an empty map leaves it with no children.
        versionsContent.setChildComponents(versionsContentChildComponents);
    }

}
