/*
 * Hosts a WebView-based article reader with a toolbar, a search field, an overflow action menu and
 * a tooltip overlay, all inflated into this LinearLayout. Calls made through SmartFlowView are
 * mostly forwarded to an ArticleHtmlController, which init creates and starts loading. That
 * controller reports back through the ArticleHtmlController.Listener methods, and many of those
 * reports are relayed to this class's own Listener. Showing and hiding use 500 ms alpha fades,
 * guarded by two flags so only one transition runs at a time, and they swap visibility with a
 * sibling viewGroup. Tooltip positions are requested from the controller after a delay and arrive
 * asynchronously in onTipsLocationReceived, which then shows the ToolTipsDialog.
 */
package com.evsanor.pressreader.android.reading.smartflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwner;

import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.BaseActivity;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Page;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.SmartFlowView;
import com.evsanor.pressreader.android.reading.SmartFlowViewInitParams;
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel;
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment;
import com.evsanor.pressreader.android.reading.nativeflow.navigationmenu.HomeFeedViewNavigationMenuController;
import com.evsanor.pressreader.android.search.SearchController;
import com.evsanor.pressreader.android.search.SearchParams;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import com.evsanor.pressreader.android.tooltips.ToolTipsDialog;
import com.evsanor.pressreader.android.utils.webserver.HttpLocalWebServerImages;
import com.evsanor.pressreader.android.view.ListPopupWindowEx;
import com.evsanor.pressreader.android.view.listview.CommonListItem;
import com.evsanor.pressreader.android.view.listview.CommonListItemBaseAdapter;

import ep.odyssey.PdfDocumentController;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the SmartFlowView that callers drive and as the listener its own controller reports
 * to. Calls go out through mController and events come back through the callback methods below;
 * nearly every forwarding method does nothing until init has set the controller.
 */
public class ArticleHtmlWebViewRoot extends LinearLayout implements SmartFlowView, ArticleHtmlController.Listener {

    /**
     * Router passed to init. The search button prefers it and falls back to the context's main
     * router when it is null.
     */
    private Router currentRouter;

    private WebView mWebView;
    private SearchView mSearchView;
    private TextView mTitle;
    private ListPopupWindowEx mActionWindow;
    private ToolTipsDialog mToolTipsDialog;
    private Toolbar toolBar;

    public Listener listener;
    private ArticleHtmlController mController;
    private ArticleHtmlController.TipsLocation mTipsLocation;
    /**
     * startedHandleHide is set by hide and cleared when the fade-out ends, or at once when
     * finishing. startedHandleShow is set by show and cleared when the fade-in ends. Neither
     * transition starts while either flag is set.
     */
    private volatile boolean startedHandleHide, startedHandleShow;
    /**
     * Sibling view that becomes visible as this view fades out and invisible once this view has
     * faded in. destroy nulls it, which makes a pending hide runnable and a pending fade-in end
     * return early.
     */
    private ViewGroup viewGroup;
    /**
     * Used as the finish argument when the Escape key hides the view; it starts as true.
     */
    private boolean mMyLibraryClickFinish = true;
    /**
     * Length in milliseconds of both the fade-in and the fade-out.
     */
    private final static int ANIMATION_DURATION = 500;

    private final Handler mHandler = new Handler();

