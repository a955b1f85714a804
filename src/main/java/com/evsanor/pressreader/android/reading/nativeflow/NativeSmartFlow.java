/*
 * Runs a full-screen reading flow as a stack of child views (home feed, search results, profiles,
 * bookmarks, opinions, article pagers and comment editors), where the last child is the active one
 * and index 0 is the root. The show and open methods push a child through the overridden addView,
 * which sizes it to fill the layout, wires its search box and reports the root mode to the
 * listener. Back presses pop the top child with a slide animation, and removeView then destroys
 * it. init must run first, because it installs the FlowListener that every child uses to call back
 * into this layout, builds the first view and sets the service it shares with the popup presenter.
 * Results from the camera, the photo picker and sign-in come back through onActivityResult and are
 * sent to whichever child is on top.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LifecycleOwner;

import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.BaseActivity;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Resource;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.catalog.Category;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilterKt;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.events.ServiceAdded;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.net.ArticleService;
import com.evsanor.pressreader.android.core.resources.TranslationLanguages;
import com.evsanor.pressreader.android.core.translation.AutoTranslationRepository;
import com.evsanor.pressreader.android.core.translation.AutoTranslationType;
import com.evsanor.pressreader.android.core.usermodel.SimpleUserProfile;
import com.evsanor.pressreader.android.core.utils.ThemeHelper;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.pressreader.android.mylibrary.OpenNewspaperHelper;
import com.evsanor.pressreader.android.mylibrary.OrderHelperBuilder;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.opinion.CreateOpinionView;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.SmartFlowView;
import com.evsanor.pressreader.android.reading.SmartFlowViewInitParams;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.AbstractDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.BookmarksDataProviderFactory;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.DataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.IssueDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.MonitorDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.ProfileDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.SimilarArticlesDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.TextViewFeedDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesView;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.advertisement.AdvertisementFramework;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentViewFlow;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.TranslationLanguagesDialogBuilder;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslateAlertDialogBuilder;
import com.evsanor.pressreader.android.reading.nativeflow.flows.BookmarksView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.CategoryView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.DataProviderView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener;
import com.evsanor.pressreader.android.reading.nativeflow.flows.HomeFeedView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.IssueTextView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.OpinionView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.ProfileView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.SearchResultsView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.TextViewFeedView;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet;
import com.evsanor.pressreader.android.reading.nativeflow.navigationmenu.model.Monitor;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleFontSizeManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.FlowAdapter;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.search.SearchParams;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.utils.webserver.HttpLocalWebServerImages;

import ep.odyssey.PdfDocumentController;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Treats its own children as a stack: the last child is the visible, active view and index 0 is
 * the root. Most lookups here (getLastChild, getMode, getTopFeedView, getLastFlowBlockListView)
 * depend on that order, so they would return other views if children were inserted at other
 * positions.
 */
public class NativeSmartFlow extends CoordinatorLayout implements SmartFlowView {

    /**
     * Length in milliseconds of the fade-in used by show(). hide() fades out over 100 ms, and the
     * dismiss animations slide over 350 ms, each set where it is used.
     */
    private final static int ANIMATION_DURATION = 500;

    @Inject
    AppConfiguration mAppConfiguration;
    @Inject
    AdvertisementFramework mAdvertisementViewBuilder;

    /**
     * Command codes stored under "back_command" in the sign-in bundle and read back in
     * onActivityResult. doPostAuthCommand replays the matching action. Any other value, including
     * the -1 default read when the extra is absent, does nothing.
     */
    private final static int COMMAND_NEW_POST = 0;
    private final static int COMMAND_ADD_OPINION = 1;

    /**
     * Adapter over an issue's layout, built by initIssue. showArticle and
     * openArticleInSeparateViewControllerIfNeeded fall back to it when no FlowBlockListView is on
     * the stack.
     */
    public FlowAdapter mIssueFlowAdapter;
    private MyLibraryItem mMyLibraryItem;
    /**
     * Returned by getArticle, and passed to the listener on hide when no other article is given.
     * It is set by showArticle, and by setLastArticleDisplayed only when the update comes from the
     * top child.
     */
    private Article mLastArticleDisplayed;
    /**
     * File URI the camera writes into. takePhoto creates it fresh, the TAKE_PHOTO result reads it,
     * and destroy deletes its file.
     */
    private Uri mCoverPhotoUri;
    private ArticleHtmlWebViewRoot.Listener listener;
    /**
     * The first container holds the primary-service listeners added by showTopNews and
     * openProfile, and openProfile clears it. The second holds the fetch of an injected article.
     * destroy disposes both.
     */
    private final CompositeDisposable mAccountChangedSubscription = new CompositeDisposable();
    private CompositeDisposable mCompositeSubscription = new CompositeDisposable();
    /**
     * Each flag is set while its fade is running. show and hide both return early if either flag
     * is set, so a request made during an animation is dropped rather than queued.
     */
    private boolean startedHandleShow, startedHandleHide;
    private ArticlePopupPresenter mPopupPresenter;
    private FlowListener mInternalListener;
    private PdfDocumentController mPdfDocumentController;

    /**
     * Search view of the first FlowBlockListView ever added. It is kept after that view is
     * removed, and hasSearchText and the root branch of dismissLastView use it to read and clear
     * the query.
     */
    private SearchView mBaseSearchView;
    private Service mService;

    private ArticlesViewViewModel mArticlesViewModel;
    private LifecycleOwner mLifecycleOwner;
    public Router currentRouter;

    /**
     * When false, a back press on the root neither dismisses it nor notifies the listener. Instead
     * it clears a non-empty query in the base search view.
     */
    public boolean allowDismissRoot = true;

    /**
     * Passed to each ArticlesView that showArticle creates.
     */
    public boolean forcePopupArticleDetailsView = false;

    @Inject
    @Named("UiLayoutManager")
    ArticlePreviewLayoutManager mArticlePreviewLayoutManager;

    public NativeSmartFlow(Context context) {
        // Each constructor wraps the context through ThemeHelper before the superclass receives
        // it, so getContext() everywhere below returns the wrapped context. baseInit then runs the
        // shared setup.
        super(new ThemeHelper().wrappedContextLightDarkActionBarIfNeeded(context));
        baseInit();
    }

    public NativeSmartFlow(Context context, AttributeSet attrs) {
        super(new ThemeHelper().wrappedContextLightDarkActionBarIfNeeded(context), attrs);
        baseInit();
    }

