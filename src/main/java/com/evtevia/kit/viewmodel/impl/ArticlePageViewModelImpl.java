/*
 * Builds and updates an article page's root component. Loading and refreshing are handed to a
 * PageViewModelHelper that gets a callback wired back to this view model. Each callback setter
 * stages one value on a transaction builder opened by startTransaction. applyTransaction then
 * commits the staged values and, for KITPage content, creates the layout from the template name.
 * All tap actions share one NavigationDelegate whose listener the host sets through
 * setNavigationListener. Calls must come in order: a setter reached before startTransaction only
 * logs a non-fatal error and drops its value.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.ViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentMeta;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponentMeta;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.layout.evtevia.VideoComponent;
import com.evtevia.kit.layout.evtevia.VideoComponentMeta;
import com.evtevia.kit.model.ChapterType;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.model.KITChapter;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.service.AdConfigService;
import com.evtevia.kit.service.DateUtil;
import com.evtevia.kit.service.ReadingSizeService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.service.telemetry.TelemetryService;
import com.evtevia.kit.subscription.EditionAccessLevelProvider;
import com.evtevia.kit.util.ArticleNavigationBlocker;
import com.evtevia.kit.viewmodel.AuthorViewModel;
import com.evtevia.kit.viewmodel.ChapterViewModel;
import com.evtevia.kit.viewmodel.ChapterViewModelBase;
import com.evtevia.kit.viewmodel.ChapterViewModelMeta;
import com.evtevia.kit.viewmodel.ContentListItemViewModelMeta;
import com.evtevia.kit.viewmodel.HeaderViewModel;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.MediaInfoViewModel;
import com.evtevia.kit.viewmodel.MetadataViewModel;
import com.evtevia.kit.viewmodel.NoContentViewModel;
import com.evtevia.kit.viewmodel.PageViewModelBase;
import com.evtevia.kit.viewmodel.PageViewModelMeta;
import com.evtevia.kit.viewmodel.Refreshable;
import com.evtevia.kit.viewmodel.SlideshowViewModel;
import com.evtevia.kit.viewmodel.ad.AdHelper;
import com.evtevia.kit.viewmodel.editionnavigation.ContentTapAction;
import com.evtevia.kit.viewmodel.editionnavigation.FullScreenHtmlTapAction;
import com.evtevia.kit.viewmodel.editionnavigation.ImageTapAction;
import com.evtevia.kit.viewmodel.editionnavigation.MediaInfoTapAction;
import com.evtevia.kit.viewmodel.editionnavigation.SlideshowTapAction;
import com.evtevia.kit.viewmodel.editionnavigation.VideoTapAction;
import com.evtevia.kit.viewmodel.pagetype.PagePanelTopViewModel;
import com.evtevia.temp.service.device.DeviceService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Serves as both the page's root component provider and a refreshable target; the final fields are
 * set once in the constructor and read by the nested callback and URL action.
 */
public class ArticlePageViewModelImpl extends PageViewModelBase implements RootComponent, Refreshable {
    private final KITLayoutFactory layoutFactory;
    private final String templateName;
    private final KITViewModelFactory viewModelFactory;
    private final DeviceService deviceService;
    private final ArticleNavigationBlocker articleNavigationBlocker;
    private final NavigationDelegate navigationDelegate;
    private final PageViewModelHelper pageViewModelHelper;
    private final ComponentRGBColor sectionColor;
    /**
     * Created on the first displayError and reused on later errors, so repeated failures don't
     * build a new no-content view model each time.
     */
    private NoContentViewModel noContentViewModel;

    public ArticlePageViewModelImpl(
            SectionExcerpt sectionExcerpt,
            Content content,
            String templateName,
            KITProviderFactory providerFactory,
            KITViewModelFactory viewModelFactory,
            KITLayoutFactory layoutFactory,
            StringService stringService,
            ReadingSizeService readingSizeService,
            DateUtil dateUtil,
            KITApplicationConfig applicationConfig,
            DeviceService deviceService,
            AdConfigService adConfigService,
            EditionAccessLevelProvider editionAccessLevelProvider,
            CacheValidatorFactory cacheValidatorFactory,
            ArticleNavigationBlocker articleNavigationBlocker,
            TelemetryService telemetryService) {
        this.layoutFactory = layoutFactory;
        this.templateName = templateName;
        this.viewModelFactory = viewModelFactory;
        this.deviceService = deviceService;
        this.articleNavigationBlocker = articleNavigationBlocker;

        // One delegate per page, shared by the helper, the close action and every tap action built
        // below, so setting a listener once routes all of their navigation.
        this.navigationDelegate = new NavigationDelegate();
        // The callback receives this instance but keeps only a weak reference to it, so the helper
        // holding the callback does not keep the page reachable.
        this.pageViewModelHelper = new PageViewModelHelper(sectionExcerpt, content, providerFactory, viewModelFactory, stringService, readingSizeService, dateUtil, navigationDelegate, new ArticlePageCallback(this, telemetryService, stringService), applicationConfig, layoutFactory, cacheValidatorFactory, deviceService, adConfigService, editionAccessLevelProvider);
        // Registers the helper with this view model's subscription manager, which this class
        // otherwise never touches directly.
        subscriptionManager().add(this.pageViewModelHelper);

        // Computed once from the excerpt; image, media-info and URL actions all reuse this same
        // color object.
        this.sectionColor = new ComponentRGBColor(sectionExcerpt.color());
    }

