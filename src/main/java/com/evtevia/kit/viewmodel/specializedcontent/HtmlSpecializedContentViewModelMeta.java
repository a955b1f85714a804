/*
 * Describes every property of the HTML specialized content view model as a typed PropertyField
 * constant and hands the full set to the base meta class. Each constant pairs a property name with
 * two method-name strings and a value class. The propertyFields list gathers all 35 constants in a
 * fixed order, and the constructor passes that list, the base object and two flags to
 * SCRATCHBaseModelMeta. The implementation class reads rootComponent through componentField(), and
 * its constructor's transaction supplies offlinePlaceholder and htmlContainer.
 */
package com.evtevia.kit.viewmodel.specializedcontent;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.viewmodel.AuthorViewModel;
import com.evtevia.kit.viewmodel.ChapterViewModel;
import com.evtevia.kit.viewmodel.HeaderViewModel;
import com.evtevia.kit.viewmodel.MediaInfoViewModel;
import com.evtevia.kit.viewmodel.MetadataViewModel;
import com.evtevia.kit.viewmodel.SlideshowViewModel;
import com.evtevia.kit.viewmodel.impl.CloseAction;
import com.evtevia.kit.viewmodel.pagetype.PagePanelTopViewModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The generic parameter ties this meta to HtmlSpecializedContentViewModelBase, which is the class
 * the implementation extends.
 */
