/*
 * Declares the ten property keys of the editions row. Each is a PropertyField pairing the property
 * name with the getter and setter names on StripsHomeEditionsRowViewModelBase and the value's
 * class. The base class uses these static keys in every getField, updateField and transaction put.
 * It also builds one meta per row with (this, true, false), which reaches the SCRATCH base meta
 * class together with the shared field list.
 */
package com.evtevia.kit.viewmodel.home.strips;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.evtevia.kit.layout.evtevia.HorizontalScrollComponent;
import com.evtevia.kit.viewmodel.EditionViewModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StripsHomeEditionsRowViewModelMeta extends SCRATCHBaseModelMeta<StripsHomeEditionsRowViewModelBase> {

    //@formatter:off
    public static final PropertyField<StripsHomeCurrentWeatherDetailsViewModel>     weatherButton               = new PropertyField<>(  "weatherButton"               , "weatherButton"               , "setWeatherButton"               , StripsHomeCurrentWeatherDetailsViewModel.class  );
    public static final PropertyField<StripsHomeGamesViewModel>                     gamesButton                 = new PropertyField<>(  "gamesButton"                 , "gamesButton"                 , "setGamesButton"                 , StripsHomeGamesViewModel.class  );
    /**
     * The class token is the raw List.class because generic types are erased; the EditionViewModel
     * element type exists only at compile time, through the field's type parameter.
     */
    public static final PropertyField<List<EditionViewModel>>                       editions                    = new PropertyField<>(  "editions"                    , "editions"                    , "setEditions"                    ,  List.class);
    public static final PropertyField<HorizontalScrollComponent>                    scrollView                  = new PropertyField<>(  "scrollView"                  , "scrollView"                  , "setScrollView"                  , HorizontalScrollComponent.class  );
    /**
     * Primitive-valued properties use boxed keys (Boolean, Integer) because type parameters cannot
     * be primitives. The base class's boolean and int getters unbox these values.
     */
    public static final PropertyField<Boolean>                                      shouldHideMoreButton        = new PropertyField<>(  "shouldHideMoreButton"        , "shouldHideMoreButton"        , "setShouldHideMoreButton"        ,  Boolean.class);
    public static final PropertyField<Action>                                       moreAction                  = new PropertyField<>(  "moreAction"                  , "moreAction"                  , "setMoreAction"                  , Action.class  );
    public static final PropertyField<Integer>                                      viewId                      = new PropertyField<>(  "viewId"                      , "viewId"                      , "setViewId"                      ,  Integer.class);
    /**
     * Also Boolean, but its getter returns the boxed value, so null is a valid state for this key.
     */
    public static final PropertyField<Boolean>                                      isExcludedFromMenu          = new PropertyField<>(  "isExcludedFromMenu"          , "isExcludedFromMenu"          , "setIsExcludedFromMenu"          ,  Boolean.class);
    public static final PropertyField<String>                                       title                       = new PropertyField<>(  "title"                       , "title"                       , "setTitle"                       ,  String.class);
    public static final PropertyField<String>                                       templateName                = new PropertyField<>(  "templateName"                , "templateName"                , "setTemplateName"                ,  String.class);

    /**
     * This is the list handed to the base meta class. All ten keys appear in declaration order,
     * and a key left out would not be passed to the base class. The list cannot be resized or
     * altered.
     */
    public static final List<? extends  PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
                    weatherButton                , gamesButton                , editions                   , scrollView                 , shouldHideMoreButton       , moreAction                 , viewId                     , isExcludedFromMenu         , title                      , templateName        ));
    //@formatter:on

    public StripsHomeEditionsRowViewModelMeta(StripsHomeEditionsRowViewModelBase model, boolean enableObservation, boolean enableValidation) {
        super(model, enableObservation, enableValidation, propertyFields);
    }

}
