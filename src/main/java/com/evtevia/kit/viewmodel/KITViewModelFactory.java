/*
 * Declares one creation method for each view model the app's screens, dialogs and components need.
 * Each method takes the model objects, colors, callbacks and services that view model is built
 * from and returns the view model type. Many products have overloads. In those, the shorter forms
 * leave the values of omitted arguments to the implementation. Methods marked @Nullable may return
 * null, those marked @Nonnull promise a value, and the rest make no promise either way.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.model.KITAuthor;
import com.evtevia.kit.model.KITCalendarEvent;
import com.evtevia.kit.model.KITChapter;
import com.evtevia.kit.model.KITMetadata;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.KITVisual;
import com.evtevia.kit.model.cinema.KITMovie;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.issue.Issue;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.EditionManager;
import com.evtevia.kit.service.LiveNewsType;
import com.evtevia.kit.service.SettingService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.subscription.EditionAccessLevel;
import com.evtevia.kit.subscription.EditionAccessLevelProvider;
import com.evtevia.kit.viewmodel.account.AccountForgotPasswordDialogViewModel;
import com.evtevia.kit.viewmodel.account.AccountLoginDialogViewModel;
import com.evtevia.kit.viewmodel.account.AccountProfileDialogViewModel;
import com.evtevia.kit.viewmodel.account.AccountRetrieveAccountDialogViewModel;
import com.evtevia.kit.viewmodel.account.AccountSubscriptionDialogViewModel;
import com.evtevia.kit.viewmodel.account.HomeAccountHeaderViewModel;
import com.evtevia.kit.viewmodel.calendar.CalendarEventPageViewModel;
import com.evtevia.kit.viewmodel.calendar.CalendarEventViewModel;
import com.evtevia.kit.viewmodel.cinema.CinemaMovieDetailsViewModel;
import com.evtevia.kit.viewmodel.cinema.CinemaSelectorDialogViewModel;
import com.evtevia.kit.viewmodel.cinema.MovieDetailsHelper;
import com.evtevia.kit.viewmodel.debug.DebugViewModel;
import com.evtevia.kit.viewmodel.editionnavigation.EditionNavigationViewModel;
import com.evtevia.kit.viewmodel.editionnavigation.ResumeEditionNavigationPopup;
import com.evtevia.kit.viewmodel.editionslist.EditionsListViewModel;
import com.evtevia.kit.viewmodel.home.classic.HomeViewModel;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeCurrentWeatherDetailsViewModel;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeGamesViewModel;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeViewModel;
import com.evtevia.kit.viewmodel.html.FullScreenHtmlViewModel;
import com.evtevia.kit.viewmodel.impl.PageViewModelHelper;
import com.evtevia.kit.viewmodel.settings.AutoDeleteEditionsSettingDialogViewModel;
import com.evtevia.kit.viewmodel.settings.DebugViewPasswordScreenViewModel;
import com.evtevia.kit.viewmodel.settings.SettingsViewModel;

import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface KITViewModelFactory {
  /**
   * The no-argument form takes no LiveNewsType, so the implementation picks the news type. The
   * overload below lets the caller pick it.
   */
  LiveModeViewModel liveModeViewModel();

  LiveModeViewModel liveModeViewModel(LiveNewsType newsType);

  /**
   * Each of the three overloads adds to the one before: first an image, then a footer action.
   * topColor and isLoading are required in all three.
   */
  NoContentViewModel noContentViewModel(ComponentRGBColor topColor, boolean isLoading);

  NoContentViewModel noContentViewModel(ImageResource image, ComponentRGBColor topColor, boolean isLoading);

  NoContentViewModel noContentViewModel(ImageResource image, ComponentRGBColor topColor, boolean isLoading, Action footerAction);

  AuthorDialogViewModel authorDialogViewModel(KITAuthor author, ComponentRGBColor color);

  AccountLoginDialogViewModel accountLoginDialogViewModel();

  AccountProfileDialogViewModel accountProfileDialogViewModel();

  AccountForgotPasswordDialogViewModel accountForgotPasswordDialogViewModel(String emailAddress);

  AccountRetrieveAccountDialogViewModel accountRetrieveAccountDialogViewModel();

  AccountSubscriptionDialogViewModel accountSubscriptionDialogViewModel();

  AccountSubscriptionDialogViewModel accountSubscriptionDialogViewModel(EditionAccessLevel editionAccessLevel);

  /**
   * The header gets a NavigationDelegate, so whatever navigation it starts goes through the
   * delegate the caller passes in.
   */
  HomeAccountHeaderViewModel homeAccountHeaderViewModel(NavigationDelegate navigationDelegate);

  /**
   * These three methods all return EditionsListViewModel with no arguments, so only the method
   * chosen decides which editions the list holds. The same holds for the two strips-home list
   * methods further down.
   */
  EditionsListViewModel integralEditionsViewModel();

  EditionsListViewModel specialEditionsViewModel();

  EditionsListViewModel archivesViewModel();

  /**
   * initialPageIndex is a plain int, and this signature places no range on it against the pages of
   * contentViewModel.
   */
  EditionNavigationViewModel editionNavigationViewModel(EditionContentViewModel contentViewModel, int initialPageIndex, EditionManager editionManager);

  /**
   * resumeCallback maps a Boolean to a Boolean, so the popup can pass the user's answer in and get
   * a Boolean result back.
   */
  ResumeEditionNavigationPopup resumeEditionNavigationPopup(SCRATCHFunction<Boolean, Boolean> resumeCallback);

  EditionViewModel editionViewModel(EditionManager editionManager);

  HomeViewModel homeViewModel();

  CinemaSelectorDialogViewModel cinemaSelectorDialogViewModel(ComponentRGBColor closeButtonColor);

  /**
   * Returns the same MessageDialogViewModel type as messageDialogViewModel, but the caller
   * supplies only the close-button color and no title or message.
   */
  MessageDialogViewModel noConnectionViewModel(ComponentRGBColor closeButtonColor);

  MessageDialogViewModel messageDialogViewModel(String title, String message);

  MessageDialogViewModel messageDialogViewModel(String title, String message, ComponentRGBColor closeButtonColor);

  SettingsViewModel settingsViewModel(NavigationListener navigationListener);

  DebugViewModel debugViewModel(NavigationListener navigationListener);

  @Nullable
  PageViewModel pageViewModel(SectionExcerpt sectionExcerpt, Content content, String templateName);

  /**
   * Adds a StringService and an EditionAccessLevelProvider to the three base arguments. The next
   * overload adds only the access-level provider.
   */
  @Nullable
  PageViewModel pageViewModel(SectionExcerpt sectionExcerpt, Content content, String templateName, StringService stringService, EditionAccessLevelProvider accessLevelProvider);

  @Nullable
  PageViewModel pageViewModel(SectionExcerpt sectionExcerpt, Content content, String templateName, EditionAccessLevelProvider accessLevelProvider);

  /**
   * Takes an already built PageViewModel rather than raw content, so building the page comes
   * first.
   */
  SelectableArticleViewModel selectableArticle(PageViewModel pageViewModel);

  /**
   * helperCallback is typed as PageViewModelHelper.PageViewModelHelperCallback, which links the
   * chapter to the page helper's callbacks.
   */
  ChapterViewModel chapterViewModel(KITChapter chapter, ComponentRGBColor color, String pageSectionKey, KITPage page, boolean isFullscreen, PageViewModelHelper.PageViewModelHelperCallback helperCallback);

  /**
   * Unlike sectionViewModel below, this form also takes the main excerpt and a default date.
   */
  SectionViewModel headlineSectionViewModel(Issue issue, SectionExcerpt section, SectionExcerpt mainExcerpt, Date default_date, EditionAccessLevelProvider accessLevelProvider);

  SectionViewModel sectionViewModel(Issue issue, SectionExcerpt section, EditionAccessLevelProvider accessLevelProvider);

  /**
   * The two headline overloads differ only in the mainVisualUrl argument.
   */
  HeadlineViewModel headlineViewModel(Issue issue, SectionExcerpt section, List<Content> articles, String templateName, String mainVisualUrl, Date mediaDate);

  HeadlineViewModel headlineViewModel(Issue issue, SectionExcerpt section, List<Content> articles, String templateName, Date mediaDate);

  ContentListItemViewModel contentListItemViewModel(Content content, Action clickAction);

  /**
   * The long form adds a template name, a separator color and a shouldShowImage flag to the
   * content and click action of the short form.
   */
  ContentListItemViewModel contentListItemViewModel(Content content, String templateName, Action clickAction, ComponentRGBColor separatorColor, boolean shouldShowImage);

  /**
   * The two slideshow overloads build from either a whole Content or an explicit list of
   * KITVisual. Each builds one SlideshowVisualViewModel per visual through the method below.
   */
  SlideshowViewModel slideshowViewModel(Content content, ComponentRGBColor closeButtonColor);

  SlideshowViewModel slideshowViewModel(List<KITVisual> visuals, ComponentRGBColor closeButtonColor);

  SlideshowVisualViewModel slideshowVisualViewModel(KITVisual visual);

  /**
   * The visual header needs an image, a top color, a section key and a page id.
   * noVisualHeaderViewModel takes nothing, and noVisualHeaderComponent returns a bare Component
   * instead of a HeaderViewModel.
   */
  HeaderViewModel visualHeaderViewModel(KITVisual image, ComponentRGBColor topColor, String pageSectionKey, String pageId);

  HeaderViewModel noVisualHeaderViewModel();

  /**
   * The thumbnail and mediaInfo arguments match the thumbnail and mediaInfo descriptors in
   * ImagePageViewModelMeta. closeButtonColor is the color for that meta's closeButton.
   */
  ImagePageViewModel imagePageViewModel(ImageComponent thumbnail, MediaInfoViewModel mediaInfo, ComponentRGBColor closeButtonColor);

  MediaInfoPageViewModel mediaInfoPageViewModel(MediaInfoViewModel mediaInfoViewModel, ComponentRGBColor contentColor);

  CinemaMovieDetailsViewModel cinemaMovieDetailsViewModel(KITMovie movie, MovieDetailsHelper helper, ComponentRGBColor closeButtonColor);

  /**
   * Both overloads take two Strings and a third argument of type String or ComponentRGBColor. Java
   * chooses between them by the static type of the third argument. A literal null there fits both,
   * and neither is more specific, so the call does not compile without a cast.
   */
  MediaInfoViewModel mediaInfoViewModel(String title, String subtitle, String source);

  MediaInfoViewModel mediaInfoViewModel(String title, String subtitle, ComponentRGBColor color);

  Component noVisualHeaderComponent();

  /**
   * Takes an observable stream of SCRATCHStateData wrapping KITPage rather than a fixed page, so
   * the view model follows each page or splash state that the observable emits.
   */
  ArticleWithSplashViewModel articleWithSplashViewModel(SCRATCHObservable<SCRATCHStateData<KITPage>> currentPageOrSplashObservable);

  ArticleNavigationViewModel articleNavigationViewModel(Content mainArticle);

  /**
   * startPosition is an int position in articles. The overload below drops only sectionTitle.
   */
  ArticleNavigationViewModel articleNavigationViewModel(List<Content> articles, int startPosition, String sectionTitle);

  ArticleNavigationViewModel articleNavigationViewModel(List<Content> articles, int startPosition);

  @Nonnull
  EditionPurchaseCallToActionViewModel editionPurchaseCallToActionViewModel(EditionAccessLevel accessLevel, NavigationDelegate navigationDelegate);

  AuthorViewModel authorViewModel(KITAuthor author, NavigationDelegate navigationDelegate, ComponentRGBColor color);

  /**
   * The five-argument form adds showAvatar and showBio. The three-argument form above leaves both
   * flags to the implementation.
   */
  AuthorViewModel authorViewModel(KITAuthor author, boolean showAvatar, boolean showBio, NavigationDelegate navigationDelegate, ComponentRGBColor color);

  BreakingNewsViewModel breakingNewsViewModel(LiveNewsType liveNewsType);

  @Nonnull
  DebugViewPasswordScreenViewModel debugViewPasswordScreenViewModel();

  MetadataViewModel metadataViewModel(KITMetadata metadata);

  StripsHomeViewModel stripsHomeViewModel();

  EditionsListViewModel stripsHomeArchivesViewModel();

  EditionsListViewModel stripsHomeSpecialEditionsViewModel();

  @Nonnull
  StripsHomeCurrentWeatherDetailsViewModel stripsHomeCurrentWeatherDetailsViewModel(Action topBarDismissAction);

  StripsHomeGamesViewModel stripsHomeGamesViewModel(Action topBarDismissAction);

  AutoDeleteEditionsSettingDialogViewModel autoDeleteEditionsSettingViewModel(SettingService settingService);

  CalendarEventViewModel calendarEventViewModel(KITCalendarEvent calendarEvent, ComponentRGBColor separatorColor, StringService stringService, Action clickAction);

  /**
   * Same as the four-argument overload, with an extra isCompact flag.
   */
  CalendarEventViewModel calendarEventViewModel(KITCalendarEvent calendarEvent, ComponentRGBColor separatorColor, StringService stringService, Action clickAction, boolean isCompact);

  CalendarEventPageViewModel calendarEventPage(KITCalendarEvent calendarEvent, String defaultTitle, ComponentRGBColor topBarColor, String selectedCategoryTitle, String selectedFilterTitle);

  ImageComponent imageComponent(String imageUrl);

  /**
   * Differs from imageComponent only by name. The name says a default placeholder is added, and
   * the signature cannot show how.
   */
  ImageComponent imageComponentWithDefaultPlaceholder(String imageUrl);

  @Nonnull
  FullScreenHtmlViewModel fullScreenHtmlViewModel(@Nonnull String html, ComponentRGBColor topBarColor);
}
