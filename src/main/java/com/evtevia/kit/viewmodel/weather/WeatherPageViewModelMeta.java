/*
 * Declares the typed property descriptors for the weather page model and registers all of them, in
 * one fixed order, with SCRATCHBaseModelMeta through the constructor. Each PropertyField pairs a
 * property name with the exact accessor and setter method names and the value's class. The first
 * seven fields, name through rootComponent, describe what WeatherPageViewModelImpl fills. The
 * rest, from id to panelTop, are declared and registered the same way, and of those the
 * implementation sets only sectionColor.
 */
package com.evtevia.kit.viewmodel.weather;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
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
 * One instance describes one page model object, the WeatherPageViewModelBase passed in as
 * baseObject.
 */
public class WeatherPageViewModelMeta extends SCRATCHBaseModelMeta<WeatherPageViewModelBase> {
   /**
    * The second and third strings mirror method names exactly. getName() is declared on
    * WeatherPageViewModel, while cityName, cityLabel and refreshPositionImage drop the get prefix
    * to match cityName(), cityLabel() and refreshPositionImage() there. Renaming a method leaves
    * its string here out of step.
    */
   public static final PropertyField<String> name = new PropertyField<String>("name", "getName", "setName", String.class);
   /**
    * Set through setCityName on each weather update, separately from the cityLabel component's
    * text, which receives the same name.
    */
   public static final PropertyField<String> cityName = new PropertyField<String>("cityName", "cityName", "setCityName", String.class);
   public static final PropertyField<LabelComponent> cityLabel = new PropertyField<LabelComponent>("cityLabel", "cityLabel", "setCityLabel", LabelComponent.class);
   /**
    * Filled in load() with an image whose tap forwards to the navigation listener.
    */
   public static final PropertyField<ImageComponent> refreshPositionImage = new PropertyField<ImageComponent>("refreshPositionImage", "refreshPositionImage", "setRefreshPositionImage", ImageComponent.class);
   /**
    * Holds the body container. Its children change with each weather update, but the component
    * itself is set only once, in load().
    */
   public static final PropertyField<Component> body = new PropertyField<Component>("body", "getBody", "setBody", Component.class);
   /**
    * Receives the no-content view model's root in load(). The weather callback later hides that
    * component rather than clearing this field.
    */
   public static final PropertyField<Component> noContentView = new PropertyField<Component>("noContentView", "getNoContentView", "setNoContentView", Component.class);
   /**
    * This is the property WeatherPageViewModelImpl.componentField() returns, and the one load()
    * fills with the component built from the "weather" layout.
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
   /**
    * Filled in load() from section.color().
    */
   public static final PropertyField<ComponentRGBColor> sectionColor = new PropertyField<ComponentRGBColor>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);
   public static final PropertyField<String> sectionName = new PropertyField<String>("sectionName", "getSectionName", "setSectionName", String.class);
   public static final PropertyField<ImageComponent> sectionImage = new PropertyField<ImageComponent>("sectionImage", "getSectionImage", "setSectionImage", ImageComponent.class);
   public static final PropertyField<AuthorViewModel> mainAuthor = new PropertyField<AuthorViewModel>("mainAuthor", "getMainAuthor", "setMainAuthor", AuthorViewModel.class);
   /**
    * Class literals cannot carry type arguments, so List-valued fields pass the raw List.class.
    * The element type, here AuthorViewModel, lives only in the generic declaration and is not
    * available at run time.
    */
   public static final PropertyField<List<AuthorViewModel>> otherAuthors = new PropertyField<List<AuthorViewModel>>("otherAuthors", "getOtherAuthors", "setOtherAuthors", List.class);
   public static final PropertyField<HeaderViewModel> visualHeader = new PropertyField<HeaderViewModel>("visualHeader", "getVisualHeader", "setVisualHeader", HeaderViewModel.class);
   /**
    * Like actions and sponsoredMessage below, this accessor name has no get prefix, while most
    * other fields here use one.
    */
   public static final PropertyField<Boolean> hasVisualHeader = new PropertyField<Boolean>("hasVisualHeader", "hasVisualHeader", "setHasVisualHeader", Boolean.class);
   public static final PropertyField<Boolean> hasVisualPlaceholder = new PropertyField<Boolean>("hasVisualPlaceholder", "hasVisualPlaceholder", "setHasVisualPlaceholder", Boolean.class);
   public static final PropertyField<MediaInfoViewModel> visualFooter = new PropertyField<MediaInfoViewModel>("visualFooter", "getVisualFooter", "setVisualFooter", MediaInfoViewModel.class);
   public static final PropertyField<List<ChapterViewModel>> chapterViewModels = new PropertyField<List<ChapterViewModel>>("chapterViewModels", "getChapterViewModels", "setChapterViewModels", List.class);
   /**
    * The nested list type erases to the same List.class, so the class alone cannot tell this
    * descriptor apart from chapterViewModels.
    */
   public static final PropertyField<List<List<ChapterViewModel>>> sideBySideChapterViewModels = new PropertyField<List<List<ChapterViewModel>>>("sideBySideChapterViewModels", "getSideBySideChapterViewModels", "setSideBySideChapterViewModels", List.class);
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
    * Holds all 39 descriptors in declaration order. Arrays.asList gives a fixed-size list, and the
    * unmodifiable wrapper also rejects set, so the registry cannot change through this reference.
    * A field declared above but left out of this list would not be passed to the base meta.
    */
   public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(name,
         cityName,
         cityLabel,
         refreshPositionImage,
         body,
         noContentView,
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
         panelTop));

   /**
    * Every instance shares the same static propertyFields list; only baseObject and the two flags
    * differ per instance, and they are forwarded unchanged.
    */
   public WeatherPageViewModelMeta(WeatherPageViewModelBase baseObject, boolean allowsAdding, boolean allowsSettingFields) {
      super(baseObject, allowsAdding, allowsSettingFields, propertyFields);
   }
}
