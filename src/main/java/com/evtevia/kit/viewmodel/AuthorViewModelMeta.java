/*
 * Declares the eleven property keys of an author card and hands them, as one fixed list, to
 * SCRATCHBaseModelMeta through the constructor. Each PropertyField pairs a key string with two
 * accessor name strings and the class of the value it carries. The static list is declared after
 * every field it names, because static initializers run in textual order and a field read before
 * its own initializer would still be null.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Describes the bindable properties of an author card to the base meta class.
 */
public class AuthorViewModelMeta extends SCRATCHBaseModelMeta<AuthorViewModelBase> {
    public static final PropertyField<LabelComponent> name = new PropertyField<LabelComponent>("name", "getName", "setName", LabelComponent.class);
    public static final PropertyField<ButtonComponent> emailButton = new PropertyField<ButtonComponent>("emailButton", "emailButton", "setEmailButton", ButtonComponent.class);
    public static final PropertyField<ButtonComponent> twitterButton = new PropertyField<ButtonComponent>("twitterButton", "twitterButton", "setTwitterButton", ButtonComponent.class);
    /**
     * location is the only key here whose value is a plain String; every other key carries a
     * component or an action.
     */
    public static final PropertyField<String> location = new PropertyField<String>("location", "getLocation", "setLocation", String.class);
    public static final PropertyField<LabelComponent> description = new PropertyField<LabelComponent>("description", "getDescription", "setDescription", LabelComponent.class);
    public static final PropertyField<LabelComponent> source = new PropertyField<LabelComponent>("source", "getSource", "setSource", LabelComponent.class);
    public static final PropertyField<ImageComponent> image = new PropertyField<ImageComponent>("image", "getImage", "setImage", ImageComponent.class);
    public static final PropertyField<ImageComponent> coverImage = new PropertyField<ImageComponent>("coverImage", "getCoverImage", "setCoverImage", ImageComponent.class);
    public static final PropertyField<ViewComponent> coverImagePlaceholder = new PropertyField<ViewComponent>("coverImagePlaceholder", "coverImagePlaceholder", "setCoverImagePlaceholder", ViewComponent.class);
    public static final PropertyField<ViewComponent> imagePlaceholder = new PropertyField<ViewComponent>("imagePlaceholder", "imagePlaceholder", "setImagePlaceholder", ViewComponent.class);
    public static final PropertyField<Action> tapAction = new PropertyField<Action>("tapAction", "getTapAction", "setTapAction", Action.class);
    /**
     * Only keys listed here reach the base class, so a new PropertyField left out of this list is
     * declared but never passed to super. The unmodifiable wrapper makes the list read-only, and
     * any add or remove call on it throws UnsupportedOperationException.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            name,
            emailButton,
            twitterButton,
            location,
            description,
            source,
            image,
            coverImage,
            coverImagePlaceholder,
            imagePlaceholder,
            tapAction));

    /**
     * allowsAdding and allowsSettingFields are forwarded unchanged together with propertyFields.
     * baseObject is the view model whose keys this meta describes.
     */
    public AuthorViewModelMeta(AuthorViewModelBase baseObject, boolean allowsAdding, boolean allowsSettingFields) {
        super(baseObject, allowsAdding, allowsSettingFields, propertyFields);
    }
}
