/*
 * Describes, as data, the bindable properties of a cinema page view model so that the
 * SCRATCHBaseModelMeta superclass can work with a CinemaPageViewModelBase by property. Each static
 * PropertyField pairs a property name with the names of its getter and setter and a class token
 * for its value type. All of them are gathered into one unmodifiable list, which the constructor
 * passes to the superclass together with the model instance and two flags. The fields and the list
 * are static, so every instance of this meta shares them; only the model source differs per
 * instance.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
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
 * Binds the generic superclass to CinemaPageViewModelBase, so the getter and setter names below
 * are method names expected on that type.
 */
public class CinemaPageViewModelMeta extends SCRATCHBaseModelMeta<CinemaPageViewModelBase> {
    /**
     * The PropertyField arguments are, in order, the property name, the getter method name, the
     * setter method name and the value class; adding a property needs a new field here and an
     * entry in propertyFields.
     */
    public static final PropertyField<String> name = new PropertyField<String>("name", "getName", "setName", String.class);
    public static final PropertyField<LabelComponent> selectedCinemaNameLabel = new PropertyField<LabelComponent>("selectedCinemaNameLabel","getSelectedCinemaNameLabel","setSelectedCinemaNameLabel", LabelComponent.class);
    public static final PropertyField<Action> cinemaSelectorAction = new PropertyField<Action>("cinemaSelectorAction","getCinemaSelectorAction","setCinemaSelectorAction",Action.class);
    public static final PropertyField<Component> noContentView = new PropertyField<Component>("noContentView", "getNoContentView", "setNoContentView", Component.class);
    public static final PropertyField<ReusableListComponent> reusableList = new PropertyField<ReusableListComponent>("reusableList", "getReusableList", "setReusableList", ReusableListComponent.class);
    /**
     * Because of Java type erasure, generic list properties can only pass the raw List.class, so
     * the class token does not record the element type (ReusableViewModel here).
     */
    public static final PropertyField<List<ReusableViewModel>> reusableViewModels = new PropertyField<List<ReusableViewModel>>("reusableViewModels", "getReusableViewModels", "setReusableViewModels", List.class);
    public static final PropertyField<Component> rootComponent = new PropertyField<Component>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    public static final PropertyField<String> id = new PropertyField<String>("id", "getId", "setId", String.class);
    public static final PropertyField<String> title = new PropertyField<String>("title", "getTitle", "setTitle", String.class);
    public static final PropertyField<String> lead = new PropertyField<String>("lead", "getLead", "setLead", String.class);
    public static final PropertyField<String> channel = new PropertyField<String>("channel", "getChannel", "setChannel", String.class);
    /**
     * The creation, modification and publication dates are declared as String, not as a date type,
     * so any parsing or formatting happens outside this metadata.
     */
    public static final PropertyField<String> creationDate = new PropertyField<String>("creationDate", "getCreationDate", "setCreationDate", String.class);
    public static final PropertyField<String> modificationDate = new PropertyField<String>("modificationDate", "getModificationDate", "setModificationDate", String.class);
    public static final PropertyField<String> publicationDate = new PropertyField<String>("publicationDate", "getPublicationDate", "setPublicationDate", String.class);
    public static final PropertyField<String> templateName = new PropertyField<String>("templateName", "getTemplateName", "setTemplateName", String.class);
    public static final PropertyField<ComponentRGBColor> sectionColor = new PropertyField<ComponentRGBColor>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);
    public static final PropertyField<String> sectionName = new PropertyField<String>("sectionName", "getSectionName", "setSectionName", String.class);
    public static final PropertyField<ImageComponent> sectionImage = new PropertyField<ImageComponent>("sectionImage", "getSectionImage", "setSectionImage", ImageComponent.class);
    public static final PropertyField<AuthorViewModel> mainAuthor = new PropertyField<AuthorViewModel>("mainAuthor", "getMainAuthor", "setMainAuthor", AuthorViewModel.class);
    public static final PropertyField<List<AuthorViewModel>> otherAuthors = new PropertyField<List<AuthorViewModel>>("otherAuthors", "getOtherAuthors", "setOtherAuthors", List.class);
    public static final PropertyField<HeaderViewModel> visualHeader = new PropertyField<HeaderViewModel>("visualHeader", "getVisualHeader", "setVisualHeader", HeaderViewModel.class);
    /**
     * The getter name here is hasVisualHeader rather than a get-prefixed name, and the value class
     * is the boxed Boolean, so the names given must match the model's methods exactly as written.
     */
    public static final PropertyField<Boolean> hasVisualHeader = new PropertyField<Boolean>("hasVisualHeader", "hasVisualHeader", "setHasVisualHeader", Boolean.class);
    /**
     * This property follows the same has-prefixed getter pattern as hasVisualHeader.
     */
    public static final PropertyField<Boolean> hasVisualPlaceholder = new PropertyField<Boolean>("hasVisualPlaceholder", "hasVisualPlaceholder", "setHasVisualPlaceholder", Boolean.class);
    public static final PropertyField<MediaInfoViewModel> visualFooter = new PropertyField<MediaInfoViewModel>("visualFooter", "getVisualFooter", "setVisualFooter", MediaInfoViewModel.class);
    public static final PropertyField<List<ChapterViewModel>> chapterViewModels = new PropertyField<List<ChapterViewModel>>("chapterViewModels", "getChapterViewModels", "setChapterViewModels", List.class);
    /**
     * This property holds a list of lists of chapters; its class token is still the raw
     * List.class, so neither nesting level is recorded.
     */
    public static final PropertyField<List<List<ChapterViewModel>>> sideBySideChapterViewModels = new PropertyField<List<List<ChapterViewModel>>>("sideBySideChapterViewModels", "getSideBySideChapterViewModels", "setSideBySideChapterViewModels", List.class);
    /**
     * The getter name is the bare word actions, and sponsoredMessage further down is named the
     * same way; they are not get-prefixed like most other properties.
     */
    public static final PropertyField<List<ButtonComponent>> actions = new PropertyField<List<ButtonComponent>>("actions", "actions", "setActions", List.class);
    public static final PropertyField<SlideshowViewModel> slideshow = new PropertyField<SlideshowViewModel>("slideshow", "getSlideshow", "setSlideshow", SlideshowViewModel.class);
    public static final PropertyField<ButtonComponent> slideshowButton = new PropertyField<ButtonComponent>("slideshowButton", "getSlideshowButton", "setSlideshowButton", ButtonComponent.class);
    public static final PropertyField<String> sponsoredMessage = new PropertyField<String>("sponsoredMessage", "sponsoredMessage", "setSponsoredMessage", String.class);
    public static final PropertyField<ContentType> contentType = new PropertyField<ContentType>("contentType", "getContentType", "setContentType", ContentType.class);
    public static final PropertyField<String> locale = new PropertyField<String>("locale", "getLocale", "setLocale", String.class);
    public static final PropertyField<List<AdComponent>> adComponents = new PropertyField<List<AdComponent>>("adComponents", "getAdComponents", "setAdComponents", List.class);
    public static final PropertyField<AdComponent> inlineAdComponent = new PropertyField<AdComponent>("inlineAdComponent", "getInlineAdComponent", "setInlineAdComponent", AdComponent.class);
    public static final PropertyField<Component> purchaseCallToAction = new PropertyField<Component>("purchaseCallToAction", "getPurchaseCallToAction", "setPurchaseCallToAction", Component.class);
    public static final PropertyField<ImageComponent> badge = new PropertyField<ImageComponent>("badge", "getBadge", "setBadge", ImageComponent.class);
    public static final PropertyField<MetadataViewModel> metadata = new PropertyField<MetadataViewModel>("metadata", "getMetadata", "setMetadata", MetadataViewModel.class);
    public static final PropertyField<CloseAction> closeAction = new PropertyField<CloseAction>("closeAction", "getCloseAction", "setCloseAction", CloseAction.class);
    public static final PropertyField<PagePanelTopViewModel> panelTop = new PropertyField<PagePanelTopViewModel>("panelTop", "getPanelTop", "setPanelTop", PagePanelTopViewModel.class);

    /**
     * Lists each field declared above exactly once, in declaration order. Java runs static
     * initializers in textual order, so this list must stay below the field declarations; if it
     * were moved above them, it would capture null entries. Collections.unmodifiableList makes the
     * shared list read-only for callers, and Arrays.asList fixes its size at 39 entries.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
        name,
        selectedCinemaNameLabel,
        cinemaSelectorAction,
        noContentView,
        reusableList,
        reusableViewModels,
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
     * Passes the model instance and both flags to the superclass unchanged, always together with
     * the same static propertyFields list, so every instance describes the same set of properties.
     */
    public CinemaPageViewModelMeta(CinemaPageViewModelBase modelSource, boolean disableWarnings, boolean reflectionEnabled) {
        super(modelSource, disableWarnings, reflectionEnabled, propertyFields);
    }
}
