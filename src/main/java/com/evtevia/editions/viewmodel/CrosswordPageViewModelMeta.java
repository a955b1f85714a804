/*
 * Declares the property metadata for the crossword page model. Each static PropertyField pairs a
 * property name with its getter name, setter name and value type, and propertyFields gathers all
 * 35 in declaration order. The constructor hands a model instance, the update and forceNew flags,
 * and that list to the base meta class. CrosswordPageViewModelImpl uses the rootComponent field as
 * its component field, and its load transaction fills name, sectionColor, crosswordComponent and
 * adComponents.
 */
package com.evtevia.editions.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.editions.component.CrosswordComponent;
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

public class CrosswordPageViewModelMeta extends SCRATCHBaseModelMeta<CrosswordPageViewModelBase> {
    /**
     * Property behind getName(), which the crossword page interface exposes.
     */
    public static final PropertyField<String> name = new PropertyField<>("name", "getName", "setName", String.class);
    /**
     * Typed as the CrosswordComponent interface, matching getCrosswordComponent() in the page
     * interface, while the implementation stores a CrosswordComponentBase.
     */
    public static final PropertyField<CrosswordComponent> crosswordComponent = new PropertyField<>("crosswordComponent", "getCrosswordComponent", "setCrosswordComponent", CrosswordComponent.class);
    /**
     * componentField() in the crossword implementation returns this field, so it marks which
     * property holds the page's root layout.
     */
    public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    public static final PropertyField<String> id = new PropertyField<>("id", "getId", "setId", String.class);
    public static final PropertyField<String> title = new PropertyField<>("title", "getTitle", "setTitle", String.class);
    public static final PropertyField<String> lead = new PropertyField<>("lead", "getLead", "setLead", String.class);
    public static final PropertyField<String> channel = new PropertyField<>("channel", "getChannel", "setChannel", String.class);
    public static final PropertyField<String> creationDate = new PropertyField<>("creationDate", "getCreationDate", "setCreationDate", String.class);
    public static final PropertyField<String> modificationDate = new PropertyField<>("modificationDate", "getModificationDate", "setModificationDate", String.class);
    public static final PropertyField<String> publicationDate = new PropertyField<>("publicationDate", "getPublicationDate", "setPublicationDate", String.class);
    public static final PropertyField<String> templateName = new PropertyField<>("templateName", "getTemplateName", "setTemplateName", String.class);
    /**
     * Typed ComponentRGBColor, the same type the load method builds from the section color.
     */
    public static final PropertyField<ComponentRGBColor> sectionColor = new PropertyField<>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);
    public static final PropertyField<String> sectionName = new PropertyField<>("sectionName", "getSectionName", "setSectionName", String.class);
    public static final PropertyField<ImageComponent> sectionImage = new PropertyField<>("sectionImage", "getSectionImage", "setSectionImage", ImageComponent.class);
    public static final PropertyField<AuthorViewModel> mainAuthor = new PropertyField<>("mainAuthor", "getMainAuthor", "setMainAuthor", AuthorViewModel.class);
    /**
     * Java has no class literal for List<AuthorViewModel>, so List.class is cast through Class<?>
     * to the parameterized type; every list property below repeats this pattern.
     */
    public static final PropertyField<List<AuthorViewModel>> otherAuthors = new PropertyField<>("otherAuthors", "getOtherAuthors", "setOtherAuthors", (Class<List<AuthorViewModel>>) (Class<?>) List.class);
    public static final PropertyField<HeaderViewModel> visualHeader = new PropertyField<>("visualHeader", "getVisualHeader", "setVisualHeader", HeaderViewModel.class);
    /**
     * The getter names here use the has prefix rather than get, so the strings "hasVisualHeader"
     * and "hasVisualPlaceholder" must stay exactly as written.
     */
    public static final PropertyField<Boolean> hasVisualHeader = new PropertyField<>("hasVisualHeader", "hasVisualHeader", "setHasVisualHeader", Boolean.class);
    public static final PropertyField<Boolean> hasVisualPlaceholder = new PropertyField<>("hasVisualPlaceholder", "hasVisualPlaceholder", "setHasVisualPlaceholder", Boolean.class);
    public static final PropertyField<MediaInfoViewModel> visualFooter = new PropertyField<>("visualFooter", "getVisualFooter", "setVisualFooter", MediaInfoViewModel.class);
    public static final PropertyField<List<ChapterViewModel>> chapterViewModels = new PropertyField<>("chapterViewModels", "getChapterViewModels", "setChapterViewModels", (Class<List<ChapterViewModel>>) (Class<?>) List.class);
    /**
     * Nested list whose outer elements are themselves lists of chapter view models; erasure again
     * reduces the type to List.class.
     */
    public static final PropertyField<List<List<ChapterViewModel>>> sideBySideChapterViewModels = new PropertyField<>("sideBySideChapterViewModels", "getSideBySideChapterViewModels", "setSideBySideChapterViewModels", (Class<List<List<ChapterViewModel>>>)(Class<?>) List.class);
    /**
     * The getter name is "actions" with no get prefix, unlike most fields; sponsoredMessage below
     * follows the same pattern.
     */
    public static final PropertyField<List<ButtonComponent>> actions = new PropertyField<>("actions", "actions", "setActions", (Class<List<ButtonComponent>>)(Class<?>) List.class);
    public static final PropertyField<SlideshowViewModel> slideshow = new PropertyField<>("slideshow", "getSlideshow", "setSlideshow", SlideshowViewModel.class);
    public static final PropertyField<ButtonComponent> slideshowButton = new PropertyField<>("slideshowButton", "getSlideshowButton", "setSlideshowButton", ButtonComponent.class);
    public static final PropertyField<String> sponsoredMessage = new PropertyField<>("sponsoredMessage", "sponsoredMessage", "setSponsoredMessage", String.class);
    public static final PropertyField<ContentType> contentType = new PropertyField<>("contentType", "getContentType", "setContentType", ContentType.class);
    public static final PropertyField<String> locale = new PropertyField<>("locale", "getLocale", "setLocale", String.class);
    /**
     * Its element type matches the List<AdComponent> that the crossword load method builds, one
     * entry per ad template.
     */
    public static final PropertyField<List<AdComponent>> adComponents = new PropertyField<>("adComponents", "getAdComponents", "setAdComponents", (Class<List<AdComponent>>) (Class<?>) List.class);
    public static final PropertyField<AdComponent> inlineAdComponent = new PropertyField<>("inlineAdComponent", "getInlineAdComponent", "setInlineAdComponent", AdComponent.class);
    /**
     * The explicit type arguments here and on badge and closeAction are equivalent to the diamond
     * used elsewhere.
     */
    public static final PropertyField<Component> purchaseCallToAction = new PropertyField<Component>("purchaseCallToAction", "getPurchaseCallToAction", "setPurchaseCallToAction", Component.class);
    public static final PropertyField<ImageComponent> badge = new PropertyField<ImageComponent>("badge", "getBadge", "setBadge", ImageComponent.class);
    public static final PropertyField<MetadataViewModel> metadata = new PropertyField<>("metadata", "getMetadata", "setMetadata", MetadataViewModel.class);
    public static final PropertyField<CloseAction> closeAction = new PropertyField<CloseAction>("closeAction", "getCloseAction", "setCloseAction", CloseAction.class);
    public static final PropertyField<PagePanelTopViewModel> panelTop = new PropertyField<>("panelTop", "getPanelTop", "setPanelTop", PagePanelTopViewModel.class);
    /**
     * This must stay after every field it lists, because static fields initialize in textual order
     * and placing it earlier would fill it with nulls. Arrays.asList keeps declaration order, and
     * the unmodifiable wrapper makes add or remove throw UnsupportedOperationException.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(name, crosswordComponent, rootComponent, id, title, lead, channel, creationDate, modificationDate, publicationDate, templateName, sectionColor, sectionName, sectionImage, mainAuthor, otherAuthors, visualHeader, hasVisualHeader, hasVisualPlaceholder, visualFooter, chapterViewModels, sideBySideChapterViewModels, actions, slideshow, slideshowButton, sponsoredMessage, contentType, locale, adComponents, inlineAdComponent, purchaseCallToAction, badge, metadata, closeAction, panelTop));

    /**
     * Every instance shares the one static propertyFields list, and the flags pass through
     * unchanged to the base class.
     */
    public CrosswordPageViewModelMeta(CrosswordPageViewModelBase instance, boolean update, boolean forceNew) {
        super(instance, update, forceNew, propertyFields);
    }
}