    @Override
    public void load() {
        // No loading logic lives here; results arrive later through ArticlePageCallback.
        pageViewModelHelper.load();
    }

    @Override
    public void refresh() {
        // Like load, fully delegated; refreshed values come back through the same callback
        // methods.
        pageViewModelHelper.refresh();
    }

    @Override
    public PropertyField<Component> componentField() {
        // Returns the property slot that setRootComponent fills, both after a transaction and on
        // error.
        return PageViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        this.navigationDelegate.setNavigationListener(navigationListener);
    }

    /**
     * Translates helper events into builder assignments and tap-action wiring; each method that
     * needs the page first resolves the weak reference and usually returns early if it has been
     * collected.
     */
    private static class ArticlePageCallback extends PageViewModelHelper.PageViewModelHelperCallback {
        private final SCRATCHWeakReference<ArticlePageViewModelImpl> weakArticlePageViewModel;
        private final TelemetryService telemetryService;
        private final StringService stringService;
        @Nullable
        private TransactionBuilder transactionBuilder;
        @Nullable
        private String articleId;

        ArticlePageCallback(ArticlePageViewModelImpl articlePageViewModel, TelemetryService telemetryService, StringService stringService) {
            this.weakArticlePageViewModel = new SCRATCHWeakReference<>(articlePageViewModel);
            this.telemetryService = telemetryService;
            this.stringService = stringService;
        }

        @Override
        public void startTransaction(Content content) {
            ArticlePageViewModelImpl articlePageViewModel = weakArticlePageViewModel.get();
            if (articlePageViewModel == null) {
                return;
            }
            // Each call replaces the builder, so values staged on a previous builder that was
            // never applied are not carried over.
            this.articleId = content.id();
            transactionBuilder = articlePageViewModel.startTransaction();
        }

        @Override
        public void applyTransaction(Content content) {
            ArticlePageViewModelImpl articlePageViewModel = weakArticlePageViewModel.get();
            // Nothing happens if the page was collected or startTransaction never opened a
            // builder.
            if (articlePageViewModel != null && transactionBuilder != null) {
                transactionBuilder.apply();

                // Only KITPage content gets a new layout; other content types receive the applied
                // properties but keep their current root component.
                if (content instanceof KITPage) {
                    String templateName = articlePageViewModel.templateName;
                    boolean isTablet = articlePageViewModel.deviceService.isTablet();
                    // On tablets the template name goes through AdHelper together with the page's
                    // ad components; phones use the stored template name as is.
                    if (isTablet) {
                        List<AdComponent> adComponents = articlePageViewModel.getAdComponents();
                        templateName = AdHelper.getTemplateNameWithAds(templateName, adComponents, articlePageViewModel.layoutFactory);
                    }
                    Component rootComponent = articlePageViewModel.layoutFactory.createRootComponent(templateName, articlePageViewModel, "article1");

                    articlePageViewModel.setRootComponent(rootComponent);
                }
            }
        }

        @Override
        public void setTitle(String title) {
            assignOnTransactionBuilder(TransactionBuilder::title, title);
        }

        @Override
        public void setLead(String lead) {
            assignOnTransactionBuilder(TransactionBuilder::lead, lead);
        }

        @Override
        public void setMainAuthor(AuthorViewModel mainAuthor) {
            assignOnTransactionBuilder(TransactionBuilder::mainAuthor, mainAuthor);
        }

        @Override
        public void setOtherAuthors(List<AuthorViewModel> otherAuthors) {
            assignOnTransactionBuilder(TransactionBuilder::otherAuthors, otherAuthors);
        }

