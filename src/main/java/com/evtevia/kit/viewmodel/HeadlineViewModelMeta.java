/*
 * Describes the property schema of a headline view model: one static, typed descriptor per
 * property, and one read-only list that gathers all 43 of them in declaration order. Each
 * descriptor carries a key, two accessor-name strings and the value's class. The constructor binds
 * a HeadlineViewModelBase instance to that shared list through the base meta class, together with
 * flags for mutability and unknown fields. The descriptors are static and final, so every meta
 * instance, and every caller that reads or writes a field by descriptor, refers to the same
 * objects.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.viewmodel.impl.CloseAction;
import com.evtevia.kit.viewmodel.pagetype.PagePanelTopViewModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The generic parameter ties this schema to HeadlineViewModelBase; the class keeps no instance
 * state of its own beyond what the base meta class holds.
 */
public class HeadlineViewModelMeta extends SCRATCHBaseModelMeta<HeadlineViewModelBase> {

    /**
     * Each descriptor takes a key string, then a getter-name string and a setter-name string, then
     * the value class. These are plain strings, so the compiler does not check them against any
     * method, and renaming a property means editing the key and both names by hand.
     */
    public final static PropertyField<String> title = new PropertyField<>("title", "getTitle", "setTitle", String.class);
    public final static PropertyField<String> mediaDate = new PropertyField<>("mediaDate", "mediaDate", "setMediaDate", String.class);
    public final static PropertyField<String> name = new PropertyField<>("name", "getName", "setName", String.class);
    public final static PropertyField<ImageResources> mainLogo = new PropertyField<>("mainLogo", "mainLogo", "setMainLogo", ImageResources.class);
    public final static PropertyField<Component> mainImage = new PropertyField<>("mainImage", "mainImage", "setMainImage", Component.class);
    public final static PropertyField<ImageResources> grayscaleLogo = new PropertyField<>("grayscaleLogo", "grayscaleLogo", "setGrayscaleLogo", ImageResources.class);
    /**
     * mainPage and page1 through page4 share one value class, so the descriptor instance, not the
     * type, is what tells these five slots apart.
     */
    public final static PropertyField<HeadlinePageViewModel> mainPage = new PropertyField<>("mainPage", "getMainPage", "setMainPage", HeadlinePageViewModel.class);
    public final static PropertyField<HeadlinePageViewModel> page1 = new PropertyField<>("page1", "getPage1", "setPage1", HeadlinePageViewModel.class);
    public final static PropertyField<HeadlinePageViewModel> page2 = new PropertyField<>("page2", "getPage2", "setPage2", HeadlinePageViewModel.class);
    public final static PropertyField<HeadlinePageViewModel> page3 = new PropertyField<>("page3", "getPage3", "setPage3", HeadlinePageViewModel.class);
    public final static PropertyField<HeadlinePageViewModel> page4 = new PropertyField<>("page4", "getPage4", "setPage4", HeadlinePageViewModel.class);
    public final static PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    public final static PropertyField<String> id = new PropertyField<>("id", "getId", "setId", String.class);
    public final static PropertyField<String> lead = new PropertyField<>("lead", "getLead", "setLead", String.class);
    public final static PropertyField<String> channel = new PropertyField<>("channel", "getChannel", "setChannel", String.class);
    public final static PropertyField<String> creationDate = new PropertyField<>("creationDate", "getCreationDate", "setCreationDate", String.class);
    public final static PropertyField<String> modificationDate = new PropertyField<>("modificationDate", "getModificationDate", "setModificationDate", String.class);
    public final static PropertyField<String> publicationDate = new PropertyField<>("publicationDate", "getPublicationDate", "setPublicationDate", String.class);
    public final static PropertyField<String> templateName = new PropertyField<>("templateName", "getTemplateName", "setTemplateName", String.class);
    public final static PropertyField<ComponentRGBColor> sectionColor = new PropertyField<>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);
    public final static PropertyField<String> sectionName = new PropertyField<>("sectionName", "getSectionName", "setSectionName", String.class);
    public final static PropertyField<ImageComponent> sectionImage = new PropertyField<>("sectionImage", "getSectionImage", "setSectionImage", ImageComponent.class);
    public final static PropertyField<AuthorViewModel> mainAuthor = new PropertyField<>("mainAuthor", "getMainAuthor", "setMainAuthor", AuthorViewModel.class);
    /**
     * A class literal cannot carry type arguments, so list-valued descriptors pass the raw
     * List.class. The element type exists only in the declared generic type, and nothing here
     * checks what a stored list contains.
     */
    public final static PropertyField<List<AuthorViewModel>> otherAuthors = new PropertyField<>("otherAuthors", "getOtherAuthors", "setOtherAuthors", List.class);
    public final static PropertyField<HeaderViewModel> visualHeader = new PropertyField<>("visualHeader", "getVisualHeader", "setVisualHeader", HeaderViewModel.class);
    /**
     * The boxed Boolean is used because a generic type argument cannot be a primitive.
     */
    public final static PropertyField<Boolean> hasVisualHeader = new PropertyField<>("hasVisualHeader", "hasVisualHeader", "setHasVisualHeader", Boolean.class);
    public final static PropertyField<Boolean> hasVisualPlaceholder = new PropertyField<>("hasVisualPlaceholder", "hasVisualPlaceholder", "setHasVisualPlaceholder", Boolean.class);
    public final static PropertyField<MediaInfoViewModel> visualFooter = new PropertyField<>("visualFooter", "getVisualFooter", "setVisualFooter", MediaInfoViewModel.class);
    public final static PropertyField<List<ChapterViewModel>> chapterViewModels = new PropertyField<>("chapterViewModels", "getChapterViewModels", "setChapterViewModels", List.class);
    /**
     * Nested lists erase to the same raw List.class, so this descriptor's class argument is
     * identical to that of chapterViewModels, even though its values are lists of lists.
     */
    public final static PropertyField<List<List<ChapterViewModel>>> sideBySideChapterViewModels = new PropertyField<>("sideBySideChapterViewModels", "getSideBySideChapterViewModels", "setSideBySideChapterViewModels", List.class);
    public final static PropertyField<List<ButtonComponent>> actions = new PropertyField<>("actions", "actions", "setActions", List.class);
    public final static PropertyField<SlideshowViewModel> slideshow = new PropertyField<>("slideshow", "getSlideshow", "setSlideshow", SlideshowViewModel.class);
    public final static PropertyField<ButtonComponent> slideshowButton = new PropertyField<>("slideshowButton", "getSlideshowButton", "setSlideshowButton", ButtonComponent.class);
    public final static PropertyField<String> sponsoredMessage = new PropertyField<>("sponsoredMessage", "sponsoredMessage", "setSponsoredMessage", String.class);
    public final static PropertyField<ContentType> contentType = new PropertyField<>("contentType", "getContentType", "setContentType", ContentType.class);
    public final static PropertyField<String> locale = new PropertyField<>("locale", "getLocale", "setLocale", String.class);
    public final static PropertyField<List<AdComponent>> adComponents = new PropertyField<>("adComponents", "getAdComponents", "setAdComponents", List.class);
    public final static PropertyField<AdComponent> inlineAdComponent = new PropertyField<>("inlineAdComponent", "getInlineAdComponent", "setInlineAdComponent", AdComponent.class);
    public final static PropertyField<Component> purchaseCallToAction = new PropertyField<>("purchaseCallToAction", "getPurchaseCallToAction", "setPurchaseCallToAction", Component.class);
    public final static PropertyField<ImageComponent> badge = new PropertyField<>("badge", "getBadge", "setBadge", ImageComponent.class);
    public final static PropertyField<MetadataViewModel> metadata = new PropertyField<>("metadata", "getMetadata", "setMetadata", MetadataViewModel.class);
    public final static PropertyField<CloseAction> closeAction = new PropertyField<>("closeAction", "getCloseAction", "setCloseAction", CloseAction.class);
    public final static PropertyField<PagePanelTopViewModel> panelTop = new PropertyField<>("panelTop", "getPanelTop", "setPanelTop", PagePanelTopViewModel.class);
    /**
     * Static initializers run in textual order, and the descriptors are declared above this list,
     * so each one is already non-null here; moving the list above any of them would put null into
     * it. The explicit PropertyField type witness lets descriptors with different type arguments
     * share one list. The unmodifiable wrapper makes add or remove calls throw
     * UnsupportedOperationException. All 43 descriptors appear exactly once, in declaration order.
     */
    public final static List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.<PropertyField>asList(
            title,
            mediaDate,
            name,
            mainLogo,
            mainImage,
            grayscaleLogo,
            mainPage,
            page1,
            page2,
            page3,
            page4,
            rootComponent,
            id,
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
     * Every instance passes the same static list to the base meta, so the schema is fixed for the
     * class; only the bound model and the two flags differ between instances, and they are
     * forwarded unchanged.
     */
    public HeadlineViewModelMeta(HeadlineViewModelBase baseModel, boolean mutable, boolean allowUnknownField) {
        super(baseModel, mutable, allowUnknownField, propertyFields);
    }
}
