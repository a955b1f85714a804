/*
 * Describes the fifteen properties of ChapterViewModelBase as PropertyField constants, which serve
 * as keys in its getters, setters and builders. It hands the full list to SCRATCHBaseModelMeta
 * together with the model instance and its two flags. Each constant records the property name, the
 * getter and setter method names, and the value class.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.ViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.layout.evtevia.VideoComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ChapterViewModelMeta extends SCRATCHBaseModelMeta<ChapterViewModelBase> {
    public static final PropertyField<Integer> viewId = new PropertyField<>("viewId", "getViewId", "setViewId", Integer.class);
    public static final PropertyField<String> text = new PropertyField<>("text", "getText", "setText", String.class);
    public static final PropertyField<String> html = new PropertyField<>("html", "getHtml", "setHtml", String.class);
    public static final PropertyField<String> author = new PropertyField<>("author", "getAuthor", "setAuthor", String.class);
    public static final PropertyField<ComponentRGBColor> color = new PropertyField<>("color", "getColor", "setColor", ComponentRGBColor.class);
    public static final PropertyField<String> templateName = new PropertyField<>("templateName", "getTemplateName", "setTemplateName", String.class);
    public static final PropertyField<String> videoId = new PropertyField<>("videoId", "getVideoId", "setVideoId", String.class);
    public static final PropertyField<VideoComponent> video = new PropertyField<>("video", "getVideo", "setVideo", VideoComponent.class);
    public static final PropertyField<ImageComponent> thumbnail = new PropertyField<>("thumbnail", "getThumbnail", "setThumbnail", ImageComponent.class);
    public static final PropertyField<SlideshowViewModel> slideshow = new PropertyField<>("slideshow", "getSlideshow", "setSlideshow", SlideshowViewModel.class);
    /**
     * These three getter strings match the unprefixed method names declared on ChapterViewModel,
     * not a get-prefixed form.
     */
    public static final PropertyField<AdComponent> inlineAdComponent = new PropertyField<>("inlineAdComponent", "inlineAdComponent", "setInlineAdComponent", AdComponent.class);
    public static final PropertyField<Action> onTap = new PropertyField<>("onTap", "onTap", "setOnTap", Action.class);
    public static final PropertyField<URLAction> onTapURL = new PropertyField<>("onTapURL", "onTapURL", "setOnTapURL", URLAction.class);
    public static final PropertyField<MediaInfoViewModel> mediaInfo = new PropertyField<>("mediaInfo", "getMediaInfo", "setMediaInfo", MediaInfoViewModel.class);
    /**
     * Passes the raw List.class because Java has no class literal for List<ViewModel>, so the
     * element type is checked only through the generic declaration at compile time.
     */
    public static final PropertyField<List<ViewModel>> contents = new PropertyField<>("contents", "getContents", "setContents", List.class);

    /**
     * Lists the fields in the same order as the constants and must stay after them, since its
     * initializer reads them. Collections.unmodifiableList makes any add or set on it throw
     * UnsupportedOperationException.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            viewId,
            text,
            html,
            author,
            color,
            templateName,
            videoId,
            video,
            thumbnail,
            slideshow,
            inlineAdComponent,
            onTap,
            onTapURL,
            mediaInfo,
            contents
    ));

    /**
     * Called from ChapterViewModelBase's field initializer with nonnullChecks true and
     * copyDefaultValues false, and passes the shared propertyFields list to the superclass.
     */
    public ChapterViewModelMeta(ChapterViewModelBase baseViewModel, boolean nonnullChecks, boolean copyDefaultValues) {
        super(baseViewModel, nonnullChecks, copyDefaultValues, propertyFields);
    }
}