        @Override
        public void setInitialProperties(Content content) {
            ArticlePageViewModelImpl articlePageViewModel = weakArticlePageViewModel.get();
            if (articlePageViewModel == null) {
                return;
            }

            // Uses its own transaction, applied at once and independent of the transactionBuilder
            // field, so these basic properties land even before startTransaction is called.
            articlePageViewModel.startTransaction()
                    .id(content.id())
                    .title(stringService.contentLocaleFromLocalizedEntry(content.locales()).title())
                    .contentType(content.type())
                    .closeAction(new CloseAction(articlePageViewModel.navigationDelegate))
                    .apply();
        }

        @Override
        public void setTemplateName(String templateName) {
            assignOnTransactionBuilder(TransactionBuilder::templateName, templateName);
        }

        @Override
        public void setSectionColor(ComponentRGBColor sectionColor) {
            assignOnTransactionBuilder(TransactionBuilder::sectionColor, sectionColor);
        }

        @Override
        public void setSectionName(String sectionName) {
            assignOnTransactionBuilder(TransactionBuilder::sectionName, sectionName);
        }

        @Override
        public void setChannel(String channel) {
            assignOnTransactionBuilder(TransactionBuilder::channel, channel);
        }

        @Override
        public void setCreationDate(String creationDate) {
            assignOnTransactionBuilder(TransactionBuilder::creationDate, creationDate);
        }

        @Override
        public void setModificationDate(String modificationDate) {
            assignOnTransactionBuilder(TransactionBuilder::modificationDate, modificationDate);
        }

        @Override
        public void setActions(List<ButtonComponent> actions) {
            assignOnTransactionBuilder(TransactionBuilder::actions, actions);
        }

        @Override
        public void setContentType(ContentType contentType) {
            assignOnTransactionBuilder(TransactionBuilder::contentType, contentType);
        }

        @Override
        public void setAdComponents(List<AdComponent> adComponents) {
            assignOnTransactionBuilder(TransactionBuilder::adComponents, adComponents);
        }

        @Override
        public void setInlineAdComponent(AdComponent inlineAdComponent) {
            assignOnTransactionBuilder(TransactionBuilder::inlineAdComponent, inlineAdComponent);
        }

        @Override
        public void displayError() {
            ArticlePageViewModelImpl articlePageViewModel = weakArticlePageViewModel.get();
            if (articlePageViewModel == null) {
                return;
            }

            // Built lazily with a white background; later errors reuse the same instance.
            if (articlePageViewModel.noContentViewModel == null) {
                articlePageViewModel.noContentViewModel = articlePageViewModel.viewModelFactory.noContentViewModel(new ComponentRGBColor("#FFFFFF"), false);
            }
            // Replaces whatever layout is showing with the no-content root, even one built by an
            // earlier applyTransaction.
            articlePageViewModel.setRootComponent(articlePageViewModel.noContentViewModel.getRootComponent());
        }

        @Override
        public void setSlideshow(SlideshowViewModel slideshow, ButtonComponent slideshowButton) {
            ArticlePageViewModelImpl articlePageViewModel = weakArticlePageViewModel.get();
            if (articlePageViewModel == null) {
                return;
            }

            // One action object is shared by the thumbnail and the button, so both open the same
            // slideshow; the wiring happens even if the builder is null and the assignments below
            // are dropped.
            SlideshowTapAction tapAction = new SlideshowTapAction(articlePageViewModel.navigationDelegate, slideshow);
            slideshow.getThumbnail().updateField(ImageComponentMeta.onTap, tapAction);
            slideshowButton.updateField(ButtonComponentMeta.onTap, tapAction);

            assignOnTransactionBuilder(TransactionBuilder::slideshow, slideshow);
            assignOnTransactionBuilder(TransactionBuilder::slideshowButton, slideshowButton);
        }

        @Override
        public void setSponsoredMessage(String sponsoredMessage) {
            assignOnTransactionBuilder(TransactionBuilder::sponsoredMessage, sponsoredMessage);
        }

