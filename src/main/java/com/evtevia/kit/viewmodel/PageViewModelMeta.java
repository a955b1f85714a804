/*
 * Describes every property of the page view model as a static PropertyField descriptor and hands
 * the full set to the shared SCRATCHBaseModelMeta base. Each descriptor pairs a property name with
 * the names of its getter and setter and the Java class of its value. In this package's pattern,
 * shown by SectionViewModelBase with its own metadata class, a model reads and writes a field by
 * passing the matching descriptor object, so each one acts as the key for its property. All 33
 * descriptors are gathered, in declaration order, into one unmodifiable list that each metadata
 * instance passes to the base class along with the model it describes.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.viewmodel.impl.CloseAction;
import com.evtevia.kit.viewmodel.pagetype.PagePanelTopViewModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PageViewModelMeta extends SCRATCHBaseModelMeta<PageViewModelBase> {
  /**
   * Each descriptor takes four arguments: the property name, the getter name, the setter name and
   * the value class. Most getter strings are the property name with a get prefix, but some are
   * not, and nothing in this class checks that the named methods exist, so renaming an accessor
   * leaves its string stale.
   */
  public static final PropertyField<Component> rootComponent = 
  			new PropertyField<Component>(
    			"rootComponent",
    			"getRootComponent",
    			"setRootComponent",
    			Component.class
  			);
  public static final PropertyField<String> id = 
  			new PropertyField<String>(
    			"id",
    			"getId",
    			"setId",
    			String.class
  			);
  public static final PropertyField<String> title = 
  			new PropertyField<String>(
    			"title",
    			"getTitle",
    			"setTitle",
    			String.class
  			);
  public static final PropertyField<String> lead = 
  			new PropertyField<String>(
    			"lead",
    			"getLead",
    			"setLead",
    			String.class
  			);
  public static final PropertyField<String> channel = 
  			new PropertyField<String>(
    			"channel",
    			"getChannel",
    			"setChannel",
    			String.class
  			);
  /**
   * The three date properties are typed as plain String, so this metadata imposes no date type or
   * format on their values.
   */
  public static final PropertyField<String> creationDate = 
  			new PropertyField<String>(
    			"creationDate",
    			"getCreationDate",
    			"setCreationDate",
    			String.class
  			);
  public static final PropertyField<String> modificationDate = 
  			new PropertyField<String>(
    			"modificationDate",
    			"getModificationDate",
    			"setModificationDate",
    			String.class
  			);
  public static final PropertyField<String> publicationDate = 
  			new PropertyField<String>(
    			"publicationDate",
    			"getPublicationDate",
    			"setPublicationDate",
    			String.class
  			);
  public static final PropertyField<String> templateName = 
  			new PropertyField<String>(
    			"templateName",
    			"getTemplateName",
    			"setTemplateName",
    			String.class
  			);
  public static final PropertyField<ComponentRGBColor> sectionColor = 
  			new PropertyField<ComponentRGBColor>(
    			"sectionColor",
    			"getSectionColor",
    			"setSectionColor",
    			ComponentRGBColor.class
  			);
  public static final PropertyField<String> sectionName = 
  			new PropertyField<String>(
    			"sectionName",
    			"getSectionName",
    			"setSectionName",
    			String.class
  			);
  public static final PropertyField<ImageComponent> sectionImage = 
  			new PropertyField<ImageComponent>(
    			"sectionImage",
    			"getSectionImage",
    			"setSectionImage",
    			ImageComponent.class
  			);
  public static final PropertyField<AuthorViewModel> mainAuthor = 
  			new PropertyField<AuthorViewModel>(
    			"mainAuthor",
    			"getMainAuthor",
    			"setMainAuthor",
    			AuthorViewModel.class
  			);
  /**
   * A class literal cannot carry type arguments, so list-valued descriptors pass the raw
   * List.class through an unchecked (Class) cast; the element type, here AuthorViewModel, exists
   * only in the generic parameter and is not recorded in the value class.
   */
  public static final PropertyField<List<AuthorViewModel>> otherAuthors = 
  			new PropertyField<List<AuthorViewModel>>(
    			"otherAuthors",
    			"getOtherAuthors",
    			"setOtherAuthors",
    			(Class)List.class
  			);
  public static final PropertyField<HeaderViewModel> visualHeader = 
  			new PropertyField<HeaderViewModel>(
    			"visualHeader",
    			"getVisualHeader",
    			"setVisualHeader",
    			HeaderViewModel.class
  			);
  /**
   * Boolean descriptors name a getter without the get prefix, here hasVisualHeader, while the
   * setter keeps the set prefix; the boxed Boolean type lets the value be null as well as true or
   * false.
   */
  public static final PropertyField<Boolean> hasVisualHeader = 
  			new PropertyField<Boolean>(
    			"hasVisualHeader",
    			"hasVisualHeader",
    			"setHasVisualHeader",
    			Boolean.class
  			);
  public static final PropertyField<Boolean> hasVisualPlaceholder = 
  			new PropertyField<Boolean>(
    			"hasVisualPlaceholder",
    			"hasVisualPlaceholder",
    			"setHasVisualPlaceholder",
    			Boolean.class
  			);
  public static final PropertyField<MediaInfoViewModel> visualFooter = 
  			new PropertyField<MediaInfoViewModel>(
    			"visualFooter",
    			"getVisualFooter",
    			"setVisualFooter",
    			MediaInfoViewModel.class
  			);
  public static final PropertyField<List<ChapterViewModel>> chapterViewModels = 
  			new PropertyField<List<ChapterViewModel>>(
    			"chapterViewModels",
    			"getChapterViewModels",
    			"setChapterViewModels",
    			(Class)List.class
  			);
  /**
   * Holds a list of chapter lists; as with the flat chapter list, the value class is only the raw
   * List.class, so neither level's element type is recorded.
   */
  public static final PropertyField<List<List<ChapterViewModel>>> sideBySideChapterViewModels = 
  			new PropertyField<List<List<ChapterViewModel>>>(
    			"sideBySideChapterViewModels",
    			"getSideBySideChapterViewModels",
    			"setSideBySideChapterViewModels",
    			(Class)List.class
  			);
  /**
   * The getter string here is the bare name actions, without the get prefix that most descriptors
   * in this class use.
   */
  public static final PropertyField<List<ButtonComponent>> actions = 
  			new PropertyField<List<ButtonComponent>>(
    			"actions",
    			"actions",
    			"setActions",
    			(Class)List.class
  			);
  public static final PropertyField<SlideshowViewModel> slideshow = 
  			new PropertyField<SlideshowViewModel>(
    			"slideshow",
    			"getSlideshow",
    			"setSlideshow",
    			SlideshowViewModel.class
  			);
  public static final PropertyField<ButtonComponent> slideshowButton = 
  			new PropertyField<ButtonComponent>(
    			"slideshowButton",
    			"getSlideshowButton",
    			"setSlideshowButton",
    			ButtonComponent.class
  			);
  /**
   * As with actions, the getter string is the bare property name rather than a get-prefixed one.
   */
  public static final PropertyField<String> sponsoredMessage = 
  			new PropertyField<String>(
    			"sponsoredMessage",
    			"sponsoredMessage",
    			"setSponsoredMessage",
    			String.class
  			);
  public static final PropertyField<ContentType> contentType = 
  			new PropertyField<ContentType>(
    			"contentType",
    			"getContentType",
    			"setContentType",
    			ContentType.class
  			);
  public static final PropertyField<String> locale = 
  			new PropertyField<String>(
    			"locale",
    			"getLocale",
    			"setLocale",
    			String.class
  			);
  public static final PropertyField<List<AdComponent>> adComponents = 
  			new PropertyField<List<AdComponent>>(
    			"adComponents",
    			"getAdComponents",
    			"setAdComponents",
    			(Class)List.class
  			);
  public static final PropertyField<AdComponent> inlineAdComponent = 
  			new PropertyField<AdComponent>(
    			"inlineAdComponent",
    			"getInlineAdComponent",
    			"setInlineAdComponent",
    			AdComponent.class
  			);
  public static final PropertyField<Component> purchaseCallToAction = 
  			new PropertyField<Component>(
    			"purchaseCallToAction",
    			"getPurchaseCallToAction",
    			"setPurchaseCallToAction",
    			Component.class
  			);
  public static final PropertyField<ImageComponent> badge = 
  			new PropertyField<ImageComponent>(
    			"badge",
    			"getBadge",
    			"setBadge",
    			ImageComponent.class
  			);
  public static final PropertyField<MetadataViewModel> metadata = 
  			new PropertyField<MetadataViewModel>(
    			"metadata",
    			"getMetadata",
    			"setMetadata",
    			MetadataViewModel.class
  			);
  public static final PropertyField<CloseAction> closeAction = 
  			new PropertyField<CloseAction>(
    			"closeAction",
    			"getCloseAction",
    			"setCloseAction",
    			CloseAction.class
  			);
  public static final PropertyField<PagePanelTopViewModel> panelTop = 
  			new PropertyField<PagePanelTopViewModel>(
    			"panelTop",
    			"getPanelTop",
    			"setPanelTop",
    			PagePanelTopViewModel.class
  			);

  /**
   * Static fields initialize in textual order, so this list must stay below every descriptor it
   * names; placed above them, it would capture nulls. Arrays.asList fixes the size and the
   * unmodifiable wrapper also blocks set, so the list cannot change after class loading. A new
   * descriptor becomes part of this metadata only once it is also added here.
   */
  public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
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
   * Passes the model instance, its observable and strict flags and the shared static descriptor
   * list to the base class, so every PageViewModelMeta works from the same list.
   */
  public PageViewModelMeta(PageViewModelBase instance, boolean observableModel, boolean strict) {
    super(instance, observableModel, strict, propertyFields);
  }
}
