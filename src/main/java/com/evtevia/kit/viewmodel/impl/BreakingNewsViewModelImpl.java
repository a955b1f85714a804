/*
 * Builds a pull-to-refresh list of live news items of one LiveNewsType, with ads mixed in when an
 * ad template is configured. The constructor wires the refresh action and subscribes to the news
 * feed combined with the ad config. Each combined emission that carries news data runs
 * handleBreakingNewsUpdate. That method filters the contents, interleaves news and ads, stores the
 * rows, marks the first item read and rebuilds the root layout. Refresh requests go back to the
 * live news service, and any refreshed data arrives through the same subscription.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModelImpl;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.model.KITAdConfig;
import com.evtevia.kit.model.KITAdTemplate;
import com.evtevia.kit.model.KITBreakingNews;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.service.AdConfigService;
import com.evtevia.kit.service.LiveNewsService;
import com.evtevia.kit.service.LiveNewsType;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.BreakingNewsViewModelBase;
import com.evtevia.kit.viewmodel.BreakingNewsViewModelMeta;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.ad.AdHelper;
import com.evtevia.kit.viewmodel.home.NavigateToArticleAction;
import com.evtevia.temp.service.device.DeviceService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.annotation.Nonnull;

public class BreakingNewsViewModelImpl extends BreakingNewsViewModelBase implements RootComponent {
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();

    private final ReusableListComponentImpl reusableListComponent = ReusableListComponentImpl.builder().build();
    /**
     * Each instance takes its own reusable identifier for each row kind, so news rows and ad rows
     * are registered under separate identifiers.
     */
    private final String NEWS_ITEM_IDENTIFIER = LayoutHelper.getReusableIdentifier();
    private final String AD_ITEM_IDENTIFIER = LayoutHelper.getReusableIdentifier();

    private final StringService stringService;
    private final DeviceService deviceService;
    private final Random randomProvider;
    private final KITViewModelFactory viewModelFactory;
    private final KITLayoutFactory layoutFactory;
    private final LiveNewsType liveNewsType;
    private final LiveNewsService liveNewsService;

    public BreakingNewsViewModelImpl(LiveNewsType liveNewsType,
                                     KITViewModelFactory viewModelFactory,
                                     KITLayoutFactory layoutFactory,
                                     LiveNewsService liveNewsService,
                                     AdConfigService adConfigService,
                                     StringService stringService,
                                     DeviceService deviceService,
                                     Random randomProvider) {
        this.stringService = stringService;
        this.deviceService = deviceService;
        this.randomProvider = randomProvider;
        this.viewModelFactory = viewModelFactory;
        this.layoutFactory = layoutFactory;
        this.liveNewsType = liveNewsType;
        this.liveNewsService = liveNewsService;

        // The action holds this view model weakly, so the list does not keep it alive.
        reusableListComponent.setOnPullToRefreshAction(new PullToRefreshAction(this));
        setReusableList(reusableListComponent);

        observeBreakingNewsAndAdConfig(adConfigService);
    }

    private void observeBreakingNewsAndAdConfig(AdConfigService adConfigService) {
        SCRATCHObservableCombineLatest.Builder combineLatest = new SCRATCHObservableCombineLatest.Builder();
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<KITBreakingNews>> breakingNews = combineLatest.addObservable(liveNewsService.news(this.liveNewsType));
        SCRATCHObservableCombineLatest.TypedValue<KITAdConfig> adConfig = combineLatest.addObservable(adConfigService.adConfig());

        // The callback holds the parent weakly and is registered with this view model's
        // subscription manager.
        combineLatest.build().subscribe(new SCRATCHObservableCallbackWithWeakParent<Object[], BreakingNewsViewModelImpl>(subscriptionManager(), this) {
            @Override
            protected void onEvent(Object[] values, @Nonnull BreakingNewsViewModelImpl parent) {
                final SCRATCHStateData<KITBreakingNews> breakingNewsStateData = breakingNews.getFromArray(values);
                final KITAdConfig adConfigResult = adConfig.getFromArray(values);

                // Emissions whose state has no data are skipped, which leaves the current rows and
                // layout unchanged.
                if (breakingNewsStateData != null && breakingNewsStateData.getData() != null) {
                    KITAdTemplate template = null;
                    if (adConfigResult != null) {
                        // The breaking news type uses the breakingNews() template and any other
                        // type uses mostPopular(). A null config leaves the template null, and
                        // that disables ads.
                        template = parent.liveNewsType == LiveNewsType.BREAKING_NEWS ? adConfigResult.breakingNews() : adConfigResult.mostPopular();
                    }
                    parent.handleBreakingNewsUpdate(breakingNewsStateData.getData(), template);
                }
            }
        });
    }

    private void handleBreakingNewsUpdate(KITBreakingNews breakingNews, KITAdTemplate liveNewsAdTemplate) {
        if (breakingNews != null) {
            final List<Content> newsContents = filterUnsupportedPageTypes(breakingNews.contents());
            // An empty filtered list keeps the previous rows and marks nothing read, but the
            // layout is still rebuilt below.
            if (SCRATCHCollectionUtils.isNotEmpty(newsContents)) {
                List<Integer> newsAdPositions = new ArrayList<>();
                if (liveNewsAdTemplate != null) {
                    newsAdPositions = AdHelper.positionsForAdsInLiveNews(newsContents.size(), deviceService, randomProvider);
                }
                // Ad positions are 1-based slots interleaved with the news items
                int index = 0;
                Iterator<Content> contentIterator = newsContents.iterator();
                final List<ReusableViewModel> newsReusableViewModels = new ArrayList<>();
                // The loop walks every slot of the combined list. For example, 3 news items with
                // ad positions [2] run slots 1 to 4 as news, ad, news, news.
                while (index < newsContents.size() + newsAdPositions.size()) {
                    index++;
                    if (!newsAdPositions.contains(index)) {
                        // Guards slots with no news left. For example, 3 news items with positions
                        // [5] run slots 1 to 4, slot 4 finds the iterator empty, and the ad is
                        // never placed. Duplicate positions leave a spare slot in the same way.
                        if (contentIterator.hasNext()) {
                            Content content = contentIterator.next();
                            createNewsItem(newsContents, newsReusableViewModels, content);
                        }
                    } else {
                        createNewsAdItem(newsReusableViewModels, liveNewsAdTemplate);
                    }
                }
                setReusableViewModels(newsReusableViewModels);
                // Marks the first filtered item read once the rows are stored.
                liveNewsService.markNewsAsRead(liveNewsType, newsContents.get(0).id());
            }
            updateLayout();
        }
    }

    /**
     * Keeps, in order, only contents whose type gives a list item template name for their own
     * template.
     */
    private List<Content> filterUnsupportedPageTypes(List<Content> contents) {
        final List<Content> filteredContent = new ArrayList<>();
        for (Content content : contents) {
            if (content.type().listItemTemplateName(content.template()) != null) {
                filteredContent.add(content);
            }
        }
        return filteredContent;
    }

    private void createNewsAdItem(List<ReusableViewModel> newsReusableViewModels, KITAdTemplate newsAdTemplate) {
        final AdComponent adComponent = AdHelper.createAdComponentForNews(newsAdTemplate, layoutFactory, stringService);
        newsReusableViewModels.add(ReusableViewModelImpl
                .builder()
                .templateName("list/ad_news_list_item")
                .reusableIdentifier(AD_ITEM_IDENTIFIER)
                .viewModel(adComponent)
                .build());
    }

    private void createNewsItem(List<Content> newsContents, List<ReusableViewModel> newsReusableViewModels, Content content) {
        final String articleItemTemplateName = content.type().listItemTemplateName(content.template());
        // Checked again here, although the filter has already removed contents with no template
        // name.
        if (articleItemTemplateName != null) {
            // The tap action receives the whole filtered list along with the tapped content.
            newsReusableViewModels.add(ReusableViewModelImpl.builder()
                    .viewModel(viewModelFactory.contentListItemViewModel(content, new NavigateToArticleAction(newsContents, content, navigationDelegate, viewModelFactory)))
                    .templateName(articleItemTemplateName)
                    .reusableIdentifier(NEWS_ITEM_IDENTIFIER)
                    .build());
        }
    }

    private void updateLayout() {
        // Rebuilt on each update that carries data, which replaces the previous root component.
        setRootComponent(layoutFactory.createRootComponent("breaking_news", this));
    }

    /**
     * Only asks the service to refresh. Any new data reaches the list through the subscription
     * made in the constructor.
     */
    private void refreshNews() {
        liveNewsService.refreshNews(liveNewsType);
    }

    @Override
    public PropertyField<Component> componentField() {
        return BreakingNewsViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener listener) {
        navigationDelegate.setNavigationListener(listener);
    }

    @Override
    public void load() {
    }

    private static class PullToRefreshAction extends ActionWithWeakParent<BreakingNewsViewModelImpl> {
        PullToRefreshAction(BreakingNewsViewModelImpl breakingNewsViewModel) {
            super(breakingNewsViewModel);
        }

        @Override
        public void perform(BreakingNewsViewModelImpl breakingNewsViewModel) {
            breakingNewsViewModel.refreshNews();
        }
    }

}
