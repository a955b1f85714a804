/*
 * Describes each bindable property of DossierPageViewModelBase as a PropertyField constant. Each
 * constant gives the property's name, the names of its getter and setter, and the runtime class of
 * its value. The constants are gathered, in declaration order, into one unmodifiable list. The
 * constructor hands that list, the model instance and two flags to SCRATCHBaseModelMeta. As
 * EditionContentViewModelBase shows for its own Meta, constants of this kind serve as keys in
 * getField, updateField and transaction put calls.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.viewmodel.impl.CloseAction;
import com.evtevia.kit.viewmodel.pagetype.PagePanelTopViewModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Typed on DossierPageViewModelBase, the model these constants describe; the class holds only
 * static constants plus a constructor that passes everything to its superclass.
 */
public class DossierPageViewModelMeta extends SCRATCHBaseModelMeta<DossierPageViewModelBase> {
    
    /**
     * List-valued properties use the raw List.class token because a class literal cannot carry a
     * type argument, so the element type SelectableArticleViewModel lives only in the generic
     * parameter and cannot be read from this constant at run time; the same holds for every List
     * field below.
     */
    public static final PropertyField<List<SelectableArticleViewModel>> selectableArticles = new PropertyField<>(
            "selectableArticles",
            "getSelectableArticles",
            "setSelectableArticles",
            List.class);
    
    public static final PropertyField<LinearComponent> articleContainer = new PropertyField<>(
            "articleContainer",
            "getArticleContainer",
            "setArticleContainer",
            LinearComponent.class);
    
    /**
     * The getter string here is dossierSlideshow, not a get-prefixed name, matching the style of
     * progress() and screenshot() in EditionContentViewModelBase, whose Meta strings equal their
     * method names exactly.
     */
    public static final PropertyField<SwipeablePageComponent> dossierSlideshow = new PropertyField<>(
            "dossierSlideshow",
            "dossierSlideshow",
            "setDossierSlideshow",
            SwipeablePageComponent.class);
    
    public static final PropertyField<Component> rootComponent = new PropertyField<>(
            "rootComponent",
            "getRootComponent",
            "setRootComponent",
            Component.class);
    
    /**
     * The String properties from here through templateName all use get-prefixed getter strings and
     * set-prefixed setter strings.
     */
    public static final PropertyField<String> id = new PropertyField<>(
            "id",
            "getId",
            "setId",
            String.class);
    
    public static final PropertyField<String> title = new PropertyField<>(
            "title",
            "getTitle",
            "setTitle",
            String.class);
    
    public static final PropertyField<String> lead = new PropertyField<>(
            "lead",
            "getLead",
            "setLead",
            String.class);
    
    public static final PropertyField<String> channel = new PropertyField<>(
            "channel",
            "getChannel",
            "setChannel",
            String.class);
    
    /**
     * The three date properties are typed String, so they carry text rather than a parsed value;
     * EditionContentViewModelMeta.editionDate, by contrast, is declared with Date.class.
     */
    public static final PropertyField<String> creationDate = new PropertyField<>(
            "creationDate",
            "getCreationDate",
            "setCreationDate",
            String.class);
    
    public static final PropertyField<String> modificationDate = new PropertyField<>(
            "modificationDate",
            "getModificationDate",
            "setModificationDate",
            String.class);
    
    public static final PropertyField<String> publicationDate = new PropertyField<>(
            "publicationDate",
            "getPublicationDate",
            "setPublicationDate",
            String.class);
    
    public static final PropertyField<String> templateName = new PropertyField<>(
            "templateName",
            "getTemplateName",
            "setTemplateName",
            String.class);
    
    public static final PropertyField<ComponentRGBColor> sectionColor = new PropertyField<>(
            "sectionColor",
            "getSectionColor",
            "setSectionColor",
            ComponentRGBColor.class);
    
    public static final PropertyField<String> sectionName = new PropertyField<>(
            "sectionName",
            "getSectionName",
            "setSectionName",
            String.class);
    
    public static final PropertyField<ImageComponent> sectionImage = new PropertyField<>(
            "sectionImage",
            "getSectionImage",
            "setSectionImage",
            ImageComponent.class);
    
    public static final PropertyField<AuthorViewModel> mainAuthor = new PropertyField<>(
            "mainAuthor",
            "getMainAuthor",
            "setMainAuthor",
            AuthorViewModel.class);
    
    public static final PropertyField<List<AuthorViewModel>> otherAuthors = new PropertyField<>(
            "otherAuthors",
            "getOtherAuthors",
            "setOtherAuthors",
            List.class);
    
    public static final PropertyField<HeaderViewModel> visualHeader = new PropertyField<>(
            "visualHeader",
            "getVisualHeader",
            "setVisualHeader",
            HeaderViewModel.class);
    