public class HtmlSpecializedContentViewModelMeta extends SCRATCHBaseModelMeta<HtmlSpecializedContentViewModelBase> {
    /**
     * The accessor string here is offlinePlaceholder rather than getOfflinePlaceholder, matching
     * the offlinePlaceholder() method of HtmlSpecializedContentViewModel. These strings are plain
     * text, so the compiler never checks them against real method names, and a renamed method must
     * be updated here by hand.
     */
    public static final PropertyField<Component> offlinePlaceholder =
            new PropertyField<>("offlinePlaceholder", "offlinePlaceholder", "setOfflinePlaceholder", Component.class);
    /**
     * Like offlinePlaceholder, this uses the un-prefixed accessor name declared by
     * HtmlSpecializedContentViewModel.
     */
    public static final PropertyField<Component> htmlContainer =
            new PropertyField<>("htmlContainer", "htmlContainer", "setHtmlContainer", Component.class);
    /**
     * The implementation's componentField() returns this field, and the implementation sets its
     * value only in load().
     */
    public static final PropertyField<Component> rootComponent =
            new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    public static final PropertyField<String> id =
            new PropertyField<>("id", "getId", "setId", String.class);
    public static final PropertyField<String> title =
            new PropertyField<>("title", "getTitle", "setTitle", String.class);
    public static final PropertyField<String> lead =
            new PropertyField<>("lead", "getLead", "setLead", String.class);
    public static final PropertyField<String> channel =
            new PropertyField<>("channel", "getChannel", "setChannel", String.class);
    public static final PropertyField<String> creationDate =
            new PropertyField<>("creationDate", "getCreationDate", "setCreationDate", String.class);
    public static final PropertyField<String> modificationDate =
            new PropertyField<>("modificationDate", "getModificationDate", "setModificationDate", String.class);
    public static final PropertyField<String> publicationDate =
            new PropertyField<>("publicationDate", "getPublicationDate", "setPublicationDate", String.class);
    public static final PropertyField<String> templateName =
            new PropertyField<>("templateName", "getTemplateName", "setTemplateName", String.class);
    public static final PropertyField<ComponentRGBColor> sectionColor =
            new PropertyField<>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);
    public static final PropertyField<String> sectionName =
            new PropertyField<>("sectionName", "getSectionName", "setSectionName", String.class);
    public static final PropertyField<ImageComponent> sectionImage =
            new PropertyField<>("sectionImage", "getSectionImage", "setSectionImage", ImageComponent.class);
    public static final PropertyField<AuthorViewModel> mainAuthor =
            new PropertyField<>("mainAuthor", "getMainAuthor", "setMainAuthor", AuthorViewModel.class);
    /**
     * Generic list properties pass the raw List.class. Because of erasure, the AuthorViewModel
     * element type is not available at runtime, and the same holds for every List-typed field
     * below.
     */
    public static final PropertyField<List<AuthorViewModel>> otherAuthors =
            new PropertyField<>("otherAuthors", "getOtherAuthors", "setOtherAuthors", List.class);
    public static final PropertyField<HeaderViewModel> visualHeader =
            new PropertyField<>("visualHeader", "getVisualHeader", "setVisualHeader", HeaderViewModel.class);
    /**
     * Boolean flags use the has-prefixed accessor string instead of a get prefix, so keep that
     * exact string if the accessor is renamed.
     */
    public static final PropertyField<Boolean> hasVisualHeader =
            new PropertyField<>("hasVisualHeader", "hasVisualHeader", "setHasVisualHeader", Boolean.class);
    public static final PropertyField<Boolean> hasVisualPlaceholder =
            new PropertyField<>("hasVisualPlaceholder", "hasVisualPlaceholder", "setHasVisualPlaceholder", Boolean.class);
    public static final PropertyField<MediaInfoViewModel> visualFooter =
            new PropertyField<>("visualFooter", "getVisualFooter", "setVisualFooter", MediaInfoViewModel.class);
    public static final PropertyField<List<ChapterViewModel>> chapterViewModels =
            new PropertyField<>("chapterViewModels", "getChapterViewModels", "setChapterViewModels", List.class);
    /**
     * The value class is still List.class, so the nesting into lists of ChapterViewModel lists
     * exists only in the generic type.
     */
    public static final PropertyField<List<List<ChapterViewModel>>> sideBySideChapterViewModels =
            new PropertyField<>("sideBySideChapterViewModels", "getSideBySideChapterViewModels", "setSideBySideChapterViewModels", List.class);
    /**
     * This field and sponsoredMessage also use an accessor string without the get prefix, unlike
     * most fields here.
     */
    public static final PropertyField<List<ButtonComponent>> actions =
            new PropertyField<>("actions", "actions", "setActions", List.class);
    public static final PropertyField<SlideshowViewModel> slideshow =
            new PropertyField<>("slideshow", "getSlideshow", "setSlideshow", SlideshowViewModel.class);
    public static final PropertyField<ButtonComponent> slideshowButton =
            new PropertyField<>("slideshowButton", "getSlideshowButton", "setSlideshowButton", ButtonComponent.class);
    public static final PropertyField<String> sponsoredMessage =
            new PropertyField<>("sponsoredMessage", "sponsoredMessage", "setSponsoredMessage", String.class);
    public static final PropertyField<ContentType> contentType =
            new PropertyField<>("contentType", "getContentType", "setContentType", ContentType.class);
    public static final PropertyField<String> locale =
            new PropertyField<>("locale", "getLocale", "setLocale", String.class);
    public static final PropertyField<List<AdComponent>> adComponents =
            new PropertyField<>("adComponents", "getAdComponents", "setAdComponents", List.class);
    public static final PropertyField<AdComponent> inlineAdComponent =
            new PropertyField<>("inlineAdComponent", "getInlineAdComponent", "setInlineAdComponent", AdComponent.class);
    public static final PropertyField<Component> purchaseCallToAction =
            new PropertyField<>("purchaseCallToAction", "getPurchaseCallToAction", "setPurchaseCallToAction", Component.class);
    public static final PropertyField<ImageComponent> badge =
            new PropertyField<>("badge", "getBadge", "setBadge", ImageComponent.class);
    public static final PropertyField<MetadataViewModel> metadata =
            new PropertyField<>("metadata", "getMetadata", "setMetadata", MetadataViewModel.class);
    public static final PropertyField<CloseAction> closeAction =
            new PropertyField<>("closeAction", "getCloseAction", "setCloseAction", CloseAction.class);
    public static final PropertyField<PagePanelTopViewModel> panelTop =
            new PropertyField<>("panelTop", "getPanelTop", "setPanelTop", PagePanelTopViewModel.class);

    /**
     * The list must hold every constant declared above exactly once. A PropertyField that is
     * declared but not listed here is never passed to SCRATCHBaseModelMeta. Arrays.asList keeps
     * the listing order, and the unmodifiable wrapper stops callers of this public field from
     * adding or removing entries. The wildcard raw type lets fields with different value types
     * share one list.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            offlinePlaceholder,
            htmlContainer,
            rootComponent,
            id,
            title,
            lead,
            channel,
            creationDate,
            modificationDate,
            publicationDate,
            templateName,
            sectionColor,
            sectionName,
            sectionImage,
            mainAuthor,
            otherAuthors,
            visualHeader,
            hasVisualHeader,
            hasVisualPlaceholder,
            visualFooter,
            chapterViewModels,
            sideBySideChapterViewModels,
            actions,
            slideshow,
            slideshowButton,
            sponsoredMessage,
            contentType,
            locale,
            adComponents,
            inlineAdComponent,
            purchaseCallToAction,
            badge,
            metadata,
            closeAction,
            panelTop
    ));

    /**
     * Passes the base object and the trackChanges and validateValues flags through unchanged,
     * together with the shared static propertyFields list, so every meta instance describes the
     * same 35 properties in the same order.
     */
    public HtmlSpecializedContentViewModelMeta(HtmlSpecializedContentViewModelBase base, boolean trackChanges, boolean validateValues) {
        super(base, trackChanges, validateValues, propertyFields);
    }
}
