package com.evsanor.pressreader.android;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.drawerlayout.widget.DrawerLayout;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.Resource;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.events.PageViewEvent;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.IssueLayout;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.ConductorActivity;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel;
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.pageslider.PageSliderView;
import com.evsanor.pressreader.android.reading.SmartFlowView;
import com.evsanor.pressreader.android.reading.SmartPopup;
import com.evsanor.pressreader.android.reading.SmartPopupListener;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.SimpleArticleView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentViewFlow;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.FontSettingsDialog;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.TranslationLanguagesDialogBuilder;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.evsanor.pressreader.android.reading.nativeflow.model.PageSet;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.search.SearchParams;
import com.evsanor.pressreader.android.view.ListPopupWindowEx;
import com.evsanor.pressreader.android.view.listview.CommonListItem;
import com.evsanor.pressreader.android.view.listview.CommonListItemBaseAdapter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class NewspaperView extends BaseActivity implements ConductorActivity {
    /**
     * Static, so it outlives this instance. It is set just before recreate() so the article can be
     * reopened by the next instance of this activity.
     */
    private static String OPEN_ON_START_ARTICLE_ID;
    @Inject
    AppConfiguration mAppConfiguration;

    /**
     * Page numbers start at 1.
     */
    private int mPageNumber = 1;

    private ProgressDialog mProgressDialog;
    private Newspaper mNewspaper;
    private MyLibraryItem mItem;

    private PageSliderView mPageSliderView;
    private SmartFlowView mSmartFlowView;
    private ViewGroup mWindowContent;

    private final UserSettings mUserSettings = ServiceLocator.getInstance().getUserSettings();

    private PageViewToolbar mPageViewToolbar;

    /**
     * Conditions are rechecked when the runnable runs, because the activity may be finishing or
     * the toolbar already hidden by then.
     */
    private final Runnable mAutoHideRunnable = () -> {
        if (!isFinishing() && getSupportActionBar().isShowing() && canHideToolbar()) {
            hideToolbar();
        }
    };

    private SmartPopup mSmartPopupWindow;
    private ListPopupWindowEx mActionWindow;
    private boolean mIsRightToLeftNewspaper;
    private DrawerLayout mDrawerLayout;
    private NewspaperViewNavigationPanel mSideNavigationPanel;
    private NewspaperViewNavigationPanel mDrawerPanel;

    /**
     * Nothing to update until the smart popup exists. Radio is offered only when the item supports
     * it.
     */
    private void updatePageViewToolbarActions() {
        if (mSmartPopupWindow == null) return;

        boolean smartView = isPublicationSupportingSmartView();
        boolean bookmarks = mSmartPopupWindow.getActionConfig().generalSharing;
        bookmarks = bookmarks && mAppConfiguration.getFeatures().isBookmarksPageSetsEnabled();
        boolean share = mSmartPopupWindow.getActionConfig().bookmarks;
        share = share && mAppConfiguration.getFeatures().isBookmarksPageSetsEnabled();

        mPageViewToolbar.updateActions(
                smartView,
                mItem != null && mItem.isRadioSupported(),
                bookmarks,
                share,
                isPageBookmarked(mPageNumber));
    }

    /**
     * Compared against a one-element set holding only this page. A matching page set counts only
     * if it has at least one collection. A null layout, null page sets, or null or empty
     * collections give false. mItem must be non-null.
     */
    private boolean isPageBookmarked(int number) {
        Set<Integer> number1 = new HashSet<>();
        number1.add(number);
        IssueLayout layout = mItem.getLayout();
        if (layout == null) return false;
        List<PageSet> pageSets = layout.getPageSets();
        if (pageSets == null) return false;
        for (PageSet pageSet : pageSets) {
            if (pageSet.isTheSamePages(number1)) {
                if (pageSet.getCollections() != null && pageSet.getCollections().size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears every action first so nothing from the previous mode stays visible. Page/Text view
     * actions follow reset. Font controls appear only when enable is false, in the form the
     * current smart flow type supports. Favorites need a newspaper, the feature, and no offline
     * services. mItem must be non-null.
     */
    private void updateActions(NewspaperViewNavigationPanel navigationPanel, boolean enable, boolean reset) {
        if (navigationPanel == null) return;
        navigationPanel.hideAllActions();
        navigationPanel.setActionVisibility(PageViewEvent.Actions.PageView, reset);
        navigationPanel.setActionVisibility(PageViewEvent.Actions.TextView, reset);

        navigationPanel.setActionVisibility(PageViewEvent.Actions.Radio, mItem.isRadioSupported());

        final AppConfiguration configuration = getAppConfiguration();
        navigationPanel.setActionVisibility(PageViewEvent.Actions.Favorites, mNewspaper != null
                && configuration.getFeatures().isFavouriteEnabled()
                && ServiceLocator.getInstance().getServiceManager().getOfflineServices().isEmpty());
        navigationPanel.setIsFavorite(mNewspaper != null && mNewspaper.isFavorite());

        if (!enable) {
            if (mSmartFlowView instanceof ArticleHtmlWebViewRoot) {
                navigationPanel.setActionVisibility(PageViewEvent.Actions.Font, true);
            } else if (mSmartFlowView instanceof NativeSmartFlow) {
                navigationPanel.setActionVisibility(PageViewEvent.Actions.FontIncrease, true);
                navigationPanel.setActionVisibility(PageViewEvent.Actions.FontDecrease, true);
            }
        }
        navigationPanel.setActionVisibility(PageViewEvent.Actions.More, true);

        navigationPanel.switchToPageViewMode(enable);
    }

    /**
     * Tablets use the side panel. Phones use the drawer, opened from the right edge for
     * right-to-left newspapers and from the left otherwise, and only when it is not already open.
     */
    private void showNavigationPanel(boolean show) {
        if (GlobalConfiguration.isTablet()) {
            if (mSideNavigationPanel != null) {
                mSideNavigationPanel.show(show);
            }
        } else {
            if (show) {
                if (!mDrawerLayout.isDrawerOpen(mIsRightToLeftNewspaper ? Gravity.RIGHT : Gravity.LEFT)) {
                    mDrawerLayout.openDrawer(mIsRightToLeftNewspaper ? Gravity.RIGHT : Gravity.LEFT);
                }
            } else {
                mDrawerLayout.closeDrawers();
            }
        }
    }

    /**
     * The page-view toolbar never shows over a visible smart flow, even where the panel itself is
     * enabled.
     */
    private boolean isShowPageViewToolbar() {
        if (mSmartFlowView != null && mSmartFlowView.getVisibility() == View.VISIBLE) {
            return false;
        }
        return isPanelEnabled();
    }

    /**
     * || binds tighter than ?:, so the whole OR chain is the condition. While smart flow, video or
     * the gallery is showing, the panel is enabled on phones only. Otherwise it is enabled while
     * the page slider is hidden, so mPageSliderView must be non-null then.
     */
    private boolean isPanelEnabled() {
        return (mSmartFlowView != null && mSmartFlowView.getVisibility() == View.VISIBLE)
                || isVideoPlaying()
                || isImageGalleryVisible()
                ? !GlobalConfiguration.isTablet()
                : !mPageSliderView.isShowing();
    }

    /**
     * Flags are show, share, bookmark. More shows all three groups, share only the share group,
     * bookmarks only the bookmark group.
     */
    private void showMoreActionDialog(View anchor) {
        showActionDialog(anchor, true, true, true);
    }

    private void showShareActionDialog(View anchor) {
        showActionDialog(anchor, false, true, false);
    }

    private void showBookmarksActionDialog(View anchor) {
        showActionDialog(anchor, false, false, true);
    }

    private void showActionDialog(View anchor, boolean show, boolean share, boolean bookmark) {
        try {
            // Pending toolbar hides are cancelled so the toolbar does not disappear while the
            // popup is open.
            HandlerHolder.getHandler().removeCallbacks(mAutoHideRunnable);
            HandlerHolder.getHandler().removeCallbacks(mHideToolbarOnLayoutLoad);

            // Without an anchor, the drawer panel's More view is used for positioning.
            View view = anchor != null ? anchor : mDrawerPanel.getMoreView();

            String imgServer = null;
            if (mSmartFlowView != null && mSmartFlowView.getImageServer() != null) {
                imgServer = mSmartFlowView.getImageServer().getBaseUrl();
            }
            final int[] locArr = new int[2];
            view.getLocationOnScreen(locArr);

            mSmartPopupWindow.setArticlePopupListener(new SmartPopupListener() {
                @Override
                public void onListenClicked() {
                    openRadio();
                }

                @Override
                public void onShowSettings() {
                    showSettingsActionDialog(anchor);
                }
            });

            // Positioned by the coordinates below instead of an anchor view. Listening is switched
            // off for the page-view popup on every call.
            mSmartPopupWindow.setAnchor(null);
            mSmartPopupWindow.getActionConfig().listening = false;
            // The popup is placed at the anchor's left edge, half its height above its top.
            // Example: top 400, height 100 gives y 350.
            mSmartPopupWindow.showPageViewPopup(
                    locArr[0],
                    locArr[1] - view.getHeight() / 2,
                    imgServer,
                    mPageNumber,
                    show,
                    share,
                    bookmark);
        } catch (Throwable e) {
            e.printStackTrace();
            getCrashReportService().sendHandledException(new Throwable("NewspaperView.showActionDialog failed. " + e.getMessage()));
        }
    }

    private void showSettingsActionDialog(View anchor) {
        try {
            final View view = anchor != null ? anchor : mDrawerPanel.getMoreView();
            // The previous window is dismissed first, so only one settings window is open at a
            // time.
            if (mActionWindow != null) mActionWindow.dismiss();
            mActionWindow = ListPopupWindowEx.createThemed(NewspaperView.this);

            List<CommonListItem> list = new ArrayList<>();
            // The font entry appears only while smart flow is visible. The web-view flow opens its
            // own font menu; the native flow opens a dialog.
            if (mSmartFlowView != null && mSmartFlowView.getVisibility() == View.VISIBLE) {
                list.add(new CommonListItem(0, com.evsanor.pressreader.android.newspaperview.R.drawable.am_font,
                        getString(com.evsanor.pressreader.android.newspaperview.R.string.btn_font_size), null, (view1, listItem, position) -> {
                    dismissActionWindow(mActionWindow);
                    if (mSmartFlowView instanceof ArticleHtmlWebViewRoot) {
                        ((ArticleHtmlWebViewRoot) mSmartFlowView).showFontMenu();
                    } else if (mSmartFlowView instanceof NativeSmartFlow) {
                        new FontSettingsDialog(this).show();
                    }
                }));
            }

            addSettingsPopup(mActionWindow, list);

            mActionWindow.setAdapter(new CommonListItemBaseAdapter(this, list));
            mActionWindow.setAnchorView(view);
            mActionWindow.show();
        } catch (Throwable e) {
            e.printStackTrace();
            getCrashReportService().sendHandledException(new Throwable("NewspaperView.showActionDialog failed. " + e.getMessage()));
        }
    }

    private void showTranslateMenu(Article article, View view) {
        dismissActionWindow(mActionWindow);

        // The native flow switches to text view before opening its own translate menu. Other flows
        // show the translated article in a separate dialog.
        if (mSmartFlowView instanceof NativeSmartFlow) {
            mSmartFlowView.showArticle(article, ArticleHtmlController.Mode.TextView);
            mSmartFlowView.showTranslateMenu(article, view);
            showSystemToolbar(true);
        } else {
            new TranslationLanguagesDialogBuilder(mWindowContent.getContext(), null)
                    .setArticle(article)
                    .setSmartFlowMode(ArticleHtmlController.Mode.SmartFlow)
                    .setLibraryItem(mItem)
                    .setListener(translation -> {
                        final SimpleArticleView articleDetailsView = new SimpleArticleView(
                                new ContextThemeWrapper(mWindowContent.getContext(), com.evsanor.pressreader.android.newspaperview.R.style.Theme_Pressreader_Light),
                                null,
                                NewspaperView.this);
                        articleDetailsView.setPdfController(getPdfDocumentController());
                        final AlertDialog.Builder builder = new AlertDialog.Builder(NewspaperView.this);
                        builder.setView(articleDetailsView);
                        final AlertDialog dialog = builder.create();

                        // Only dismissal and progress are handled for this translation dialog. The
                        // other callbacks do nothing here.
                        articleDetailsView.setListener(new ArticleDetailsView.Listener() {
                            @Override
                            public void showSimilar(Article article) {
                            }

                            @Override
                            public void showUserProfile(SearchParams params) {
                            }

                            @Override
                            public void dismissDown() {
                                dialog.dismiss();
                            }

                            @Override
                            public void dismissUp() {
                                dialog.dismiss();
                            }

                            @Override
                            public void showOpinion(Opinion opinion) {
                            }

                            @Override
                            public void showTranslateMenu() {
                            }

                            @Override
                            public void showArticle(Article article) {
                            }

                            @Override
                            public void addCommentsView(Article article) {
                            }

                            @Override
                            public void hideAddCommentView() {
                            }

                            @Override
                            public void showAddCommentView(AddCommentViewFlow addCommentViewFlow) {
                            }

                            @Override
                            public void listen(Article article) {
                            }

                            @Override
                            public void longPress(Article article, int pageX, int pageY, View articleView, boolean isArticleFullyLoaded) {
                            }

                            @Override
                            public void onFullLoaded(Article article) {

                            }

                            @Override
                            public void showTranslationBadge(Resource<Boolean> view, Article article) {
                            }

                            @Override
                            public void showProgressDialog(boolean show) {
                                // Any showing progress dialog is dismissed before the new one is
                                // posted, so only one is open at a time. The new dialog is built
                                // in a post, after this call returns, and can be cancelled with
                                // back.
                                if (show) {
                                    if (mProgressDialog != null && mProgressDialog.isShowing())
                                        mProgressDialog.dismiss();
                                    articleDetailsView.post(() -> {
                                        mProgressDialog = new ProgressDialog(
                                                NewspaperView.this,
                                                com.evsanor.pressreader.android.newspaperview.R.style.Theme_Pressreader_Light_Dialog_NoActionBar
                                        );
                                        mProgressDialog.setMessage(getText(com.evsanor.pressreader.android.newspaperview.R.string.dlg_processing));
                                        mProgressDialog.setCancelable(true);
                                        mProgressDialog.show();
                                    });
                                } else if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }

                            @Override
                            public void showPageView(Article article) {
                            }

                            @Override
                            public void showSection(HomeFeedSection section) {
                            }

                            @Override
                            public void showBookmarkDialog(Article article) {
                            }
                        });
                        articleDetailsView.showArticle(article, getServiceManager().getByNameOrDefault(mItem.getServiceName()));
                        articleDetailsView.translate(translation);
                        dialog.show();
                    })
                    .build();
        }
    }

    @Override
    public void addSettingsPopup(ListPopupWindowEx popup, List<CommonListItem> list) {
        List<CommonListItem> pageSettings = new ArrayList<>();

        if (mSmartFlowView != null && mSmartFlowView.getVisibility() == View.VISIBLE) {
            CommonListItem item = new CommonListItem(0, com.evsanor.pressreader.android.newspaperview.R.drawable.am_smartflow,
                    getString(com.evsanor.pressreader.android.newspaperview.R.string.btn_text_smart), null, false, (view, listItem, position) -> {
                dismissActionWindow(popup);
                // Flips the article view, then picks an article to reopen after recreate(). The
                // smart flow's current article is kept only if it sits on the item's current page.
                // Otherwise the first article of that page is used. If the page has no articles,
                // nothing is recorded. The layout and the page must be non-null here.
                mUserSettings.setNewArticleView(!mUserSettings.isNewArticleView());
                Article article = mSmartFlowView.getArticle();
                if (article == null || article.getPage() == null || article.getPage().getNumber() != mItem.getCurrentPageNumber()) {
                    article = null;
                }
                if (article == null) {
                    IssueLayout layout = mItem.getLayout();
                    List<Article> articles = layout.getPage(mItem.getCurrentPageNumber()).getArticles();
                    if (articles != null && !articles.isEmpty()) {
                        article = articles.get(0);
                    }
                }
                if (article != null) {
                    OPEN_ON_START_ARTICLE_ID = article.getLongArticleId();
                }

                recreate();
            });
            // The label shows the setting's state when the menu was built.
            item.setCounter(getString(mUserSettings.isNewArticleView()
                    ? com.evsanor.pressreader.android.newspaperview.R.string.on
                    : com.evsanor.pressreader.android.newspaperview.R.string.off));
            pageSettings.add(item);
        } else {
            // Offered only when the configuration enables it. The render view is redrawn in place,
            // without recreating the activity.
            if (ServiceLocator.getInstance().getAppConfiguration().getSettingsOptions().isSmartZoomEnabled()) {
                CommonListItem item = new CommonListItem(0, com.evsanor.pressreader.android.newspaperview.R.drawable.am_smartzoom,
                        getString(com.evsanor.pressreader.android.newspaperview.R.string.smart_zoom), null, false, (view, listItem, position) -> {
                    dismissActionWindow(popup);
                    mUserSettings.setSmartZoomEnabled(!mUserSettings.isSmartZoomEnabled());
                    BaseRenderView renderView = getCurrentRenderView();
                    if (renderView != null) {
                        renderView.invalidate();
                    }
                });
                item.setCounter(getString(mUserSettings.isSmartZoomEnabled()
                        ? com.evsanor.pressreader.android.newspaperview.R.string.on
                        : com.evsanor.pressreader.android.newspaperview.R.string.off));
                pageSettings.add(item);
            }

            // Unlike smart zoom, this toggle takes effect only through recreate(). The current
            // page is copied to the catalog item found by the "issue_id" extra so that the
            // recreated activity opens on the same page. The extra and the found item must exist.
            CommonListItem item = new CommonListItem(0, com.evsanor.pressreader.android.newspaperview.R.drawable.am_fullscreen,
                    getString(com.evsanor.pressreader.android.newspaperview.R.string.full_sreen_setting), null, false, (view, listItem, position) -> {
                dismissActionWindow(popup);
                mUserSettings.setSingleTapToggleZoom(!mUserSettings.isSingleTapToggleZoom());
                MyLibraryItem currentItem = getMyLibraryCatalog().findItem(getIntent().getExtras().getString("issue_id"));
                currentItem.setCurrentPageNumber(mItem.getCurrentPageNumber());
                recreate();
            });
            item.setCounter(getString(mUserSettings.isSingleTapToggleZoom()
                    ? com.evsanor.pressreader.android.newspaperview.R.string.on
                    : com.evsanor.pressreader.android.newspaperview.R.string.off));
            pageSettings.add(item);

            // Offered only when the configuration enables it. The render view is redrawn in place.
            if (ServiceLocator.getInstance().getAppConfiguration().getSettingsOptions().isFullscreenHighlightsEnabled()) {
                item = new CommonListItem(0, com.evsanor.pressreader.android.newspaperview.R.drawable.am_highlight,
                        getString(com.evsanor.pressreader.android.newspaperview.R.string.show_highlights_full_screen), null, false, (view, listItem, position) -> {
                    dismissActionWindow(popup);
                    mUserSettings.setShowHighlightFullScreen(!mUserSettings.getShowHighlightFullScreen());
                    BaseRenderView renderView = getCurrentRenderView();
                    if (renderView != null) {
                        renderView.invalidate();
                    }
                });
                item.setCounter(getString(mUserSettings.getShowHighlightFullScreen()
                        ? com.evsanor.pressreader.android.newspaperview.R.string.on
                        : com.evsanor.pressreader.android.newspaperview.R.string.off));
                pageSettings.add(item);
            }
        }

        // Super receives the page-specific list, not the caller's list. Anything it adds to
        // pageSettings also counts in the emptiness check below. The header (type 1) and its
        // entries go into the list only when at least one entry exists.
        super.addSettingsPopup(popup, pageSettings);
        if (!pageSettings.isEmpty()) {
            list.add(new CommonListItem(1, 0, getString(com.evsanor.pressreader.android.newspaperview.R.string.main_settings), null, null));
            list.addAll(pageSettings);
        }
    }

    /**
     * On phones, closing the drawer follows every dismissal; the tablet side panel is left as it
     * is.
     */
    private void dismissActionWindow(ListPopupWindow popupWindow) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        if (!GlobalConfiguration.isTablet()) {
            showNavigationPanel(false);
        }
    }
}
