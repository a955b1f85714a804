/*
 * Declares the property descriptors for the question page view model. Each static PropertyField
 * pairs a property name with a getter name, a setter name and a value class. All 45 descriptors
 * are gathered into one read-only list, built once during class initialization. Every instance
 * passes that same list to the SCRATCHBaseModelMeta constructor, together with the model and its
 * autoCommit and lockEnabled flags. The question-specific properties come first: answer choices,
 * answers, the status label, and the container ids and alphas. Shared page properties follow, such
 * as text fields, section styling, authors, chapters, ads, metadata and the close action.
 */
package com.evtevia.kit.viewmodel.question;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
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
 * Metadata bound to QuestionPageViewModelBase through the type parameter; it adds no behaviour of
 * its own beyond the descriptor list and the constructor that forwards it.
 */
public class QuestionPageViewModelMeta extends SCRATCHBaseModelMeta<QuestionPageViewModelBase> {

    /**
     * Each descriptor lists, in order, the property name, the getter name, the setter name and the
     * value class. For generic types only the raw List.class can be given, because Java erases
     * type parameters; the ButtonComponent element type here is not carried by the Class object.
     */
    public static final PropertyField<List<ButtonComponent>> answerChoices = new PropertyField<List<ButtonComponent>>("answerChoices", "getAnswerChoices", "setAnswerChoices", List.class);
    public static final PropertyField<String> questionTitle = new PropertyField<String>("questionTitle", "getQuestionTitle", "setQuestionTitle", String.class);
    /**
     * The three container and label ids are boxed Integer rather than int, so the class argument
     * is Integer.class and a property value may be null.
     */
    public static final PropertyField<Integer> buttonContainerId = new PropertyField<Integer>("buttonContainerId", "getButtonContainerId", "setButtonContainerId", Integer.class);
    public static final PropertyField<Integer> statusLabelId = new PropertyField<Integer>("statusLabelId", "getStatusLabelId", "setStatusLabelId", Integer.class);
    public static final PropertyField<Integer> answerContainerId = new PropertyField<Integer>("answerContainerId", "getAnswerContainerId", "setAnswerContainerId", Integer.class);
    /**
     * The alphas are boxed Double, matching the declared PropertyField<Double> type.
     */
    public static final PropertyField<Double> statusLabelAlpha = new PropertyField<Double>("statusLabelAlpha", "getStatusLabelAlpha", "setStatusLabelAlpha", Double.class);
    public static final PropertyField<Double> buttonContainerAlpha = new PropertyField<Double>("buttonContainerAlpha", "getButtonContainerAlpha", "setButtonContainerAlpha", Double.class);
    public static final PropertyField<Double> answerContainerAlpha = new PropertyField<Double>("answerContainerAlpha", "getAnswerContainerAlpha", "setAnswerContainerAlpha", Double.class);
    public static final PropertyField<LabelComponent> statusLabel = new PropertyField<LabelComponent>("statusLabel", "getStatusLabel", "setStatusLabel", LabelComponent.class);
    public static final PropertyField<LinearComponent> answersHolder = new PropertyField<LinearComponent>("answersHolder", "getAnswersHolder", "setAnswersHolder", LinearComponent.class);
    /**
     * The getter string is written out literally rather than derived from the property name, and
     * here it has no get prefix. Keep such strings in step with the accessor names they spell; the
     * same applies to hasVisualHeader, hasVisualPlaceholder, actions and sponsoredMessage.
     */
    public static final PropertyField<Boolean> displayAnswers = new PropertyField<Boolean>("displayAnswers", "displayAnswers", "setDisplayAnswers", Boolean.class);
    /**
     * The answers list holds QuestionAnswerViewModel items, such as those built by
     * QuestionAnswerViewModelImpl, yet it is described only by List.class. Element types are
     * therefore not checked through this descriptor.
     */
    public static final PropertyField<List<QuestionAnswerViewModel>> answers = new PropertyField<List<QuestionAnswerViewModel>>("answers", "getAnswers", "setAnswers", List.class);
    /**
     * The properties from here to the end of the declarations are general page content rather than
     * question-specific state, but they are declared in this class just like the others.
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
     * A list of authors kept apart from the single mainAuthor descriptor above, so the two are
     * separate properties with separate accessors.
     */
    public static final PropertyField<List<AuthorViewModel>> otherAuthors = new PropertyField<List<AuthorViewModel>>("otherAuthors", "getOtherAuthors", "setOtherAuthors", List.class);
    public static final PropertyField<HeaderViewModel> visualHeader = new PropertyField<HeaderViewModel>("visualHeader", "getVisualHeader", "setVisualHeader", HeaderViewModel.class);
    /**
     * Paired with visualHeader: the header model and the flag saying it is present are two
     * independent properties, so setting one does not change the other.
     */
    public static final PropertyField<Boolean> hasVisualHeader = new PropertyField<Boolean>("hasVisualHeader", "hasVisualHeader", "setHasVisualHeader", Boolean.class);
    public static final PropertyField<Boolean> hasVisualPlaceholder = new PropertyField<Boolean>("hasVisualPlaceholder", "hasVisualPlaceholder", "setHasVisualPlaceholder", Boolean.class);
    public static final PropertyField<MediaInfoViewModel> visualFooter = new PropertyField<MediaInfoViewModel>("visualFooter", "getVisualFooter", "setVisualFooter", MediaInfoViewModel.class);
    public static final PropertyField<List<ChapterViewModel>> chapterViewModels = new PropertyField<List<ChapterViewModel>>("chapterViewModels", "getChapterViewModels", "setChapterViewModels", List.class);
    /**
     * A nested list still reduces to List.class after erasure, so neither the inner list type nor
     * ChapterViewModel appears in the descriptor.
     */
    public static final PropertyField<List<List<ChapterViewModel>>> sideBySideChapterViewModels = new PropertyField<List<List<ChapterViewModel>>>("sideBySideChapterViewModels", "getSideBySideChapterViewModels", "setSideBySideChapterViewModels", List.class);
    public static final PropertyField<List<ButtonComponent>> actions = new PropertyField<List<ButtonComponent>>("actions", "actions", "setActions", List.class);
    public static final PropertyField<SlideshowViewModel> slideshow = new PropertyField<SlideshowViewModel>("slideshow", "getSlideshow", "setSlideshow", SlideshowViewModel.class);
    public static final PropertyField<ButtonComponent> slideshowButton = new PropertyField<ButtonComponent>("slideshowButton", "getSlideshowButton", "setSlideshowButton", ButtonComponent.class);
    /**
     * The getter name is the bare property name, the same non-prefixed pattern used by
     * displayAnswers and actions.
     */
    public static final PropertyField<String> sponsoredMessage = new PropertyField<String>("sponsoredMessage", "sponsoredMessage", "setSponsoredMessage", String.class);
    public static final PropertyField<ContentType> contentType = new PropertyField<ContentType>("contentType", "getContentType", "setContentType", ContentType.class);
    public static final PropertyField<String> locale = new PropertyField<String>("locale", "getLocale", "setLocale", String.class);
    /**
     * The ad list and the single inline ad are two distinct descriptors, each with its own
     * accessor pair.
     */
    public static final PropertyField<List<AdComponent>> adComponents = new PropertyField<List<AdComponent>>("adComponents", "getAdComponents", "setAdComponents", List.class);
    public static final PropertyField<AdComponent> inlineAdComponent = new PropertyField<AdComponent>("inlineAdComponent", "getInlineAdComponent", "setInlineAdComponent", AdComponent.class);
    public static final PropertyField<Component> purchaseCallToAction = new PropertyField<Component>("purchaseCallToAction", "getPurchaseCallToAction", "setPurchaseCallToAction", Component.class);
    public static final PropertyField<ImageComponent> badge = new PropertyField<ImageComponent>("badge", "getBadge", "setBadge", ImageComponent.class);
    public static final PropertyField<MetadataViewModel> metadata = new PropertyField<MetadataViewModel>("metadata", "getMetadata", "setMetadata", MetadataViewModel.class);
    public static final PropertyField<CloseAction> closeAction = new PropertyField<CloseAction>("closeAction", "getCloseAction", "setCloseAction", CloseAction.class);
    public static final PropertyField<PagePanelTopViewModel> panelTop = new PropertyField<PagePanelTopViewModel>("panelTop", "getPanelTop", "setPanelTop", PagePanelTopViewModel.class);

    /**
     * The list is built from the static fields above during class initialization. Java initializes
     * static fields in textual order, so a descriptor declared below this line would still be null
     * when the list is built. Arrays.asList keeps the declaration order, and unmodifiableList
     * rejects add and remove calls on the shared list. A new property therefore needs both a field
     * above and an entry here; a field missing from this list is not passed to the base class.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
        answerChoices,
        questionTitle,
        buttonContainerId,
        statusLabelId,
        answerContainerId,
        statusLabelAlpha,
        buttonContainerAlpha,
        answerContainerAlpha,
        statusLabel,
        answersHolder,
        displayAnswers,
        answers,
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
     * Every instance passes the same static propertyFields list, so per-instance state lives only
     * in the model and the two flags forwarded to the base constructor.
     */
    public QuestionPageViewModelMeta(QuestionPageViewModelBase model, boolean autoCommit, boolean lockEnabled) {
        super(model, autoCommit, lockEnabled, propertyFields);
    }
}