    /**
     * Boolean is the boxed class, so the declared type admits null, unlike a primitive boolean;
     * the getter string keeps the has prefix instead of get, as does hasVisualPlaceholder.
     */
    public static final PropertyField<Boolean> hasVisualHeader = new PropertyField<>(
            "hasVisualHeader",
            "hasVisualHeader",
            "setHasVisualHeader",
            Boolean.class);
    
    public static final PropertyField<Boolean> hasVisualPlaceholder = new PropertyField<>(
            "hasVisualPlaceholder",
            "hasVisualPlaceholder",
            "setHasVisualPlaceholder",
            Boolean.class);
    
    public static final PropertyField<MediaInfoViewModel> visualFooter = new PropertyField<>(
            "visualFooter",
            "getVisualFooter",
            "setVisualFooter",
            MediaInfoViewModel.class);
    
    public static final PropertyField<List<ChapterViewModel>> chapterViewModels = new PropertyField<>(
            "chapterViewModels",
            "getChapterViewModels",
            "setChapterViewModels",
            List.class);
    
    /**
     * A list of lists still declared with List.class: neither the inner List nor ChapterViewModel
     * is recorded in the token, so at run time this constant's value class is the same as
     * chapterViewModels'.
     */
    public static final PropertyField<List<List<ChapterViewModel>>> sideBySideChapterViewModels = new PropertyField<>(
            "sideBySideChapterViewModels",
            "getSideBySideChapterViewModels",
            "setSideBySideChapterViewModels",
            List.class);
    
    /**
     * The getter string is actions, without a get prefix, as with dossierSlideshow and
     * sponsoredMessage.
     */
    public static final PropertyField<List<ButtonComponent>> actions = new PropertyField<>(
            "actions",
            "actions",
            "setActions",
            List.class);
    
    public static final PropertyField<SlideshowViewModel> slideshow = new PropertyField<>(
            "slideshow",
            "getSlideshow",
            "setSlideshow",
            SlideshowViewModel.class);
    
    public static final PropertyField<ButtonComponent> slideshowButton = new PropertyField<>(
            "slideshowButton",
            "getSlideshowButton",
            "setSlideshowButton",
            ButtonComponent.class);
    
    public static final PropertyField<String> sponsoredMessage = new PropertyField<>(
            "sponsoredMessage",
            "sponsoredMessage",
            "setSponsoredMessage",
            String.class);
    
    public static final PropertyField<ContentType> contentType = new PropertyField<>(
            "contentType",
            "getContentType",
            "setContentType",
            ContentType.class);
    
    public static final PropertyField<String> locale = new PropertyField<>(
            "locale",
            "getLocale",
            "setLocale",
            String.class);
    
    public static final PropertyField<List<AdComponent>> adComponents = new PropertyField<>(
            "adComponents",
            "getAdComponents",
            "setAdComponents",
            List.class);
    
    public static final PropertyField<AdComponent> inlineAdComponent = new PropertyField<>(
            "inlineAdComponent",
            "getInlineAdComponent",
            "setInlineAdComponent",
            AdComponent.class);
    
    public static final PropertyField<Component> purchaseCallToAction = new PropertyField<>(
            "purchaseCallToAction",
            "getPurchaseCallToAction",
            "setPurchaseCallToAction",
            Component.class);
    
    public static final PropertyField<ImageComponent> badge = new PropertyField<>(
            "badge",
            "getBadge",
            "setBadge",
            ImageComponent.class);
    
    public static final PropertyField<MetadataViewModel> metadata = new PropertyField<>(
            "metadata",
            "getMetadata",
            "setMetadata",
            MetadataViewModel.class);
    
    public static final PropertyField<CloseAction> closeAction = new PropertyField<>(
            "closeAction",
            "getCloseAction",
            "setCloseAction",
            CloseAction.class);
    
    public static final PropertyField<PagePanelTopViewModel> panelTop = new PropertyField<>(
            "panelTop",
            "getPanelTop",
            "setPanelTop",
            PagePanelTopViewModel.class);
    
    /**
     * Gathers all 36 constants declared above, in declaration order, into a read-only view:
     * Arrays.asList fixes the size and unmodifiableList blocks changes through this reference.
     * Static initializers run top to bottom, and a field declared later cannot be named here by
     * its simple name. A new property therefore has to be declared above this list and added to
     * it. A constant left out of the list is not part of what the constructor passes to the
     * superclass.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            selectableArticles,
            articleContainer,
            dossierSlideshow,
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
     * The parameter named issueContentViewModelBase receives the DossierPageViewModelBase
     * instance; it, both flags and the shared static propertyFields list go straight to
     * SCRATCHBaseModelMeta, so every instance is given the same list object.
     */
    public DossierPageViewModelMeta(final DossierPageViewModelBase issueContentViewModelBase, boolean withVisibility, boolean validateConsistency) {
        super(issueContentViewModelBase, withVisibility, validateConsistency, propertyFields);
    }
    
}
