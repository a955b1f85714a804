/*
 * Declares the seven PropertyField keys that the movie-row base reads and writes. Each key carries
 * a property name, a getter name, a setter name and a value class, and propertyFields gathers all
 * seven in one fixed order for the base meta constructor.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Describes the bindable properties of one movie row to the base meta class.
 */
public class CinemaMovieListItemViewModelMeta extends SCRATCHBaseModelMeta<CinemaMovieListItemViewModelBase> {
    /**
     * The getter and setter strings match the method names declared in
     * CinemaMovieListItemViewModelBase, for example getTitle and setTitle; renaming a method there
     * means changing the string here.
     */
    public static final PropertyField<String> title = new PropertyField<String>("title", "getTitle", "setTitle", String.class);
    public static final PropertyField<ImageComponent> image = new PropertyField<ImageComponent>("image", "getImage", "setImage", ImageComponent.class);
    public static final PropertyField<String> duration = new PropertyField<String>("duration", "getDuration", "setDuration", String.class);
    public static final PropertyField<ComponentRGBColor> sectionColor = new PropertyField<ComponentRGBColor>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> sectionColorDarker = new PropertyField<ComponentRGBColor>("sectionColorDarker", "getSectionColorDarker", "setSectionColorDarker", ComponentRGBColor.class);
    public static final PropertyField<Action> tapAction = new PropertyField<Action>("tapAction", "getTapAction", "setTapAction", Action.class);
    public static final PropertyField<ImageComponent> ratingImage = new PropertyField<ImageComponent>("ratingImage", "getRatingImage", "setRatingImage", ImageComponent.class);
    /**
     * A key must be listed here to be passed to the base meta; the list is unmodifiable because it
     * is one static list shared by every instance.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            title,
            image,
            duration,
            sectionColor,
            sectionColorDarker,
            tapAction,
            ratingImage));

    /**
     * Passes the two flags through unchanged together with the fixed field list; the base class
     * builds its instance with true and false.
     */
    public CinemaMovieListItemViewModelMeta(CinemaMovieListItemViewModelBase baseObject, boolean allowsAdding, boolean allowsSettingFields) {
        super(baseObject, allowsAdding, allowsSettingFields, propertyFields);
    }
}
