/*
 * Declares the six typed property keys of NoContentViewModelBase and passes them, as one ordered,
 * unmodifiable list, to the SCRATCH meta base class. Each key names the property, its getter and
 * setter on the model, and its value class.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "squid:ClassVariableVisibilityCheck", "squid:S1845", "squid:S1700", "squid:ClassNamePrefixCheck"})
public class NoContentViewModelMeta extends SCRATCHBaseModelMeta<NoContentViewModelBase> {
    public static final PropertyField<Component> rootComponent = new PropertyField<Component>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    public static final PropertyField<ImageComponent> image = new PropertyField<ImageComponent>("image", "getImage", "setImage", ImageComponent.class);
    // Title and description share the LabelComponent value class, so the compiler cannot catch
    // passing one key where the other was meant.
    public static final PropertyField<LabelComponent> title = new PropertyField<LabelComponent>("title", "getTitle", "setTitle", LabelComponent.class);
    public static final PropertyField<LabelComponent> description = new PropertyField<LabelComponent>("description", "getDescription", "setDescription", LabelComponent.class);
    public static final PropertyField<ComponentRGBColor> textColor = new PropertyField<ComponentRGBColor>("textColor", "getTextColor", "setTextColor", ComponentRGBColor.class);
    // Getter name is retryButton, not getRetryButton, to match the interface method; the setter
    // keeps the set prefix.
    public static final PropertyField<ButtonComponent> retryButton = new PropertyField<ButtonComponent>("retryButton", "retryButton", "setRetryButton", ButtonComponent.class);
    // Order follows the declarations above; a field missing from this list is not passed to the
    // base class.
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(
            Arrays.asList(
                    rootComponent,
                    image,
                    title,
                    description,
                    textColor,
                    retryButton
            )
    );
    // Ties the shared static list to one model instance; NoContentViewModelBase passes true for
    // hasAttach and false for hasDetach.
    public NoContentViewModelMeta(NoContentViewModelBase source, boolean hasAttach, boolean hasDetach) {
        super(source, hasAttach, hasDetach, propertyFields);
    }
}