        @Override
        public void setVisual(HeaderViewModel headerViewModel, MediaInfoViewModel mediaInfoViewModel) {
            // No early return here: the header/placeholder flags are staged even when the page has
            // been collected, and only the tap wiring and visual assignments need it.
            ArticlePageViewModelImpl articlePageViewModel = weakArticlePageViewModel.get();

            // The two flags are always opposites: a null header shows the placeholder instead.
            boolean hasHeader = headerViewModel != null;
            assignOnTransactionBuilder(TransactionBuilder::hasVisualHeader, hasHeader);
            assignOnTransactionBuilder(TransactionBuilder::hasVisualPlaceholder, !hasHeader);

            if (articlePageViewModel != null && hasHeader) {
                Component visual = headerViewModel.visual();

                // The casts below require the component class to match the visual type, for
                // example an ImageComponent for IMAGE; a mismatch throws ClassCastException.
                if (visual != null && headerViewModel.visualType() != null) {
                    switch (headerViewModel.visualType()) {
                        case IMAGE:
                            visual.updateField(ImageComponentMeta.onTap, new ImageTapAction(
                                    articlePageViewModel.navigationDelegate,
                                    (ImageComponent) visual,
                                    mediaInfoViewModel,
                                    articlePageViewModel.viewModelFactory,
                                    articlePageViewModel.sectionColor));
                            break;
                        case VIDEO:
                            visual.updateField(VideoComponentMeta.onTap, new VideoTapAction(articlePageViewModel.navigationDelegate, (VideoComponent) visual));
                            // The info button is optional; without it only the video itself gets a
                            // tap action.
                            if (headerViewModel.infoButton() != null) {
                                headerViewModel.infoButton().updateField(ButtonComponentMeta.onTap, new MediaInfoTapAction(
                                        articlePageViewModel.navigationDelegate,
                                        mediaInfoViewModel,
                                        articlePageViewModel.sectionColor,
                                        articlePageViewModel.viewModelFactory));
                            }
                            break;
                        case SLIDESHOW:
                            SlideshowTapAction action = new SlideshowTapAction(articlePageViewModel.navigationDelegate, headerViewModel.slideshow());
                            visual.updateField(ImageComponentMeta.onTap, action);
                            break;
                        default:
                            break;
                    }
                }

                // Header and footer are staged only when a header exists and the page is alive;
                // otherwise just the two flags change.
                assignOnTransactionBuilder(TransactionBuilder::visualHeader, headerViewModel);
                assignOnTransactionBuilder(TransactionBuilder::visualFooter, mediaInfoViewModel);
            }
        }

        @Override
        public void setChapters(List<ChapterViewModel> chapters) {
            // Stages both the flat list and the paired grouping; a null list sets the flat value
            // to null and leaves the paired value untouched.
            assignOnTransactionBuilder(TransactionBuilder::chapterViewModels, chapters);
            assignSideBySideChapters(chapters);
        }

        /**
         * Groups chapters two by two for side-by-side layout. An odd last chapter stands alone:
         * five chapters give [[1, 2], [3, 4], [5]]. An empty list assigns an empty grouping, and a
         * null list assigns nothing.
         */
        private void assignSideBySideChapters(List<ChapterViewModel> chapters) {
            if (chapters != null) {
                List<List<ChapterViewModel>> sideBySideChapters = new ArrayList<>();
                List<ChapterViewModel> pair = new ArrayList<>();
                for (ChapterViewModel chapterViewModel : chapters) {
                    pair.add(chapterViewModel);
                    // A new list is started after each flush, so groups already added are never
                    // mutated by later chapters.
                    if (pair.size() == 2) {
                        sideBySideChapters.add(pair);
                        pair = new ArrayList<>();
                    }
                }
                // Catches the odd leftover chapter, and adds nothing when the count is even or
                // zero.
                if (!pair.isEmpty()) {
                    sideBySideChapters.add(pair);
                }
                assignOnTransactionBuilder(TransactionBuilder::sideBySideChapterViewModels, sideBySideChapters);
            }
        }

