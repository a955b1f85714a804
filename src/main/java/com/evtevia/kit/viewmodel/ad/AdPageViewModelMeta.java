/*
 * Declares the property descriptors for the ad page view model that AdPageViewModelBase holds.
 * Each PropertyField pairs a field name with the name of its read method, the name of its setter
 * and its value type. propertyFields collects all 34 descriptors in declaration order into one
 * unmodifiable list. The constructor hands that list, with the instance and two check flags, to
 * SCRATCHBaseModelMeta. AdPageViewModelImpl reaches rootComponent directly through
 * componentField().
 */
package com.evtevia.kit.viewmodel.ad;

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
 * Typed on AdPageViewModelBase, so the metadata describes instances of that base class and of
 * subclasses such as AdPageViewModelImpl.
 */
public class AdPageViewModelMeta extends SCRATCHBaseModelMeta<AdPageViewModelBase> {

    /**
     * The read-method name here is "adComponent" with no get prefix, unlike most fields below.
     * Renaming the accessor means changing this string as well.
     */
    public static final PropertyField<AdComponent> adComponent = new PropertyField<AdComponent>("adComponent", "adComponent", "setAdComponent", AdComponent.class);
    /**
     * This is the only descriptor that AdPageViewModelImpl uses directly, through
     * componentField(); it describes the value set in load().
     */
    public static final PropertyField<Component> rootComponent = new PropertyField<Component>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    public static final PropertyField<String> id = new PropertyField<String>("id", "getId", "setId", String.class);
    public static final PropertyField<String> title = new PropertyField<String>("title", "getTitle", "setTitle", String.class);
    public static final PropertyField<String> lead = new PropertyField<String>("lead", "getLead", "setLead", String.class);
    public static final PropertyField<String> channel = new PropertyField<String>("channel", "getChannel", "setChannel", String.class);
    public static final PropertyField<String> creationDate = new PropertyField<String>("creationDate", "getCreationDate", "setCreationDate", String.class);
    public static final PropertyField<String> modificationDate = new PropertyField<String>("modificationDate", "getModificationDate", "setModificationDate", String.class);
    public static final PropertyField<String> publicationDate = new PropertyField<String>("publicationDate", "getPublicationDate", "setPublicationDate", String.class);
    public static final PropertyField<String> templateName = new PropertyField<String>("templateName", "getTemplateName", "setTemplateName", String.class);
    public static final PropertyField<ComponentRGBColor> sectionColor = new PropertyField<ComponentRGBColor>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);
    public static final PropertyField<String> sectionName = new PropertyField<String>("sectionName", "getSectionName", "setSectionName", String.class);
    public static final PropertyField<ImageComponent> sectionImage = new PropertyField<ImageComponent>("sectionImage", "getSectionImage", "setSectionImage", ImageComponent.class);
    public static final PropertyField<AuthorViewModel> mainAuthor = new PropertyField<AuthorViewModel>("mainAuthor", "getMainAuthor", "setMainAuthor", AuthorViewModel.class);
    /**
     * Java has no class literal for List<AuthorViewModel>, so the raw List.class is cast to Class.
     * At runtime the descriptor records only List and not the element type, and the same holds for
     * every list-typed field below.
     */
    public static final PropertyField<List<AuthorViewModel>> otherAuthors = new PropertyField<List<AuthorViewModel>>("otherAuthors", "getOtherAuthors", "setOtherAuthors", ((Class)List.class));
    public static final PropertyField<HeaderViewModel> visualHeader = new PropertyField<HeaderViewModel>("visualHeader", "getVisualHeader", "setVisualHeader", HeaderViewModel.class);
    /**
     * Boolean flags use the is-style name itself as the read method ("hasVisualHeader"), not a get
     * prefix.
     */
    public static final PropertyField<Boolean> hasVisualHeader = new PropertyField<Boolean>("hasVisualHeader", "hasVisualHeader", "setHasVisualHeader", Boolean.class);
    public static final PropertyField<Boolean> hasVisualPlaceholder = new PropertyField<Boolean>("hasVisualPlaceholder", "hasVisualPlaceholder", "setHasVisualPlaceholder", Boolean.class);
    public static final PropertyField<MediaInfoViewModel> visualFooter = new PropertyField<MediaInfoViewModel>("visualFooter", "getVisualFooter", "setVisualFooter", MediaInfoViewModel.class);
    public static final PropertyField<List<ChapterViewModel>> chapterViewModels = new PropertyField<List<ChapterViewModel>>("chapterViewModels", "getChapterViewModels", "setChapterViewModels", ((Class)List.class));
    /**
     * The value is a list of lists of chapter view models, yet the recorded type is still the raw
     * List.
     */
    public static final PropertyField<List<List<ChapterViewModel>>> sideBySideChapterViewModels = new PropertyField<List<List<ChapterViewModel>>>("sideBySideChapterViewModels", "getSideBySideChapterViewModels", "setSideBySideChapterViewModels", ((Class)List.class));
    /**
     * Like adComponent, the read-method name "actions" carries no get prefix; sponsoredMessage
     * follows the same pattern.
     */
    public static final PropertyField<List<ButtonComponent>> actions = new PropertyField<List<ButtonComponent>>("actions", "actions", "setActions", ((Class)List.class));
    public static final PropertyField<SlideshowViewModel> slideshow = new PropertyField<SlideshowViewModel>("slideshow", "getSlideshow", "setSlideshow", SlideshowViewModel.class);
    public static final PropertyField<ButtonComponent> slideshowButton = new PropertyField<ButtonComponent>("slideshowButton", "getSlideshowButton", "setSlideshowButton", ButtonComponent.class);
    public static final PropertyField<String> sponsoredMessage = new PropertyField<String>("sponsoredMessage", "sponsoredMessage", "setSponsoredMessage", String.class);
    public static final PropertyField<ContentType> contentType = new PropertyField<ContentType>("contentType", "getContentType", "setContentType", ContentType.class);
    public static final PropertyField<String> locale = new PropertyField<String>("locale", "getLocale", "setLocale", String.class);
    /**
     * This list of ad components is a separate property from the single adComponent at the top and
     * from inlineAdComponent below; each has its own setter.
     */
    public static final PropertyField<List<AdComponent>> adComponents = new PropertyField<List<AdComponent>>("adComponents", "getAdComponents", "setAdComponents", ((Class)List.class));
    public static final PropertyField<AdComponent> inlineAdComponent = new PropertyField<AdComponent>("inlineAdComponent", "getInlineAdComponent", "setInlineAdComponent", AdComponent.class);
    public static final PropertyField<Component> purchaseCallToAction = new PropertyField<Component>("purchaseCallToAction", "getPurchaseCallToAction", "setPurchaseCallToAction", Component.class);
    public static final PropertyField<ImageComponent> badge = new PropertyField<ImageComponent>("badge", "getBadge", "setBadge", ImageComponent.class);
    public static final PropertyField<MetadataViewModel> metadata = new PropertyField<MetadataViewModel>("metadata", "getMetadata", "setMetadata", MetadataViewModel.class);
    public static final PropertyField<CloseAction> closeAction = new PropertyField<CloseAction>("closeAction", "getCloseAction", "setCloseAction", CloseAction.class);
    public static final PropertyField<PagePanelTopViewModel> panelTop = new PropertyField<PagePanelTopViewModel>("panelTop", "getPanelTop", "setPanelTop", PagePanelTopViewModel.class);
    /**
     * A field declared above is in this list only if it is also named here. The list keeps
     * declaration order, and the unmodifiable wrapper rejects add or remove calls from anyone who
     * receives it.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(adComponent, rootComponent, id, title, lead, channel, creationDate, modificationDate, publicationDate, templateName, sectionColor, sectionName, sectionImage, mainAuthor, otherAuthors, visualHeader, hasVisualHeader, hasVisualPlaceholder, visualFooter, chapterViewModels, sideBySideChapterViewModels, actions, slideshow, slideshowButton, sponsoredMessage, contentType, locale, adComponents, inlineAdComponent, purchaseCallToAction, badge, metadata, closeAction, panelTop));

    /**
     * Passes the instance and both check flags on unchanged, together with the shared static field
     * list. Every meta instance therefore describes the same 34 properties.
     */
    public AdPageViewModelMeta(AdPageViewModelBase _instance, boolean _nonnullCheck, boolean _builderCheck) {
        super(_instance, _nonnullCheck, _builderCheck, propertyFields);
    }
}
