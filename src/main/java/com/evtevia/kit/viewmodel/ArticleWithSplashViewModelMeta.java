/*
 * Describes the single model field, rootComponent, of ArticleWithSplashViewModelBase and hands
 * that one-entry list to the base meta class.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ArticleWithSplashViewModelMeta extends SCRATCHBaseModelMeta<ArticleWithSplashViewModelBase> {

    /**
     * The arguments are field name, getter name, setter name and value class.
     * ArticleWithSplashViewModelImpl.componentField() returns this constant as the field that
     * holds its root component.
     */
    public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "rootComponent", "setRootComponent", Component.class);

    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
        rootComponent
    ));

    public ArticleWithSplashViewModelMeta(ArticleWithSplashViewModelBase model, boolean soft, boolean hard) {
        super(model, soft, hard, propertyFields);
    }

}