    public ArticleHtmlWebViewRoot(Context context, AttributeSet attrs) {
        super(context, attrs);

        setContentDescription(getContext().getString(R.string.smartflow_desc));

        // attachToRoot is true, so the inflated views become children of this layout and root is
        // this view.
        View root = LayoutInflater.from(getContext())
                .inflate(R.layout.article_view_html, this, true);

        toolBar = root.findViewById(R.id.toolbar);
        mSearchView = root.findViewById(R.id.articleFlowSearchView);
        // The in-page search field starts hidden and iconified, with its text restored from
        // whatever SearchView keeps.
        mSearchView.setVisibility(View.GONE);
        mSearchView.setIconifiedByDefault(true);
        mSearchView.restoreText();
        // Every edit pushes the current query to the controller as the highlight term; s + ""
        // turns the CharSequence into a String.
        mSearchView.getTextView().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mController != null)
                    mController.setHighlight(s + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchView.setSmartFlowView(this);
        // A submitted search switches the controller to Search mode and retitles the bar. Focus
        // then moves to the WebView. Returning true reports the submission as handled.
        mSearchView.getController().setListener(new SearchController.SearchListener() {
            @Override
            public boolean searchText(SearchParams params) {
                showSearch(params);
                mTitle.setText(R.string.search_results);
                mSearchView.restoreText();
                mWebView.requestFocus();
                return true;
            }
        });

        // Opens the tabbed search screen rather than the in-page search.
        root.findViewById(R.id.search).setOnClickListener(view -> {
            Router r = currentRouter;
            if (r == null) {
                r = getMainRouter();
            }
            ServiceLocator.getInstance().getNavigationController().openTabbedSearch(r, false);
        });

        root.findViewById(R.id.more).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the controller's own dialogs first so they don't sit over the action
                // menu.
                hideAllDialogs();
                showActionDialog(v);
            }
        });

        mTitle = root.findViewById(R.id.toolbar_spinner);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                getArticleController().showMainMenu();
            }
        });

        mWebView = findViewById(R.id.article_html_webView);

        root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The tooltip dialog is built here, once per view; createTips casts the context to
        // Activity, so a non-Activity context throws ClassCastException.
        createTips();
    }

    /**
     * Builds the tooltip overlay as a ToolTipsDialog subclass. prepareTips decides which tip keys
     * apply, configureTips places the tip views using mTipsLocation, and canShowTips gates display
     * on this view's state.
     */
    private void createTips() {
        mToolTipsDialog = new ToolTipsDialog((Activity) getContext(),
                LayoutInflater.from(getContext()).inflate(R.layout.tooltip_sf, null)) {

            @Override
            protected void prepareTips(List<String> tips) {
                if (mController == null) return;
                // Fills tips from user settings for the TIPS_SETTINGS keys, then drops any tip
                // whose target is absent. The action-menu tip needs a ready controller, the
                // page-view switch tip needs SmartFlow mode, and the bookmark and expand tips need
                // at least one rectangle reported in mTipsLocation.
                ServiceLocator.getInstance().getUserSettings().loadTips(tips, ArticleHtmlController.TIPS_SETTINGS);
                if (!mController.isReady())
                    tips.remove("smartflow_action_menu_invisibility");

                if (mController.getMode() != ArticleHtmlController.Mode.SmartFlow)
                    tips.remove("smartflow_switch_pageview_invisibility");

                if (mTipsLocation.bookmark.isEmpty())
                    tips.remove("smartflow_bookmark_invisibility");
                if (mTipsLocation.readmore.isEmpty())
                    tips.remove("smartflow_expand_gestures_invisibility");
            }

            @Override
            protected void configureTips(View tipsView, List<String> tips) {
                List<Rect> omit = new ArrayList<>();
                // Top edge of the tip area: the action bar height less 5 dp, scaled by DPI. For
                // example, a 168 px bar at DPI 3 gives 168 - 15 = 153.
                int topOffset = (int) (ArticleHtmlWebViewRoot.this.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material) - 5f * GlobalConfiguration.DPI);
                ToolTipView expandGestureTips = ((ToolTipView) tipsView.findViewById(R.id.tipsExpandGesture));
                ToolTipView tipsActionMenu = ((ToolTipView) tipsView.findViewById(R.id.tipsActionMenu));
                tipsActionMenu.getTextView().setText(R.string.tips_sf_action_menu);
                tipsActionMenu.setVisibility(tips.contains("smartflow_action_menu_invisibility") ? VISIBLE : GONE);
                expandGestureTips.getTextView().setText(R.string.tips_sf_expand_gestures);
                expandGestureTips.setVisibility(tips.contains("smartflow_expand_gestures_invisibility") ? VISIBLE : GONE);

                int sw = GlobalConfiguration.getRealScreenSize(ArticleHtmlWebViewRoot.this.getContext()).x;
                // Placement bounds span the full real screen width, from topOffset down to this
                // view's height plus one action bar height.
                Rect screen = new Rect(0, topOffset, sw, ArticleHtmlWebViewRoot.this.getHeight() + ArticleHtmlWebViewRoot.this.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material));
                // Zero-size rectangle at a point 5 dp in from the right screen edge, level with
                // topOffset. It anchors the action-menu tip near the overflow button; with width
                // 1080 and DPI 3 the point is x = 1065.
                Rect menuRect = new Rect(
                        (int) (sw - 5f * GlobalConfiguration.DPI),
                        topOffset,
                        0,
                        0);
                menuRect.right = menuRect.left;
                menuRect.bottom = menuRect.top;
                int htmlOffset = 0;
                // Tips must avoid a 120 dp square in the bottom-left corner of the bounds; at DPI
                // 2 that is a 240 by 240 px area ending at screen.bottom.
                omit.add(new Rect(0, (int) (screen.bottom - 120f * GlobalConfiguration.DPI), (int) (120f * GlobalConfiguration.DPI), screen.bottom));
                tipsActionMenu.locate(omit, menuRect, screen);

                // Tries each read-more rectangle in order and stops at the first one where locate
                // leaves the tip visible. The rectangles in mTipsLocation are changed in place;
                // htmlOffset is zero, so only fixOutOfScreenOffset moves them.
                for (Rect r : mTipsLocation.readmore) {
                    r.left += htmlOffset;
                    r.right += htmlOffset;
                    fixOutOfScreenOffset(sw, r);
                    expandGestureTips.locate(omit, r, screen, new ToolTipView.LocationEnum[]{ToolTipView.LocationEnum.TopEnd, ToolTipView.LocationEnum.BottomEnd});
                    if (expandGestureTips.getVisibility() == VISIBLE) {
                        break;
                    }
                }
            }

            // Slides a rectangle left by exactly its overflow past the right edge and keeps its
            // width. For example, with width 1080, left 1000 and right 1200 become 880 and 1080.
            // Rectangles that overflow on the left are left as they are.
            private void fixOutOfScreenOffset(int screenWidth, Rect rect) {
                if (rect.right > screenWidth) {
                    int offset = (rect.right - screenWidth);
                    rect.left -= offset;
                    rect.right -= offset;
                }
            }

            @Override
            public boolean canShowTips() {
                // Tips are withheld with no controller, while this view is not visible, or while
                // the drawer is open; otherwise the base dialog decides.
                if (mController == null) return false;
                if (ArticleHtmlWebViewRoot.this.getVisibility() != VISIBLE)
                    return false;
                if (getIsDrawerShown())
                    return false;
                return super.canShowTips();
            }
        };
    }

    public ArticleHtmlController getArticleController() {
        return mController;
    }

    /**
     * Loading starts as soon as a non-null controller is attached.
     */
    private void setArticleController(ArticleHtmlController controller) {
        mController = controller;
        if (controller != null)
            mController.invokeStartLoad();
    }

    @Override
    public void requestActiveControlCoordinates() {
        if (mController != null)
            mController.requestActiveControlCoordinates();
    }

    @Override
    public void setMyLibraryClickFinish(boolean value) {
        mMyLibraryClickFinish = value;
    }

    @Override
    public void updateSearchText(String text) {
        // do nothing
    }

    @Override
    public void openProfile(String profileId) {
        if (mController != null) {
            mController.openProfile(profileId, null);
        }
    }

    @Override
    public void openProfile(String profileId, String profileTitle) {
        if (mController != null) {
            mController.openProfile(profileId, profileTitle);
        }
    }

    @Override
    public void openComments(Article article) {
        // do nothing
    }

    @Override
    public void openCommentReply(Article a, Comment c) {
        // do nothing
    }

    @Override
    public void showRadio() {
        if (mController != null)
            mController.showRadio();
    }

    /**
     * The title is updated even when there is no controller yet.
     */
    @Override
    public void switchToMode(ArticleHtmlController.Mode mode, SearchParams params) {
        if (mController != null)
            mController.switchToMode(mode, params);
        setTitle(mode);
    }

    /**
     * Only four modes have a fixed title. For any other mode the current text stays until
     * updateTitleBar or a search replaces it.
     */
    private void setTitle(ArticleHtmlController.Mode mode) {
        if (mode.equals(ArticleHtmlController.Mode.Bookmarks)) {
            mTitle.setText(R.string.bookmarks);
        } else if (mode.equals(ArticleHtmlController.Mode.Monitors)) {
            mTitle.setText(R.string.monitors);
        } else if (mode.equals(ArticleHtmlController.Mode.TopNews)) {
            mTitle.setText(R.string.for_you);
        } else if (mode.equals(ArticleHtmlController.Mode.Profile)) {
            mTitle.setText(R.string.profile);
        }
    }

    /**
     * Releases in order: the action popup, the controller (recycled), the WebView (client removed
     * and blank page loaded so its content is dropped), the tooltip dialog and any pending tooltip
     * query. Most methods become no-ops afterwards through their null checks.
     */
    @Override
    public void destroy() {
        if (mActionWindow != null) {
            mActionWindow.dismiss();
            mActionWindow = null;
        }
        if (mController != null) {
            mController.recycle();
            mController = null;
        }
        if (mWebView != null) {
            mWebView.setWebViewClient(null);
            mWebView.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", null);
            mWebView = null;
        }
        mToolTipsDialog.clean();
        HandlerHolder.getHandler().removeCallbacks(mGetTooltipElementsRunnable);
        listener = null;
        viewGroup = null;
    }

    /**
     * Must run before the view is usable. It keeps drawing caches for animation on both views,
     * builds the controller on this view's WebView with the given params and mode, and registers
     * this view as its listener. It then starts loading and sets the title.
     */
    @Override
    public void init(ArticleHtmlController.Mode mode, ViewGroup viewGroup, SmartFlowViewInitParams params, LifecycleOwner lifecycleOwner, ArticlesViewViewModel model, Router r) {
        this.currentRouter = r;
        this.viewGroup = viewGroup;
        if (this.viewGroup == null) {
            // Without a sibling a detached LinearLayout is used, so the visibility swaps in hide
            // and show still have a target.
            this.viewGroup = new LinearLayout(getContext());
        }
        this.viewGroup.setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE);
        getView().setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE);
        ArticleHtmlController controller = new ArticleHtmlController(mWebView, params, mode);
        controller.setListener(this);
        setArticleController(controller);
        setTitle(mode);
    }

    /**
     * Reveals the home button and routes its taps to onBackNoHistory, which hands back handling to
     * the listener.
     */
    public void showBackButton() {
        View root = findViewById(R.id.homeParent);
        root.setVisibility(VISIBLE);
        root.setOnClickListener(view -> onBackNoHistory());
    }

    @Override
    public void setPdfController(PdfDocumentController controller) {
        if (mController != null)
            mController.setPdfController(controller);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void readingStatStartStop(boolean start) {
        if (mController != null)
            mController.readingStatStartStop(start);
    }

    @Override
    public void resumeTimers() {
        if (mController != null)
            mController.resumeTimers();
    }

    @Override
    public void hideAllDialogs() {
        if (mController != null)
            mController.hideAllDialogs();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mController != null)
            mController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void hide() {
        // Plain hide neither finishes nor zooms.
        hide(false, false);
    }

    @Override
    public void hide(Article article, final boolean finish, final boolean zoomArticle) {
        // The article argument is not passed on; the runnable in hide reports the controller's
        // current article instead.
        hide(finish, zoomArticle);
    }

    @Override
    public void hide(final boolean finish, final boolean zoomArticle) {
        // The soft keyboard is dismissed first, even when there is no controller or a transition
        // is already running.
        final View v = ((Activity) getContext()).getCurrentFocus();
        if (v != null) {
            final InputMethodManager imm =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        if (mController == null) return;

        // Skipped while a show or hide is in progress. The controller is paused and its article
        // captured now, so onHide reports the article that was on screen when hiding began.
        if (!startedHandleHide && !startedHandleShow) {
            mController.pause(true);
            startedHandleHide = true;
            final Article article = mController.getArticle();

            // Waits 300 ms before notifying the listener and starting the fade.
            postDelayed(new Runnable() {
                public void run() {
                    // destroy may run during the delay; a null viewGroup means the view is gone
                    // and nothing else happens.
                    if (viewGroup == null) return;
                    if (listener != null)
                        listener.onHide(article, finish, zoomArticle);

                    // When not finishing, the sibling is shown under this view and this view fades
                    // from opaque to clear. When that ends, the flag is cleared, the view becomes
                    // INVISIBLE, the listener is told and controller dialogs close. When
                    // finishing, there is no fade and only the flag is cleared.
                    if (!finish) {
                        viewGroup.setVisibility(VISIBLE);
                        AlphaAnimation alpha = new AlphaAnimation(1, 0);
                        alpha.setDuration(ANIMATION_DURATION);
                        alpha.setInterpolator(new LinearInterpolator());
                        alpha.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                startedHandleHide = false;
                                getView().setVisibility(INVISIBLE);
                                if (listener != null)
                                    listener.onVisibilityChanged();
                                if (mController != null)
                                    mController.hideAllDialogs();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        // Cancels any running fade so the new one starts from full opacity.
                        getView().clearAnimation();
                        getView().startAnimation(alpha);
                    } else {
                        startedHandleHide = false;
                    }
                }
            }, 300);
        }
    }

    /**
     * Clears history so back does not return to earlier content. It then opens SmartFlow with
     * params carrying only the article and fades the view in.
     */
    @Override
    public void showArticle(Article article) {
        if (mController == null) return;
        SearchParams params = new SearchParams();
        params.setArticle(article);
        mController.clearHistory();
        mController.switchToMode(ArticleHtmlController.Mode.SmartFlow, params);
        show();
    }

    /**
     * The mode argument is ignored; the article always opens in SmartFlow mode.
     */
    @Override
    public void showArticle(Article article, ArticleHtmlController.Mode mode) {
        showArticle(article);
    }

    @Override
    public void updateDynamicArtInfo(String info) {
        if (mController != null) mController.updateDynamicArtInfo(info);
    }

    @Override
    public void onModeChanged(ArticleHtmlController.Mode m) {

    }

    @Override
    public Completable updateCommentsCountObservable(List<Page> pages) {
        // With no controller this returns an already completed Completable, so subscribers finish
        // at once.
        if (mController != null) return mController.updateCommentsCountObservable(pages);
        return Completable.complete();
    }

    public void showFontMenu() {
        if (mController != null) mController.showFontMenu();
    }

    @Override
    public void showTranslateMenu(final Article article, final View sourceView) {
        if (mController != null) mController.showTranslateMenu();
    }

    @Override
    public Article getArticle() {
        if (mController != null) return mController.getArticle();
        return null;
    }

    /**
     * History is cleared only when the view is hidden; a search launched from the visible view
     * keeps back navigation to what was shown. The query is put into the search field without
     * submitting it, and the search is tracked.
     */
    @Override
    public void showSearch(SearchParams params) {
        if (mController == null) return;
        if (getView().getVisibility() != View.VISIBLE) {
            mController.clearHistory();
        }
        mController.switchToMode(ArticleHtmlController.Mode.Search, params);
        show();
        mSearchView.setQuery(params.getText(), false);

        trackSearch(params);
    }

    /**
     * Analytics are recorded only when an Activity can be resolved from the context, and always
     * with the ForYou search context.
     */
    private void trackSearch(SearchParams params) {
        Activity activity = NavigationController.getActivity(getContext());
        if (activity != null) {
            ServiceLocator.getInstance().getAnalyticsTracker().PR_Search(activity, params.getText(), AnalyticsTracker.SearchContext.ForYou);
        }
    }

    private void trackListen(MyLibraryItem myLibraryItem) {
        Activity activity = NavigationController.getActivity(getContext());
        if (activity != null && myLibraryItem != null) {
            ServiceLocator.getInstance().getAnalyticsTracker().PR_Listen(
                    activity,
                    Newspaper.create(myLibraryItem));
        }
    }

    @Override
    public HttpLocalWebServerImages getImageServer() {
        if (mController != null) return mController.getImageServer();
        return null;
    }

    @Override
    public void updatePageSets() {
        if (listener != null)
            listener.updatePageSets();
    }

    /**
     * The params are not used; this always opens the accounts screen for the primary service on
     * the main router.
     */
    @Override
    public void showUserProfile(SearchParams params) {
        ServiceLocator.getInstance().getNavigationController()
                .openAccounts(getMainRouter(),
                        ServiceLocator.getInstance().getServiceManager().getPrimaryService());
    }

    @Override
    public void onBoarding(boolean isPublicationOnly) {
        // With no listener nothing happens; otherwise publication-only onboarding opens the
        // publications editor and any other onboarding opens the interests editor.
        if (listener != null) {
            if (isPublicationOnly) {
                listener.showEditPublications();
            } else {
                listener.showEditInterests();
            }
        }
    }

    @Override
    public void showOpinion(Opinion opinion) {
        if (mController == null) return;
        if (getView().getVisibility() != View.VISIBLE) {
            mController.clearHistory();
        }
        // The opinion's webName goes into the params under the key "opinion". If building the JSON
        // throws, the error is printed and the view is not shown.
        try {
            mController.switchToMode(ArticleHtmlController.Mode.Opinion,
                    new SearchParams().extend(new JSONObject().putOpt("opinion", opinion.webName)));
            show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts only when no transition is running, the view is not already visible and a controller
     * exists. It resumes the controller, makes the view visible, tells the listener and fades in
     * over 500 ms.
     */
    private void show() {
        if (!startedHandleShow && !startedHandleHide && getView().getVisibility() != View.VISIBLE && mController != null) {
            startedHandleShow = true;
            mController.pause(false);
            getView().setVisibility(VISIBLE);
            if (listener != null)
                listener.onVisibilityChanged();
            {
                AlphaAnimation alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(ANIMATION_DURATION);
                alpha.setInterpolator(new LinearInterpolator());
                alpha.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // After the fade-in the sibling is hidden and the WebView takes focus,
                        // unless destroy ran during the fade.
                        startedHandleShow = false;
                        if (viewGroup == null || mWebView == null) return;
                        viewGroup.setVisibility(INVISIBLE);

                        mWebView.requestFocus();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                getView().clearAnimation();
                getView().startAnimation(alpha);
            }
        }
    }

    @Override
    public void updatePage(boolean reloadHtml) {
        if (mController != null)
            mController.updatePage(reloadHtml);
    }

    @Override
    public ArticleHtmlController.Mode getMode() {
        if (mController != null) return mController.getMode();
        return null;
    }

    @Override
    public void onPageChanged() {
        // The listener hears about page changes only while a controller is attached.
        if (mController != null) {
            if (listener != null)
                listener.onPageChanged();
        }
    }

    @Override
    public void onPreviewClick(boolean zoomArticle) {
        // A preview tap hides without finishing, so the sibling view comes back.
        hide(false, zoomArticle);
    }

    /**
     * Builds radio arguments from the library item of the article's issue and adds the article's
     * radio region id under "issue_article_id". It records the listen event and opens the radio
     * screen on the dialog router.
     */
    @Override
    public void onListenClick(Article article) {
        MyLibraryItem openMyLibraryItem = article.getIssue().getMyLibraryItem();
        Bundle b = ServiceLocator.getInstance()
                .getNavigationController().getRadioArguments(
                        openMyLibraryItem.getTitle(),
                        openMyLibraryItem.getCid(),
                        openMyLibraryItem.getIssueDateString(),
                        openMyLibraryItem.getServiceName(),
                        false);
        b.putString("issue_article_id", article.getRadioBaseRegionId());

        trackListen(openMyLibraryItem);
        ServiceLocator.getInstance().getNavigationController().openRadio(getDialogRouter(), b, -1);
    }

    /**
     * Last scheduled tooltip query, kept so a new schedule or destroy can cancel it.
     */
    private Runnable mGetTooltipElementsRunnable;

    /**
     * Resets tip locations and cancels any pending query. It returns early when no tip key in
     * TIPS_SETTINGS is enabled. Otherwise it asks the controller for element positions after 7000
     * ms, but only if the Activity is not finishing and the view is visible with a ready
     * controller; the answer arrives in onTipsLocationReceived.
     */
    private void getTooltipElements() {
        mTipsLocation = new ArticleHtmlController.TipsLocation();
        HandlerHolder.getHandler().removeCallbacks(mGetTooltipElementsRunnable);
        boolean show = false;
        for (String tip : ArticleHtmlController.TIPS_SETTINGS) {
            if (ServiceLocator.getInstance().getUserSettings().isShowTips(tip)) {
                show = true;
                break;
            }
        }
        if (! show) return;

        mGetTooltipElementsRunnable = new Runnable() {
            @Override
            public void run() {
                if (((Activity) getContext()).isFinishing()) return;
                if (getVisibility() == VISIBLE && mController != null && mController.isReady()) {
                    mController.getTooltipElements();
                }
            }
        };
        HandlerHolder.getHandler().postDelayed(mGetTooltipElementsRunnable, 7000);
    }

    @Override
    public void onTextViewReady() {
        if (listener != null)
            listener.onTextViewReady();
        // Tooltip positions are requested only after the text view reports ready.
        getTooltipElements();
    }

    /**
     * On a layout change while visible, tip locations are emptied, so prepareTips drops the
     * bookmark and read-more tips. The dialog is shown after 100 ms and fresh positions are
     * requested. An open action menu is rebuilt on the same anchor so it matches the new layout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && getView().getVisibility() == VISIBLE) {
            mTipsLocation = new ArticleHtmlController.TipsLocation();
            mToolTipsDialog.showDelayed(100);
            getTooltipElements();
            if (mActionWindow != null && mActionWindow.isShowing()) {
                View anchorView = mActionWindow.getAnchorView();
                mActionWindow.dismiss();
                showActionDialog(anchorView);
            }
        }
    }

    @Override
    public boolean canGoBack() {
        return mController != null && mController.canGoBack();
    }

    @Override
    public void onBackPressed() {
        if (mController != null)
            mController.onBackPressed();
    }

    @Override
    public void updateTitleBar(final String titleBar, final boolean supportMainMenu) {
        // Posted through HandlerHolder's handler and applied when the runnable runs. The dropdown
        // arrow, which shows that a tap opens the main menu, appears only when the menu is
        // supported, the screen is portrait and the view is narrower than getDimensionSize(800).
        HandlerHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mTitle.setText(titleBar);
                if (supportMainMenu && GlobalConfiguration.isPortrait(getContext()) &&
                        getWidth() < GlobalConfiguration.getDimensionSize(800)) {
                    mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.ic_dropdown_arrow_semi), null);
                } else {
                    mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                if (listener != null)
                    listener.updateTitleBar(titleBar, supportMainMenu);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the Escape key hides the view
        if (keyCode != KeyEvent.KEYCODE_ESCAPE)
            return super.onKeyDown(keyCode, event);
        // Hides with mMyLibraryClickFinish as the finish flag and consumes the key.
        hide(mMyLibraryClickFinish, false);
        return true;
    }

    @Override
    public void onTipsLocationReceived(final ArticleHtmlController.TipsLocation location) {
        // Posted through HandlerHolder's handler; the new locations replace the old ones before
        // the dialog is shown with no delay.
        HandlerHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mTipsLocation = location;
                mToolTipsDialog.showDelayed(0);
            }
        });
    }

    @Override
    public void onArticleCommentsCountUpdate(String articleId, int commentsCount) {
        if (listener != null)
            listener.onArticleCommentsCountUpdate(articleId, commentsCount);
    }

    @Override
    public void onArticleBookmarked(String articleId, String favoriteId) {
        if (listener != null)
            listener.onArticleBookmarked(articleId, favoriteId);
    }

    /**
     * Both values pass through getDimensionSize, and the visible window height is compared with
     * their sum. If the sum reaches the height, the view's top is moved up. With height 1000,
     * bottom 300 and scroll 800, the sum is 1100 and the top becomes -100. With scroll 1200, which
     * exceeds the height, the top becomes -300. Below the height nothing moves, and any exception
     * is printed.
     */
    @Override
    public void updatePositionToFitActiveControl(int activeElementBottom, int scrollPosition){
        activeElementBottom = GlobalConfiguration.getDimensionSize(activeElementBottom);
        scrollPosition = GlobalConfiguration.getDimensionSize(scrollPosition);
        try {
            Rect r = new Rect();
            ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = r.bottom - r.top;
            if (activeElementBottom + scrollPosition >= screenHeight) {
                if (scrollPosition > screenHeight)
                    setTop(-activeElementBottom);
                else {
                    setTop(screenHeight - (activeElementBottom + scrollPosition));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScriptReady() {
        if (listener != null)
            listener.onScriptReady();
    }

    /**
     * Called when the controller has no history left, so the listener handles back.
     */
    @Override
    public void onBackNoHistory() {
        if (listener != null) listener.onBackPressed();
    }

    /**
     * Callbacks for the host with empty default bodies, so a subclass overrides only what it
     * needs.
     */
    public abstract static class Listener {

        public void onScrollChanged(int oldY, int y) {
        }

        public void onRootOpened(ArticleHtmlController.Mode mode) {
        }

        public void onVisibilityChanged() {
        }

        public void onListen() {
        }

        public void onTextViewReady() {
        }

        public void updatePageSets() {
        }

        public void onBackPressed() {
        }

        public void showEditInterests() {
        }

        public void showEditPublications() {
        }

        public void showCommentsView(Article article) {
        }

        public void showCommentsReply(Article article, Comment comment) {
        }

        public void showCreatePost() {
        }

        public void updateTitleBar(String title, boolean supportMainMenu) {
        }

        public void onHide(Article m, boolean finish, boolean zoomArticle) {
        }

        public void onPageChanged() {
        }

        public void onArticleCommentsCountUpdate(String articleId, int commentsCount) {
        }

        public void onArticleBookmarked(String articleId, String favoriteId) {
        }

        public void onScriptReady() {
        }

        public void showOnboarding(boolean showPublicationOnly) {
        }
    }

    public Toolbar getToolBar() {
        return toolBar;
    }

    public TextView getTitleView() {
        return mTitle;
    }

    private Router getMainRouter() {
        return NavigationController.getConductorMainRouter(getContext());
    }

    private Router getDialogRouter() {
        return NavigationController.getConductorDialogRouter(getContext());
    }

    /**
     * Reloads the top-news feed through the controller.
     */
    public void reloadActiveView() {
        getArticleController().resetTopNews();
    }

    /**
     * Builds a fresh popup each time and replaces mActionWindow. Font size is always listed.
     * Listen is listed when SmartFlow has radio support, or when the network is up and offline use
     * is not available. Edit interests is listed in TopNews when supported. A BaseActivity host
     * adds its settings entries before the popup is anchored and shown.
     */
    private void showActionDialog(View anchorView) {
        final List<CommonListItem> items = new ArrayList<>();
        mActionWindow = ListPopupWindowEx.createThemed(getContext());

        items.add(new CommonListItem(0,
                R.drawable.am_font,
                ServiceLocator.getInstance().getContext().getString(R.string.btn_font_size),
                null,
                new CommonListItem.ItemOnClickListener() {
                    @Override
                    public void onClick(View v, CommonListItem item, int position) {
                        mActionWindow.dismiss();
                        showFontMenu();
                    }
                }));

        final boolean showListen = (mController.getMode() == ArticleHtmlController.Mode.SmartFlow && mController.mItem.isRadioSupported()) ||
                (NetworkConnectionManager.isNetworkAvailable() && !ServiceLocator.getInstance().getServiceReachability().isOfflineAvailable());
        if (showListen) {
            items.add(new CommonListItem(0,
                    R.drawable.ic_volume_up_black_24dp,
                    ServiceLocator.getInstance().getContext().getString(R.string.btn_listen),
                    null,
                    new CommonListItem.ItemOnClickListener() {
                        @Override
                        public void onClick(View v, CommonListItem item, int position) {
                            mActionWindow.dismiss();
                            // In SmartFlow the listener starts listening; in other modes the
                            // controller's radio is opened.
                            if (mController.getMode() == ArticleHtmlController.Mode.SmartFlow) {
                                if (listener != null) {
                                    listener.onListen();
                                }
                            } else {
                                showRadio();
                            }
                        }
                    }));
        }
        if (mController.getMode() == ArticleHtmlController.Mode.TopNews && HomeFeedViewNavigationMenuController.Companion.getInstance().isEditInterestsSupported()) {
            items.add(new CommonListItem(0,
                    R.drawable.ic_interests_list,
                    ServiceLocator.getInstance().getContext().getString(R.string.onboarding_edit_interests),
                    null,
                    new CommonListItem.ItemOnClickListener() {
                        @Override
                        public void onClick(View v, CommonListItem item, int position) {
                            mActionWindow.dismiss();
                            listener.showEditInterests();
                        }
                    }));
        }

        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).addSettingsPopup(mActionWindow, items);
        }

        mActionWindow.setAdapter(new CommonListItemBaseAdapter(getContext(), items));
        mActionWindow.setAnchorView(anchorView);
        mActionWindow.show();
    }

    /**
     * Returns this layout itself, so the fades and visibility changes in hide and show apply to
     * this view.
     */
    private ViewGroup getView() {
        return this;
    }
}
