/*
 * Declares the bindable properties of the calendar page view model, each PropertyField pairing a
 * property name with the names of its getter and setter and the class of its value. The fields are
 * gathered into one unmodifiable list that every CalendarPageViewModelMeta hands to
 * SCRATCHBaseModelMeta along with the model object it wraps. The page implementation fills some of
 * them in its startTransaction calls, such as id, events, placeholderVisible and the two dates,
 * and reports rootComponent as the field holding its layout.
 */
package com.evtevia.kit.viewmodel.calendar;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.layout.evtevia.CalendarComponent;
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

public class CalendarPageViewModelMeta extends SCRATCHBaseModelMeta<CalendarPageViewModelBase> {

    /**
     * Sub-components the page creates once in its constructor and binds so layout templates can
     * reach them; events holds the list items and placeholderVisible follows the selection.
     */
    public static final PropertyField<CalendarComponent> calendar = new PropertyField<>("calendar", "getCalendar", "setCalendar", CalendarComponent.class);
    public static final PropertyField<ReusableListComponent> reusableList = new PropertyField<>("reusableList", "getReusableList", "setReusableList", ReusableListComponent.class);
    public static final PropertyField<LinearComponent> emptyList = new PropertyField<>("emptyList", "getEmptyList", "setEmptyList", LinearComponent.class);
    /**
     * Class literals carry no generic type, so list-valued fields pass the raw List.class and the
     * element type exists only in the declaration.
     */
    public static final PropertyField<List<ReusableViewModel>> events = new PropertyField<>("events", "getEvents", "setEvents", List.class);
    public static final PropertyField<Boolean> placeholderVisible = new PropertyField<>("placeholderVisible", "getPlaceholderVisible", "setPlaceholderVisible", Boolean.class);

    /**
     * Loading state and root: the container is hidden and the animation stopped once events are
     * configured, and rootComponent is replaced by load and by the error page.
     */
    public static final PropertyField<AnimationComponent> loadingAnimation = new PropertyField<>("loadingAnimation", "getLoadingAnimation", "setLoadingAnimation", AnimationComponent.class);
    public static final PropertyField<ViewComponent> loadingContainer = new PropertyField<>("loadingContainer", "getLoadingContainer", "setLoadingContainer", ViewComponent.class);
    public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    /**
     * Set from the content in the page constructor and again from the calendar in setCalendar,
     * then read back through getId when open actions are built.
     */
    public static final PropertyField<String> id = new PropertyField<>("id", "getId", "setId", String.class);

    /**
     * Text properties; creationDate and modificationDate hold already formatted strings, or null
     * when the calendar has no such date.
     */
    public static final PropertyField<String> title = new PropertyField<>("title", "getTitle", "setTitle", String.class);
    public static final PropertyField<String> lead = new PropertyField<>("lead", "getLead", "setLead", String.class);
    public static final PropertyField<String> channel = new PropertyField<>("channel", "getChannel", "setChannel", String.class);
    public static final PropertyField<String> creationDate = new PropertyField<>("creationDate", "getCreationDate", "setCreationDate", String.class);
    public static final PropertyField<String> modificationDate = new PropertyField<>("modificationDate", "getModificationDate", "setModificationDate", String.class);
    public static final PropertyField<String> publicationDate = new PropertyField<>("publicationDate", "getPublicationDate", "setPublicationDate", String.class);

