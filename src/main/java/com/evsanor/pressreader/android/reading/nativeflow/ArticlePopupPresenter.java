/*
 * Builds and shows the action popup for an article or a page set and routes its callbacks back to
 * a host Listener. showArticlePopup picks a configuration by the article's issue: no issue, a
 * virtual library item with a cached or downloaded restriction config, or a regular issue. Each
 * path ends in createSmartPopup plus flag changes on the action config. The presenter keeps the
 * last popup, the comments popup, a progress dialog and pending Rx subscriptions, so setListener
 * must come before any show call and destroy ends its use.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.net.IssueService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.SmartPopup;
import com.evsanor.pressreader.android.reading.SmartPopupActionsConfig;
import com.evsanor.pressreader.android.reading.SmartPopupBuilder;
import com.evsanor.pressreader.android.reading.SmartPopupListener;
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.search.SearchParams;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;

public class ArticlePopupPresenter {
    private Context context;
    /**
     * Holds the pending web-config request; it is cleared on each new popup request and disposed
     * in destroy.
     */
    private CompositeDisposable mPopupSubscription = new CompositeDisposable();
    /**
     * Nulled both on dismiss and when the user cancels, so the show-once check in
     * initProgressDialog treats a cancelled dialog as gone.
     */
    protected volatile Dialog progressDialog;
    /**
     * Points to the popup built by the latest createSmartPopup call, including a comments popup,
     * and is the one that receives activity results.
     */
    private SmartPopup smartPopupWindow;
    private SmartPopup commentsPopupWindow;

    /**
     * Used for page-set popups and for the radio arguments when no article is given; set through
     * setService.
     */
    private Service service;
    private MyLibraryItem myLibraryItem;

    private Listener listener;

    public ArticlePopupPresenter(Context context) {
        this.context = context;
    }

    /**
     * No show method should be used after this, since popup creation reads the listener; disposing
     * the subscription cancels a pending config fetch and makes any subscription added later be
     * disposed at once.
     */
    public void destroy() {
        listener = null;
        mPopupSubscription.dispose();

        if (smartPopupWindow != null) {
            smartPopupWindow.destroy();
        }
        if (commentsPopupWindow != null) {
            commentsPopupWindow.destroy();
        }
    }

    protected void initProgressDialog() {
        // Returns early while a dialog is already showing, so repeated requests do not stack
        // dialogs.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        progressDialog = ServiceLocator.getInstance().getUserNotification().showProgressDialog(context, "",
                ServiceLocator.getInstance().getContext().getResources().getString(R.string.dlg_processing), true, true, null);

        progressDialog.setCanceledOnTouchOutside(true);
        // A cancel by back press or outside touch only drops the reference; the request keeps
        // running and its result still opens a popup.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                progressDialog = null;
            }
        });
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public void showArticlePopup(final Article article, int startAction, int startState, final View actionButton,
                                 final boolean manageFontSize, final boolean showAll) {
        // Clearing first cancels a config fetch from an earlier tap, so its late result cannot
        // open a second popup over this one.
        mPopupSubscription.clear();

        dismissProgressDialog();
        // Articles without an issue get the non-issue configuration and skip every issue check
        // below.
        if (article.getIssue() == null) {
            showArticlePopupWithNonIssueConfig(article, actionButton, startAction, startState, manageFontSize);
            return;
        }

        if (article.getIssue() != null && article.getIssue().getMyLibraryItem() != null &&
                article.getIssue().getMyLibraryItem().isVirtual()) {
            // Looks for a restriction config cached in the restrictions directory under a file
            // named by the issue id; a null result sends the flow to the network fetch below.
            SmartPopupActionsConfig config = SmartPopupActionsConfig.createInstance(
                    new File(DataStorageHelper.getCacheDir("restrictions"), article.getIssue().getId()),
                    article.getIssue().getMyLibraryItem(),
                    getArticleService(article));

            if (config != null) {
                showArticlePopupForVirtualIssue(article, actionButton, startAction, startState, config,
                        manageFontSize);
                return;
            }

            initProgressDialog();
            // Observed on the main thread because both callbacks touch the dialog and build views.
            // On success the virtual-issue popup opens with the fetched config; on failure it
            // falls back to the regular issue popup with manageFontSize forced to false.
            mPopupSubscription.add(
                    IssueService.getWebConfigForIssue(
                            article.getIssue().getId(),
                            article.getIssue().getMyLibraryItem(),
                            getArticleService(article)).
                            observeOn(AndroidSchedulers.mainThread()).
                            subscribe(
                                    new Consumer<SmartPopupActionsConfig>() {
                                        @Override
                                        public void accept(SmartPopupActionsConfig config) {
                                            dismissProgressDialog();
                                            showArticlePopupForVirtualIssue(article, actionButton, startAction,
                                                    startState, config, manageFontSize);
                                        }
                                    },
                                    new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            throwable.printStackTrace();
                                            dismissProgressDialog();
                                            showArticlePopupForIssue(article, actionButton, startAction,
                                                    startState, false, showAll);
                                        }
                                    })
            );
            return;
        }

        // Issues that are not virtual, or that have no library item, go straight to the regular
        // popup.
        showArticlePopupForIssue(article, actionButton, startAction, startState, manageFontSize, showAll);
    }

    /**
     * Builds the popup from a non-issue config for the article's service; only manageFontSize is
     * changed, and the page number falls back to 0 when the article has no page.
     */
    public void showArticlePopupWithNonIssueConfig(Article article, View actionButton, int startAction, int startState, final boolean manageFontSize) {
        SmartPopup smartPopup = createSmartPopup(article,
                SmartPopupActionsConfig.createNonIssueInstance(getArticleService(article),
                        article)
        );

        smartPopup.getActionConfig().manageFontSize = manageFontSize;
        smartPopup.setAnchor(actionButton);
        smartPopup.showArticlePopup(article, null, startAction, startState, null,
                article.getPage() == null ? 0 : article.getPage().getNumber());
    }

    /**
     * Uses the given config, whose translate flag createSmartPopup has already masked, and
     * overrides text viewing, page viewing, font size and listening. Listening needs both the
     * config's own flag and the toolbar setting: config.listening true with the listen button
     * disabled in settings gives false.
     */
    public void showArticlePopupForVirtualIssue(Article article, View actionButton,
                                                int startAction, int startState, SmartPopupActionsConfig config,
                                                boolean manageFontSize) {
        SmartPopup smartPopup = createSmartPopup(article,
                config
        );

        smartPopup.getActionConfig().textViewing = false;
        smartPopup.getActionConfig().pageViewing =
                ServiceLocator.getInstance().getAppConfiguration().getReadingSettings().isArticleToolbarPageViewButtonEnabled();
        smartPopup.getActionConfig().manageFontSize = manageFontSize;
        smartPopup.getActionConfig().listening = config.listening &&
                ServiceLocator.getInstance().getAppConfiguration().getReadingSettings().isArticleToolbarListenButtonEnabled();

        smartPopup.setAnchor(actionButton);
        smartPopup.showArticlePopup(article, null, startAction, startState, null,
                article.getPage() == null ? 0 : article.getPage().getNumber());
    }

    public void showArticlePopupForIssue(Article article, View actionButton, int startAction, int startState,
                                         boolean manageFontSize, boolean showAllButtons) {
        AppConfiguration appConfiguration = ServiceLocator.getInstance().getAppConfiguration();
        SmartPopup smartPopup = createSmartPopup(article);

        // createSmartPopup(article) passes no config and so skips its translate masking; the flag
        // is masked here instead.
        smartPopup.getActionConfig().translate &= isTranslationEnabled();
        smartPopup.getActionConfig().textViewing = false;

        smartPopup.getActionConfig().pageViewing = appConfiguration.getReadingSettings().isArticleToolbarPageViewButtonEnabled();
        smartPopup.getActionConfig().manageFontSize = manageFontSize;

        // Listening reads the presenter's own myLibraryItem, not the article's: with none set,
        // only the toolbar setting decides.
        smartPopup.getActionConfig().listening = (myLibraryItem == null || myLibraryItem.isRadioSupported())
                && appConfiguration.getReadingSettings().isArticleToolbarListenButtonEnabled();

        // In the reduced set, listening is also dropped when ArticleToolsBlock already shows a
        // listen button for this article or when the issue's library item lacks radio support, and
        // commenting, bookmarks and general sharing are hidden. article.getIssue() is read without
        // a check, which holds for calls from showArticlePopup because issue-less articles leave
        // earlier.
        if (!showAllButtons) {
            smartPopup.getActionConfig().listening &= !ArticleToolsBlock.isShowingListenButton(article, smartPopup.getActionConfig(), appConfiguration);

            if (article.getIssue().getMyLibraryItem() != null) {
                smartPopup.getActionConfig().listening &= article.getIssue().getMyLibraryItem().isRadioSupported();
            }
            smartPopup.getActionConfig().commenting = false;
            smartPopup.getActionConfig().bookmarks = false;
            smartPopup.getActionConfig().generalSharing = false;
        }

        smartPopup.setAnchor(actionButton);
        smartPopup.showArticlePopup(article, null, startAction, startState, null,
                article.getPage() == null ? 0 : article.getPage().getNumber());

    }

    /**
     * Page sets have no article, so the popup uses the presenter's own service, an empty share
     * text and a null article; it offers general sharing but neither text nor page viewing, and
     * opens at page 0.
     */
    public void showArticlePopupForPageSet(PageSet pageSet, View actionButton, int startAction, int startState) {
        SmartPopup smartPopup = createSmartPopup("", SmartPopupActionsConfig.createNonIssueInstance(service, null));

        smartPopup.setAnchor(actionButton);
        smartPopup.getActionConfig().textViewing = false;
        smartPopup.getActionConfig().pageViewing = false;
        smartPopup.getActionConfig().generalSharing = true;
        smartPopup.showArticlePopup(null, pageSet, startAction, startState, null, 0);
    }

    /**
     * Entry used by regular issue popups and comments; passes a null config through to the
     * builder.
     */
    SmartPopup createSmartPopup(Article article) {
        return createSmartPopup(article, null);
    }
    /**
     * Its listener overrides no callback, so this popup never forwards to the host Listener; the
     * new popup also replaces smartPopupWindow.
     */
    private SmartPopup createSmartPopup(String shareText, SmartPopupActionsConfig config) {
        // Create the popup window
        SmartPopupListener popUpListener = new SmartPopupListener() {
        };

        smartPopupWindow = new SmartPopupBuilder(NavigationController.getActivity(context))
                .setService(service)
                .setConfig(config)
                .setMode(listener.getMode())
                .setListener(popUpListener)
                .build();
        return smartPopupWindow;
    }

    private SmartPopup createSmartPopup(final Article article, SmartPopupActionsConfig config) {
        // Masks the translate flag only when a config is supplied; a null config reaches the
        // builder untouched.
        if (config != null) {
            config.translate &= isTranslationEnabled();
        }
        // Most callbacks forward straight to the host listener; listen opens the radio screen, a
        // comment request opens a separate comments popup, and a post edit opens the editor in the
        // dialog router by long article id.
        SmartPopupListener popUpListener = new SmartPopupListener() {
            @Override
            public void onListenClicked() {
                openRadioActivity(article);
            }

            @Override
            public void onTextViewClicked(Article article) {
                listener.onTextViewClicked(article);
            }

            @Override
            public void showCommentView(Article article) {
                showComments(article, null);
            }

            @Override
            public void onPageViewClicked(Article article) {
                listener.onPageViewClicked(article);
            }

            @Override
            public void searchArticle(SearchParams searchParams) {
                listener.onSearchArticle(searchParams);
            }

            @Override
            public void showUserProfile(SearchParams searchParams) {
                listener.showUserProfile(searchParams);
            }

            @Override
            public void onUpdateArticleCommentsCount(String longArticleId, int commentsCount) {
                listener.onUpdateArticleCommentsCount(longArticleId, commentsCount);
            }

            @Override
            public void showOpinion(Opinion opinion) {
                listener.showOpinion(opinion);
            }

            @Override
            public void showTranslationDialog(Article article, View view) {
                listener.showTranslationDialog(article, view);
            }

            @Override
            public void onArticleBookmarked(String articleId, String uri) {

            }

            @Override
            public void onPostDeleted(Article article) {
                super.onPostDeleted(article);
            }

            @Override
            public void onEditPost(Article article) {
                getPageController().openEditPost(getDialogRouter(), article.getLongArticleId());
            }
        };

        // The service comes from the article's library item, not from setService, and the
        // article's issue is handed over with it.
        smartPopupWindow = new SmartPopupBuilder(NavigationController.getActivity(context))
                .setService(getArticleService(article))
                .setIssue(article.getIssue())
                .setConfig(config)
                .setMode(listener.getMode())
                .setListener(popUpListener)
                .build();
        return smartPopupWindow;
    }

    /**
     * With an article, radio arguments come from its base long article id plus the listener's
     * shared object when it supplies one, else the article itself. Without an article they come
     * from the presenter's myLibraryItem and need service to be set; with neither, nothing opens.
     */
    public void openRadioActivity(Article article) {
        Bundle radioArgs = null;
        if (article != null) {
            Object sharedObject = listener.getRadioSharedObject();
            if (sharedObject != null) {
                radioArgs = getPageController().getRadioArguments(article.getBaseLongArticleId(), sharedObject);
            } else {
                radioArgs = getPageController().getRadioArguments(article.getBaseLongArticleId(), article);
            }
        } else {
            // Tracks a listen event only when the context still resolves to an activity, then
            // builds arguments from the issue title, cid, date string and service name.
            if (myLibraryItem != null) {
                final Activity activity = NavigationController.getActivity(context);
                if (activity != null) {
                    ServiceLocator.getInstance().getAnalyticsTracker().PR_Listen(activity,
                            Newspaper.create(myLibraryItem));
                }

                Issue issue = myLibraryItem.getIssue();
                radioArgs = getPageController().getRadioArguments(issue.getTitle(),
                        issue.getCid(), issue.getDateString(), service.getName(), false);
                // article is null on this path, so the library item's current page number is
                // stored under issue_page.
                if (article == null) {
                    radioArgs.putInt("issue_page", myLibraryItem.getCurrentPageNumber());
                } else {
                    radioArgs.putString("issue_article_id", article.getRadioBaseRegionId());
                }
            }
        }
        if (radioArgs != null) {
            getPageController().openRadio(getDialogRouter(), radioArgs, -1);
        }
    }

    /**
     * createSmartPopup also stores the new popup in smartPopupWindow, so activity results go to
     * the comments popup after this call.
     */
    public void showComments(Article article, String commentId) {
        commentsPopupWindow = createSmartPopup(article);

        commentsPopupWindow.showComments(article, commentId);
    }

    /**
     * Only a SmartPopupWindow instance is dismissed and forgotten; any other SmartPopup is left in
     * place.
     */
    public void hideComments() {
        if (commentsPopupWindow instanceof SmartPopupWindow) {
            ((SmartPopupWindow)commentsPopupWindow).dismiss();
            commentsPopupWindow = null;
        }
    }

    /**
     * Forwards results to the most recently built popup only; earlier popups do not receive them.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (smartPopupWindow != null) {
            smartPopupWindow.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The feature flag must be on; then smart-edition mode allows translation outright, and
     * otherwise the translation controller's current value decides. Feature on, not smart edition,
     * controller false gives false.
     */
    private boolean isTranslationEnabled() {
        AppConfiguration appConfiguration = ServiceLocator.getInstance().getAppConfiguration();
        boolean translateEnabled = appConfiguration.getFeatures().isTranslateEnabled();
        if (!translateEnabled) {
            return false;
        }

        if (appConfiguration.getAppMode().isSmartEdition()) {
            return true;
        } else {
            return ServiceLocator.getInstance().getTranslationController().isTranslationEnabled().getValue();
        }
    }

    public void setService(Service service) {
        this.service = service;
    }

    public void setMyLibraryItem(MyLibraryItem myLibraryItem) {
        this.myLibraryItem = myLibraryItem;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Picks the service named by the issue's library item; with no issue or library item it passes
     * null and leaves the choice to getByNameOrDefault.
     */
    private Service getArticleService(Article article) {
        return ServiceLocator.getInstance().getServiceManager().getByNameOrDefault(
                article.getIssue() != null && article.getIssue().getMyLibraryItem() != null
                        ? article.getIssue().getMyLibraryItem().getServiceName() : null);
    }

    private NavigationController getPageController() {
        return ServiceLocator.getInstance().getNavigationController();
    }

    private Router getDialogRouter() {
        return NavigationController.getConductorDialogRouter(context);
    }

    /**
     * Host callbacks for the popups; getMode is read each time a popup is built, and
     * getRadioSharedObject when radio opens for an article.
     */
    public interface Listener {
        ArticleHtmlController.Mode getMode();
        Object getRadioSharedObject();

        void onTextViewClicked(Article article);

        void onPageViewClicked(Article article);

        void onSearchArticle(SearchParams searchParams);

        void showUserProfile(SearchParams searchParams);

        void onUpdateArticleCommentsCount(String longArticleId, int count);

        void showOpinion(Opinion opinion);

        void showTranslationDialog(Article article, View view);
    }
}
