/*
 * Holds the state of a question page as keyed fields: the answer choices, question title,
 * container ids and alphas, status label and answers, plus the general page fields such as title,
 * dates, authors, section, ads and the top panel. Every storage, observation and lifecycle call is
 * forwarded to one SimpleViewModel delegate. Getters read a field by its key from
 * QuestionPageViewModelMeta, and setters write one field per call. The nested Builder and
 * TransactionBuilder instead queue many puts into one FieldsTransaction that takes effect only on
 * apply. Android data binding listens through an adapter wrapped around the observable of all
 * fields.
 */
package com.evtevia.kit.viewmodel.question;

import androidx.databinding.Observable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.impl.SCRATCHAndroidGenericObservableAdapter;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.Fields;
import com.dralanor.scratch.viewmodel.FieldsTransaction;
import com.dralanor.scratch.viewmodel.SimpleViewModel;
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

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implements the interface by delegation, so the field values, subscriptions and attach state all
 * live in simpleViewModelDelegate and this class adds only typed accessors, builders and the
 * binding adapter. Subclasses can seed values by overriding applyDefaults(FieldsTransaction).
 * Because attach and detach are final, extra lifecycle work has to go through setAttachRunnable
 * and setDetachRunnable instead of overrides.
 */
public class QuestionPageViewModelBase implements QuestionPageViewModel {
    /**
     * Must stay declared above androidObservableAdapter: Java runs instance field initializers in
     * text order, and the adapter's initializer calls observeAll(), which dereferences this
     * delegate; moved below, it would still be null there and construction would throw a
     * NullPointerException.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Wraps the observable of every field so that Android data binding callbacks hear about
     * changes to any field; it is built once per instance, during construction, from the
     * already-initialized delegate.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter =
            new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Meant to be chained after construction, since it returns this. When the list of offending
     * field names is not empty, the exception message joins them with a comma and a space, so
     * names a and b give "Null nonnull fields: a, b".
     */
    @Nonnull
    public QuestionPageViewModel validateNonnull() {
        List<String> nullNonnullFields = new ArrayList<>();
        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }
        return this;
    }

    /**
     * Created once per instance with a back reference to this view model, so meta() hands out the
     * same object on every call rather than building a new one.
     */
    private final QuestionPageViewModelMeta _meta = new QuestionPageViewModelMeta(this, true, false);

    @Override
    public QuestionPageViewModelMeta meta() {
        return _meta;
    }

    /**
     * Hashes by the delegate so that hashCode stays consistent with equals below, which also
     * compares delegates; changing one without the other would break use as a HashMap or HashSet
     * key.
     */
    @Override public int hashCode() { return simpleViewModelDelegate.hashCode(); }
    /**
     * The returned observable tracks a single field key, whereas observe and observeAll below
     * track a list of keys or every key and emit a Fields snapshot.
     */
    @Override public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) { return simpleViewModelDelegate.observeOne(field); }
    @Override public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) { return simpleViewModelDelegate.observe(fields); }
    /**
     * Also feeds the data binding adapter built at construction, so anything registered through
     * addOnPropertyChangedCallback hears the same changes that this observable reports.
     */
    @Override public SCRATCHObservable<Fields> observeAll() { return simpleViewModelDelegate.observeAll(); }
    /**
     * Opening a transaction is serialized on this instance's monitor, as is cancel below; the
     * other forwarding methods here are not synchronized, so any extra thread safety they have
     * comes from the delegate.
     */
    public synchronized FieldsTransaction updateFields() { return simpleViewModelDelegate.updateFields(); }
    /**
     * Forwards straight to the delegate with the same key and value; the difference from
     * updateField is defined by the delegate, not by this class.
     */
    public <T> void cancelAndReplaceField(FieldInterface<T> field, T fieldValue) { simpleViewModelDelegate.cancelAndReplaceField(field, fieldValue); }
    @Override public <T> void updateField(FieldInterface<T> field, T fieldValue) { simpleViewModelDelegate.updateField(field, fieldValue); }
    @Override public <T> T getField(FieldInterface<T> field) { return simpleViewModelDelegate.getField(field); }
    @Override public synchronized void cancel() { simpleViewModelDelegate.cancel(); }
    /**
     * Final, so a subclass cannot hook attach by overriding it; the runnable given to
     * setAttachRunnable is the extension point the delegate offers instead.
     */
    @Override public final void attach() { simpleViewModelDelegate.attach(); }
    @Override public final void detach() { simpleViewModelDelegate.detach(); }
    public void setAttachRunnable(Runnable runnable) { simpleViewModelDelegate.setAttachRunnable(runnable); }
    public void setDetachRunnable(Runnable runnable) { simpleViewModelDelegate.setDetachRunnable(runnable); }
    /**
     * Exposes the delegate's subscription manager, so subscriptions added through it belong to the
     * delegate's lifecycle rather than to this wrapper.
     */
    public SCRATCHSubscriptionManager subscriptionManager() { return simpleViewModelDelegate.subscriptionManager(); }

    /**
     * Accepts any QuestionPageViewModelBase, subclasses included, through instanceof. Two distinct
     * instances are equal exactly when their delegates are equal, which keeps the equals and
     * hashCode contract paired with the delegate's.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QuestionPageViewModelBase)) {
            return false;
        }

        QuestionPageViewModelBase that = (QuestionPageViewModelBase) o;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }
    /**
     * Each getter reads its value from the delegate by the matching QuestionPageViewModelMeta key,
     * so it returns whatever the last applied setter, builder or transaction stored for that key;
     * nothing in this class supplies a fallback.
     */
    @Override
    public List<ButtonComponent> getAnswerChoices() { return getField(QuestionPageViewModelMeta.answerChoices); }

    @Override
    public String getQuestionTitle() { return getField(QuestionPageViewModelMeta.questionTitle); }

    /**
     * Ids and alphas are boxed Integer and Double values, so a caller that unboxes one into an int
     * or double gets a NullPointerException when the field was never set.
     */
    @Override
    public Integer getButtonContainerId() { return getField(QuestionPageViewModelMeta.buttonContainerId); }

    @Override
    public Integer getStatusLabelId() { return getField(QuestionPageViewModelMeta.statusLabelId); }

    @Override
    public Integer getAnswerContainerId() { return getField(QuestionPageViewModelMeta.answerContainerId); }

    /**
     * Alpha values are returned exactly as stored; this class clamps nothing and checks no range.
     */
    @Override
    public Double getStatusLabelAlpha() { return getField(QuestionPageViewModelMeta.statusLabelAlpha); }

    @Override
    public Double getButtonContainerAlpha() { return getField(QuestionPageViewModelMeta.buttonContainerAlpha); }

    @Override
    public Double getAnswerContainerAlpha() { return getField(QuestionPageViewModelMeta.answerContainerAlpha); }

    @Override
    public LabelComponent getStatusLabel() { return getField(QuestionPageViewModelMeta.statusLabel); }

    @Override
    public LinearComponent getAnswersHolder() { return getField(QuestionPageViewModelMeta.answersHolder); }

    /**
     * Boxed Boolean: using the result directly in an if statement unboxes it and throws a
     * NullPointerException when the field is unset, so compare with Boolean.TRUE where null is
     * possible.
     */
    @Override
    public Boolean displayAnswers() { return getField(QuestionPageViewModelMeta.displayAnswers); }

    /**
     * The answer list and answerChoices above are separate keys; this class does not keep them in
     * step, so callers that set one and rely on the other must set both.
     */
    @Override
    public List<QuestionAnswerViewModel> getAnswers() { return getField(QuestionPageViewModelMeta.answers); }

    @Override
    public Component getRootComponent() { return getField(QuestionPageViewModelMeta.rootComponent); }

    /**
     * From here the getters read the general page fields; they share the same delegate storage as
     * the question-specific fields above.
     */
    @Override
    public String getId() { return getField(QuestionPageViewModelMeta.id); }

    @Override
    public String getTitle() { return getField(QuestionPageViewModelMeta.title); }

    @Override
    public String getLead() { return getField(QuestionPageViewModelMeta.lead); }

    @Override
    public String getChannel() { return getField(QuestionPageViewModelMeta.channel); }

    /**
     * Dates are kept as plain strings, and no parsing or format check happens here, so their
     * format is whatever the producer stored.
     */
    @Override
    public String getCreationDate() { return getField(QuestionPageViewModelMeta.creationDate); }

    @Override
    public String getModificationDate() { return getField(QuestionPageViewModelMeta.modificationDate); }

    @Override
    public String getPublicationDate() { return getField(QuestionPageViewModelMeta.publicationDate); }

    @Override
    public String getTemplateName() { return getField(QuestionPageViewModelMeta.templateName); }

    @Override
    public ComponentRGBColor getSectionColor() { return getField(QuestionPageViewModelMeta.sectionColor); }

    @Override
    public String getSectionName() { return getField(QuestionPageViewModelMeta.sectionName); }

    @Override
    public ImageComponent getSectionImage() { return getField(QuestionPageViewModelMeta.sectionImage); }

    @Override
    public AuthorViewModel getMainAuthor() { return getField(QuestionPageViewModelMeta.mainAuthor); }

    @Override
    public List<AuthorViewModel> getOtherAuthors() { return getField(QuestionPageViewModelMeta.otherAuthors); }

    @Override
    public HeaderViewModel getVisualHeader() { return getField(QuestionPageViewModelMeta.visualHeader); }

    /**
     * hasVisualHeader is stored separately from visualHeader, and nothing here derives one from
     * the other, so a true flag with a null header is possible if a caller sets it that way.
     */
    @Override
    public Boolean hasVisualHeader() { return getField(QuestionPageViewModelMeta.hasVisualHeader); }

    @Override
    public Boolean hasVisualPlaceholder() { return getField(QuestionPageViewModelMeta.hasVisualPlaceholder); }

    @Override
    public MediaInfoViewModel getVisualFooter() { return getField(QuestionPageViewModelMeta.visualFooter); }

    @Override
    public List<ChapterViewModel> getChapterViewModels() { return getField(QuestionPageViewModelMeta.chapterViewModels); }

    @Override
    public List<List<ChapterViewModel>> getSideBySideChapterViewModels() { return getField(QuestionPageViewModelMeta.sideBySideChapterViewModels); }

    @Override
    public List<ButtonComponent> actions() { return getField(QuestionPageViewModelMeta.actions); }

    @Override
    public SlideshowViewModel getSlideshow() { return getField(QuestionPageViewModelMeta.slideshow); }

    @Override
    public ButtonComponent getSlideshowButton() { return getField(QuestionPageViewModelMeta.slideshowButton); }

    @Override
    public String sponsoredMessage() { return getField(QuestionPageViewModelMeta.sponsoredMessage); }

    @Override
    public ContentType getContentType() { return getField(QuestionPageViewModelMeta.contentType); }

    @Override
    public String getLocale() { return getField(QuestionPageViewModelMeta.locale); }

    @Override
    public List<AdComponent> getAdComponents() { return getField(QuestionPageViewModelMeta.adComponents); }

    @Override
    public AdComponent getInlineAdComponent() { return getField(QuestionPageViewModelMeta.inlineAdComponent); }

    @Override
    public Component getPurchaseCallToAction() { return getField(QuestionPageViewModelMeta.purchaseCallToAction); }

    @Override
    public ImageComponent getBadge() { return getField(QuestionPageViewModelMeta.badge); }

    @Override
    public MetadataViewModel getMetadata() { return getField(QuestionPageViewModelMeta.metadata); }

    @Override
    public CloseAction getCloseAction() { return getField(QuestionPageViewModelMeta.closeAction); }

    @Nullable
    @Override
    public PagePanelTopViewModel getPanelTop() { return getField(QuestionPageViewModelMeta.panelTop); }

    /**
     * Each setter is one separate updateField call on the delegate; setting several fields in a
     * row therefore makes several updates, while startTransaction queues them all and commits them
     * with one apply.
     */
    public void setAnswerChoices(List<ButtonComponent> answerChoices) { updateField(QuestionPageViewModelMeta.answerChoices, answerChoices); }

    public void setQuestionTitle(String questionTitle) { updateField(QuestionPageViewModelMeta.questionTitle, questionTitle); }

    public void setButtonContainerId(Integer buttonContainerId) { updateField(QuestionPageViewModelMeta.buttonContainerId, buttonContainerId); }

    public void setStatusLabelId(Integer statusLabelId) { updateField(QuestionPageViewModelMeta.statusLabelId, statusLabelId); }

    public void setAnswerContainerId(Integer answerContainerId) { updateField(QuestionPageViewModelMeta.answerContainerId, answerContainerId); }

    /**
     * The three alpha setters store the value as given, with no clamping or range check, so the UI
     * layer receives exactly this number.
     */
    public void setStatusLabelAlpha(Double statusLabelAlpha) { updateField(QuestionPageViewModelMeta.statusLabelAlpha, statusLabelAlpha); }

    public void setButtonContainerAlpha(Double buttonContainerAlpha) { updateField(QuestionPageViewModelMeta.buttonContainerAlpha, buttonContainerAlpha); }

    public void setAnswerContainerAlpha(Double answerContainerAlpha) { updateField(QuestionPageViewModelMeta.answerContainerAlpha, answerContainerAlpha); }

    public void setStatusLabel(LabelComponent statusLabel) { updateField(QuestionPageViewModelMeta.statusLabel, statusLabel); }

    public void setAnswersHolder(LinearComponent answersHolder) { updateField(QuestionPageViewModelMeta.answersHolder, answersHolder); }

    /**
     * Storing null here is allowed by the signature; readers that unbox displayAnswers() must then
     * expect null.
     */
    public void setDisplayAnswers(Boolean displayAnswers) { updateField(QuestionPageViewModelMeta.displayAnswers, displayAnswers); }

    public void setAnswers(List<QuestionAnswerViewModel> answers) { updateField(QuestionPageViewModelMeta.answers, answers); }

    /**
     * The root component is stored by reference as passed; this class neither inspects nor
     * rebuilds the component tree.
     */
    public void setRootComponent(Component rootComponent) { updateField(QuestionPageViewModelMeta.rootComponent, rootComponent); }

    public void setId(String id) { updateField(QuestionPageViewModelMeta.id, id); }

    public void setTitle(String title) { updateField(QuestionPageViewModelMeta.title, title); }

    public void setLead(String lead) { updateField(QuestionPageViewModelMeta.lead, lead); }

    public void setChannel(String channel) { updateField(QuestionPageViewModelMeta.channel, channel); }

    public void setCreationDate(String creationDate) { updateField(QuestionPageViewModelMeta.creationDate, creationDate); }

    public void setModificationDate(String modificationDate) { updateField(QuestionPageViewModelMeta.modificationDate, modificationDate); }

    public void setPublicationDate(String publicationDate) { updateField(QuestionPageViewModelMeta.publicationDate, publicationDate); }

    public void setTemplateName(String templateName) { updateField(QuestionPageViewModelMeta.templateName, templateName); }

    public void setSectionColor(ComponentRGBColor sectionColor) { updateField(QuestionPageViewModelMeta.sectionColor, sectionColor); }

    public void setSectionName(String sectionName) { updateField(QuestionPageViewModelMeta.sectionName, sectionName); }

    public void setSectionImage(ImageComponent sectionImage) { updateField(QuestionPageViewModelMeta.sectionImage, sectionImage); }

    public void setMainAuthor(AuthorViewModel mainAuthor) { updateField(QuestionPageViewModelMeta.mainAuthor, mainAuthor); }

    public void setOtherAuthors(List<AuthorViewModel> otherAuthors) { updateField(QuestionPageViewModelMeta.otherAuthors, otherAuthors); }

    public void setVisualHeader(HeaderViewModel visualHeader) { updateField(QuestionPageViewModelMeta.visualHeader, visualHeader); }

    public void setHasVisualHeader(Boolean hasVisualHeader) { updateField(QuestionPageViewModelMeta.hasVisualHeader, hasVisualHeader); }

    public void setHasVisualPlaceholder(Boolean hasVisualPlaceholder) { updateField(QuestionPageViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder); }

    public void setVisualFooter(MediaInfoViewModel visualFooter) { updateField(QuestionPageViewModelMeta.visualFooter, visualFooter); }

    public void setChapterViewModels(List<ChapterViewModel> chapterViewModels) { updateField(QuestionPageViewModelMeta.chapterViewModels, chapterViewModels); }

    public void setSideBySideChapterViewModels(List<List<ChapterViewModel>> sideBySideChapterViewModels) { updateField(QuestionPageViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels); }

    public void setActions(List<ButtonComponent> actions) { updateField(QuestionPageViewModelMeta.actions, actions); }

    public void setSlideshow(SlideshowViewModel slideshow) { updateField(QuestionPageViewModelMeta.slideshow, slideshow); }

    public void setSlideshowButton(ButtonComponent slideshowButton) { updateField(QuestionPageViewModelMeta.slideshowButton, slideshowButton); }

    public void setSponsoredMessage(String sponsoredMessage) { updateField(QuestionPageViewModelMeta.sponsoredMessage, sponsoredMessage); }

    public void setContentType(ContentType contentType) { updateField(QuestionPageViewModelMeta.contentType, contentType); }

    public void setLocale(String locale) { updateField(QuestionPageViewModelMeta.locale, locale); }

    public void setAdComponents(List<AdComponent> adComponents) { updateField(QuestionPageViewModelMeta.adComponents, adComponents); }

    public void setInlineAdComponent(AdComponent inlineAdComponent) { updateField(QuestionPageViewModelMeta.inlineAdComponent, inlineAdComponent); }

    public void setPurchaseCallToAction(Component purchaseCallToAction) { updateField(QuestionPageViewModelMeta.purchaseCallToAction, purchaseCallToAction); }

    public void setBadge(ImageComponent badge) { updateField(QuestionPageViewModelMeta.badge, badge); }

    public void setMetadata(MetadataViewModel metadata) { updateField(QuestionPageViewModelMeta.metadata, metadata); }

    public void setCloseAction(CloseAction closeAction) { updateField(QuestionPageViewModelMeta.closeAction, closeAction); }

    /**
     * Passing null is explicitly allowed and stores null under the panelTop key.
     */
    public void setPanelTop(@Nullable PagePanelTopViewModel panelTop) { updateField(QuestionPageViewModelMeta.panelTop, panelTop); }

    /**
     * Adds a callback to listen for changes to the fields contained in this view model.
     *
     * @param callback The callback to start listening
     */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Registration goes to the adapter, which listens to observeAll(), so a registered
        // callback fires for changes to any field rather than one chosen field.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    /**
     * Removes a callback from this view model, to stop it from listening for changes.
     *
     * @param callback The callback to remove
     */
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Must receive the same callback object that was added, or the adapter has nothing to
        // remove and the old callback keeps firing.
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Runs the overridable defaults hook inside a fresh transaction and commits it with one apply.
     * The hook writes only to the transaction, so without the apply at the end none of its values
     * would reach the fields.
     */
    public QuestionPageViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * The caller must finish with TransactionBuilder.apply(); until then the queued puts stay in
     * the transaction and getters still return the old values.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * The usual way to create an instance, since Builder's constructor is package-private.
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects field values for a brand-new instance in one transaction, so the instance is filled
     * in with a single apply inside build() instead of one update per field.
     */
    public static class Builder {

        /**
         * Created eagerly with the Builder, so the instance exists, and already has its delegate
         * and adapter, before any builder method runs.
         */
        private final QuestionPageViewModelBase _instance = new QuestionPageViewModelBase();
        /**
         * Depends on _instance being initialized on the line above; field initializers run in text
         * order, so swapping the two lines would call updateFields on null.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        /**
         * Package-private, so code outside this package has to go through
         * QuestionPageViewModelBase.builder().
         */
        Builder() { }

        /**
         * Like every builder method here, only queues a put on the pending transaction and returns
         * this for chaining; nothing reaches the instance until build() applies the transaction.
         */
        public Builder answerChoices(List<ButtonComponent> answerChoices) {
            _transaction.put(QuestionPageViewModelMeta.answerChoices, answerChoices);
            return this;
        }

        public Builder questionTitle(String questionTitle) {
            _transaction.put(QuestionPageViewModelMeta.questionTitle, questionTitle);
            return this;
        }

        public Builder buttonContainerId(Integer buttonContainerId) {
            _transaction.put(QuestionPageViewModelMeta.buttonContainerId, buttonContainerId);
            return this;
        }

        public Builder statusLabelId(Integer statusLabelId) {
            _transaction.put(QuestionPageViewModelMeta.statusLabelId, statusLabelId);
            return this;
        }

        public Builder answerContainerId(Integer answerContainerId) {
            _transaction.put(QuestionPageViewModelMeta.answerContainerId, answerContainerId);
            return this;
        }

        public Builder statusLabelAlpha(Double statusLabelAlpha) {
            _transaction.put(QuestionPageViewModelMeta.statusLabelAlpha, statusLabelAlpha);
            return this;
        }

        public Builder buttonContainerAlpha(Double buttonContainerAlpha) {
            _transaction.put(QuestionPageViewModelMeta.buttonContainerAlpha, buttonContainerAlpha);
            return this;
        }

        public Builder answerContainerAlpha(Double answerContainerAlpha) {
            _transaction.put(QuestionPageViewModelMeta.answerContainerAlpha, answerContainerAlpha);
            return this;
        }

        public Builder statusLabel(LabelComponent statusLabel) {
            _transaction.put(QuestionPageViewModelMeta.statusLabel, statusLabel);
            return this;
        }

        public Builder answersHolder(LinearComponent answersHolder) {
            _transaction.put(QuestionPageViewModelMeta.answersHolder, answersHolder);
            return this;
        }

        public Builder displayAnswers(Boolean displayAnswers) {
            _transaction.put(QuestionPageViewModelMeta.displayAnswers, displayAnswers);
            return this;
        }

        public Builder answers(List<QuestionAnswerViewModel> answers) {
            _transaction.put(QuestionPageViewModelMeta.answers, answers);
            return this;
        }

        public Builder rootComponent(Component rootComponent) {
            _transaction.put(QuestionPageViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        /**
         * Ids and other strings are queued without any check, so an empty or null id passes
         * through to the instance unchanged.
         */
        public Builder id(String id) {
            _transaction.put(QuestionPageViewModelMeta.id, id);
            return this;
        }

        public Builder title(String title) {
            _transaction.put(QuestionPageViewModelMeta.title, title);
            return this;
        }

        public Builder lead(String lead) {
            _transaction.put(QuestionPageViewModelMeta.lead, lead);
            return this;
        }

        public Builder channel(String channel) {
            _transaction.put(QuestionPageViewModelMeta.channel, channel);
            return this;
        }

        public Builder creationDate(String creationDate) {
            _transaction.put(QuestionPageViewModelMeta.creationDate, creationDate);
            return this;
        }

        public Builder modificationDate(String modificationDate) {
            _transaction.put(QuestionPageViewModelMeta.modificationDate, modificationDate);
            return this;
        }

        public Builder publicationDate(String publicationDate) {
            _transaction.put(QuestionPageViewModelMeta.publicationDate, publicationDate);
            return this;
        }

        public Builder templateName(String templateName) {
            _transaction.put(QuestionPageViewModelMeta.templateName, templateName);
            return this;
        }

        public Builder sectionColor(ComponentRGBColor sectionColor) {
            _transaction.put(QuestionPageViewModelMeta.sectionColor, sectionColor);
            return this;
        }

        public Builder sectionName(String sectionName) {
            _transaction.put(QuestionPageViewModelMeta.sectionName, sectionName);
            return this;
        }

        public Builder sectionImage(ImageComponent sectionImage) {
            _transaction.put(QuestionPageViewModelMeta.sectionImage, sectionImage);
            return this;
        }

        public Builder mainAuthor(AuthorViewModel mainAuthor) {
            _transaction.put(QuestionPageViewModelMeta.mainAuthor, mainAuthor);
            return this;
        }

        public Builder otherAuthors(List<AuthorViewModel> otherAuthors) {
            _transaction.put(QuestionPageViewModelMeta.otherAuthors, otherAuthors);
            return this;
        }

        public Builder visualHeader(HeaderViewModel visualHeader) {
            _transaction.put(QuestionPageViewModelMeta.visualHeader, visualHeader);
            return this;
        }

        public Builder hasVisualHeader(Boolean hasVisualHeader) {
            _transaction.put(QuestionPageViewModelMeta.hasVisualHeader, hasVisualHeader);
            return this;
        }

        public Builder hasVisualPlaceholder(Boolean hasVisualPlaceholder) {
            _transaction.put(QuestionPageViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
            return this;
        }

        public Builder visualFooter(MediaInfoViewModel visualFooter) {
            _transaction.put(QuestionPageViewModelMeta.visualFooter, visualFooter);
            return this;
        }

        public Builder chapterViewModels(List<ChapterViewModel> chapterViewModels) {
            _transaction.put(QuestionPageViewModelMeta.chapterViewModels, chapterViewModels);
            return this;
        }

        /**
         * Takes a list of lists of chapter view models; the nesting is passed on to the field as
         * given.
         */
        public Builder sideBySideChapterViewModels(List<List<ChapterViewModel>> sideBySideChapterViewModels) {
            _transaction.put(QuestionPageViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
            return this;
        }

        public Builder actions(List<ButtonComponent> actions) {
            _transaction.put(QuestionPageViewModelMeta.actions, actions);
            return this;
        }

        public Builder slideshow(SlideshowViewModel slideshow) {
            _transaction.put(QuestionPageViewModelMeta.slideshow, slideshow);
            return this;
        }

        public Builder slideshowButton(ButtonComponent slideshowButton) {
            _transaction.put(QuestionPageViewModelMeta.slideshowButton, slideshowButton);
            return this;
        }

        public Builder sponsoredMessage(String sponsoredMessage) {
            _transaction.put(QuestionPageViewModelMeta.sponsoredMessage, sponsoredMessage);
            return this;
        }

        public Builder contentType(ContentType contentType) {
            _transaction.put(QuestionPageViewModelMeta.contentType, contentType);
            return this;
        }

        public Builder locale(String locale) {
            _transaction.put(QuestionPageViewModelMeta.locale, locale);
            return this;
        }

        public Builder adComponents(List<AdComponent> adComponents) {
            _transaction.put(QuestionPageViewModelMeta.adComponents, adComponents);
            return this;
        }

        public Builder inlineAdComponent(AdComponent inlineAdComponent) {
            _transaction.put(QuestionPageViewModelMeta.inlineAdComponent, inlineAdComponent);
            return this;
        }

        public Builder purchaseCallToAction(Component purchaseCallToAction) {
            _transaction.put(QuestionPageViewModelMeta.purchaseCallToAction, purchaseCallToAction);
            return this;
        }

        public Builder badge(ImageComponent badge) {
            _transaction.put(QuestionPageViewModelMeta.badge, badge);
            return this;
        }

        public Builder metadata(MetadataViewModel metadata) {
            _transaction.put(QuestionPageViewModelMeta.metadata, metadata);
            return this;
        }

        public Builder closeAction(CloseAction closeAction) {
            _transaction.put(QuestionPageViewModelMeta.closeAction, closeAction);
            return this;
        }

        public Builder panelTop(@Nullable PagePanelTopViewModel panelTop) {
            _transaction.put(QuestionPageViewModelMeta.panelTop, panelTop);
            return this;
        }

        /**
         * Order matters here: the defaults hook receives the same transaction that already holds
         * the builder's puts, so its values and the builder's are committed together by one apply,
         * and only afterwards is the instance returned.
         */
        @Nonnull
        public QuestionPageViewModelBase build() {
            // A subclass's defaults are not applied by this call, since the hook is invoked on
            // _instance, which is always created as a plain QuestionPageViewModelBase; in this
            // class the hook is empty.
            _instance.applyDefaults(_transaction);
            // The single commit point for everything queued on this builder; before it, getters on
            // _instance still return unset values.
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Fluent wrapper around a transaction opened on an existing instance through
     * startTransaction(), used to change many fields at once and commit them together with
     * apply().
     */
    public static class TransactionBuilder {

        /**
         * Owned by this builder alone; it is handed in by startTransaction and never replaced, so
         * every put below goes to the same pending transaction.
         */
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so transactions start only through startTransaction(), which opens them
         * with the synchronized updateFields.
         */
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        /**
         * Every method below only queues a put and returns this; unlike Builder, this class never
         * runs the defaults hook, so only the values queued here are committed.
         */
        public TransactionBuilder answerChoices(List<ButtonComponent> answerChoices) {
            _transaction.put(QuestionPageViewModelMeta.answerChoices, answerChoices);
            return this;
        }

        public TransactionBuilder questionTitle(String questionTitle) {
            _transaction.put(QuestionPageViewModelMeta.questionTitle, questionTitle);
            return this;
        }

        public TransactionBuilder buttonContainerId(Integer buttonContainerId) {
            _transaction.put(QuestionPageViewModelMeta.buttonContainerId, buttonContainerId);
            return this;
        }

        public TransactionBuilder statusLabelId(Integer statusLabelId) {
            _transaction.put(QuestionPageViewModelMeta.statusLabelId, statusLabelId);
            return this;
        }

        public TransactionBuilder answerContainerId(Integer answerContainerId) {
            _transaction.put(QuestionPageViewModelMeta.answerContainerId, answerContainerId);
            return this;
        }

        public TransactionBuilder statusLabelAlpha(Double statusLabelAlpha) {
            _transaction.put(QuestionPageViewModelMeta.statusLabelAlpha, statusLabelAlpha);
            return this;
        }

        public TransactionBuilder buttonContainerAlpha(Double buttonContainerAlpha) {
            _transaction.put(QuestionPageViewModelMeta.buttonContainerAlpha, buttonContainerAlpha);
            return this;
        }

        public TransactionBuilder answerContainerAlpha(Double answerContainerAlpha) {
            _transaction.put(QuestionPageViewModelMeta.answerContainerAlpha, answerContainerAlpha);
            return this;
        }

        public TransactionBuilder statusLabel(LabelComponent statusLabel) {
            _transaction.put(QuestionPageViewModelMeta.statusLabel, statusLabel);
            return this;
        }

        public TransactionBuilder answersHolder(LinearComponent answersHolder) {
            _transaction.put(QuestionPageViewModelMeta.answersHolder, answersHolder);
            return this;
        }

        public TransactionBuilder displayAnswers(Boolean displayAnswers) {
            _transaction.put(QuestionPageViewModelMeta.displayAnswers, displayAnswers);
            return this;
        }

        /**
         * Replaces the answers field as a whole when applied; queuing it does not merge with the
         * list already stored.
         */
        public TransactionBuilder answers(List<QuestionAnswerViewModel> answers) {
            _transaction.put(QuestionPageViewModelMeta.answers, answers);
            return this;
        }

        public TransactionBuilder rootComponent(Component rootComponent) {
            _transaction.put(QuestionPageViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public TransactionBuilder id(String id) {
            _transaction.put(QuestionPageViewModelMeta.id, id);
            return this;
        }

        public TransactionBuilder title(String title) {
            _transaction.put(QuestionPageViewModelMeta.title, title);
            return this;
        }

        public TransactionBuilder lead(String lead) {
            _transaction.put(QuestionPageViewModelMeta.lead, lead);
            return this;
        }

        public TransactionBuilder channel(String channel) {
            _transaction.put(QuestionPageViewModelMeta.channel, channel);
            return this;
        }

        public TransactionBuilder creationDate(String creationDate) {
            _transaction.put(QuestionPageViewModelMeta.creationDate, creationDate);
            return this;
        }

        public TransactionBuilder modificationDate(String modificationDate) {
            _transaction.put(QuestionPageViewModelMeta.modificationDate, modificationDate);
            return this;
        }

        public TransactionBuilder publicationDate(String publicationDate) {
            _transaction.put(QuestionPageViewModelMeta.publicationDate, publicationDate);
            return this;
        }

        public TransactionBuilder templateName(String templateName) {
            _transaction.put(QuestionPageViewModelMeta.templateName, templateName);
            return this;
        }

        public TransactionBuilder sectionColor(ComponentRGBColor sectionColor) {
            _transaction.put(QuestionPageViewModelMeta.sectionColor, sectionColor);
            return this;
        }

        public TransactionBuilder sectionName(String sectionName) {
            _transaction.put(QuestionPageViewModelMeta.sectionName, sectionName);
            return this;
        }

        public TransactionBuilder sectionImage(ImageComponent sectionImage) {
            _transaction.put(QuestionPageViewModelMeta.sectionImage, sectionImage);
            return this;
        }

        public TransactionBuilder mainAuthor(AuthorViewModel mainAuthor) {
            _transaction.put(QuestionPageViewModelMeta.mainAuthor, mainAuthor);
            return this;
        }

        public TransactionBuilder otherAuthors(List<AuthorViewModel> otherAuthors) {
            _transaction.put(QuestionPageViewModelMeta.otherAuthors, otherAuthors);
            return this;
        }

        public TransactionBuilder visualHeader(HeaderViewModel visualHeader) {
            _transaction.put(QuestionPageViewModelMeta.visualHeader, visualHeader);
            return this;
        }

        public TransactionBuilder hasVisualHeader(Boolean hasVisualHeader) {
            _transaction.put(QuestionPageViewModelMeta.hasVisualHeader, hasVisualHeader);
            return this;
        }

        public TransactionBuilder hasVisualPlaceholder(Boolean hasVisualPlaceholder) {
            _transaction.put(QuestionPageViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
            return this;
        }

        public TransactionBuilder visualFooter(MediaInfoViewModel visualFooter) {
            _transaction.put(QuestionPageViewModelMeta.visualFooter, visualFooter);
            return this;
        }

        public TransactionBuilder chapterViewModels(List<ChapterViewModel> chapterViewModels) {
            _transaction.put(QuestionPageViewModelMeta.chapterViewModels, chapterViewModels);
            return this;
        }

        public TransactionBuilder sideBySideChapterViewModels(List<List<ChapterViewModel>> sideBySideChapterViewModels) {
            _transaction.put(QuestionPageViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
            return this;
        }

        public TransactionBuilder actions(List<ButtonComponent> actions) {
            _transaction.put(QuestionPageViewModelMeta.actions, actions);
            return this;
        }

        public TransactionBuilder slideshow(SlideshowViewModel slideshow) {
            _transaction.put(QuestionPageViewModelMeta.slideshow, slideshow);
            return this;
        }

        public TransactionBuilder slideshowButton(ButtonComponent slideshowButton) {
            _transaction.put(QuestionPageViewModelMeta.slideshowButton, slideshowButton);
            return this;
        }

        public TransactionBuilder sponsoredMessage(String sponsoredMessage) {
            _transaction.put(QuestionPageViewModelMeta.sponsoredMessage, sponsoredMessage);
            return this;
        }

        public TransactionBuilder contentType(ContentType contentType) {
            _transaction.put(QuestionPageViewModelMeta.contentType, contentType);
            return this;
        }

        public TransactionBuilder locale(String locale) {
            _transaction.put(QuestionPageViewModelMeta.locale, locale);
            return this;
        }

        public TransactionBuilder adComponents(List<AdComponent> adComponents) {
            _transaction.put(QuestionPageViewModelMeta.adComponents, adComponents);
            return this;
        }

        public TransactionBuilder inlineAdComponent(AdComponent inlineAdComponent) {
            _transaction.put(QuestionPageViewModelMeta.inlineAdComponent, inlineAdComponent);
            return this;
        }

        public TransactionBuilder purchaseCallToAction(Component purchaseCallToAction) {
            _transaction.put(QuestionPageViewModelMeta.purchaseCallToAction, purchaseCallToAction);
            return this;
        }

        public TransactionBuilder badge(ImageComponent badge) {
            _transaction.put(QuestionPageViewModelMeta.badge, badge);
            return this;
        }

        public TransactionBuilder metadata(MetadataViewModel metadata) {
            _transaction.put(QuestionPageViewModelMeta.metadata, metadata);
            return this;
        }

        public TransactionBuilder closeAction(CloseAction closeAction) {
            _transaction.put(QuestionPageViewModelMeta.closeAction, closeAction);
            return this;
        }

        /**
         * Null is accepted and queued, the same as in the plain setter and in Builder.
         */
        public TransactionBuilder panelTop(@Nullable PagePanelTopViewModel panelTop) {
            _transaction.put(QuestionPageViewModelMeta.panelTop, panelTop);
            return this;
        }

        /**
         * Commits every queued put in one step; a TransactionBuilder that is dropped without this
         * call leaves the instance's fields unchanged.
         */
        public void apply() {
            _transaction.apply();
        }
    }

    /**
     * Empty hook, called by build() and by applyDefaults(); overrides should only put values into
     * the given transaction and not apply it, since both callers apply it themselves right after
     * the hook returns.
     */
    public void applyDefaults(FieldsTransaction transaction) {
    }
}
