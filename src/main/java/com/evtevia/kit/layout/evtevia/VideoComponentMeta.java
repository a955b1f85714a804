/*
 * Describes each bindable property of the video layout component as a static PropertyField,
 * pairing a property name with the names of its reader and writer on VideoComponentImpl and with
 * the value type. The static initializer gathers these descriptors into one unmodifiable list.
 * Each VideoComponentMeta instance hands that list to SCRATCHBaseModelMeta, together with the
 * component it wraps and its two flags. The descriptors are static and final, so all instances
 * share them and they can serve as keys that address a single property from outside.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;
import com.evtevia.kit.model.VideoSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * These suppressions are needed for the raw List.class passed for childComponents and the raw
 * PropertyField element type of propertyFields; removing them only brings back compiler warnings.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class VideoComponentMeta extends SCRATCHBaseModelMeta<VideoComponentImpl> {
    // The first nine descriptors hold the video-specific data: thumbnail image, source kind, id,
    // playback and external links, remote thumbnail address, image style, section color and the
    // VideoVmapConfig settings. The rest cover colors, border, sizing, margins, padding, identity,
    // tap actions, alignment, children and display flags.
    public static final PropertyField<ImageComponent> thumbnail = new PropertyField<>("thumbnail", "getThumbnail", "setThumbnail", ImageComponent.class);
    public static final PropertyField<VideoSource> videoType = new PropertyField<>("videoType", "getVideoType", "setVideoType", VideoSource.class);
    public static final PropertyField<String> videoId = new PropertyField<>("videoId", "getVideoId", "setVideoId", String.class);
    public static final PropertyField<String> videoUrl = new PropertyField<>("videoUrl", "getVideoUrl", "setVideoUrl", String.class);
    public static final PropertyField<String> videoExternalLink = new PropertyField<>("videoExternalLink", "getVideoExternalLink", "setVideoExternalLink", String.class);
    public static final PropertyField<String> thumbnailRemoteUrl = new PropertyField<>("thumbnailRemoteUrl", "getThumbnailRemoteUrl", "setThumbnailRemoteUrl", String.class);
    public static final PropertyField<ImageComponent.Style> style = new PropertyField<>("style", "getStyle", "setStyle", ImageComponent.Style.class);
    public static final PropertyField<ComponentRGBColor> sectionColor = new PropertyField<>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);
    // Only the whole VideoVmapConfig value is described here; its own three fields are described
    // by VideoVmapConfigMeta.
    public static final PropertyField<VideoVmapConfig> vmapConfig = new PropertyField<>("vmapConfig", "getVmapConfig", "setVmapConfig", VideoVmapConfig.class);
    public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<>("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<>("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<>("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
    // Every reader and writer name is a plain string, here isHighlightBorderless with no get
    // prefix. Renaming a method on the component must therefore be mirrored in these strings by
    // hand, because the compiler does not check them.
    public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField<>("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
    public static final PropertyField<ComponentRGBColor> color = new PropertyField<>("color", "getColor", "setColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField<>("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
    // Border width, margins, paddings, height, width and flexGrow are typed as String, while
    // weight, alpha and rotationDegrees are Double; this class holds no parsing, so no unit or
    // range is enforced here.
    public static final PropertyField<String> borderWidth = new PropertyField<>("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
    public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField<>("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
    public static final PropertyField<Double> weight = new PropertyField<>("weight", "getWeight", "setWeight", Double.class);
    // The margin and padding descriptors, like childComponents, androidClipToPadding,
    // clipsToBounds, rotationDegrees and isHidden, give a reader name equal to the property name
    // itself, with no get prefix.
    public static final PropertyField<String> topMargin = new PropertyField<>("topMargin", "topMargin", "setTopMargin", String.class);
    public static final PropertyField<String> rightMargin = new PropertyField<>("rightMargin", "rightMargin", "setRightMargin", String.class);
    public static final PropertyField<String> bottomMargin = new PropertyField<>("bottomMargin", "bottomMargin", "setBottomMargin", String.class);
    public static final PropertyField<String> leftMargin = new PropertyField<>("leftMargin", "leftMargin", "setLeftMargin", String.class);
    public static final PropertyField<String> topPadding = new PropertyField<>("topPadding", "topPadding", "setTopPadding", String.class);
    public static final PropertyField<String> rightPadding = new PropertyField<>("rightPadding", "rightPadding", "setRightPadding", String.class);
    public static final PropertyField<String> bottomPadding = new PropertyField<>("bottomPadding", "bottomPadding", "setBottomPadding", String.class);
    public static final PropertyField<String> leftPadding = new PropertyField<>("leftPadding", "leftPadding", "setLeftPadding", String.class);
    public static final PropertyField<String> height = new PropertyField<>("height", "getHeight", "setHeight", String.class);
    public static final PropertyField<String> width = new PropertyField<>("width", "getWidth", "setWidth", String.class);
    public static final PropertyField<String> id = new PropertyField<>("id", "getId", "setId", String.class);
    public static final PropertyField<Integer> viewId = new PropertyField<>("viewId", "getViewId", "setViewId", Integer.class);
    public static final PropertyField<Action> onTap = new PropertyField<>("onTap", "getOnTap", "setOnTap", Action.class);
    public static final PropertyField<Action> onLongPress = new PropertyField<>("onLongPress", "getOnLongPress", "setOnLongPress", Action.class);
    public static final PropertyField<Double> alpha = new PropertyField<>("alpha", "getAlpha", "setAlpha", Double.class);
    public static final PropertyField<Alignment> alignment = new PropertyField<>("alignment", "getAlignment", "setAlignment", Alignment.class);
    public static final PropertyField<VerticalAlignment> verticalAlignment = new PropertyField<>("verticalAlignment", "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);
    // This property is declared for List<Component>, but its type token is the raw List.class
    // because Java has no class literal for a parameterized type, so the element type is not
    // recorded in the descriptor.
    public static final PropertyField<List<Component>> childComponents = new PropertyField<>("childComponents", "childComponents", "setChildComponents", List.class);
    public static final PropertyField<Behavior> behavior = new PropertyField<>("behavior", "getBehavior", "setBehavior", Behavior.class);
    public static final PropertyField<String> flexGrow = new PropertyField<>("flexGrow", "getFlexGrow", "setFlexGrow", String.class);
    public static final PropertyField<Boolean> selected = new PropertyField<>("selected", "getSelected", "setSelected", Boolean.class);
    public static final PropertyField<String> reusableIdentifier = new PropertyField<>("reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);
    public static final PropertyField<String> shadow = new PropertyField<>("shadow", "getShadow", "setShadow", String.class);
    public static final PropertyField<Boolean> stopTouchEventPropagation = new PropertyField<>("stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);
    public static final PropertyField<Boolean> androidClipToPadding = new PropertyField<>("androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);
    public static final PropertyField<Boolean> clipsToBounds = new PropertyField<>("clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);
    public static final PropertyField<Double> rotationDegrees = new PropertyField<>("rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);
    public static final PropertyField<Boolean> isHidden = new PropertyField<>("isHidden", "isHidden", "setIsHidden", Boolean.class);
    // Assigned only in the static block below; static initializers run in textual order, so that
    // block sees every descriptor already constructed and must stay after their declarations.
    public static final List<? extends PropertyField> propertyFields;

    // Each meta instance wraps one VideoComponentImpl. It forwards that component, the trackAccess
    // and validationEnabled flags and the shared descriptor list unchanged to the base class, and
    // keeps no state of its own.
    public VideoComponentMeta(VideoComponentImpl video, boolean trackAccess, boolean validationEnabled) {
        super(video, trackAccess, validationEnabled, propertyFields);
    }

    static {
        // Lists all 46 descriptors declared above, in declaration order. A new property must be
        // added both as a field and here, or the base class never receives it; the unmodifiable
        // wrapper keeps the shared list read-only for every instance.
        propertyFields = Collections.unmodifiableList(Arrays.asList(thumbnail, videoType, videoId, videoUrl, videoExternalLink, thumbnailRemoteUrl, style, sectionColor, vmapConfig, backgroundColor, selectedBackgroundColor, highlightedColor, isHighlightBorderless, color, selectedColor, borderWidth, borderColor, weight, topMargin, rightMargin, bottomMargin, leftMargin, topPadding, rightPadding, bottomPadding, leftPadding, height, width, id, viewId, onTap, onLongPress, alpha, alignment, verticalAlignment, childComponents, behavior, flexGrow, selected, reusableIdentifier, shadow, stopTouchEventPropagation, androidClipToPadding, clipsToBounds, rotationDegrees, isHidden));
    }
}
