/*
 * Builds the display state of one content page and pushes it, piece by piece, into a
 * PageViewModelHelperCallback. After construction, load subscribes to the edition access level
 * (when a provider was given) and to a page provider that is created lazily from the content. Each
 * new, distinct page is queued on a serial queue as a SetContentTask, which runs setContent.
 * setContent brackets every setter call between startTransaction and applyTransaction, and derives
 * the title, authors, dates, visual, chapters with an optional inline ad, ad components and action
 * buttons. A change of access level re-queues the last page so the purchase call to action and
 * chapter previews are rebuilt, and cancel stops everything registered in the shared subscription
 * manager.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.viewmodel.components.control.action.ActionImpl;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.cache.PageCacheValidator;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.model.ChapterType;
import com.evtevia.kit.model.KITAdConfig;
import com.evtevia.kit.model.KITAdTemplate;
import com.evtevia.kit.model.KITAdTemplateImpl;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.model.KITAuthor;
import com.evtevia.kit.model.KITChapter;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.KITVisual;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentLocale;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.model.section.SectionLocale;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.service.AdConfigService;
import com.evtevia.kit.service.DateUtil;
import com.evtevia.kit.service.ReadingSizeService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.subscription.EditionAccessLevel;
import com.evtevia.kit.subscription.EditionAccessLevelImpl;
import com.evtevia.kit.subscription.EditionAccessLevelProvider;
import com.evtevia.kit.tomovetoscratch.SCRATCHObservableStateDataWithWeakParent;
import com.evtevia.kit.tomovetoscratch.SCRATCHQueueTaskWithWeakParent;
import com.evtevia.kit.viewmodel.AuthorViewModel;
import com.evtevia.kit.viewmodel.ChapterViewModel;
import com.evtevia.kit.viewmodel.ChapterViewModelBase;
import com.evtevia.kit.viewmodel.EditionPurchaseCallToActionViewModel;
import com.evtevia.kit.viewmodel.HeaderViewModel;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.MediaInfoViewModel;
import com.evtevia.kit.viewmodel.MetadataViewModel;
import com.evtevia.kit.viewmodel.PageViewModel;
import com.evtevia.kit.viewmodel.SlideshowViewModel;
import com.evtevia.kit.viewmodel.ad.AdHelper;
import com.evtevia.kit.viewmodel.editionnavigation.ReaderModeAction;
import com.evtevia.kit.viewmodel.editionnavigation.ShareTapAction;
import com.evtevia.kit.viewmodel.pagetype.PagePanelTopViewModel;
import com.evtevia.kit.viewmodel.pagetype.impl.PagePanelTopViewModelImpl;
import com.evtevia.temp.service.device.DeviceService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Implements SCRATCHCancelable so the owner can stop the page provider, the cache validator and
 * every subscription through a single cancel call.
 */
public class PageViewModelHelper implements SCRATCHCancelable {
    /**
     * Used only to build ad components, both the per-device ones and the inline one placed among
     * the chapters.
     */
    private final KITLayoutFactory layoutFactory;

    /**
     * Receiver of everything this helper derives. Only startTransaction, applyTransaction and
     * displayError are abstract; every other setter defaults to a no-op, so a subclass overrides
     * just the parts its layout shows. setInitialProperties is called from the constructor, before
     * any page has loaded.
     */
    public abstract static class PageViewModelHelperCallback {
        public void setInitialProperties(Content content) {

        }

        /**
         * Called first in each setContent pass, before any of the setters for that pass.
         */
        public abstract void startTransaction(Content content);

        /**
         * Called last in each setContent pass, once every setter for the content has been called.
         */
        public abstract void applyTransaction(Content content);

        /**
         * Called only when the page provider reports an error before any page has been received.
         */
        public abstract void displayError();

        public void setTemplateName(String templateName) {

        }

        public void setContentType(ContentType contentType) {

        }

        public void setTitle(String title) {

        }

        public void setLead(String lead) {

        }

        public void setChannel(String channel) {

        }

        public void setSectionName(String sectionName) {

        }

        public void setSectionColor(ComponentRGBColor sectionColor) {

        }

        public void setMetadata(MetadataViewModel metadata) {

        }

