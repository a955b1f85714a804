/*
 * Dagger component that wires the app's service layer. It lists the modules that supply bindings,
 * fills the @Inject fields of the objects passed to its inject methods, and returns ServiceMapper
 * directly. ServiceLocator builds the single instance in its constructor from module objects it
 * created itself, and its first use is to inject the locator. getServiceComponent() then hands it
 * out for the other inject calls.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.banners.TrialBannerController;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.Session;
import com.evsanor.pressreader.android.core.auth.DeviceAuthorizationChecker;
import com.evsanor.pressreader.android.core.net.di.NetModule;
import com.evsanor.pressreader.android.core.repository.SubscriptionRepository;
import com.evsanor.pressreader.android.mylibrary.OrderHelperBuilder;
import com.evsanor.pressreader.android.network.requesthelper.ServiceMapper;
import com.evsanor.pressreader.android.posts.CreatePostPresenterImpl;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.SmartPopupWindow;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.CategoryDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.HomeFeedDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.ProfileDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.TextViewFeedDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.offline.OfflineActionsDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleVotePresenter;
import com.evsanor.pressreader.android.reading.nativeflow.views.presenter.ArticleCollectionsPresenter;
import com.evsanor.pressreader.android.reading.nativeflow.views.presenter.PageSetCollectionsPresenter;
import com.evsanor.pressreader.android.view.Rate;
import com.evsanor.pressreader.android.viewcontroller.ArticleViewController;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {ViewModelModule.class,
        ServiceModule.class,
        PaymentFlowModule.class,
        NetModule.class,
        PageControllerModule.class,
        AdvertisementModule.class,
        ArticleLayoutManagerModule.class,
        BaseCoreModule.class
})
public interface ServiceComponent {
    // Each inject method performs members injection: Dagger sets the @Inject fields and methods of
    // the given object from this component's bindings and creates nothing for the argument itself,
    // so the caller must already hold the instance.
    void inject(TrialBannerController trialBannerController);

    void inject(ServiceReachability serviceReachability);

    void inject(Session session);

    void inject(DeviceAuthorizationChecker deviceAuthorizationChecker);

    void inject(SubscriptionRepository subscriptionRepository);

    // ServiceLocator calls this on itself in its constructor; its eager fields are built at that
    // moment, while its Lazy fields receive handles that construct their target on first get().
    void inject(ServiceLocator serviceLocator);

    void inject(OrderHelperBuilder orderHelperBuilder);

    void inject(CreatePostPresenterImpl createPostPresenter);

    void inject(ArticleDetailsView articleDetailsView);

    void inject(NativeSmartFlow nativeSmartFlow);

    void inject(SmartPopupWindow smartPopupWindow);

    void inject(CategoryDataProvider categoryDataProvider);

    void inject(HomeFeedDataProvider homeFeedDataProvider);

    void inject(ProfileDataProvider profileDataProvider);

    void inject(TextViewFeedDataProvider textViewFeedDataProvider);


    void inject(AddCommentView addCommentView);

    void inject(BaseCommentsThreadView baseCommentsThreadView);

    void inject(OfflineActionsDataProvider offlineActionsDataProvider);

    void inject(ArticleToolsBlock articleToolsBlock);

    void inject(ArticleVotePresenter articleVotePresenter);

    void inject(ArticleCollectionsPresenter articleCollectionsPresenter);

    void inject(PageSetCollectionsPresenter pageSetCollectionsPresenter);

    void inject(Rate rate);

    void inject(ArticleViewController articleViewController);

    // Provision method returning the ServiceMapper binding straight from the graph; a scoped
    // binding gives back the same object on every call, an unscoped one a new object each time.
    ServiceMapper getServiceMapper();

}