    /**
     * templateName here is the calendar's own template, set in setCalendar, not the page template
     * given to the constructor; sectionName receives the section excerpt's id.
     */
    public static final PropertyField<String> templateName = new PropertyField<>("templateName", "getTemplateName", "setTemplateName", String.class);
    public static final PropertyField<ComponentRGBColor> sectionColor = new PropertyField<>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);
    public static final PropertyField<String> sectionName = new PropertyField<>("sectionName", "getSectionName", "setSectionName", String.class);
    public static final PropertyField<ImageComponent> sectionImage = new PropertyField<>("sectionImage", "getSectionImage", "setSectionImage", ImageComponent.class);
    public static final PropertyField<AuthorViewModel> mainAuthor = new PropertyField<>("mainAuthor", "getMainAuthor", "setMainAuthor", AuthorViewModel.class);
    public static final PropertyField<List<AuthorViewModel>> otherAuthors = new PropertyField<>("otherAuthors", "getOtherAuthors", "setOtherAuthors", List.class);
    public static final PropertyField<HeaderViewModel> visualHeader = new PropertyField<>("visualHeader", "getVisualHeader", "setVisualHeader", HeaderViewModel.class);
    /**
     * Unlike most fields, the getter name has no get prefix, as also with hasVisualPlaceholder,
     * actions and sponsoredMessage.
     */
    public static final PropertyField<Boolean> hasVisualHeader = new PropertyField<>("hasVisualHeader", "hasVisualHeader", "setHasVisualHeader", Boolean.class);
    public static final PropertyField<Boolean> hasVisualPlaceholder = new PropertyField<>("hasVisualPlaceholder", "hasVisualPlaceholder", "setHasVisualPlaceholder", Boolean.class);
    public static final PropertyField<MediaInfoViewModel> visualFooter = new PropertyField<>("visualFooter", "getVisualFooter", "setVisualFooter", MediaInfoViewModel.class);
    public static final PropertyField<List<ChapterViewModel>> chapterViewModels = new PropertyField<>("chapterViewModels", "getChapterViewModels", "setChapterViewModels", List.class);
    public static final PropertyField<List<List<ChapterViewModel>>> sideBySideChapterViewModels = new PropertyField<>("sideBySideChapterViewModels", "getSideBySideChapterViewModels", "setSideBySideChapterViewModels", List.class);
    public static final PropertyField<List<ButtonComponent>> actions = new PropertyField<>("actions", "actions", "setActions", List.class);
    public static final PropertyField<SlideshowViewModel> slideshow = new PropertyField<>("slideshow", "getSlideshow", "setSlideshow", SlideshowViewModel.class);
    public static final PropertyField<ButtonComponent> slideshowButton = new PropertyField<>("slideshowButton", "getSlideshowButton", "setSlideshowButton", ButtonComponent.class);
    public static final PropertyField<String> sponsoredMessage = new PropertyField<>("sponsoredMessage", "sponsoredMessage", "setSponsoredMessage", String.class);
    public static final PropertyField<ContentType> contentType = new PropertyField<>("contentType", "getContentType", "setContentType", ContentType.class);

    /**
     * Ad, purchase, metadata and panel properties, declared here so they belong to the same field
     * list as the rest.
     */
    public static final PropertyField<String> locale = new PropertyField<>("locale", "getLocale", "setLocale", String.class);
    public static final PropertyField<List<AdComponent>> adComponents = new PropertyField<>("adComponents", "getAdComponents", "setAdComponents", List.class);
    public static final PropertyField<AdComponent> inlineAdComponent = new PropertyField<>("inlineAdComponent", "getInlineAdComponent", "setInlineAdComponent", AdComponent.class);
    public static final PropertyField<Component> purchaseCallToAction = new PropertyField<>("purchaseCallToAction", "getPurchaseCallToAction", "setPurchaseCallToAction", Component.class);
    public static final PropertyField<ImageComponent> badge = new PropertyField<>("badge", "getBadge", "setBadge", ImageComponent.class);
    public static final PropertyField<MetadataViewModel> metadata = new PropertyField<>("metadata", "getMetadata", "setMetadata", MetadataViewModel.class);
    public static final PropertyField<CloseAction> closeAction = new PropertyField<>("closeAction", "getCloseAction", "setCloseAction", CloseAction.class);
    public static final PropertyField<PagePanelTopViewModel> panelTop = new PropertyField<>("panelTop", "getPanelTop", "setPanelTop", PagePanelTopViewModel.class);

    /**
     * Declared after every field because static initializers run in textual order; placed earlier
     * it would capture nulls. It lists all forty fields in declaration order, and a field declared
     * above but left out here is not passed to the base.
     */
    public static final List<? extends PropertyField> propertyFields =
            Collections.unmodifiableList(Arrays.asList(calendar, reusableList, emptyList,
                    events, placeholderVisible, loadingAnimation, loadingContainer,
                    rootComponent, id,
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
                    panelTop));

    /**
     * Wraps one model object; both flags are forwarded unchanged to SCRATCHBaseModelMeta together
     * with the shared field list.
     */
    public CalendarPageViewModelMeta(final CalendarPageViewModelBase modelObject, final boolean recordChanges, final boolean force) {
        super(modelObject, recordChanges, force, propertyFields);
    }
}