    public NativeSmartFlow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(new ThemeHelper().wrappedContextLightDarkActionBarIfNeeded(context), attrs, defStyleAttr);
        baseInit();
    }

    private void baseInit() {
        setContentDescription(getContext().getString(R.string.smartflow_desc));
        // Injection must finish before any layout pass, because the layout listener below uses the
        // injected mArticlePreviewLayoutManager.
        ServiceLocator.getInstance().getServiceComponent().inject(this);
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Compares signed heights and widths, so only a change of size re-initialises the
                // preview layout manager, while a plain move does not. For example, going from
                // 0,0,1080,1920 to 0,100,1080,2020 keeps both sizes and is ignored, but a rotation
                // to 1920 by 1080 calls init with width 1920 and height 1080. Zero or negative
                // sizes never reach init.
                if (((top - bottom) != (oldTop - oldBottom)) || ((left - right) != (oldLeft - oldRight))) {
                    int width = right - left;
                    if (width > 0) {
                        int height = bottom - top;
                        if (height > 0) {
                            mArticlePreviewLayoutManager.init(getContext(), width, height);
                        }
                    }
                }
            }
        });
        // The presenter serves long-press popups, comments, bookmarks and progress dialogs for
        // every child. Its listener routes navigation requests back into this layout.
        mPopupPresenter = new ArticlePopupPresenter(getContext());
        mPopupPresenter.setListener(new ArticlePopupPresenter.Listener() {
            @Override
            public void onTextViewClicked(Article article) {

                // The listener hears about the hide first. getMode here resolves to this anonymous
                // listener's own override below, which returns the mode of the nearest
                // FlowBlockListView rather than the top child's mode, so the layout fades out only
                // when that list is in SmartFlow mode.
                listener.onHide(article, false, true);
                if (getMode() == ArticleHtmlController.Mode.SmartFlow) {
                    hide();
                }
            }

            @Override
            public void onPageViewClicked(Article article) {
                showPageView(article, true);
            }

            @Override
            public void onSearchArticle(SearchParams param) {
                showSearch(param);
            }

            @Override
            public void showUserProfile(SearchParams param) {
                NativeSmartFlow.this.showUserProfile(param);
            }

            @Override
            public void onUpdateArticleCommentsCount(String pressId, int commentsCount) {
                // Ignores pressId and the count. It refreshes every list and article-details child
                // on the stack, so each one re-reads its counts from its own data.
                for (int i = 0; i < getChildCount(); i++) {
                    View v = getChildAt(i);
                    if (v instanceof FlowBlockListView) {
                        FlowBlockListView flowBlockListView = (FlowBlockListView) v;
                        flowBlockListView.mRecyclerView.getAdapter().notifyDataSetChanged();
                    } else if (v instanceof ArticleDetailsView) {
                        ((ArticleDetailsView) v).updateView();
                    }
                }
            }

            @Override
            public void showOpinion(Opinion opinion) {
                NativeSmartFlow.this.showOpinion(opinion);
            }

            @Override
            public void showTranslationDialog(Article article, View anchorView) {
                showTranslateMenu(article, anchorView);
            }

            @Override
            public ArticleHtmlController.Mode getMode() {
                // Looks past any article views on top to the nearest FlowBlockListView, and
                // returns null when there is none.
                return getLastFlowBlockMode();
            }

            @Override
            public Object getRadioSharedObject() {
                // Prefers the provider of the nearest FlowBlockListView. When there is none and
                // the top child is an ArticlesView, it uses the provider of the adapter held by
                // the shared view model. Otherwise it returns null.
                Object provider = null;
                FlowBlockListView flowBlockListView = getLastFlowBlockListView();
                if (flowBlockListView != null) {
                    provider = flowBlockListView.mAdapter.getProvider();
                } else {
                    if (getArticlesView() != null) {
                        provider = mArticlesViewModel.getFlowAdapter().getProvider();
                    }
                }
                return provider;
            }
        });
    }

    /**
     * Pushes an IssueTextView for the library item and signals onScriptReady right after the view
     * is added and loading has started. showArticle calls it when given a null article outside
     * SmartFlow mode.
     */
    private void loadData(MyLibraryItem item) {
        IssueTextView textView = new IssueTextView(this, mInternalListener, mPdfDocumentController, mArticlePreviewLayoutManager);
        addView(textView);
        textView.loadMylibraryItem(item);
        if (listener != null) {
            listener.onScriptReady();
        }

    }

    private void show() {
        // A layout that is already visible, or that is in the middle of a fade, is left as is.
        // Otherwise the top FlowBlockListView is notified before the layout becomes visible again.
        if (startedHandleShow || startedHandleHide || getVisibility() == View.VISIBLE) {
            return;
        }

        View lastChild = getLastChild();
        if (lastChild instanceof FlowBlockListView) {
            ((FlowBlockListView) lastChild).onShow();
        }

        startedHandleShow = true;
        // Visibility is set before the 500 ms fade starts so the animation is drawn. Focus is
        // requested only when the fade ends, which is also when the show flag is cleared.
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onVisibilityChanged();
        }
        final AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(ANIMATION_DURATION);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startedHandleShow = false;
                NativeSmartFlow.this.requestFocus();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Clearing first cancels any fade still attached to the view, so the new one starts from
        // zero alpha.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    public void onBackPressed() {
        onBackPressed(true);
    }

    @Override
    public boolean canGoBack() {
        // True when at least one view sits above the root. With a single child, back goes through
        // the root branch of dismissLastView.
        return (getChildCount() > 1);
    }

    public void onBackPressed(boolean handleCommentBack) {
        dismissLastView(handleCommentBack, true);
    }

    /**
     * Pops the top child. An AddCommentViewFlow on top may consume the back itself when
     * handleCommentBack is set. animateDown chooses the direction of the slide. Reading stats stop
     * on the leaving view and start on the view beneath it.
     */
    private void dismissLastView(boolean handleCommentBack, boolean animateDown) {
        View view = getLastChild();

        // dismiss view
        if (canGoBack()) {
            if (handleCommentBack && view instanceof AddCommentViewFlow) {
                AddCommentViewFlow addCommentViewFlow = (AddCommentViewFlow) view;
                if (addCommentViewFlow.handleBackClick()) {
                    return;
                }
            }
            if (animateDown) {
                dismissDown(view);
            } else {
                dismissUp(view);
            }
            readingStartStopOnView(view, false);
            // The dismissed view is removed only when its animation ends, so it is still counted
            // here, and count minus two is the view that becomes the new top.
            View secondView = getChildAt(getChildCount() - 2);
            readingStartStopOnView(secondView, true);
        } else if (allowDismissRoot) {
            if (getChildCount() == 1) {
                if (animateDown) {
                    dismissDown(view);
                } else {
                    dismissUp(view);
                }
            }
            if (listener != null) {
                listener.onBackPressed();
            }
        } else if (hasSearchText()) {
            mBaseSearchView.setQuery(null, false);
        }
    }

    @Override
    public void addView(View child) {
        // Reading stats stop on the current top before the new child covers it. The matching start
        // happens in dismissLastView when the child above is popped.
        readingStatStartStop(false);

        if (child instanceof FlowBlockListView) {
            final SearchView searchView = ((FlowBlockListView) child).getSearchView();
            searchView.setResetTextOnBack(true);
            // Every submitted query opens a search results view, or reuses one already on top.
            // Views other than SearchResultsView then have their own query emptied. Returning true
            // marks the submit as handled.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    showSearch(new SearchParams(query));
                    // search results view has own processing
                    if (!(child instanceof SearchResultsView)) {
                        searchView.setQuery(null, false);
                    }
                    return true;
                }
            });

            if (mBaseSearchView == null) {
                mBaseSearchView = searchView;
            }
        }

        // Every child fills the whole layout, so only the last one is seen and earlier children
        // stay underneath.
        child.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(child);
        notifyNavigationChanged();
    }

    /**
     * Slides the view down by the layout height over 350 ms with acceleration, and removes it once
     * the slide ends. removeView then destroys it and updates the navigation state.
     */
    private void dismissDown(final View view) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        alpha.setDuration(350).setInterpolator(new LinearInterpolator());
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", 0f, getHeight());
        animation.setDuration(350).setInterpolator(new AccelerateInterpolator());
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                NativeSmartFlow.this.removeView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(animation);
        set.start();
    }

    /**
     * Same as dismissDown, except the view slides up by the layout height, and the 350 ms alpha
     * fade plays together with the slide.
     */
    private void dismissUp(final View view) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        alpha.setDuration(350).setInterpolator(new LinearInterpolator());
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", 0f, -getHeight());
        animation.setDuration(350).setInterpolator(new AccelerateInterpolator());
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                NativeSmartFlow.this.removeView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(animation).with(alpha);
        set.start();
    }

    /**
     * Each removal through this method releases the child's resources and reports the root mode
     * again, so the listener reflects the new stack.
     */
    @Override
    public void removeView(View view) {
        super.removeView(view);
        destroyView(view);
        notifyNavigationChanged();
    }

    /**
     * Scans from the top down for the nearest root-type list view and reports its mode through
     * onRootOpened. Non-list children are skipped. A ProfileView counts only when its provider
     * answers true to isTheSameProfile(null); otherwise the scan continues downward. If nothing
     * matches, the listener is not called.
     */
    private void notifyNavigationChanged() {
        if (listener == null) {
            return;
        }

        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (!(view instanceof FlowBlockListView)) {
                continue;
            }

            if (view instanceof BookmarksView) {
                listener.onRootOpened(((BookmarksView) view).getMode());
                return;
            }
            if (view instanceof HomeFeedView) {
                listener.onRootOpened(((HomeFeedView) view).getMode());
                return;
            }
            if (view instanceof ProfileView) {
                FlowAdapter adapter = ((ProfileView) view).mAdapter;
                if (adapter == null) {
                    continue;
                }
                if (adapter.getProvider() != null && ((ProfileDataProvider) adapter.getProvider()).isTheSameProfile(null)) {
                    listener.onRootOpened(ArticleHtmlController.Mode.Profile);
                    return;
                }
            }
        }
    }

    @Override
    public void showArticle(Article article) {
        showArticle(article, null);
    }

    @Override
    public void showArticle(Article article, ArticleHtmlController.Mode mode) {
        // Shows the layout first, so a hidden flow fades in. A null article only loads the library
        // item, and only when the current mode is not SmartFlow.
        show();
        if (article == null) {
            if (getMode() != ArticleHtmlController.Mode.SmartFlow) {
                loadData(mMyLibraryItem);
            }
            return;
        }
        mLastArticleDisplayed = article;
        final ArticlesView articlesView = new ArticlesView(getContext(), mLifecycleOwner, mArticlesViewModel, mAdvertisementViewBuilder, forcePopupArticleDetailsView);
        articlesView.setNewspaperMode(true);
        // getMode still reads the view that is on top before the new ArticlesView is added.
        // Whenever that mode is non-null, it replaces the caller's mode.
        if (getMode() != null) {
            mode = getMode();
        }
        addView(articlesView);

        // Listener through which article pages request navigation. Comment and add-comment
        // requests are dropped with a toast while offline, because checkInternet returns true in
        // that case.
        final ArticleDetailsView.Listener detailViewListener = new ArticleDetailsView.Listener() {
            @Override
            public void longPress(Article article, int x, int y, View view, boolean isHeader) {
                mPopupPresenter.showArticlePopup(article, x, y, view, isHeader, false);
            }

            @Override
            public void addCommentsView(Article article) {
                if (!checkInternet()) {
                    listener.showCommentsView(article);
                }
            }

            @Override
            public void showPageView(Article article) {
                NativeSmartFlow.this.showPageView(article, false);
            }

            @Override
            public void showBookmarkDialog(Article article) {
                mPopupPresenter.createSmartPopup(article).showBookmarksDialog(article, article.getPage() != null ? article.getPage().getNumber() : 0, null);
            }

            @Override
            public void showAddCommentView(AddCommentViewFlow addCommentViewFlow) {
                if (!checkInternet()) {
                    addView(addCommentViewFlow);
                }
            }

            @Override
            public void hideAddCommentView() {
                NativeSmartFlow.this.onBackPressed(false);
            }

            @Override
            public void listen(Article article) {
                mPopupPresenter.openRadioActivity(article);
            }

            @Override
            public void showUserProfile(SearchParams searchParams) {
                NativeSmartFlow.this.showUserProfile(searchParams);
            }

            @Override
            public void showOpinion(Opinion opinion) {
                NativeSmartFlow.this.showOpinion(opinion);
            }

            @Override
            public void showProgressDialog(boolean show) {
                if (show) {
                    mPopupPresenter.initProgressDialog();
                } else {
                    mPopupPresenter.dismissProgressDialog();
                }
            }

            @Override
            public void dismissDown() {
                dismissLastView(false, true);
            }

            @Override
            public void dismissUp() {
                dismissLastView(false, false);
            }

            @Override
            public void showArticle(Article article) {
                NativeSmartFlow.this.showArticle(article);
            }

            @Override
            public void onFullLoaded(Article article) {

            }

            @Override
            public void showSimilar(Article article) {
                NativeSmartFlow.this.showSimilar(article);
            }

            @Override
            public void showSection(HomeFeedSection section) {
                mInternalListener.showSection(section);
            }

            @Override
            public void showTranslationBadge(Resource<Boolean> resource, Article article) {
                articlesView.setTranslationBadge(resource);
            }

            @Override
            public void showTranslateMenu() {
                NativeSmartFlow.this.showTranslateMenu(article, null);
            }
        };

        // The service comes from the service name of the article's library item.
        // getByNameOrDefault receives null when the article, its issue or the item is missing.
        Service service = getArticleService(article);

        articlesView.setService(service);


        if (mode != null) {
            articlesView.setMode(mode);
        }
        articlesView.setPdfDocumentController(mPdfDocumentController);
        articlesView.setListener(detailViewListener);

        FlowAdapter adapter;
        // The pager pages through this adapter's items: the adapter of the nearest
        // FlowBlockListView, or else the issue adapter from initIssue. It is stored on the view
        // model after openArticle, and the pager then scrolls to the article's position in it.
        FlowBlockListView flowBlockListView = getTopFeedView();
        if (flowBlockListView != null) {
            adapter = flowBlockListView.mAdapter;
        } else {
            adapter = mIssueFlowAdapter;
        }

        articlesView.openArticle(article);

        mArticlesViewModel.setFlowAdapter(adapter);
        articlesView.scrollToPosition(adapter.getArticlePosition(article));
    }

    @Override
    public void updateDynamicArtInfo(String pressId) {
        View v = getLastChild();
        if (v instanceof FlowBlockListView) {
            FlowBlockListView flowBlockListView = (FlowBlockListView) v;
            flowBlockListView.mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Completable updateCommentsCountObservable(List<Page> pages) {
        // Completes at once; the pages are not used.
        return Completable.complete();
    }

    /**
     * Returns true when offline, after showing a long toast. Callers go ahead only when it returns
     * false.
     */
    private boolean checkInternet() {
        if (!NetworkConnectionManager.isNetworkAvailable()) {
            Toast.makeText(getContext(), ServiceLocator.getInstance().getContext()
                    .getString(R.string.error_problem_internet_connection), Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    @Override
    public void showTranslateMenu(Article article, View view) {
        // Looks through an ArticlesView to its current page, so the translation state is read from
        // the page on screen.
        View view1 = getLastChild();
        if (view1 instanceof ArticlesView) {
            view1 = ((ArticlesView) view1).getCurrentView();
        }

        TranslationLanguages.Translation checkedTranslation = null;

        if (view1 instanceof TranslatableView && article != null) {
            TranslatableView translatable = (TranslatableView) view1;

            String translateToISO = article.getOriginalLanguageIso();
            // The original language is offered when the page is translated into another language,
            // or when the mode is TextView. The dialog then gets a preselected entry for the
            // original ISO code, labelled with the locale's display name plus the show-original
            // text, so "fr" reads as French followed by that text in parentheses.
            boolean showOriginal = ((translatable.getTranslatedLanguageIso() != null) &&
                    !translatable.getTranslatedLanguageIso().equals(translateToISO)) ||
                    ((getMode() == ArticleHtmlController.Mode.TextView) && article != null);

            if (showOriginal) {
                Locale locale = new Locale(translateToISO);
                checkedTranslation = new TranslationLanguages.Translation(
                        translateToISO,
                        locale.getDisplayName() + " (" + getContext().getString(R.string.show_original) + ")",
                        new String[0]);
            }
        }

        final TranslationLanguages.Translation translation = checkedTranslation;

        TranslationLanguagesDialogBuilder dialogBuilder =
                new TranslationLanguagesDialogBuilder(getContext(), checkedTranslation)
                        .setStyleId(R.style.Theme_Pressreader_Info_Dialog_Alert)
                        .setArticle(article)
                        .setSmartFlowMode(getMode())
                        .setLibraryItem(mMyLibraryItem)
                        .setListener(selectedTranslation -> {
                            // The selection applies to whatever view is on top when the user
                            // picks, which may differ from the view on top when the dialog opened.
                            View lastView = getLastChild();
                            if (lastView instanceof ArticlesView) {
                                lastView = ((ArticlesView) lastView).getCurrentView();
                            }
                            if (lastView instanceof TranslatableView) {

                                AutoTranslationRepository autoTranslationRepository = ServiceLocator.getInstance().getTranslationController().getAutoTranslationRepository();

                                // With a list view on top, the translation is applied by opening
                                // the article. In TextView mode the auto-translation offer comes
                                // first, and the article opens only on continue. Otherwise the
                                // page translates in place, and any offer that follows has nothing
                                // to run on continue.
                                if (article != null && lastView instanceof FlowBlockListView) {

                                    if (getMode() == ArticleHtmlController.Mode.TextView && autoTranslationRepository.canOfferAutoTranslation(translation, selectedTranslation, AutoTranslationType.TEXT_VIEW)) {
                                        offerAutoTranslation(translation, selectedTranslation, () -> {
                                            openArticleInSeparateViewControllerIfNeeded(article, article.getTopImage(), selectedTranslation, null);
                                        });
                                    } else {
                                        openArticleInSeparateViewControllerIfNeeded(article, article.getTopImage(), selectedTranslation, null);
                                    }

                                } else {
                                    ((TranslatableView) lastView).translate(selectedTranslation);

                                    if (getMode() == ArticleHtmlController.Mode.TextView && autoTranslationRepository.canOfferAutoTranslation(translation, selectedTranslation, AutoTranslationType.ARTICLE_DETAILS)) {
                                        offerAutoTranslation(translation, selectedTranslation, null);
                                    }
                                }
                            }

                        });

        dialogBuilder.build();
    }

    @Override
    public Article getArticle() {
        return mLastArticleDisplayed;
    }

    @Override
    public void hide() {
        // Notifies the top FlowBlockListView, then hides without an explicit article, so the
        // listener receives mLastArticleDisplayed.
        View v = getLastChild();
        if (v instanceof FlowBlockListView) {
            FlowBlockListView lastView = ((FlowBlockListView) v);
            lastView.onHide();
        }
        hide(false, false);
    }

    @Override
    public void destroy() {
        // Releases the children, both subscription groups and the presenter. It also deletes the
        // camera file, if any.
        destroyViews();
        mAccountChangedSubscription.dispose();
        mCompositeSubscription.dispose();
        mPopupPresenter.destroy();

        if (mCoverPhotoUri != null) {
            File photo = new File(mCoverPhotoUri.getPath());
            photo.delete();
        }
    }

    private void destroyViews() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            destroyView(getChildAt(i));
        }
    }

    private void destroyView(View view) {
        if (view instanceof FlowBlockListView) {
            ((FlowBlockListView) view).destroy();
        } else if (view instanceof ArticleDetailsView) {
            ((ArticleDetailsView) view).destroy();
        }
    }

    /**
     * Only the top child may change the remembered article, so updates sent by views further down
     * are ignored. An IssueTextView on top is told of the change whichever view sent it.
     */
    void setLastArticleDisplayed(View view, Article article) {
        if (getLastChild() == view) {
            mLastArticleDisplayed = article;
        }

        if (getLastChild() instanceof IssueTextView) {
            IssueTextView textView = (IssueTextView) getLastChild();
            textView.articleChanged(article);
        }
    }

    @Override
    public void hide(Article lastArticle, boolean immediately, final boolean notifyHidden) {
        // The keyboard is hidden even when the method returns early because an animation is
        // running.
        View focus = NavigationController.getActivity(getContext()).getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }

        if (startedHandleHide || startedHandleShow) {
            return;
        }
        // The listener hears of the hide before any animation starts. When immediately is set, the
        // flag clears at once and visibility is left unchanged. Otherwise a 100 ms fade ends with
        // GONE and onVisibilityChanged.
        startedHandleHide = true;

        if (listener != null) {
            listener.onHide(lastArticle == null ? mLastArticleDisplayed : lastArticle, immediately, notifyHidden);
        }
        if (immediately) {
            startedHandleHide = false;
            return;
        }
        final AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(100);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startedHandleHide = false;
                setVisibility(GONE);
                if (listener != null) {
                    listener.onVisibilityChanged();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        clearAnimation();
        startAnimation(animation);
    }

    @Override
    public void hide(boolean immediately, boolean notifyHidden) {
        hide(null, immediately, notifyHidden);
    }

    @Override
    public void showSearch(SearchParams param) {
        // Reuses a SearchResultsView already on top or pushes a new one, loads results for
        // mService, shows the layout and records the query in analytics.
        SearchResultsView searchResultsView = addFlowObjectsViewIfNeeded(ArticleHtmlController.Mode.Search);
        searchResultsView.loadSearchResults(mService, param);
        show();
        trackSearch(param);
    }

    private void trackSearch(SearchParams param) {
        // Tracking is skipped when the context resolves to no activity.
        Activity activity = NavigationController.getActivity(getContext());
        if (activity != null) {
            ServiceLocator.getInstance().getAnalyticsTracker().PR_Search(activity, param.getText(), AnalyticsTracker.SearchContext.ForYou);
        }
    }

    @Override
    public void openProfile(String profileId) {
        openProfile(profileId, null);
    }

    @Override
    public void openProfile(final String profileId, final String collectionId) {

        // Offline, only the signed-in user's own id or a null id may proceed; any other id returns
        // silently.
        if (!NetworkConnectionManager.isNetworkAvailable() &&
                profileId != null &&
                !profileId.equals(ServiceLocator.getInstance().getServiceManager().getPrimaryService().getUserProfileId())) {
            return;
        }

        // Clearing this container also drops the primary-service listener added by showTopNews,
        // because both share it.
        mAccountChangedSubscription.clear();
        if (profileId == null) {
            // For a null profile id, a new primary service rebuilds the stack: every child is
            // removed and a fresh profile view is pushed.
            mAccountChangedSubscription.add(RxBus.getDefault().observerFor(ServiceAdded.class)
                    .filter(new Predicate<ServiceAdded>() {
                        @Override
                        public boolean test(@NonNull ServiceAdded serviceAdded) {
                            return serviceAdded.getService().isPrimary();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ServiceAdded>() {
                        @Override
                        public void accept(@NonNull ServiceAdded serviceAdded) {
                            removeAllViews();
                            addProfileView(profileId, collectionId);
                        }
                    }));
        }

        View v = getLastChild();
        // Opening the profile that is already on top does nothing.
        if (v instanceof ProfileView) {
            ProfileDataProvider provider = (ProfileDataProvider) ((ProfileView) v).mAdapter.getProvider();
            if (provider.isTheSameProfile(profileId)) {
                // same user profile
                return;
            }
        }

        addProfileView(profileId, collectionId);
    }

    @Override
    public void openComments(Article article) {
        mPopupPresenter.showComments(article, null);
    }

    private void addProfileView(String profileId, String collectionId) {
        ProfileView profileView = new ProfileView(this, mInternalListener, mPdfDocumentController, mArticlePreviewLayoutManager);
        addView(profileView);
        profileView.loadProfile(mService, profileId, collectionId);
        show();

        // addView has already reported the root mode once. This second report runs after loading
        // has started.
        notifyNavigationChanged();
    }

    @Override
    public void switchToMode(ArticleHtmlController.Mode newMode, SearchParams input) {
        // Modes not listed here are ignored.
        switch (newMode) {
            case Profile:
                showUserProfile(input);
                break;
            case Bookmarks:
                showCollections(ServiceLocator.getInstance().getServiceManager().getPrimaryService().getUserProfileId(), null, Collection.ALL());
                break;
            case TopNews:
                showTopNews();
                break;
            case Search:
                showSearch(input);
                break;
        }
    }

    private void showTopNews() {
        showTopNews(null, false);
    }

    public void showTopNews(String injectArticleId, boolean clearTopNewsCache) {
        View view = getLastChild();
        // With a HomeFeedView on top, it scrolls to the top and, when asked, reloads with no
        // injected article. Otherwise the factory creates a new feed, which gets a fixed id and
        // loads with the injected id.
        if (view instanceof HomeFeedView) {
            HomeFeedView feedView = (HomeFeedView) view;
            feedView.navigateToTop();
            if (clearTopNewsCache) {
                feedView.loadTopNews(null);
            }
        } else {
            HomeFeedView feedView = ServiceLocator.getInstance().getHomeFeedViewFactory().createHomeFeedView(this, mInternalListener, mPdfDocumentController, mArticlePreviewLayoutManager);
            addView(feedView);
            feedView.setId(R.id.home_feed_view);
            feedView.loadTopNews(injectArticleId);
            show();

            // Each newly created home feed adds another primary-service listener. resetHistory is
            // empty in this class, so the event has no effect unless a subclass overrides it.
            mAccountChangedSubscription.add(RxBus.getDefault().observerFor(ServiceAdded.class)
                    .filter(new Predicate<ServiceAdded>() {
                        @Override
                        public boolean test(@NonNull ServiceAdded serviceAdded) {
                            return serviceAdded.getService().isPrimary();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ServiceAdded>() {
                        @Override
                        public void accept(@NonNull ServiceAdded serviceAdded) {
                            resetHistory(ArticleHtmlController.Mode.TopNews);
                        }
                    }));

            // The injected article is fetched and opened on the main thread only when the
            // newsfeed_expand_injected_article resource flag is true.
            if (!TextUtils.isEmpty(injectArticleId)) {
                boolean expandInjectedArticle = getContext().getResources().getBoolean(R.bool.newsfeed_expand_injected_article);
                if (expandInjectedArticle) {
                    // init assigns the service only after building the initial view.
                    if (mService == null) {
                        setService(ServiceLocator.getInstance().getServiceManager()
                                .getPrimaryService());
                    }
                    mCompositeSubscription.add(ArticleService.getArticle(mService, injectArticleId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(article -> showArticle(article)));
                }
            }

            ServiceLocator.getInstance().getAnalyticsTracker().PR_Feed_Flow(NavigationController.getActivity(getContext()));
        }
    }

    /**
     * Empty hook, protected so subclasses can supply the behaviour. Both the feed listener and the
     * FlowListener call it.
     */
    protected void resetHistory(ArticleHtmlController.Mode mode) {
    }

    public void showTextViewFeed(MyLibraryItem item) {
        // Uses the service named by the item, or the default. Clicking through to the page view
        // hides the layout with that article and pops the top view.
        Service service = ServiceLocator.getInstance().getServiceManager().getByNameOrDefault(item.getServiceName());
        TextViewFeedDataProvider provider = new TextViewFeedDataProvider(service, item);
        TextViewFeedView feedView = new TextViewFeedView(provider, this, mInternalListener, mPdfDocumentController, new TextViewFeedView.OnPageViewClick() {
            @Override
            public void onPageViewClick(Article article) {
                NativeSmartFlow.this.hide(article, false, false);
                View lastChild = getLastChild();
                removeView(lastChild);
            }
        }, mPdfDocumentController, mArticlePreviewLayoutManager);
        addView(feedView);
        show();
    }

    @Override
    public void openCommentReply(Article article, Comment comment) {
        mPopupPresenter.createSmartPopup(article).showCommentReply(article, comment);
    }

    public boolean hasSearchText() {
        // False when no list view has been added yet, or when the query is null or empty.
        return (mBaseSearchView != null && !TextUtils.isEmpty(mBaseSearchView.getQuery()));
    }

    @Override
    public void updatePage(boolean updateBadge) {
        View view = getLastChild();
        if (view instanceof IssueTextView) {
            ((IssueTextView) view).updatePage(null);
        }
    }

    @Override
    public void hideAllDialogs() {

    }

    @Override
    public ArticleHtmlController.Mode getMode() {
        // Reads only the top child, and returns null for other child types or an empty stack.
        // getLastFlowBlockMode, by contrast, looks past article views.
        View v = getLastChild();
        if (v instanceof FlowBlockListView) {
            return ((FlowBlockListView) v).getMode();
        } else if (v instanceof ArticlesView) {
            return ((ArticlesView) v).getMode();
        }
        return null;
    }

    public ArticleHtmlController.Mode getLastFlowBlockMode() {
        FlowBlockListView flowBlockListView = getLastFlowBlockListView();
        return flowBlockListView != null ? flowBlockListView.getMode() : null;
    }

    private View getLastChild() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private FlowBlockListView getLastFlowBlockListView() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v instanceof FlowBlockListView) {
                return (FlowBlockListView) v;
            }
        }
        return null;
    }

    private ArticlesView getArticlesView() {
        View v = getLastChild();
        if (v instanceof ArticlesView) {
            return (ArticlesView) v;
        }

        return null;
    }

    @Override
    public void init(ArticleHtmlController.Mode mode, ViewGroup viewGroup, SmartFlowViewInitParams params, LifecycleOwner lifecycleOwner, ArticlesViewViewModel articlesViewModel, Router router) {
        currentRouter = router;
        mArticlesViewModel = articlesViewModel;
        mLifecycleOwner = lifecycleOwner;
        mInternalListener = new FlowListener() {

            @Override
            public void setLastArticleDisplayed(FlowBlockListView view, Article article) {
                NativeSmartFlow.this.setLastArticleDisplayed(view, article);
            }

            @Override
            public void showSimilar(Article article) {
                NativeSmartFlow.this.showSimilar(article);
            }

            @Override
            public void showSection(final HomeFeedSection section) {
                // Section types 0 and 4 open a category with a fixed tag, and type 6 opens one
                // without a tag. Type 7 builds a monitor from the second underscore-separated part
                // of the id, so "m_42" gives monitor 42; an id with no underscore or a non-numeric
                // part throws. Other types are ignored.
                switch (section.getType()) {
                    case 0:
                        getPageController()
                                .openArticleCategory(currentRouter, section, "topnews");
                        break;
                    case 4:
                        getPageController()
                                .openArticleCategory(currentRouter, section, "readerschoice");
                        break;
                    case 6:
                        getPageController()
                                .openArticleCategory(currentRouter, section);
                        break;
                    case 7:
                        // the monitor id follows the underscore in the section id
                        String[] parts = section.getId().split("_");
                        showMonitor(new MonitorDataProvider(mService, new Monitor(Long.parseLong(parts[1]), section.getTitle())));
                        break;
                }
            }

            @Override
            public void requestPostComment(Article article, Comment comment) {
                if (!checkInternet()) {
                    listener.showCommentsReply(article, comment);
                }
            }

            @Override
            public void requestAuthorization() {
                getPageController().openAuthorization(getContext());
            }

            @Override
            public void showContextMenu(Article article, View view) {
                mPopupPresenter.showArticlePopup(article, 0, 0, view, false, false);
            }

            @Override
            public void showContextMenu(PageSet pageSet, View view) {
                mPopupPresenter.showArticlePopupForPageSet(pageSet, view, 0, 0);
            }

            @Override
            public void showFullContextMenu(Article article, View view) {
                mPopupPresenter.showArticlePopup(article, 0, 0, view, false, true);
            }

            @Override
            public void showArticle(Article article, Image prewiewImage) {
                // Opens the article with the mode of the current top child.
                openArticleInSeparateViewControllerIfNeeded(article, prewiewImage, null, NativeSmartFlow.this.getMode());
            }

            @Override
            public void back() {
                NativeSmartFlow.this.onBackPressed();
            }

            @Override
            public void showMonitor(AbstractDataProvider provider) {
                // Monitor feeds reuse BookmarksView, loaded from the supplied provider instead of
                // from collections.
                BookmarksView bookmarksView = new BookmarksView(NativeSmartFlow.this, mInternalListener, mPdfDocumentController, mArticlePreviewLayoutManager);
                addView(bookmarksView);
                bookmarksView.initWithProvider(provider);
                show();
            }

            @Override
            public void showUser(String userId) {
                NativeSmartFlow.this.openProfile(userId);
            }

            @Override
            public void showOpinion(Opinion opinion) {
                NativeSmartFlow.this.showOpinion(opinion);
            }

            @Override
            public void showTranslationDialog() {
                NativeSmartFlow.this.showTranslateMenu(null, null);
            }

            @Override
            public void showCollections(String userId, List<Collection> collections, Collection requestedCollection) {
                NativeSmartFlow.this.showCollections(userId, collections, requestedCollection);
            }

            @Override
            public void showRadio(Article article) {
                mPopupPresenter.openRadioActivity(article);
            }

            @Override
            public void showArticleComments(Article article, String replyId) {
                mPopupPresenter.showComments(article, replyId);
            }

            @Override
            public void openNewspaper(NewspaperInfo newspaperInfo, boolean addOrUpdateOnly) {
                // The activity is cast to BaseActivity for the order helper. addOrUpdateOnly
                // becomes the wait-for-ready option.
                OpenNewspaperHelper.openNewspaper((BaseActivity) NavigationController.getActivity(getContext()),
                        new OrderHelperBuilder.Options(newspaperInfo).setWaitForReady(addOrUpdateOnly).setLongPaymentFlow(true));
            }

            @Override
            public void requestCoverImage() {
                requestPickPhoto();
            }

            @Override
            public void requestCoverImagePhoto() {
                takePhoto();
            }

            @Override
            public void showOnboarding(boolean exitToMain) {
                listener.showOnboarding(exitToMain);
            }

            @Override
            public void removeOnboardingFinishedBanner() {
            }

            @Override
            public void showEditInterests() {
                listener.showEditInterests();
            }

            @Override
            public void addNewOpinion() {
                onAddOpinionView();
            }

            @Override
            public void createOpinion() {
                // Unlike addNewOpinion, this opens the editor only when a list view is on top.
                if (getLastChild() instanceof FlowBlockListView) {
                    onAddOpinionView();
                }
            }

            @Override
            public void resetHistory(ArticleHtmlController.Mode mode) {
                NativeSmartFlow.this.resetHistory(mode);
            }

            @Override
            public void showCreatePost() {
                openNewPostPage();
            }

            @Override
            public void showOpinionUserFeed(Opinion opinion, SimpleUserProfile author) {
                openProfile(author.profileId);
            }

            @Override
            public void showOpinionTrend(String tag) {
                Context context = NativeSmartFlow.this.getContext();
                context.startActivity(getPageController().getOpinionTrendsMap(tag));
            }

            @Override
            public void showEditFavouritePublications() {
                listener.showEditPublications();
            }

            @Override
            public void openPublicationCategory(Category category) {
                NewspaperFilter filter = NewspaperFilterKt.createCategoryFilter(category, NewspaperFilter.SortType.Rate);
                // The filter is shown when it carries a category id, a category list or a featured
                // list; otherwise the opposite flag is passed instead. The current router is used
                // if set, else the main router, and nothing opens when neither exists.
                boolean showFilter = !(filter.getCid() == null && filter.getCidList().isEmpty() && filter.getFeaturedByHotSpotCidList().isEmpty());
                Router router;
                if (currentRouter != null) {
                    router = currentRouter;
                } else {
                    router = NavigationController.getConductorMainRouter(getContext());
                }
                if (router != null) {
                    getPageController().openPublicationsList(router, filter, showFilter, !showFilter);
                }
            }
        };

        // Only SmartFlow, TopNews and Bookmarks build a first view. The service is set after that,
        // from the library item when SmartFlow supplied one, else the primary service, which is
        // why showTopNews and showCollections fill mService themselves when it is still null.
        if (mode == ArticleHtmlController.Mode.SmartFlow) {
            setMyLibraryItem(params);
        } else if (mode == ArticleHtmlController.Mode.TopNews) {
            showTopNews(params.injectArticleId, false);
        } else if (mode == ArticleHtmlController.Mode.Bookmarks) {
            showCollections(ServiceLocator.getInstance().getServiceManager().getPrimaryService().getUserProfileId(), null, Collection.ALL());
        }

        Service service = mMyLibraryItem != null ? ServiceLocator.getInstance().getServiceManager().getByNameOrDefault(mMyLibraryItem.getServiceName()) : ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        setService(service);
    }

    public void openArticleInSeparateViewControllerIfNeeded(Article article, Image prewiewImage, TranslationLanguages.Translation translation, ArticleHtmlController.Mode mode) {
        // With this setting on, the article opens in the dialog router with the best available
        // provider: the nearest list view's, then the issue adapter's, then a new bookmarks
        // provider. With it off, showArticle displays it in place and does not use the preview
        // image, translation or mode.
        if (mAppConfiguration.getReadingSettings().getOpenArticleInSeparateViewController()) {
            DataProvider provider;
            FlowBlockListView topFeedView = getTopFeedView();
            if (topFeedView != null) {
                provider = topFeedView.mAdapter.getProvider();
            } else {
                if (mIssueFlowAdapter != null) {
                    provider = mIssueFlowAdapter.getProvider();
                } else {
                    provider = BookmarksDataProviderFactory.Companion.createProvider();
                }
            }
            ServiceLocator.getInstance().getNavigationController()
                    .openArticleView(NavigationController.getConductorDialogRouter(getContext()), article, prewiewImage, provider, mPdfDocumentController, translation, mode, () -> {

                    });
        } else {
            showArticle(article);
        }
    }

    private void setMyLibraryItem(SmartFlowViewInitParams params) {
        // The presenter receives the same item, as it receives the same service in setService, so
        // its popups act on the same issue and account.
        mMyLibraryItem = params.item;
        mPopupPresenter.setMyLibraryItem(mMyLibraryItem);
    }

    private void setService(Service service) {
        mService = service;
        mPopupPresenter.setService(mService);
    }

    private NavigationController getPageController() {
        return ServiceLocator.getInstance().getNavigationController();
    }

    private void createPost() {
        getPageController().openCreatePost(getDialogRouter());
    }

    public void showCollections(String userId, List<Collection> collections, Collection requestedCollection) {
        View lastChild = getLastChild();
        // Fills mService when init has not set it yet.
        if (mService == null) {
            setService(ServiceLocator.getInstance().getServiceManager()
                    .getPrimaryService());
        }

        // Reuses a BookmarksView already on top; otherwise pushes a new one. Analytics are
        // recorded in both cases.
        if (lastChild instanceof BookmarksView) {
            ((BookmarksView) lastChild).loadCollections(mService, userId, collections, requestedCollection);
        } else {
            BookmarksView bookmarksView = new BookmarksView(this, mInternalListener, mPdfDocumentController, mArticlePreviewLayoutManager);
            addView(bookmarksView);
            bookmarksView.loadCollections(mService, userId, collections, requestedCollection);
            show();
        }
        ServiceLocator.getInstance().getAnalyticsTracker().PR_Bookmarks(NavigationController.getActivity(getContext()), requestedCollection);
    }


    private void onAddOpinionView() {
        // Having no service, or a device account, sends the user to sign in with the command
        // saved, so the action is replayed after the result.
        if (mService != null && !mService.isDeviceAccount()) {
            CreateOpinionView view = new CreateOpinionView(getContext());
            view.init(this, mHandler);
            addView(view);
        } else {
            authoriseAndReturn(COMMAND_ADD_OPINION);
        }
    }

    protected void openNewPostPage() {
        if (mService != null && !mService.isDeviceAccount()) {
            createPost();
        } else {
            authoriseAndReturn(COMMAND_NEW_POST);
        }
    }

    private void authoriseAndReturn(int command) {
        Bundle b = new Bundle();
        // The bundle carries the command to replay. The request code lets onActivityResult
        // recognise the sign-in result.
        b.putInt("back_command", command);
        // login request code, handled in onActivityResult
        getPageController().openAuthorization(getDialogRouter(), b, SmartPopupWindow.REQUEST_CODE_AUTHORISE);
    }

    @Override
    public void setPdfController(PdfDocumentController aPdfDocumentController) {
        mPdfDocumentController = aPdfDocumentController;
    }

    @Override
    public void setListener(ArticleHtmlWebViewRoot.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void readingStatStartStop(boolean start) {
        readingStartStopOnView(getLastChild(), start);
    }

    private void readingStartStopOnView(View view, boolean start) {
        // Only list views that are not ArticlesView keep reading stats; other views and null are
        // ignored.
        if (!(view instanceof ArticlesView) && view instanceof FlowBlockListView) {
            FlowBlockListView flowBlockListView = (FlowBlockListView) view;
            flowBlockListView.readingStatStartStop(start);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The presenter sees every result first. The branches below then act on this layout's own
        // request codes.
        mPopupPresenter.handleActivityResult(requestCode, resultCode, data);

        // image picked for a comment
        if (requestCode == AddCommentView.PICK_IMAGE_ATTACHMENT
                && data != null && data.getData() != null
                && getChildCount() > 1) {
            View view = getChildAt(getChildCount() - 1);
            view = view.findViewById(R.id.add_comment_view);
            if (view != null && view instanceof AddCommentView) {
                AddCommentView addCommentView = (AddCommentView) view;
                addCommentView.uploadImage(data.getData());
            }
        // image picked for the profile cover
        } else if (requestCode == SmartPopupWindow.PICK_COVER_IMAGE
                && data != null
                && data.getData() != null) {
            View topView = getLastChild();

            // The picked cover goes to a ProfileView only if one is on top.
            if (topView != null && topView instanceof ProfileView) {
                ProfileView profileView = (ProfileView) topView;
                profileView.updateProfileCover(data.getData());
            }

        // photo taken for the profile cover
        } else if (requestCode == SmartPopupWindow.TAKE_PHOTO
                && resultCode == Activity.RESULT_OK) {
            final View topView = getLastChild();

            if (topView != null && topView instanceof ProfileView) {
                // mCoverPhotoUri was set by takePhoto before the camera started.
                File file = new File(mCoverPhotoUri.getPath());
                long length = file.length();

                // A non-empty file is used at once. Otherwise the timer ticks about once a second
                // for up to seven seconds, decoding the file each time; the first successful
                // decode updates the cover and cancels the timer, and if none succeeds nothing
                // happens.
                if (length > 0) {
                    ProfileView profileView = (ProfileView) topView;
                    profileView.updateProfileCover(mCoverPhotoUri);
                } else {
                    // the camera may still be writing the file, poll until it can be decoded
                    final File f = file;
                    CountDownTimer countDownTimer;
                    countDownTimer = new CountDownTimer(7000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                            if (myBitmap != null) {
                                ((ProfileView) topView).updateProfileCover(mCoverPhotoUri);
                                cancel();
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    countDownTimer.start();
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == SmartPopupWindow.REQUEST_CODE_AUTHORISE) {
            // Sign-in replays the saved command only when a list view is on top.
            if (data != null && getLastChild() instanceof FlowBlockListView) {
                int command = data.getIntExtra("back_command", -1);
                doPostAuthCommand(command);
            }
        }
    }

    @Override
    public void showUserProfile(SearchParams params) {
        // Null params take the null-id path of openProfile.
        String id = params != null ? params.getDataParameter("profileId") : null;
        String collectionId = params != null ? params.getDataParameter("bookmarkId") : null;

        openProfile(id, collectionId);
    }

    @Override
    public void showOpinion(Opinion opinion) {
        OpinionView opinionView = addFlowObjectsViewIfNeeded(ArticleHtmlController.Mode.Opinion);
        opinionView.loadOpinion(mService, opinion);
        show();
    }

    /**
     * Returns the top view when it is a list already in the requested mode. Otherwise it builds a
     * Search or Opinion view and pushes it; only those two modes are built.
     */
    private <T extends FlowBlockListView> T addFlowObjectsViewIfNeeded(ArticleHtmlController.Mode mode) {
        View view = getLastChild();
        FlowBlockListView listView = null;

        if (view instanceof FlowBlockListView) {
            listView = ((FlowBlockListView) view);
            if (listView.getMode() == mode) {
                return (T) listView;
            }
        }

        switch (mode) {
            case Search:
                listView = new SearchResultsView(this, mInternalListener, mPdfDocumentController, mArticlePreviewLayoutManager);
                break;
            case Opinion:
                listView = new OpinionView(this, mInternalListener, mPdfDocumentController, mArticlePreviewLayoutManager);
                break;
            default:
                listView = null;
                break;
        }

        addView(listView);
        return (T) listView;
    }

    public void initIssue(MyLibraryItem item) {
        Service service = ServiceLocator.getInstance().getServiceManager().getByNameOrDefault(item.getServiceName());
        // Builds only the issue adapter in SmartFlow mode and pushes no view.
        IssueDataProvider provider = new IssueDataProvider(service, item.getLayout());
        mIssueFlowAdapter = new FlowAdapter(provider, mInternalListener, mPdfDocumentController, mArticlePreviewLayoutManager, ArticleHtmlController.Mode.SmartFlow, true, null);
    }

    public void showSimilar(Article article) {
        // Each call pushes a new view, even when a similar-articles view is already on top.
        DataProviderView similarView = new DataProviderView(this, ArticleHtmlController.Mode.Similar, mInternalListener, mPdfDocumentController, mArticlePreviewLayoutManager, true);
        addView(similarView);
        SimilarArticlesDataProvider similarArticlesDataProvider = new SimilarArticlesDataProvider(article);
        similarView.initWithProvider(similarArticlesDataProvider);
        show();
    }

    public void showSection(HomeFeedSection sectionInfo, String featureTitle) {
        CategoryView categoryView = new CategoryView(this, mInternalListener, mPdfDocumentController, mArticlePreviewLayoutManager,
                mService, sectionInfo, featureTitle);
        addView(categoryView);

        show();
    }

    private FlowBlockListView getTopFeedView() {
        // The same downward search as getLastFlowBlockListView.
        for (int i = getChildCount(); i-- > 0; ) {
            View v = getChildAt(i);
            if (v instanceof FlowBlockListView) {
                return (FlowBlockListView) v;
            }
        }
        return null;
    }

    private void showPageView(Article article, boolean fromArticlePopup) {
        // In instant-app mode, the page view is replaced by sign-in.
        if (mAppConfiguration.getAppMode().isInstantApp()) {
            getPageController().openAuthorization(getContext());
        } else {
            showPageViewInApp(article, fromArticlePopup);
        }
    }

    private void showPageViewInApp(Article article, boolean fromArticlePopup) {
        ArticleHtmlController.Mode mode = null;
        View view = getLastChild();
        // The mode comes from the top list view. Otherwise an article view on top is removed
        // first, and the downward loop keeps overwriting mode without stopping, so it ends with
        // the mode of the lowest list view.
        if (view instanceof FlowBlockListView) {
            mode = getMode();
        } else {
            if (view instanceof ArticleDetailsView || view instanceof ArticlesView) {
                removeView(view);
            }
            for (int i = getChildCount(); i-- > 0; ) {
                View v = getChildAt(i);
                if (v instanceof FlowBlockListView) {
                    FlowBlockListView flowBlockListView = (FlowBlockListView) v;
                    mode = flowBlockListView.getMode();
                }
            }
        }

        // SmartFlow or no known mode hides the layout with the article so the listener can show
        // its page. Other modes open the newspaper at that article through the order helper.
        if (mode == ArticleHtmlController.Mode.SmartFlow || mode == null) {
            view = getLastChild();
            if (view instanceof FlowBlockListView) {
                FlowBlockListView flowBlockListView = (FlowBlockListView) view;
                flowBlockListView.onHide();
            }
            hide(article, false, true);
        } else {
            BaseActivity activity = (BaseActivity) NavigationController.getActivity(getContext());
            NewspaperInfo info = NewspaperInfo.fromIssue(article.getIssue().getId());
            info.articleId = article.getLongArticleId();
            OpenNewspaperHelper.openNewspaper(activity, new OrderHelperBuilder.Options(info)
                    .setWaitForReady(true).setLongPaymentFlow(true)
                    .setFromSmartPopupPageView(fromArticlePopup)
                    .setProcessAfterSignIn(fromArticlePopup));
        }
    }

    private Service getArticleService(Article article) {

        String libraryItemServiceName =
                (article == null ||
                        article.getIssue() == null ||
                        article.getIssue().getMyLibraryItem() == null) ?
                        null :
                        article.getIssue().getMyLibraryItem().getServiceName();

        return ServiceLocator.getInstance().getServiceManager()
                .getByNameOrDefault(libraryItemServiceName);
    }

    public void takePhoto() {
        // Resetting first means a failed file creation leaves no URI. Errors from creating the
        // file or starting the camera are reported with a short toast.
        mCoverPhotoUri = null;

        try {
            File temp = File.createTempFile("cover", ".jpg", DataStorageHelper.getCacheDir("temp"));
            mCoverPhotoUri = Uri.fromFile(temp);
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.complete_action_faild,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCoverPhotoUri);
        takePictureIntent.putExtra("return-data", true);

        try {
            NavigationController.getActivity(getContext()).startActivityForResult(takePictureIntent, SmartPopupWindow.TAKE_PHOTO);
        } catch (Throwable e) {
            Toast.makeText(getContext(), R.string.complete_action_faild,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void increaseFont() {
        ArticleFontSizeManager.INSTANCE.increaseFontSize();
    }

    public void decreaseFont() {
        ArticleFontSizeManager.INSTANCE.decreaseFontSize();
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // show opinion request
                case BaseCommentsThreadView.MSG_OPINION_ADDED:
                    if (msg.obj instanceof Opinion) {
                        final Opinion opinion = (Opinion) msg.obj;
                        showOpinion(opinion);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void doPostAuthCommand(int command) {
        switch (command) {
            case COMMAND_NEW_POST:
                openNewPostPage();
                break;

            case COMMAND_ADD_OPINION:
                onAddOpinionView();
                break;
        }
    }

    private Router getDialogRouter() {
        return NavigationController.getConductorDialogRouter(getContext());
    }

    @Override
    public HttpLocalWebServerImages getImageServer() {
        // No local image server is used here, so this returns null.
        return null;
    }

    @Override
    public void requestActiveControlCoordinates() {

    }

    @Override
    public void setMyLibraryClickFinish(boolean b) {

    }

    @Override
    public void showRadio() {

    }

    @Override
    public void resumeTimers() {

    }

    /**
     * The picker result returns with PICK_COVER_IMAGE. A missing picker app, or a null activity,
     * only shows a toast.
     */
    private void requestPickPhoto() {
        Intent pickPhoto = new Intent();
        pickPhoto.setType("image/*");
        pickPhoto.setAction(Intent.ACTION_PICK);
        pickPhoto.putExtra("return-data", true);
        try {
            NavigationController.getActivity(getContext()).startActivityForResult(pickPhoto, SmartPopupWindow.PICK_COVER_IMAGE);
        } catch (ActivityNotFoundException | NullPointerException e) {
            Toast.makeText(getContext(), R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
        }
    }

    private void offerAutoTranslation(TranslationLanguages.Translation fromTranslation,
                                      TranslationLanguages.Translation toTranslation,
                                      Runnable onContinue) {

        AutoTranslateAlertDialogBuilder.Content content = new AutoTranslateAlertDialogBuilder.Content(
                fromTranslation,
                toTranslation
        );

        // Every offer made from here reports the DOWNLOADED_ARTICLE flow type. On continue the
        // runnable runs if it is non-null, and the settings button opens settings in the dialog
        // router.
        AnalyticsTracker.AutoTranslationPairFlowType flow = AnalyticsTracker.AutoTranslationPairFlowType.DOWNLOADED_ARTICLE;

        new AutoTranslateAlertDialogBuilder().show(getContext(), content, flow, new AutoTranslateAlertDialogBuilder.Listener() {
            @Override
            public void onContinue() {
                if (onContinue != null) onContinue.run();
            }

            @Override
            public void onSettingsClicked() {
                ServiceLocator.getInstance().getNavigationController()
                        .openSettings(getDialogRouter(), 0);
            }
        });
    }
}