        @Override
        public void updateChapter(ChapterViewModelBase chapterViewModel, KITChapter chapter) {
            ArticlePageViewModelImpl articlePageViewModel = weakArticlePageViewModel.get();
            if (articlePageViewModel == null) {
                return;
            }

            // The base update runs first, so the thumbnail, video, slideshow and contents read
            // below come from the updated chapter view model.
            super.updateChapter(chapterViewModel, chapter);

            ChapterType type = chapter.type();
            if (type == ChapterType.IMAGE) {
                ImageComponent thumbnail = chapterViewModel.getThumbnail();
                MediaInfoViewModel mediaInfo = chapterViewModel.getMediaInfo();
                if (thumbnail != null && mediaInfo != null) {
                    thumbnail.updateField(ImageComponentMeta.onTap, new ImageTapAction(articlePageViewModel.navigationDelegate, thumbnail, mediaInfo, articlePageViewModel.viewModelFactory, articlePageViewModel.sectionColor));
                }
            } else if (type == ChapterType.VIDEO) {
                // Video chapters get a URL handler as well as a video tap action, so links in
                // their text still open.
                chapterViewModel.updateField(ChapterViewModelMeta.onTapURL, new ChapterURLAction(articlePageViewModel));
                VideoComponent video = chapterViewModel.getVideo();
                if (video != null) {
                    video.updateField(VideoComponentMeta.onTap, new VideoTapAction(articlePageViewModel.navigationDelegate, video));
                }
            } else if (type == ChapterType.TEXT || type == ChapterType.HTML) {
                // Chapters matching the offline HTML template open full screen on tap; all other
                // text and HTML chapters only handle tapped links.
                if (ChapterType.isHtmlOfflineTemplate(articlePageViewModel.templateName, chapter)) {
                    chapterViewModel.updateField(ChapterViewModelMeta.onTap, new FullScreenHtmlTapAction(articlePageViewModel.navigationDelegate, articlePageViewModel.viewModelFactory, chapterViewModel));
                } else {
                    chapterViewModel.updateField(ChapterViewModelMeta.onTapURL, new ChapterURLAction(articlePageViewModel));
                }
            } else if (type == ChapterType.SLIDESHOW) {
                SlideshowViewModel slideshow = chapterViewModel.getSlideshow();
                if (slideshow != null) {
                    // Unlike the thumbnail check in the IMAGE branch, this assumes every slideshow
                    // has a non-null thumbnail.
                    slideshow.getThumbnail().updateField(ImageComponentMeta.onTap, new SlideshowTapAction(articlePageViewModel.navigationDelegate, slideshow));
                }
            } else if (type == ChapterType.RELATED) {
                // A null contents list iterates as empty; only ContentListItemViewModelImpl items
                // are wired, and any other view model is skipped.
                for (ViewModel contentViewModel : SCRATCHCollectionUtils.nullSafe(chapterViewModel.getContents())) {
                    if (contentViewModel instanceof ContentListItemViewModelImpl) {
                        ContentListItemViewModelImpl contentListItem = (ContentListItemViewModelImpl) contentViewModel;
                        Content content = contentListItem.getContent();
                        // Each related item gets the navigation blocker, so opening related
                        // articles goes through the same blocking rules as the rest of the page.
                        contentListItem.updateField(ContentListItemViewModelMeta.tapAction, new ContentTapAction(articlePageViewModel.navigationDelegate, content, articlePageViewModel.viewModelFactory, articlePageViewModel.articleNavigationBlocker));
                    }
                }
            }
        }

        @Override
        public void setPurchaseCallToAction(Component purchaseCallToAction) {
            assignOnTransactionBuilder(TransactionBuilder::purchaseCallToAction, purchaseCallToAction);
        }

        @Override
        public void setBadge(ImageComponent badge) {
            assignOnTransactionBuilder(TransactionBuilder::badge, badge);
        }

        @Override
        public void setMetadata(MetadataViewModel metadata) {
            assignOnTransactionBuilder(TransactionBuilder::metadata, metadata);
        }

        @Override
        public void setPanelTop(PagePanelTopViewModel panelTop) {
            assignOnTransactionBuilder(TransactionBuilder::panelTop, panelTop);
        }

        /**
         * Applies a builder method reference such as TransactionBuilder::title to the current
         * builder; a null value is passed through unchanged.
         */
        private <T> void assignOnTransactionBuilder(@Nonnull SCRATCHConsumer2<TransactionBuilder, T> transactionBuilderFunction, @Nullable T value) {
            if (transactionBuilder == null) {
                // A fresh NullPointerException is logged only to carry a stack trace; nothing is
                // thrown, and the value is dropped.
                telemetryService.logNonFatalError(String.format("transactionBuilder null when trying to set value %s for article %s", value, articleId), new NullPointerException());
                return;
            }
            transactionBuilderFunction.accept(transactionBuilder, value);
        }
    }

    /**
     * Resolves tapped chapter URLs against the page held by its weak-parent base class.
     */
    private static class ChapterURLAction extends URLActionWithWeakParent<ArticlePageViewModelImpl> {
        ChapterURLAction(ArticlePageViewModelImpl articlePageViewModel) {
            super(articlePageViewModel);
        }

        @Override
        public void openURL(String url, ArticlePageViewModelImpl articlePageViewModel) {
            if (url.startsWith("mailto:")) {
                articlePageViewModel.navigationDelegate.openEmailClient(url.replace("mailto:", ""));
            } else {
                // Any other scheme opens in the URL viewer tinted with the section color.
                articlePageViewModel.navigationDelegate.openURL(url, articlePageViewModel.sectionColor);
            }
        }
    }
}
