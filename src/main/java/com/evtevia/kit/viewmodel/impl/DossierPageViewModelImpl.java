/*
 * Drives a dossier page. A PageViewModelHelper loads the dossier content and reports it through
 * DossierPageCallBack, which fills one transaction of page properties. Once that transaction is
 * applied, the callback loads every sub-article page and lays out their root components in
 * articleContainer. The callback reaches the page only through a weak reference, and it needs the
 * calls in this order: startTransaction, then the property setters and setArticles, then
 * applyTransaction. Tapping a sub-article asks ArticleNavigationBlocker for permission and, if
 * granted, presents a slideshow of all dossier contents opened at that article's index.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponentImpl;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.NavigationTransition;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.service.AdConfigService;
import com.evtevia.kit.service.DateUtil;
import com.evtevia.kit.service.ReadingSizeService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.subscription.EditionAccessLevelProvider;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.tomovetoscratch.SCRATCHConsumerWithWeakParent;
import com.evtevia.kit.util.ArticleNavigationBlocker;
import com.evtevia.kit.viewmodel.AuthorViewModel;
import com.evtevia.kit.viewmodel.DossierPageViewModelBase;
import com.evtevia.kit.viewmodel.DossierPageViewModelMeta;
import com.evtevia.kit.viewmodel.HeaderViewModel;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.MediaInfoViewModel;
import com.evtevia.kit.viewmodel.NoContentViewModel;
import com.evtevia.kit.viewmodel.PageViewModel;
import com.evtevia.kit.viewmodel.Refreshable;
import com.evtevia.kit.viewmodel.SelectableArticleViewModel;
import com.evtevia.temp.service.device.DeviceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DossierPageViewModelImpl extends DossierPageViewModelBase implements RootComponent, Refreshable {

    /**
     * One delegate carries navigation for the page itself, for the helper and for every
     * sub-article, which get it as their listener in loadSubArticles.
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    /**
     * Holds the sub-articles' root components in article order; its children are replaced each
     * time the sub-articles finish loading.
     */
    private final LinearComponentImpl articleContainer = LinearComponentImpl.builder().build();
    private final KITLayoutFactory layoutFactory;
    private final KITViewModelFactory viewModelFactory;
    private final String templateName;
    private final boolean isSponsored;
    private final PageViewModelHelper pageViewModelHelper;
    private final StringService stringService;
    private final EditionAccessLevelProvider editionAccessLevelProvider;
    private final ArticleNavigationBlocker articleNavigationBlocker;
    /**
     * Created lazily by displayError and reused on later errors.
     */
    private NoContentViewModel noContentViewModel;
    /**
     * Parallel lists set together by setArticles: contents feeds the slideshow and articles holds
     * the loaded sub-article pages, so the same index refers to the same article in both.
     */
    private List<Content> contents;
    private List<PageViewModel> articles;


    public DossierPageViewModelImpl(
            SectionExcerpt sectionExcerpt,
            final Content content,
            KITProviderFactory providerFactory,
            final KITViewModelFactory viewModelFactory,
            final KITLayoutFactory layoutFactory,
            final StringService stringService,
            final ReadingSizeService readingSizeService,
            final DateUtil dateUtil,
            final KITApplicationConfig appConfig,
            final DeviceService deviceService,
            final AdConfigService adConfigService,
            final EditionAccessLevelProvider editionAccessLevelProvider,
            final CacheValidatorFactory cacheValidationFactory,
            final ArticleNavigationBlocker articleNavigationBlocker) {

        this.layoutFactory = layoutFactory;
        this.viewModelFactory = viewModelFactory;
        // Template and sponsorship are read once from the initial content. updateRootComponent and
        // contentTemplateName rely on these stored values.
        this.templateName = content.template();
        this.isSponsored = content.isSponsored();
        this.stringService = stringService;
        this.editionAccessLevelProvider = editionAccessLevelProvider;
        this.articleNavigationBlocker = articleNavigationBlocker;

        // The container is given to the base class before any loading starts, so the layout can
        // reference it while it is still empty.
        setArticleContainer(articleContainer);

        pageViewModelHelper = new PageViewModelHelper(
                sectionExcerpt,
                content,
                providerFactory,
                viewModelFactory,
                stringService,
                readingSizeService,
                dateUtil,
                navigationDelegate,
                new DossierPageCallBack(this),
                appConfig,
                layoutFactory,
                cacheValidationFactory,
                deviceService,
                adConfigService,
                editionAccessLevelProvider);

        // Registering the helper with the subscription manager ties it to this page's
        // subscriptions.
        subscriptionManager().add(pageViewModelHelper);
    }

    /**
     * The blocker decides asynchronously whether navigation may proceed, and only a successful
     * result reaches CanNavigateCallback with the tapped index.
     */
    private void openArticleSlideshowAtIndex(int index) {
        articleNavigationBlocker.attemptToNavigate()
                                .onSuccess(new CanNavigateCallback(this, index));
    }

    private void navigateToArticleSlideshowAtIndex(int index) {
        // The slideshow receives the full contents list and the start index. For example, tapping
        // the third sub-article opens the slideshow at index 2 of the same list.
        navigationDelegate.presentView(
                new ArticleSlideshowViewModelImpl(
                        getTitle(),
                        contents,
                        index,
                        getSectionColor(),
                        layoutFactory,
                        stringService,
                        viewModelFactory,
                        editionAccessLevelProvider),
                Collections.singletonList(new NavigationTransition(0, "article_slideshow_transition")));
    }

    @Override
    public void load() {
        pageViewModelHelper.load();
    }

    @Override
    public void cancel() {
        // The base cancel runs first; then each loaded sub-article is cancelled as well, because
        // each one was loaded separately in loadSubArticles.
        super.cancel();
        cancelSubArticles();
    }

    private void cancelSubArticles() {
        // A null or empty list means no sub-articles were ever set, so nothing needs cancelling.
        if (SCRATCHCollectionUtils.isNotEmpty(articles)) {
            for (final PageViewModel articleViewModel : articles) {
                articleViewModel.cancel();
            }
        }
    }

    @Override
    public PropertyField<Component> componentField() {
        return DossierPageViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(final NavigationListener listener) {
        navigationDelegate.setNavigationListener(listener);
    }

    private void updateRootComponent() {
        // Rebuilds the root layout from the template of the initial content, passing this page as
        // the data source.
        setRootComponent(layoutFactory.createRootComponent(templateName, this, "dossier1"));
    }

    @Override
    public void refresh() {
        pageViewModelHelper.refresh();
    }

    /**
     * Tap action for one sub-article. It keeps the article's position and reaches the page through
     * the weak-parent base, which hands the page to perform.
     */
    private static class OpenArticleAction extends ActionWithWeakParent<DossierPageViewModelImpl> {
        private final int index;

        OpenArticleAction(final int index, final DossierPageViewModelImpl viewModel) {
            super(viewModel);
            this.index = index;
        }

        @Override
        public void perform(DossierPageViewModelImpl dossierPageViewModel) {
            dossierPageViewModel.openArticleSlideshowAtIndex(index);
        }
    }

    /**
     * Receives the helper's loading results. Property setters write into the builder created by
     * the latest startTransaction, so they depend on that call having happened first. Calls that
     * need the page itself, rather than the builder, look it up through the weak reference and do
     * nothing once it has been collected.
     */
    private static class DossierPageCallBack extends PageViewModelHelper.PageViewModelHelperCallback {

        private final SCRATCHWeakReference<DossierPageViewModelImpl> weakDossierPageViewModel;
        /**
         * Transaction being filled for the current load; it is replaced on every startTransaction.
         */
        private TransactionBuilder transactionBuilder;

        private DossierPageCallBack(final DossierPageViewModelImpl dossierPageViewModel) {
            weakDossierPageViewModel = new SCRATCHWeakReference<>(dossierPageViewModel);
        }

        @Override
        public void startTransaction(final Content content) {
            final DossierPageViewModelImpl viewModel = weakDossierPageViewModel.get();
            if (viewModel == null) {
                return;
            }

            transactionBuilder = viewModel.startTransaction();
        }

        @Override
        public void applyTransaction(final Content content) {
            transactionBuilder.apply();
            // Sub-articles are loaded only after the page's own properties are committed. This
            // step reads the articles list stored earlier by setArticles.
            loadSubArticles();

        }

        @Override
        public void setTitle(final String title) {
            transactionBuilder.title(title);

        }

        @Override
        public void setLead(final String lead) {
            transactionBuilder.lead(lead);

        }

        @Override
        public void setMainAuthor(final AuthorViewModel authorViewModel) {
            transactionBuilder.mainAuthor(authorViewModel);
        }

        @Override
        public void setOtherAuthors(final List<AuthorViewModel> authors) {
            transactionBuilder.otherAuthors(authors);
        }

        @Override
        public void setInitialProperties(final Content content) {
            DossierPageViewModelImpl viewModel = weakDossierPageViewModel.get();
            if (viewModel == null) {
                return;
            }

            // Identity and content type go out in their own transaction, applied at once,
            // separately from the builder the other setters fill.
            viewModel.startTransaction()
                    .id(content.id())
                    .contentType(content.type())
                    .apply();
        }

        @Override
        public void setTemplateName(final String templateName) {
            transactionBuilder.templateName(templateName);

        }

        @Override
        public void setSectionColor(final ComponentRGBColor sectionColor) {
            transactionBuilder.sectionColor(sectionColor);

        }

        @Override
        public void setSectionName(final String sectionName) {
            transactionBuilder.sectionName(sectionName);

        }

        @Override
        public void setChannel(final String channel) {
            transactionBuilder.channel(channel);
        }

        @Override
        public void setCreationDate(final String creationDate) {
            transactionBuilder.creationDate(creationDate);

        }

        @Override
        public void setModificationDate(final String modificationDate) {
            transactionBuilder.modificationDate(modificationDate);

        }

        @Override
        public void setSponsoredMessage(final String sponsoredMessage) {
            transactionBuilder.sponsoredMessage(sponsoredMessage);

        }

        @Override
        public void setVisual(final HeaderViewModel visualHeader, final MediaInfoViewModel visualFooter) {
            transactionBuilder.visualHeader(visualHeader).visualFooter(visualFooter);
        }

        @Override
        public void setArticles(final List<PageViewModel> subarticles,
                                final List<Content> contentList) {
            final DossierPageViewModelImpl viewModel = weakDossierPageViewModel.get();
            if (viewModel == null) {
                return;
            }

            // Sub-articles from an earlier load are cancelled before the new lists replace them,
            // so no orphaned article keeps loading.
            viewModel.cancelSubArticles();
            viewModel.contents = contentList;
            viewModel.articles = subarticles;
        }

        @Override
        public void setActions(final List<ButtonComponent> actions) {
            transactionBuilder.actions(actions);

        }

        @Override
        public void setAdComponents(final List<AdComponent> adComponents) {
            transactionBuilder.adComponents(adComponents);
        }

        /**
         * Loads every sub-article, points its navigation at the page's delegate, and combines the
         * latest root component of each one. The result is a single array with one slot per
         * article, in article order.
         */
        private void loadSubArticles() {
            final DossierPageViewModelImpl viewModel = weakDossierPageViewModel.get();
            if (viewModel == null) {
                return;
            }

            final List<PageViewModel> articles = viewModel.articles;
            final SCRATCHObservableCombineLatest.Builder combineLatestBuilder = new SCRATCHObservableCombineLatest.Builder();
            for (final PageViewModel article : articles) {
                final PageViewModel articleViewModel = article;
                final RootComponent articleRootComponentViewModel = (RootComponent) articleViewModel;
                articleRootComponentViewModel.load();
                articleRootComponentViewModel.setNavigationListener(viewModel.navigationDelegate);
                combineLatestBuilder.addObservable(articleViewModel.observeOne(articleRootComponentViewModel.componentField()));
            }

            combineLatestBuilder
                    .build()
                    .filter(new SCRATCHFilter<Object[]>() {
                        @Override
                        public boolean passesFilter(final Object[] values) {
                            // Filter out missing values
                            for (final Object value : values) {
                                // A null slot means that article has not produced its root
                                // component yet, so the combined set is skipped until every slot
                                // is filled.
                                if (value == null) {
                                    return false;
                                }
                            }
                            return true;
                        }
                    })
                    .first()
                    .subscribe(viewModel.subscriptionManager(), viewModel, new SCRATCHConsumer2<Object[], DossierPageViewModelImpl>() {
                        @Override
                        public void accept(final Object[] objects, final DossierPageViewModelImpl dossierPageViewModel) {
                            final List<Component> components = new ArrayList<>();
                            final List<SelectableArticleViewModel> allSelectableArticleViewModels = new ArrayList<>();
                            // Components keep the same order as the articles
                            for (int i = 0; i < objects.length; i++) {
                                components.add((Component) objects[i]);

                                // Index i pairs the component with the article at the same
                                // position. That same i becomes the slideshow index of the
                                // article's tap action.
                                final PageViewModel articleViewModel = articles.get(i);
                                final SelectableArticleViewModelImpl selectableArticleViewModelImpl = (SelectableArticleViewModelImpl) dossierPageViewModel.viewModelFactory.selectableArticle(articleViewModel);
                                selectableArticleViewModelImpl.setTapAction(new OpenArticleAction(i, dossierPageViewModel));
                                allSelectableArticleViewModels.add(selectableArticleViewModelImpl);

                                // The same list object is passed after each addition, so once the
                                // loop ends the page holds one selectable article per sub-article.
                                dossierPageViewModel.setSelectableArticles(allSelectableArticleViewModels);
                            }

                            dossierPageViewModel.articleContainer.setChildComponents(components);

                            // The root layout is rebuilt only after the container has all its
                            // children.
                            dossierPageViewModel.updateRootComponent();
                        }
                    });
        }

        @Override
        public String contentTemplateName(final Content content) {
            final DossierPageViewModelImpl viewModel = weakDossierPageViewModel.get();
            // Sub-articles use the sponsored template only while the page is alive and its initial
            // content was sponsored. A collected page falls back to "content_page".
            if (viewModel != null && viewModel.isSponsored) {
                return "content_page_sponsored";
            } else {
                return "content_page";
            }
        }

        @Override
        public void displayError() {
            final DossierPageViewModelImpl viewModel = weakDossierPageViewModel.get();
            if (viewModel == null) {
                return;
            }

            // The no-content view model is created once, with a white background, and then reused.
            // Each error swaps the page's root component for that view model's root component.
            if (viewModel.noContentViewModel == null) {
                viewModel.noContentViewModel = viewModel.viewModelFactory.noContentViewModel(new ComponentRGBColor("#FFFFFF"), false);
            }
            viewModel.setRootComponent(viewModel.noContentViewModel.getRootComponent());
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class CanNavigateCallback extends SCRATCHConsumerWithWeakParent<Boolean, DossierPageViewModelImpl> {
        private final int index;

        public CanNavigateCallback(final DossierPageViewModelImpl parent, final int index) {
            super(parent);
            this.index = index;
        }

        @Override
        public void accept(final Boolean canNavigate,
                           final DossierPageViewModelImpl component) {
            // A false answer leaves the page where it is.
            if (canNavigate) {
                component.navigateToArticleSlideshowAtIndex(index);
            }
        }
    }
}
