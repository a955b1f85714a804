/*
 * Builds one row from a title plus either a text value, optionally tappable, or an image, and
 * writes its fields in one transaction inside the constructor. The three short constructors fill
 * the missing arguments with null or false and call the seven-argument one; hasRightMargin sets
 * the margin afterwards.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentBase;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.evtevia.EvteviaLabelComponentImpl;
import com.evtevia.kit.service.StringService;

public class CinemaMovieDetailsInfoViewModelImpl extends CinemaMovieDetailsInfoViewModelBase {
    public CinemaMovieDetailsInfoViewModelImpl(String title,
                                               String value,
                                               boolean uppercaseValue,
                                               ComponentRGBColor sectionColor,
                                               StringService stringService) {
        this(title,
                value,
                null,
                uppercaseValue,
                null,
                sectionColor,
                stringService);
    }

    public CinemaMovieDetailsInfoViewModelImpl(String title,
                                               String value,
                                               Action valueTapAction,
                                               boolean uppercaseValue,
                                               ComponentRGBColor sectionColor,
                                               StringService stringService) {
        this(title,
                value,
                valueTapAction,
                uppercaseValue,
                null,
                sectionColor,
                stringService);
    }

    public CinemaMovieDetailsInfoViewModelImpl(String title,
                                               ImageResource image,
                                               ComponentRGBColor sectionColor,
                                               StringService stringService) {
        this(title,
                null,
                null,
                false,
                image,
                sectionColor,
                stringService);
    }

    /**
     * Worked cases: value "Drama" with a tap action and uppercaseValue true gives a label with
     * that tap action and text "DRAMA" in sectionColor; a blank value gets the localized
     * no-content text in #202020 and the tap action is not set.
     */
    public CinemaMovieDetailsInfoViewModelImpl(String title,
                                               String value,
                                               Action valueTapAction,
                                               boolean uppercaseValue,
                                               ImageResource image,
                                               ComponentRGBColor sectionColor,
                                               StringService stringService) {
        LabelComponentBase valueLabel = EvteviaLabelComponentImpl.builder()
                        .build();

        // Default text color; it is replaced by sectionColor only in the tappable branch below.
        ComponentRGBColor textColor = new ComponentRGBColor("#202020");

        //Display unavailable message if the value is blank
        if (SCRATCHStringUtils.isBlank(value)) {
            // Blank values are replaced before the uppercase step, so the no-content message is
            // uppercased too when uppercaseValue is true.
            value = stringService.source().get(LocalizedString.CINEMA_MOVIE_NO_CONTENT);
        } else if (valueTapAction != null) {
            //Set label action only if the text is available
            valueLabel.setOnTap(valueTapAction);

            //Use the section color only if tappable
            textColor = sectionColor;
        }

        // The image-only constructor passes uppercaseValue false, so for it this line leaves value
        // as the blank check left it.
        value = (uppercaseValue) ? value.toUpperCase() : value;

        // rightMargin is not put here and stays unset until hasRightMargin or setRightMargin is
        // called; width is a fixed expression string rather than a number.
        startTransaction()
                .title(title)
                .value(value)
                .imageResource(image)
                .valueLabel(valueLabel)
                .valueColor(textColor)
                .sectionColor(sectionColor)
                .width("@{layoutConst.cinemaMovieDetailsInfoWidth}")
                .apply();
    }

    /**
     * true gives "14" and false gives "0"; margins are stored as strings, like width.
     */
    public void hasRightMargin(boolean hasMargin) {
        setRightMargin((hasMargin) ? "14" : "0");
    }
}