        public void setPanelTop(PagePanelTopViewModel panelTop) {

        }

        public void setVisual(HeaderViewModel headerViewModel, MediaInfoViewModel mediaInfoViewModel) {

        }

        public void setBadge(ImageComponent badgeComponent) {

        }

        public void setMainAuthor(AuthorViewModel authorViewModel) {
        }

        public void setOtherAuthors(List<AuthorViewModel> authorViewModels) {
        }

        public void setCreationDate(String creationDate) {
        }

        public void setModificationDate(String modificationDate) {
        }

        public void setSponsoredMessage(String sponsoredMessage) {

        }

        public void setChapters(List<ChapterViewModel> viewModels) {

        }

        public void setArticles(List<PageViewModel> viewModels, List<Content> articles) {

        }

        public void setInlineAdComponent(AdComponent inlineAd) {

        }


        public void setSlideshow(SlideshowViewModel viewModel, ButtonComponent openSlideshowButton) {

        }

        public void setActions(List<ButtonComponent> actions) {

        }

        public void setAdComponents(List<AdComponent> adComponents) {

        }

        public void updateChapter(ChapterViewModelBase chapterViewModel, KITChapter chapter) {

        }
        public void setPurchaseCallToAction(Component viewModel) {

        }
        /**
         * Its result is handed to the view model factory as the template name for each child
         * article in getContents; the default is an empty string.
         */
        public String contentTemplateName(Content content) {
            return "";
        }
    }

