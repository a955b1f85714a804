/*
 * Shows a question page that either lets the user vote on one of up to ten localized answer
 * choices or, once the answers end date has passed, shows the vote percentage for each answer. The
 * constructor fixes which mode applies. load() fetches the page through a provider, and setContent
 * pushes its fields into the meta transaction before the root component is built from the
 * template. In voting mode a button tap goes through OnTapAnswerAction, handleAnswer and doVote to
 * the vote service, whose finish event leads to handleVoteSuccess or handleVoteError; these set
 * the status label, the buttons' enabled state and the fade animations. The voting and hasVoted
 * flags, plus the answered-question record in key-value storage, decide whether another vote may
 * be sent; with the questionVoteNoLimit property, a timer reopens voting seven seconds after each
 * successful vote.
 */
package com.evtevia.kit.viewmodel.question.impl;

import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.animation.Animations;
import com.dralanor.scratch.viewmodel.layout.component.animation.ViewAnimation;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.api.QuestionService;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.EvteviaLabelComponentImpl;
import com.evtevia.kit.model.KITAnswer;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.KITQuestion;
import com.evtevia.kit.model.KITQuestionAnswer;
import com.evtevia.kit.model.KITQuestionAnswerVoteImpl;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentLocale;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.util.ApiUrlHelper;
import com.evtevia.kit.viewmodel.question.QuestionAnswerViewModel;
import com.evtevia.kit.viewmodel.question.QuestionPageViewModelBase;
import com.evtevia.kit.viewmodel.question.QuestionPageViewModelHelper;
import com.evtevia.kit.viewmodel.question.QuestionPageViewModelMeta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class QuestionPageViewModelImpl extends QuestionPageViewModelBase implements RootComponent {

   private static final int CROSS_FADE_ANIMATION_DURATION_IN_MS = 500;
   /**
    * How long the status label stays visible before a timer hides it and re-enables the buttons: 7
    * seconds, or 7000 ms.
    */
   private static final long STATUS_TEXT_DISPLAY_DURATION_IN_MS = TimeUnit.SECONDS.toMillis(7);
   /**
    * Caps both the vote buttons and the result rows, so a question with 12 localized answers shows
    * only the first 10.
    */
   private static final int MAX_NUMBER_OF_ANSWERS_TO_DISPLAY = 10;
   /**
    * View ids handed to the template through the transaction, so that later alpha animations can
    * target the button container, the status label and the answer container by id.
    */
   private final int buttonContainerId = LayoutHelper.getUniqueViewId();
   private final int statusLabelId = LayoutHelper.getUniqueViewId();
   private final int answerContainerId = LayoutHelper.getUniqueViewId();

   /**
    * Fixed once in the constructor; true means results mode with no voting, false means voting
    * mode.
    */
   private final boolean displayResults;
   private final EvteviaLabelComponentImpl statusLabel = new EvteviaLabelComponentImpl();
   private final NavigationDelegate navigationDelegate = new NavigationDelegate();
   private final List<ButtonComponent> buttonViewModelList = new ArrayList<>();
   private final Content contentExcerpt;
   private final SectionExcerpt section;
   private final KITLayoutFactory layoutFactory;
   private final QuestionService questionService;
   private final SCRATCHKeyValueStorage keyValueStorage;
   private final SCRATCHTimer.Factory timerFactory;
   private final KITProviderFactory providerFactory;
   private final ItchPropertyResolver propertyResolver;

   private final String questionId;
   private final String questionUrl;
   private final String voteUrl;
   private final String templateName;
   private final StringService stringService;
   /**
    * When true, the stored answered state is ignored and nothing is saved after a vote, so the
    * same device can vote again once the timer resets.
    */
   private final boolean canVoteToQuestionsWithoutLimit;

   /**
    * The current page provider; load() cancels it before replacing it, so a reload leaves only one
    * provider feeding setContent.
    */
   private KITProvider<KITPage> kitPageKITProvider;
   /**
    * Set while a vote request is in flight, so repeated taps cannot start a second request;
    * cleared by both the success and the error handler.
    */
   private boolean voting = false;
   /**
    * Set after a successful vote to block further taps on this instance; only the unlimited-voting
    * timer and the error timer clear it again.
    */
   private boolean hasVoted = false;

   public QuestionPageViewModelImpl(KITLayoutFactory layoutFactory,
                                    SectionExcerpt section,
                                    Content content,
                                    String templateName,
                                    StringService stringService,
                                    QuestionService questionService,
                                    ItchPropertyResolver propertyResolver,
                                    SCRATCHKeyValueStorage keyValueStorage,
                                    SCRATCHTimer.Factory timerFactory,
                                    ApiUrlHelper apiUrlHelper,
                                    KITProviderFactory providerFactory) {
      this.layoutFactory = layoutFactory;
      this.section = section;
      this.templateName = templateName;
      this.stringService = stringService;
      this.questionService = questionService;
      this.keyValueStorage = keyValueStorage;
      this.timerFactory = timerFactory;
      this.providerFactory = providerFactory;
      this.propertyResolver = propertyResolver;

      final Date currentDate = Calendar.getInstance().getTime();
      // A missing end date is replaced by the current time, and a date is never after itself, so
      // such a question stays in voting mode.
      final Date answersEndDate = content.answersEndDate() != null ? content.answersEndDate() : currentDate;

      // Example: an end date of yesterday gives true, so the page shows results; an end date of
      // tomorrow gives false, so the user can vote.
      displayResults = currentDate.after(answersEndDate);
      contentExcerpt = content;
      questionId = content.id();
      questionUrl = apiUrlHelper.contentUrl(content);
      voteUrl = apiUrlHelper.questionVoteUrl(content);
      // The property is read only when it is present, and the cast requires the stored value to be
      // a Boolean.
      canVoteToQuestionsWithoutLimit = propertyResolver.contains("questionVoteNoLimit") && (boolean) propertyResolver.get("questionVoteNoLimit");

      // Publishes the id, type and mode right away, before load() has fetched the full content.
      startTransaction()
            .id(content.id())
            .contentType(content.type())
            .displayAnswers(displayResults)
            .apply();
   }

   @Override
   public PropertyField<Component> componentField() {
      return QuestionPageViewModelMeta.rootComponent;
   }

   @Override
   public void setNavigationListener(NavigationListener navigationListener) {
      navigationDelegate.setNavigationListener(navigationListener);
   }

   @Override
   public void load() {
      final DownloaderMetadataImpl metadata = DownloaderMetadataImpl.builder()
            .type(MetadataType.PAGE_DISPLAY)
            .build();
      // Cancels any earlier provider so its later results cannot call setContent a second time.
      SCRATCHCancelableUtil.safeCancel(kitPageKITProvider);
      kitPageKITProvider = providerFactory.pageProvider(contentExcerpt, metadata);
      subscriptionManager().add(kitPageKITProvider);
      // Failed or pending states are filtered out; only a successful page load reaches the
      // subscriber.
      kitPageKITProvider.observable()
            .filter(SCRATCHStateData::isSuccess)
            .subscribe(subscriptionManager(), this, (data, viewModel) -> {
               viewModel.setContent(data.getData());
               // setContent runs first so the transaction already holds every field when the
               // layout factory builds the root component from this view model.
               viewModel.setRootComponent(layoutFactory.createRootComponent(templateName, viewModel));
            });
   }

   private void setContent(final Content content) {
      // With no content or no template there is nothing to lay out, so no transaction is applied
      // and the fields keep their constructor values.
      if (content == null || content.template() == null) {
         return;
      }
      LinearComponentImpl answersHolder = LinearComponentImpl.builder().build();
      // The answer id stored for this question, if any, is read here so that this answer's button
      // can stay enabled in the already-answered case below.
      String answeredQuestionId = QuestionPageViewModelHelper.getUserAnswerId(keyValueStorage, questionId);
      // Rebuilds the button list before the transaction so that answerChoices receives the current
      // buttons.
      createButtons(content);
      // The defaults show the buttons and hide the status label and the answers; the two branches
      // below change them.
      double buttonsAlpha = 1.0;
      double statusAlpha = 0.0;
      double answersAlpha = 0.0;

      if (displayResults) {
         // Displays results, no voting
         buttonsAlpha = 0.0;
         answersAlpha = 1.0;
      } else if (!canVoteToQuestionsWithoutLimit && QuestionPageViewModelHelper.isQuestionAlreadyAnswered(keyValueStorage, questionId)) {
         //Disable buttons and display status
         disableOtherAnswerChoices(answeredQuestionId);
         statusLabel.setText(stringService.source().get(LocalizedString.QUESTION_VOTE_SUCCESS));
         statusAlpha = 1.0;
      }
      // The same locale supplies the lead, title and subtitle here and the answer lists in
      // createButtons and createAnswers.
      final ContentLocale contentLocale = stringService.contentLocaleFromLocalizedEntry(content.locales());
      startTransaction()
            .id(content.id())
            .title(stringService.source().get(LocalizedString.QUESTION_TITLE))
            .lead(contentLocale.lead())
            .questionTitle(contentLocale.title())
            .channel(contentLocale.subtitle())
            .sectionColor(new ComponentRGBColor(section.color()))
            .contentType(content.type())
            .answerChoices(buttonViewModelList)
            .buttonContainerId(buttonContainerId)
            .statusLabelId(statusLabelId)
            .answerContainerId(answerContainerId)
            .buttonContainerAlpha(buttonsAlpha)
            .statusLabelAlpha(statusAlpha)
            .statusLabel(statusLabel)
            .answerContainerAlpha(answersAlpha)
            .answersHolder(answersHolder)
            .displayAnswers(displayResults)
            .apply();

      // If displaying results, fetch answers from service and create view models
      if (displayResults) {
         displayResults(content, answersHolder);
      }
   }

   private void displayResults(final Content content, final LinearComponentImpl answersHolder) {
      // Results come from the question endpoint and not from the page content, because only the
      // question holds the vote counts.
      final SCRATCHOperation<KITQuestion> questionOperation = questionService.getQuestion(questionUrl);

      // The subscriber is attached before start() so the finish event is observed, and first()
      // handles only one outcome.
      questionOperation.didFinishEvent().first()
            .subscribe(subscriptionManager(), this, (dataResult, viewModel) -> {
               if (dataResult.isSuccess()) {
                  viewModel.handleAnswersSuccess(content, dataResult.getSuccessValue(), answersHolder);
               } else {
                  viewModel.handleAnswersError();
               }
            });

      questionOperation.start();
   }

   private void handleAnswersSuccess(final Content content, final KITQuestion question, final LinearComponentImpl answersHolder) {
      // setAnswers stores the view models in the base class, and each one also gets its own
      // component built from the question_answer template.
      final List<QuestionAnswerViewModel> answers = createAnswers(content, question);
      setAnswers(answers);
      final List<Component> childComponentList = new ArrayList<>();
      for (QuestionAnswerViewModel answerViewModel : answers) {
         childComponentList.add(layoutFactory.createRootComponent("question_answer", answerViewModel));
      }
      answersHolder.setChildComponents(childComponentList);
   }

   private void handleAnswersError() {
      statusLabel.setText(stringService.source().get(LocalizedString.QUESTION_ANSWER_ERROR));
      // On failure the error text fades in and the answer container fades out, both over 500 ms.
      navigationDelegate.animateViews(Arrays.asList(
            showViewAnimation(statusLabelId),
            hideViewAnimation(answerContainerId)));
   }

   private List<QuestionAnswerViewModel> createAnswers(final Content content, final KITQuestion question) {
      final List<QuestionAnswerViewModel> answers = new ArrayList<>();
      // The total sums the counts of every answer the service returns, including answers beyond
      // the 10 shown or with no localized match, so percentages are shares of all votes.
      int totalCount = getTotalAnswerCount(question);
      String userAnswerId = QuestionPageViewModelHelper.getUserAnswerId(keyValueStorage, question);
      // Rows follow the order of the localized answers, each matched by id against the service
      // answers.
      final List<KITQuestionAnswer> locAnswers = stringService.contentLocaleFromLocalizedEntry(content.locales()).answers();
      int index = 0;
      // The list is capped at MAX_NUMBER_OF_ANSWERS_TO_DISPLAY, the same limit createButtons uses.
      int totalItems = Math.min(locAnswers.size(), MAX_NUMBER_OF_ANSWERS_TO_DISPLAY);
      while (index < totalItems) {
         final KITQuestionAnswer locAnswer = locAnswers.get(index);
         // A localized answer with no service answer of the same id adds no row, so fewer rows
         // than totalItems can result; a service answer with a null id is never matched.
         for (final KITAnswer answer : question.answers()) {
            if (answer.id() != null && answer.id().equals(locAnswer.id())) {
               // Marks the row that matches the answer id stored for this question, so the view
               // can highlight the user's choice.
               boolean isUserAnswer = answer.id().equals(userAnswerId);
               answers.add(createAnswerViewModel(locAnswer.answer(), answer.count(), totalCount, isUserAnswer));
               break;
            }
         }
         index += 1;
      }
      return answers;
   }

   private int getTotalAnswerCount(KITQuestion question) {
      int totalCount = 0;
      for (final KITAnswer answer : question.answers()) {
         totalCount += answer.count();
      }
      return totalCount;
   }

   /**
    * totalVotes is a float so that the division in calculatePercentage is a real division and not
    * integer division.
    */
   private QuestionAnswerViewModelImpl createAnswerViewModel(final String answer, final int answerVote, final float totalVotes, boolean isUserAnswer) {
      int votePercentage = calculatePercentage(answerVote, totalVotes);
      return new QuestionAnswerViewModelImpl(votePercentage, answer, isUserAnswer);
   }

   private int calculatePercentage(final int answerVote, final float totalVotes) {
      // Example: 1 vote out of 3 gives 33.33, which rounds to 33; with three equal shares the rows
      // sum to 99. A total of 0 gives 0 instead of dividing by zero.
      return totalVotes > 0 ? Math.round((answerVote / totalVotes) * 100) : 0;
   }

   private void createButtons(final Content content) {
      // Clearing the list keeps a second setContent from appending duplicate buttons.
      buttonViewModelList.clear();
      final List<KITQuestionAnswer> answers = getActiveAnswerChoices(content);
      int index = 0;
      int totalItems = Math.min(answers.size(), MAX_NUMBER_OF_ANSWERS_TO_DISPLAY);
      while (index < totalItems) {
         final KITQuestionAnswer answer = answers.get(index);
         // Each button's id is the answer id, which disableOtherAnswerChoices compares against,
         // and its tap action holds the view model through a weak parent.
         buttonViewModelList.add(ButtonComponentImpl.builder()
               .id(answer.id())
               .text(answer.answer())
               .onTap(new OnTapAnswerAction(answer, this))
               .build());
         index += 1;
      }
   }

   private List<KITQuestionAnswer> getActiveAnswerChoices(final Content content) {
      return stringService.contentLocaleFromLocalizedEntry(content.locales()).answers();
   }

   private ViewAnimation showViewAnimation(final int id) {
      return alphaAnimation(id, 1.0);
   }

   private ViewAnimation hideViewAnimation(final int id) {
      return alphaAnimation(id, 0.0);
   }

   private void disableOtherAnswerChoices(final String exemptId) {
      for (ButtonComponent answer : buttonViewModelList) {
         // Objects.equals allows a null exemptId; in that case every button with a non-null id is
         // disabled.
         if (!Objects.equals(answer.getId(), exemptId)) {
            ((ButtonComponentBase)answer).setIsEnabled(false);
         }
      }
   }

   private void enableAllAnswerChoices() {
      for (ButtonComponent answer : buttonViewModelList) {
         ((ButtonComponentBase)answer).setIsEnabled(true);
      }
   }

   /**
    * Builds a 500 ms fade of the one view with the given id to the target alpha; 1.0 shows the
    * view and 0.0 hides it.
    */
   private ViewAnimation alphaAnimation(final int id, final double alpha) {
      return new ViewAnimation(
            Collections.singletonList(id),
            Animations.ALPHA,
            alpha,
            CROSS_FADE_ANIMATION_DURATION_IN_MS
      );
   }

   private void handleAnswer(final KITQuestionAnswer answer) {
      // Taps after a successful vote are ignored until a timer clears hasVoted.
      if (hasVoted) {
         return;
      }
      // In limited mode the stored answered state blocks a new vote even across page reloads.
      if (canVoteToQuestionsWithoutLimit || !QuestionPageViewModelHelper.isQuestionAlreadyAnswered(keyValueStorage, questionId)) {
         doVote(answer.id());
      }
   }

   private void doVote(final String answerId) {
      // A tap during an in-flight request sends nothing.
      if (!voting) {
         voting = true;
         // The vote carries the chosen answer id together with the media id and anonymous id from
         // the property resolver.
         final KITQuestionAnswerVoteImpl vote = KITQuestionAnswerVoteImpl.builder()
               .answerId(answerId)
               .mediaId(propertyResolver.get("apiMediaId").toString())
               .anonymousId(propertyResolver.get("apiAnonymousId").toString())
               .build();
         final SCRATCHOperation<?> voteOperation = questionService.vote(voteUrl, vote);
         // As in displayResults, the subscriber is attached before start() and handles only the
         // first finish event.
         voteOperation.didFinishEvent().first()
               .subscribe(subscriptionManager(), this, (voteDataResult, viewModel) -> {
                  if (voteDataResult.isSuccess()) {
                     viewModel.handleVoteSuccess(answerId);
                  } else {
                     viewModel.handleVoteError();
                  }
               });

         voteOperation.start();
      }
   }

   private void handleVoteSuccess(final String answerId) {
      // Clears the in-flight flag and blocks further taps until a reset.
      this.voting = false;
      this.hasVoted = true;
      statusLabel.setText(stringService.source().get(LocalizedString.QUESTION_VOTE_SUCCESS));
      // Only the chosen button stays enabled, matching the already-answered state that setContent
      // shows on a later load.
      disableOtherAnswerChoices(answerId);
      navigationDelegate.animateViews(Collections.singletonList(showViewAnimation(statusLabelId)));
      if (canVoteToQuestionsWithoutLimit) {
         // In unlimited mode, after 7 seconds the timer clears hasVoted, enables every button and
         // fades the status label out, so the user can vote again. The callback reaches the view
         // model through its weak parent and not through a captured reference.
         timerFactory.createNew().schedule(new SCRATCHTimerCallbackWithWeakParent<QuestionPageViewModelImpl>(this) {

            @Override
            protected void onTimeCompletion(QuestionPageViewModelImpl weakParent) {
               weakParent.hasVoted = false;
               weakParent.enableAllAnswerChoices();
               weakParent.navigationDelegate.animateViews(Collections.singletonList(weakParent.hideViewAnimation(weakParent.statusLabelId)));
            }

         }, STATUS_TEXT_DISPLAY_DURATION_IN_MS);
      } else {
         // In limited mode the answer is saved, so later loads and taps treat the question as
         // answered.
         QuestionPageViewModelHelper.saveAnsweredQuestion(keyValueStorage, questionId, answerId);
      }
   }

   private void handleVoteError() {
      // Clearing the flag lets the user retry; the buttons are left as they were, so taps are
      // accepted at once.
      this.voting = false;
      statusLabel.setText(stringService.source().get(LocalizedString.QUESTION_VOTE_ERROR));
      navigationDelegate.animateViews(Collections.singletonList(showViewAnimation(statusLabelId)));
      // After 7 seconds the error text fades out and all buttons are enabled again.
      timerFactory.createNew().schedule(new SCRATCHTimerCallbackWithWeakParent<QuestionPageViewModelImpl>(this) {
         @Override
         protected void onTimeCompletion(QuestionPageViewModelImpl weakParent) {
            weakParent.hasVoted = false;
            weakParent.enableAllAnswerChoices();
            weakParent.navigationDelegate.animateViews(Collections.singletonList(weakParent.hideViewAnimation(weakParent.statusLabelId)));
         }
      }, STATUS_TEXT_DISPLAY_DURATION_IN_MS);
   }

   /**
    * Tap action for one answer button; it keeps the answer and reaches the view model only through
    * the weak parent passed to the superclass.
    */
   private static class OnTapAnswerAction extends ActionWithWeakParent<QuestionPageViewModelImpl> {
      private final KITQuestionAnswer answer;

      OnTapAnswerAction(final KITQuestionAnswer answer, final QuestionPageViewModelImpl weakParent) {
         super(weakParent);
         this.answer = answer;
      }

      @Override
      public void perform(final QuestionPageViewModelImpl weakParent) {
         // Routes every tap through handleAnswer, so the hasVoted and stored-answer checks apply
         // to each button.
         weakParent.handleAnswer(answer);
      }
   }

}