    /**
     * Owns the cache validator, the page provider and every subscription, so cancel tears all of
     * them down together.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Page renders go through this queue as SetContentTask objects instead of calling setContent
     * directly, in the order they are added.
     */
    private final SCRATCHExecutionQueue serialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());
    /**
     * Defaults to full access, so without an access level provider no page is ever limited to a
     * preview.
     */
    private EditionAccessLevel editionAccessLevel = EditionAccessLevelImpl.builder()
            .scope(EditionAccessLevel.Scope.FULL)
            .build();

    private final DeviceService deviceService;
    private final SectionExcerpt sectionExcerpt;
    private final KITViewModelFactory viewModelFactory;
    private final KITProviderFactory providerFactory;
    private final StringService stringService;
    private final ReadingSizeService readingSizeService;
    private final PageViewModelHelperCallback callback;
    private final Content content;
    private final NavigationDelegate navigationDelegate;
    private final KITApplicationConfig applicationConfig;
    private final PageCacheValidator cacheValidator;
    private final AdConfigService adConfigService;
    private final DateUtil dateUtil;
    /**
     * Created lazily by createPageProvider, so both load and refresh can be the first call to use
     * it.
     */
    private KITProvider<KITPage> pageProvider;
    private final EditionAccessLevelProvider editionAccessLevelProvider;
    /**
     * Last page received. It is used to skip duplicate emissions, to decide whether a provider
     * error should be shown, and to re-render when the access level changes.
     */
    private KITPage page;
    /**
     * Kept so that the previous call-to-action view model can be cancelled before a new one
     * replaces it on each render.
     */
    private EditionPurchaseCallToActionViewModel editionPurchaseCallToActionViewModel;

    /**
     * Convenience form with no device service, ad config service or access level provider. In that
     * case the inline ad component always comes out null and the access level stays FULL.
     */
    public PageViewModelHelper(SectionExcerpt sectionExcerpt,
                               Content content,
                               KITProviderFactory providerFactory,
                               KITViewModelFactory viewModelFactory,
                               StringService stringService,
                               ReadingSizeService readingSizeService,
                               DateUtil dateUtil,
                               NavigationDelegate navigationDelegate,
                               PageViewModelHelperCallback callback,
                               KITApplicationConfig applicationConfig,
                               KITLayoutFactory layoutFactory,
                               CacheValidatorFactory cacheValidatorFactory) {
        this(sectionExcerpt, content, providerFactory, viewModelFactory, stringService, readingSizeService, dateUtil, navigationDelegate, callback, applicationConfig, layoutFactory, cacheValidatorFactory, null, null, null);
    }

    /**
     * Convenience form with ad support but no access level provider, so access stays FULL.
     */
    public PageViewModelHelper(SectionExcerpt sectionExcerpt,
                               Content content,
                               KITProviderFactory providerFactory,
                               KITViewModelFactory viewModelFactory,
                               StringService stringService,
                               ReadingSizeService readingSizeService,
                               DateUtil dateUtil,
                               NavigationDelegate navigationDelegate,
                               PageViewModelHelperCallback callback,
                               KITApplicationConfig applicationConfig,
                               KITLayoutFactory layoutFactory,
                               CacheValidatorFactory cacheValidatorFactory,
                               DeviceService deviceService,
                               AdConfigService adConfigService) {
        this(sectionExcerpt, content, providerFactory, viewModelFactory, stringService, readingSizeService, dateUtil, navigationDelegate, callback, applicationConfig, layoutFactory, cacheValidatorFactory, deviceService, adConfigService, null);
    }

    public PageViewModelHelper(SectionExcerpt sectionExcerpt,
                               Content content,
                               KITProviderFactory providerFactory,
                               KITViewModelFactory viewModelFactory,
                               StringService stringService,
                               ReadingSizeService readingSizeService,
                               DateUtil dateUtil,
                               NavigationDelegate navigationDelegate,
                               PageViewModelHelperCallback callback,
                               KITApplicationConfig applicationConfig,
                               KITLayoutFactory layoutFactory,
                               CacheValidatorFactory cacheValidatorFactory,
                               DeviceService deviceService,
                               AdConfigService adConfigService,
                               EditionAccessLevelProvider editionAccessLevelProvider) {
        // Stores the dependencies, registers the cache validator built for this content with the
        // subscription manager, and lets the callback show initial properties before anything
        // loads.
        this.layoutFactory = layoutFactory;
        this.deviceService = deviceService;
        this.sectionExcerpt = sectionExcerpt;
        this.viewModelFactory = viewModelFactory;
        this.providerFactory = providerFactory;
        this.stringService = stringService;
        this.readingSizeService = readingSizeService;
        this.callback = callback;
        this.content = content;
        this.navigationDelegate = navigationDelegate;
        this.applicationConfig = applicationConfig;
        this.adConfigService = adConfigService;
        this.dateUtil = dateUtil;
        this.editionAccessLevelProvider = editionAccessLevelProvider;
        // The validator is tied to the constructor's content. validatePage uses it later to decide
        // whether to refresh.
        this.cacheValidator = cacheValidatorFactory.pageCacheValidator(content);

        subscriptionManager.add(cacheValidator);
        callback.setInitialProperties(content);
    }

    /**
     * The access level is observed first so the level is in place before the first page render, if
     * the provider emits right away.
     */
    public void load() {
        observeEditionAccessLevel();
        observePage();
    }

    @Override
    public void cancel() {
        subscriptionManager.cancel();
    }

    /**
     * Without a provider the default FULL level stays in place for the lifetime of the helper.
     */
    private void observeEditionAccessLevel() {
        if (editionAccessLevelProvider == null) {
            return;
        }

        // The lambda gets the helper as a parameter instead of capturing it.
        editionAccessLevelProvider.editionAccessLevel().subscribe(subscriptionManager, this, (level, helper) -> helper.updateEditionAccessLevel(level));
    }

    /**
     * Stores the new level. If a page is already showing, it queues a re-render of that page so
     * that canOnlySeePreview, the chapters and the purchase call to action reflect the new level.
     * Before the first page arrives, the level is only stored and the first render picks it up.
     */
    private void updateEditionAccessLevel(EditionAccessLevel editionAccessLevel) {
        this.editionAccessLevel = editionAccessLevel;

        if (this.page != null) {
            serialQueue.add(new SetContentTask(this.page, this));
        }
    }

    /**
     * Creates the provider if needed and routes its data to updatePage and its errors to the
     * callback.
     */
    private void observePage() {
        createPageProvider();

        pageProvider.observable().subscribe(new SCRATCHObservableStateDataWithWeakParent<KITPage, PageViewModelHelper>(subscriptionManager, this) {
            @Override
            protected void onData(KITPage item, PageViewModelHelper pageViewModelHelper) {
                pageViewModelHelper.updatePage(item);
            }

            @Override
            protected void onError(SCRATCHOperationError error, PageViewModelHelper pageViewModelHelper) {
                // An error after a page has been received is ignored, so the page already on
                // screen stays in place.
                if (pageViewModelHelper.page == null) {
                    pageViewModelHelper.callback.displayError();
                }
            }
        });
    }

    /**
     * Ignores a page equal to the current one, so repeated emissions of the same data cause no
     * re-render. On the first page only, it also checks the cache validator, which may trigger a
     * refresh. The page is stored before it is queued, so a later access-level change re-renders
     * this page.
     */
    private void updatePage(KITPage page) {
        if (Objects.equals(this.page, page)) {
            return;
        }

        if (this.page == null) {
            validatePage();
        }

        this.page = page;
        serialQueue.add(new SetContentTask(page, this));
    }

    /**
     * Subscribes once to the validator's result. An invalid result calls refresh, which asks the
     * provider to fetch again. The new page then arrives through the existing observePage
     * subscription.
     */
    private void validatePage() {
        cacheValidator.validate().subscribe(subscriptionManager, this, (isValid, viewModelHelper) -> {
            if (!isValid) {
                viewModelHelper.refresh();
            }
        });
    }

    /**
     * Synchronized and null-checked so that the provider is created and registered only once, even
     * when refresh and load race.
     */
    private synchronized void createPageProvider() {
        if (pageProvider == null) {
            // The PAGE_DISPLAY metadata type is passed to the provider factory along with the
            // content.
            DownloaderMetadataImpl downloaderMetadata = DownloaderMetadataImpl.builder().type(MetadataType.PAGE_DISPLAY).build();
            pageProvider = providerFactory.pageProvider(content, downloaderMetadata);

            subscriptionManager.add(pageProvider);
        }
    }

    /**
     * Can be called before load: it creates the provider if needed and then asks it to refresh.
     */
    public void refresh() {
        createPageProvider();
        pageProvider.refresh();
    }

    /**
     * Carries the page to render through the serial queue and calls setContent on the parent
     * helper when the queue runs it.
     */
    private static class SetContentTask extends SCRATCHQueueTaskWithWeakParent<PageViewModelHelper> {
        private final Content content;

        SetContentTask(Content content, PageViewModelHelper parent) {
            super(parent);
            this.content = content;
        }

        @Override
        protected void run(PageViewModelHelper parent) {
            parent.setContent(content);
        }
    }

    /**
     * Null input does nothing and opens no transaction. Otherwise it resolves the content and
     * section locales through stringService and sends each derived piece to the callback inside
     * one startTransaction/applyTransaction pair. Page-only parts (chapters, slideshow, call to
     * action, child articles) are set only when the content is a KITPage.
     */
    public void setContent(Content fullContent) {
        if (fullContent == null) {
            return;
        }

        ContentLocale contentLocale = stringService.contentLocaleFromLocalizedEntry(fullContent.locales());
        SectionLocale sectionLocale = stringService.sectionLocaleFromLocalizedEntry(sectionExcerpt.locales());

        // A blank subtitle is sent as null, so the callback can hide the channel instead of
        // showing an empty string.
        String channelString = SCRATCHStringUtils.isNotBlank(contentLocale.subtitle()) ? contentLocale.subtitle() : null;
        callback.startTransaction(fullContent);
        callback.setTitle(contentLocale.title());
        callback.setLead(contentLocale.lead());
        callback.setChannel(channelString);
        callback.setSectionColor(sectionColor());
        callback.setSectionName(sectionLocale.name());
        callback.setContentType(fullContent.type());
        callback.setTemplateName(fullContent.template());

        callback.setBadge(viewModelFactory.imageComponent(fullContent.badgeUrl()));
        callback.setMetadata(viewModelFactory.metadataViewModel(fullContent.metadata()));
        callback.setPanelTop(new PagePanelTopViewModelImpl(fullContent.metadata(), sectionColor(), navigationDelegate, stringService));

        // The first author becomes the main author and the rest become other authors. With three
        // authors, setMainAuthor gets the first and setOtherAuthors gets the remaining two. With
        // one author, setOtherAuthors is not called. With none, neither setter is called.
        List<AuthorViewModel> authors = authors(fullContent);

        if (authors.size() > 0) {
            callback.setMainAuthor(authors.get(0));

            if (authors.size() > 1) {
                // Removing the first entry works because authors() returns a fresh ArrayList built
                // for this call.
                authors.remove(0);

                callback.setOtherAuthors(authors);
            }
        }

        // Missing dates are passed as null instead of being formatted. Creation and modification
        // dates use different formats.
        callback.setCreationDate(fullContent.createdAt() != null ? dateUtil.formatDate(fullContent.createdAt(), DateUtil.Format.ARTICLE_PUBLICATION_DATE) : null);
        callback.setModificationDate(fullContent.updatedAt() != null ? dateUtil.formatDate(fullContent.updatedAt(), DateUtil.Format.ARTICLE_MODIFICATION_DATE) : null);

        // This check reads the content given to the constructor, not fullContent. The message is
        // upper-cased.
        if (content.isSponsored()) {
            callback.setSponsoredMessage(stringService.source().get(LocalizedString.SPONSORED_MESSAGE).toUpperCase());
        }

        createVisual(fullContent, contentLocale, callback);

        // setPage runs before setArticles, so chapters, slideshow and purchase call to action are
        // set before the child articles.
        if (fullContent instanceof KITPage) {
            setPage((KITPage) fullContent);

            List<PageViewModel> articles = getContents(fullContent);

            // The raw article list is passed alongside the view models. It can be longer than the
            // view model list when the factory returns null for some articles.
            callback.setArticles(articles, fullContent.articles());
        }

        // getAdComponents may also call setInlineAdComponent as a side effect.
        callback.setAdComponents(getAdComponents());
        callback.setActions(actions(fullContent));

        callback.applyTransaction(fullContent);
    }

    /**
     * Takes one of three branches. With a typed visual, it builds a header plus media info: the
     * caption, or the title for cartoons, is shown with the credit on the section colour. Without
     * a typed visual, plain articles get a placeholder header and no media info. Everything else
     * gets null for both.
     */
    private void createVisual(Content fullContent, ContentLocale contentLocale, PageViewModelHelperCallback callback) {
        if (contentLocale.visual() != null && contentLocale.visual().type() != null) {
            KITVisual firstVisual = contentLocale.visual();
            String caption = firstVisual.caption();
            String imageCredit = firstVisual.credit();
            ComponentRGBColor backgroundColor = new ComponentRGBColor(sectionExcerpt.color());
            String visualTitle = fullContent.isCartoon() ? contentLocale.title() : caption;
            HeaderViewModel headerViewModel = viewModelFactory.visualHeaderViewModel(contentLocale.visual(), sectionColor(), sectionExcerpt.id(), fullContent.id());
            MediaInfoViewModel mediaInfoViewModel = viewModelFactory.mediaInfoViewModel(visualTitle, imageCredit, backgroundColor);
            callback.setVisual(headerViewModel, mediaInfoViewModel);
        } else if (shouldShowPlaceholderVisual(fullContent)) {
            callback.setVisual(viewModelFactory.noVisualHeaderViewModel(), null);
        } else {
            callback.setVisual(null, null);
        }
    }

    private boolean shouldShowPlaceholderVisual(Content content) {
        // Only plain articles qualify for the placeholder; columnists and cartoons are excluded.
        return content.type() == ContentType.article && !content.isColumnist() && !content.isCartoon();
    }

    /**
     * Builds one child page view model per nested article. The factory gets this helper's section,
     * the callback's template name for the parent and the same access level provider. Null view
     * models are skipped, and a null article list gives an empty result.
     */
    private List<PageViewModel> getContents(Content fullContent) {
        List<PageViewModel> components = new ArrayList<>();

        if (fullContent.articles() != null) {
            for (Content content : fullContent.articles()) {
                PageViewModel viewModel = viewModelFactory.pageViewModel(sectionExcerpt, content, callback.contentTemplateName(fullContent), editionAccessLevelProvider);

                if (viewModel != null) {
                    components.add(viewModel);
                }
            }
        }

        return components;
    }

    /**
     * Decides whether the inline ad goes among the chapters. It returns false when the config flag
     * is off. It also returns false when per-device ads exist and the template has a place for
     * them. Otherwise it returns whatever AdHelper.shouldInsertInlineAdInChapters says for the
     * template.
     */
    private boolean shouldInsertAddAfterSecondParagraph() {
        if (!applicationConfig.insertInlineAdAfterSecondParagraph()) {
            return false;
        }

        // Builds the same per-device ad list as getAdComponents, so both methods reach the same
        // hasNoAd and shouldDisplayAds values.
        List<KITAdTemplate> adTemplates = AdHelper.findAdTemplatesForDeviceType(content, deviceService);
        List<AdComponent> adComponents = new ArrayList<>();

        if (SCRATCHCollectionUtils.isNotEmpty(adTemplates)) {
            for (KITAdTemplate adTemplate : adTemplates) {
                adComponents.add(AdHelper.createAdComponentForDeviceSize(adTemplate, layoutFactory, deviceService, stringService));
            }
        }

        boolean hasNoAd = adComponents.isEmpty();
        boolean shouldDisplayAds = !hasNoAd && AdHelper.templateWithAdsExists(content.template(), adComponents, layoutFactory, deviceService);
        boolean inserInlineAd = AdHelper.shouldInsertInlineAdInChapters(content.template());

        // If ads exist and the template can show them, the result is false, so the inline ad is
        // never added among the chapters on top of template ads.
        return hasNoAd || !shouldDisplayAds ? inserInlineAd : false;
    }

    /**
     * Returns one ad component per template matching the device. When the inline ad is not going
     * among the chapters, and either there are no ads or the template can't show them, it also
     * hands the inline ad to the callback through setInlineAdComponent.
     */
    private List<AdComponent> getAdComponents() {

        List<KITAdTemplate> adTemplates = AdHelper.findAdTemplatesForDeviceType(content, deviceService);
        List<AdComponent> adComponents = new ArrayList<>();

        if (SCRATCHCollectionUtils.isNotEmpty(adTemplates)) {
            for (KITAdTemplate adTemplate : adTemplates) {
                adComponents.add(AdHelper.createAdComponentForDeviceSize(adTemplate, layoutFactory, deviceService, stringService));
            }
        }

        // In this case setChapters places the inline ad itself, so it is not also given to the
        // callback here.
        if (shouldInsertAddAfterSecondParagraph()) {
            return adComponents;
        }

        boolean hasNoAd = adComponents.isEmpty();
        boolean shouldDisplayAds = !hasNoAd && AdHelper.templateWithAdsExists(content.template(), adComponents, layoutFactory, deviceService);

        if (hasNoAd || !shouldDisplayAds) {

            AdComponent inlineAdComponent = getInlineAdComponent();
            if (inlineAdComponent != null) {
                callback.setInlineAdComponent(inlineAdComponent);
            }
        }

        return adComponents;
    }

    /**
     * Uses the last known ad config, without waiting for a new one. It builds a template carrying
     * only the articleDynamic ad unit. Null is returned when there is no config service, no
     * config, no articleDynamic entry or no ad unit.
     */
    private AdComponent getInlineAdComponent() {
        if (adConfigService != null && adConfigService.adConfig() != null) {
            KITAdConfig adConfig = adConfigService.adConfig().getLastResult();

            if (adConfig != null && adConfig.articleDynamic() != null) {
                KITAdTemplate adPage = KITAdTemplateImpl.builder().adunit(adConfig.articleDynamic().adunit()).build();
                if (adPage.adunit() != null) {
                    return AdHelper.createAdComponentForInline(adPage, sectionExcerpt, content, layoutFactory, stringService, applicationConfig);
                }
            }
        }
        return null;
    }

    /**
     * A new colour object is built on every call from the section's colour value.
     */
    private ComponentRGBColor sectionColor() {
        return new ComponentRGBColor(this.sectionExcerpt.color());
    }

    /**
     * Buttons come in a fixed order: text size, share, reader mode. For a non-cartoon article with
     * a sharing URL and reader mode enabled, all three are added. For a slideshow without a
     * sharing URL, the list is empty.
     */
    private List<ButtonComponent> actions(Content fullContent) {
        List<ButtonComponent> array = new ArrayList<>();

        if (fullContent.type() != ContentType.slideshow && !fullContent.isCartoon()) {
            array.add(createTextSizeButton());
        }

        ButtonComponent shareButton = createShareButton(fullContent);

        if (shareButton != null) {
            array.add(shareButton);
        }

        if (applicationConfig.readerModeEnabled() &&
                fullContent.type() == ContentType.article && !fullContent.isCartoon()) {
            array.add(createReaderModeButton(fullContent, sectionExcerpt));
        }

        return array;
    }

    private ButtonComponentBase createTextSizeButton() {
        ButtonComponentBase textSizeButton = ButtonComponentImpl.builder()
                .imageResource(ImageResources.TEXT_SIZE_BUTTON)
                .highlightedColor(sectionColor())
                .isHighlightBorderless(true)
                .build();

        // The action gets the helper as a parameter and asks readingSizeService to change the text
        // size when the button is tapped.
        textSizeButton.setOnTap(new ActionImpl<PageViewModelHelper>(this) {
            @Override
            protected void perform(@Nonnull PageViewModelHelper parent) {
                parent.readingSizeService.changeSize();
            }
        });

        return textSizeButton;
    }

    /**
     * Returns null, so no share button is added, when the share action reports no sharing URL for
     * this content.
     */
    private ButtonComponentBase createShareButton(Content fullContent) {
        ShareTapAction shareTapAction = new ShareTapAction(this.navigationDelegate, fullContent, this.stringService, applicationConfig);

        if (shareTapAction.hasSharingUrl()) {
            ButtonComponentBase shareButton = ButtonComponentImpl.builder()
                    .imageResource(ImageResources.SHARE_BUTTON)
                    .highlightedColor(sectionColor())
                    .isHighlightBorderless(true)
                    .build();

            shareButton.setOnTap(shareTapAction);

            return shareButton;
        }

        return null;
    }

    /**
     * The reader mode action gets the navigation delegate, section, content and view model factory
     * it needs to open reader mode.
     */
    private ButtonComponentBase createReaderModeButton(Content fullContent, SectionExcerpt sectionExcerpt) {
        ReaderModeAction action = new ReaderModeAction(navigationDelegate, sectionExcerpt, fullContent, viewModelFactory);
        ButtonComponentBase readerModeButton = ButtonComponentImpl.builder()
                .imageResource(ImageResources.READER_MODE_BUTTON)
                .highlightedColor(sectionColor())
                .isHighlightBorderless(true)
                .build();

        readerModeButton.setOnTap(action);

        return readerModeButton;
    }

    /**
     * Builds one view model per author in the content's locale. Whether images and cover images
     * are shown is decided once for the whole list: if any author has an image URL, every author
     * view model is told to display images, and the same holds for cover URLs.
     */
    private List<AuthorViewModel> authors(Content fullContent) {
        List<AuthorViewModel> authors = new ArrayList<>();
        List<KITAuthor> authorComponents = stringService.contentLocaleFromLocalizedEntry(fullContent.locales()).authors();



        boolean displayImages = false;
        boolean displayCoAuthorsImages = false;

        for (KITAuthor authorComponent : authorComponents) {
            // Once both flags are true, later authors can't change them, so the scan stops early.
            if (displayImages && displayCoAuthorsImages) {
                break;
            }
            if (SCRATCHStringUtils.isNotEmpty(authorComponent.imageUrl())) {
                displayImages = true;
            }

            if (SCRATCHStringUtils.isNotEmpty(authorComponent.coverUrl())) {
                displayCoAuthorsImages = true;
            }
        }

        for (KITAuthor author : authorComponents) {
            AuthorViewModel viewModel = viewModelFactory.authorViewModel(author, displayImages, displayCoAuthorsImages, this.navigationDelegate, sectionColor());

            authors.add(viewModel);
        }

        return authors;
    }

    /**
     * Order is chapters, then slideshow, then purchase call to action. All three run inside the
     * transaction opened by setContent.
     */
    private void setPage(KITPage page) {
        setChapters(page);
        setPhotos(page);
        setPurchaseCallToAction(page);
    }

    /**
     * Cancels the previous call-to-action view model before any replacement. When the page is
     * fully visible, it passes null so the callback can remove a call to action shown by an
     * earlier render.
     */
    private void setPurchaseCallToAction(KITPage page) {
        if (editionPurchaseCallToActionViewModel != null) {
            editionPurchaseCallToActionViewModel.cancel();
        }

        Component rootComponent = null;

        if (canOnlySeePreview(page)) {
            editionPurchaseCallToActionViewModel = viewModelFactory.editionPurchaseCallToActionViewModel(editionAccessLevel, navigationDelegate);
            rootComponent = editionPurchaseCallToActionViewModel.getRootComponent();
        }

        callback.setPurchaseCallToAction(rootComponent);
    }

    /**
     * Preview-only means the access scope is anything other than FULL and the page is not marked
     * free. With the default FULL level, this is false for every page.
     */
    private boolean canOnlySeePreview(KITPage page) {
        return editionAccessLevel.scope() != EditionAccessLevel.Scope.FULL && page.free() != true;
    }

    /**
     * A slideshow is offered only for slideshow pages with at least one visual. Otherwise
     * setSlideshow is not called in that pass.
     */
    private void setPhotos(KITPage page) {
        ContentLocale contentLocale = stringService.contentLocaleFromLocalizedEntry(page.locales());

        List<KITVisual> visuals = contentLocale.visuals();

        if (page.type() == ContentType.slideshow && SCRATCHCollectionUtils.isNotEmpty(visuals)) {
            SlideshowViewModel slideshowViewModel = viewModelFactory.slideshowViewModel(visuals, new ComponentRGBColor(sectionExcerpt.color()));
            ButtonComponent openSlideshowButton = ButtonComponentImpl
                    .builder()
                    .text(stringService.source().get(LocalizedString.ACTION_SLIDESHOW))
                    .build();

            callback.setSlideshow(slideshowViewModel, openSlideshowButton);
        }
    }

    /**
     * Builds one chapter view model per body chapter, in order; null view models from the factory
     * are dropped. The preview flag goes to every chapter. When the inline ad applies and an ad
     * component is available, an extra ad chapter follows the second TEXT chapter.
     */
    private void setChapters(KITPage page) {
        boolean canOnlySeePreview = canOnlySeePreview(page);
        List<ChapterViewModel> chapterViewModels = new ArrayList<>();
        ContentLocale contentLocale = stringService.contentLocaleFromLocalizedEntry(page.locales());
        boolean shouldInsertAd = shouldInsertAddAfterSecondParagraph();
        // With no inline ad component, the counting below never starts, so no ad chapter is added.
        AdComponent inlineAdComponent = shouldInsertAd ? getInlineAdComponent() : null;
        boolean adInserted = false;
        int textChapterCount = 0;

        for (KITChapter chapter : SCRATCHCollectionUtils.nullSafe(contentLocale.body())) {
            ChapterViewModel viewModel = viewModelFactory.chapterViewModel(chapter, sectionColor(), sectionExcerpt.id(), page, canOnlySeePreview, callback);

            if (viewModel != null) {
                chapterViewModels.add(viewModel);
            }

            // The inline ad goes right after the second text chapter, once
            if (!adInserted && chapter.type() == ChapterType.TEXT && inlineAdComponent != null) {
                // Only TEXT chapters are counted. For chapters TEXT, IMAGE, TEXT, TEXT, the count
                // reaches 2 at the third chapter and the ad chapter follows it, so it is the
                // fourth of five entries. A body with fewer than two TEXT chapters gets no ad.
                textChapterCount++;

                if (textChapterCount == 2) {
                    // The ad chapter is added after the current chapter's slot even if that
                    // chapter's view model was null and was dropped.
                    ChapterViewModelBase adChapter = ChapterViewModelBase.builder()
                            .templateName("chapters/chapter_inline_ad")
                            .inlineAdComponent(inlineAdComponent)
                            .build();

                    chapterViewModels.add(adChapter);
                    adInserted = true;
                }
            }
        }

        callback.setChapters(chapterViewModels);
    }
}
