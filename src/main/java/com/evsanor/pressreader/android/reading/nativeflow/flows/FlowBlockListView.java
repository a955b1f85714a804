/*
 * Hosts a two-column grid list of flow blocks under a toolbar with search, a mode-dependent bottom
 * bar and a translation disclaimer, all wired up in the constructor. When scrolling settles, the
 * visible article cards become a reading-map frame and analytics previews, and the listener or
 * home-feed service is told where reading stopped. Translating or showing the original reloads the
 * adapter and returns to the same position. The constructor never assigns mAdapter, so a subclass
 * must set it before the list lays out or scrolls. The owner calls onShow and onHide around
 * visibility, and destroy to release listeners and subscriptions.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import android.content.res.Resources;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapHelper;
import com.evsanor.pressreader.android.core.analytics.readingmap.model.ArticleFrame;
import com.evsanor.pressreader.android.core.analytics.readingmap.model.ReadingMapEntity;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.events.PageViewEvent;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.net.HomeFeedService;
import com.evsanor.pressreader.android.core.resources.TranslationLanguages;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.TranslatableView;
import com.evsanor.pressreader.android.reading.nativeflow.adapters.HomeFeedDataProvider;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.CompositeArticlesBlock;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.FontSettingsDialog;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleFontSizeManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.NewsfeedItemParallaxEffect;
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.FlowAdapter;
import com.evsanor.pressreader.android.reading.nativeflow.vm.ViewFlowBlock;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.ListPopupWindowEx;
import com.evsanor.pressreader.android.view.RecyclerViewEx;
import com.evsanor.pressreader.android.view.decoration.HomeFeedItemDecoration;
import com.evsanor.pressreader.android.view.listview.CommonListItem;
import com.evsanor.pressreader.android.view.listview.CommonListItemBaseAdapter;

import ep.odyssey.PdfDocumentController;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The constructor calls getFlowViewId and getToolbarViewId through inflateView, so subclass
 * overrides run before the subclass's own fields are initialised and must not depend on them.
 */
public abstract class FlowBlockListView extends CoordinatorLayout implements TranslatableView {
	private final AppConfiguration appConfiguration = ServiceLocator.getInstance().getAppConfiguration();

	protected final TextView spinner;
	protected final TextView titleCurrentPosition;
	protected final Toolbar mToolbar;
	public RecyclerViewEx mRecyclerView;
	public FlowAdapter mAdapter;

	/**
	 * Popup currently on screen, if any; showNavMenu replaces it, and the layout-change listener
	 * dismisses and re-shows it after a resize.
	 */
	protected ListPopupWindowEx mActionWindow;
	protected final ImageView mMenuNav;

	protected SearchView mSearchView;
	protected final ImageView mHomeIcon;

	protected FlowListener mListener;

	protected GridLayoutManager mLayoutManager;
	protected ArticlePreviewLayoutManager mArticlePreviewLayoutManager;

	protected ArticleHtmlController.Mode mMode;
	protected CompositeDisposable mSubscription = new CompositeDisposable();
	protected PdfDocumentController mPdfDocumentController;

	/**
	 * Set only through setHomeIcon; the search view's back press reaches listener.back only while
	 * this is true.
	 */
	private boolean mHomeAsBack;
	private final ReadingMapHelper mReadingMapHelper;

	public MyLibraryItem mMylibraryItem;
	private View mTranslationDisclaimer;

	private final View mBottomBar;
	/**
	 * Visible range from the last idle scroll that was processed. Both start at 0, so a first idle
	 * state showing exactly position 0 alone is treated as already tracked and skipped.
	 */
	private int mLastTrackedFirstVisibleItemPosition;
	private int mLastTrackedLastVisibleItemPosition;
	/**
	 * A size change detaches the popup from its old anchor geometry, so it is dismissed and
	 * re-shown through showActionMenu, which in this class opens the font dialog.
	 */
	private final OnLayoutChangeListener mOnLayoutChangeListener = new RecyclerViewEx.OnLayoutChangeListenerEx() {
		@Override
		protected void handleOnLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			if (mActionWindow != null && mActionWindow.isShowing()) {
				View anchor = mActionWindow.getAnchorView();
				mActionWindow.dismiss();
				mActionWindow = null;
				showActionMenu(anchor);
			}
			// Posting defers the full rebind until after the current layout pass, since
			// RecyclerView rejects change notifications while it is computing a layout.
			post(() -> {
				RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			});
		}
	};

	FlowBlockListView(final NativeSmartFlow view, final ArticleHtmlController.Mode mode, final FlowListener listener, PdfDocumentController pdfDocumentController, ArticlePreviewLayoutManager articlePreviewLayoutManager) {
		super(view.getContext());
		// Inflation must come first, because every findViewById below reads from the inflated
		// tree.
		addView(inflateView());

		View addOpinionBtn = findViewById(R.id.add_opinion_icon);
		addOpinionBtn.setVisibility(mode.equals(ArticleHtmlController.Mode.Opinion) ? VISIBLE : GONE);
		// The lambda reads mListener only when clicked, after the constructor has assigned it
		// further down.
		addOpinionBtn.setOnClickListener(v -> mListener.addNewOpinion());

		mToolbar = findViewById(R.id.toolbar);
		mToolbar.setContentInsetsAbsolute(0, 0);
		mToolbar.setPadding(0, 0, 0, 0);
		spinner = mToolbar.findViewById(R.id.toolbar_spinner);
		titleCurrentPosition = mToolbar.findViewById(R.id.title_current_position);

		mRecyclerView = findViewById(R.id.list);
		mHomeIcon = findViewById(R.id.homeIcon);

		mMenuNav = findViewById(R.id.menu);
		mSearchView = findViewById(R.id.articleFlowSearchView);
		mSearchView.setSmartFlowView(view);
		ViewGroup searchTintParent = findViewById(R.id.searchTintParent);
		searchTintParent.addView(mSearchView.createTint());

		// The hint wording depends on whether the interest-search feature is enabled in the app
		// configuration.
		if (ServiceLocator.getInstance().getAppConfiguration().getFeatures().isInterestSearchEnabled()) {
			mSearchView.setHint(getResources().getString(R.string.publications_stories_interests));
		} else {
			mSearchView.setHint(getResources().getString(R.string.publications_stories));
		}

		mSearchView.setListener(new SearchView.Listener() {
			@Override
			public void onBackPressed() {
				if (mHomeAsBack) {
					if (listener != null) {
						listener.back();
					}
				}
			}
		});
		mBottomBar = findViewById(R.id.bottom);
		// The bottom bar exists only in SmartFlow mode; its buttons post PageViewEvents on RxBus
		// for other components to handle, except the font button, which opens the font dialog
		// directly.
		if (mode != ArticleHtmlController.Mode.SmartFlow) {
			mBottomBar.setVisibility(GONE);
		} else {
			findViewById(R.id.toolbar_toc).setOnClickListener(v -> sendEvent(PageViewEvent.Actions.PageSlider));
			findViewById(R.id.tools_listen).setOnClickListener(v -> sendEvent(PageViewEvent.Actions.Radio));
			findViewById(R.id.tools_font).setOnClickListener(v -> showFontMenuItem(findViewById(R.id.toolbar_toc)));
			findViewById(R.id.page_preview_2).setOnClickListener(v -> sendEvent(PageViewEvent.Actions.PageView));
		}
		mListener = listener;
		mArticlePreviewLayoutManager = articlePreviewLayoutManager;
		// Two spans per row; predictive item animations are turned off for this grid.
		mLayoutManager = new GridLayoutManager(getContext(), 2) {
			@Override
			public boolean supportsPredictiveItemAnimations() {
				return false;
			}
		};

		GridLayoutManager.SpanSizeLookup lookup = new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Each block supplies its own span size, so a block returning 1 sits beside
				// another at half width. Positions outside the adapter fall back to 2, a full row.
				return (position > -1 && position < mAdapter.getItemCount()) ? mAdapter.getItemAtPosition(position).getSpanSize() : 2;
			}
		};
		// Span index caching assumes span sizes stay fixed until the adapter reports a data
		// change.
		lookup.setSpanIndexCacheEnabled(true);
		mLayoutManager.setSpanSizeLookup(lookup);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// All tracking runs only once scrolling has come to rest, not on every scrolled
				// pixel.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					try {
						List<Article> visibleArticles = new ArrayList<>();
						int firstCompleteVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
						int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
						int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
						// Skips when nothing is visible or the visible range matches the last
						// processed one, so repeated idle states without movement are not counted
						// twice.
						if (firstVisibleItemPosition == RecyclerView.NO_POSITION ||
								lastVisibleItemPosition == RecyclerView.NO_POSITION || (mLastTrackedFirstVisibleItemPosition == firstVisibleItemPosition && mLastTrackedLastVisibleItemPosition == lastVisibleItemPosition)) {
							return;
						}
						mLastTrackedFirstVisibleItemPosition = firstVisibleItemPosition;
						mLastTrackedLastVisibleItemPosition = lastVisibleItemPosition;
						String lastCompletelyVisibleToken = null;
						ArticleFrame newFrame = new ArticleFrame();
						Article firstCompletelyVisibleArticle = null;
						float visibleOnScreen = 0;
						int recyclerViewHeight = mRecyclerView.getHeight();
						// When several visible items carry a token, the one at the highest
						// position wins.
						for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
							ViewFlowBlock item = mAdapter.getItemAtPosition(i);
							if (item != null && item.getData() != null && item.getData().getToken() != null) {
								lastCompletelyVisibleToken = item.getData().getToken();
							}
							if (item != null && item.getData() != null && item.getData().getToken() != null) {
								lastCompletelyVisibleToken = item.getData().getToken();
							}
							// Only article cards add to the reading-map frame; other block types
							// contribute only their tokens.
							if (item.getData() instanceof ArticleCardView) {
								View itemView = mLayoutManager.findViewByPosition(i);
								if (itemView != null) {
									int height = itemView.getHeight();
									// Fraction of the list's height the card occupies. With a 1000
									// px list, a 400 px card at top −100 counts 300 px, giving
									// 0.3; at top 800 it counts 1000 − 800 = 200 px, giving 0.2. A
									// card with no view keeps the previous card's fraction.
									visibleOnScreen = height * 1.0F / recyclerViewHeight;
									if (itemView.getTop() < 0) {
										height = itemView.getHeight() + itemView.getTop();
										visibleOnScreen = height * 1.0F / recyclerViewHeight;
									} else if ((itemView.getHeight() + itemView.getTop()) > recyclerViewHeight) {
										height = recyclerViewHeight - itemView.getTop();
										visibleOnScreen = height * 1.0F / recyclerViewHeight;
									}
								}
								float scrolledFragment = 0.0F;
								float length = 0.0F;
								Article article = ((ArticleCardView) item.getData()).getArticle();
								visibleArticles.add(article);
								firstCompletelyVisibleArticle = firstCompleteVisibleItemPosition == i ? article : firstCompletelyVisibleArticle;

								length = article.getTextLength();
								TextView description = itemView.findViewById(R.id.description);
								if (description != null) {
									Layout layout = description.getLayout();
									if (layout != null) {
										// Progress is the character offset where the description's
										// last laid-out line ends, divided by the article's text
										// length. For example, 250 of 1000 characters gives 0.25,
										// capped at 1; it stays 0 when no layout exists yet.
										int position1 = layout.getLineEnd(layout.getLineCount() - 1);
										scrolledFragment = (position1 * 1.0F) / length;
									}

									scrolledFragment = Math.min(1, scrolledFragment);
								}

								newFrame.addItem(article.getBaseLongArticleId(), 0.0F, scrolledFragment,
										visibleOnScreen, false, article.getLanguageIso(), article.getOriginalLanguageIso(),
										article.getEnriches());

								// An analytics preview is reported for every visible card each
								// time the visible range changes.
								ServiceLocator.getInstance()
										.getCustomAnalytics()
										.articlePreview(article);
							}
						}
						// The new frame replaces the previous one and the playing-time clock
						// restarts for it.
						mReadingMapHelper.setNewFrame(newFrame);
						mReadingMapHelper.startReadingMapPlayingTime();
						if (firstCompletelyVisibleArticle == null && !visibleArticles.isEmpty()) {
							// Without a fully visible card, the middle article is used: 3 articles
							// give index 1, 4 give index 2. With no articles it stays null.
							firstCompletelyVisibleArticle = visibleArticles.get((int) (visibleArticles.size() / 2.0f));
						}
						if (mode == ArticleHtmlController.Mode.SmartFlow) {
							mListener.setLastArticleDisplayed(FlowBlockListView.this, firstCompletelyVisibleArticle);
						}
						if (mode == ArticleHtmlController.Mode.TopNews) {
							if (lastCompletelyVisibleToken != null) {
								// In TopNews mode the last visible token is submitted, and
								// onErrorComplete discards any failure of that call.
								HomeFeedService.submitToken(lastCompletelyVisibleToken).onErrorComplete().subscribe();
							}
						}
					} catch (Exception e) {
						// Any failure while tracking is only logged, so scrolling keeps working.
						Timber.w("NativeSmartFlowView", e);
					}
				}
			}
		});
		if (mode == ArticleHtmlController.Mode.TopNews) {
			mRecyclerView.addOnScrollListener(new NewsfeedItemParallaxEffect());
		}
		mRecyclerView.addItemDecoration(new HomeFeedItemDecoration());

		mMode = mode;
		mPdfDocumentController = pdfDocumentController;
		// Created after mMode is set because the reading-map entity is built from the mode; the
		// scroll listener above uses it only once scrolling happens, after construction.
		mReadingMapHelper = new ReadingMapHelper(ReadingMapEntity.createNativeFlowEntity(mMode), ServiceLocator.getInstance().getReadingMapService());
		mMenuNav.setOnClickListener(v -> showNavMenu());
		// Empty click listeners make these views clickable, so they consume taps instead of
		// passing them to whatever lies beneath.
		findViewById(R.id.root).setOnClickListener(v -> {

		});
		findViewById(R.id.empty_data_placeholder).setOnClickListener(v -> {

		});
		switch (mode) {
			case Opinion:
			case Profile:
				mRecyclerView.setPadding(0, 0, 0, 0);
				break;
			default:
				break;
		}
		// Home defaults to a back arrow that calls listener.back and enables back handling for the
		// search view.
		setHomeIcon(R.drawable.ic_arrow_back_black_24dp, true, true, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.back();
				}
			}
		});

		mTranslationDisclaimer = findViewById(R.id.translation_disclaimer);
		List<View> bottomViews = new LinkedList<View>() {{
			add(mBottomBar);
			add(mTranslationDisclaimer);
		}};
		if (mBottomBar.getVisibility() == VISIBLE) {
			// The bar has no height until its first layout, so this one-shot listener removes
			// itself and then records the offsets as view tags, including the disclaimer's
			// negative offset taken from getBottomBarHeight.
			mBottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					mBottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// Tag keys are raw resource ids
					mBottomBar.setTag(-1577058304, GlobalConfiguration.getDimensionSize(4));
					mTranslationDisclaimer.setTag(-1593835520, -getBottomBarHeight());
				}
			});
		}
		TextView showOriginal = mTranslationDisclaimer.findViewById(R.id.show_original);
		showOriginal.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		showOriginal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Showing the original hides the disclaimer, switches the provider back to
				// untranslated content and reloads at the current position.
				mTranslationDisclaimer.setVisibility(GONE);
				mAdapter.getProvider().showOriginal();
				reload(null);
			}
		});
		mTranslationDisclaimer.findViewById(R.id.translated_info).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceLocator.getInstance().getUserNotification()
						.createAlertDialog(getContext(), null, getContext().getString(R.string.translation_disclaimer))
						.show();
			}
		});

		findViewById(R.id.search).setOnClickListener(v -> {
			// Tabbed search opens on the flow's current router when it has one, otherwise on the
			// main router for this context.
			Router router = view.currentRouter != null ? view.currentRouter : NavigationController.getConductorMainRouter(getContext());
			ServiceLocator.getInstance().getNavigationController().openTabbedSearch(router, false);
		});
		addOnLayoutChangeListener(mOnLayoutChangeListener);
		// Font-setting changes trigger a full rebind on the main thread; destroy clears this
		// subscription.
		mSubscription.add(RxBus.getDefault().observerFor(ArticleFontSizeManager.FontSettingChangedEvent.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(o -> {
					updateFontSize();
				}));
	}

	private View inflateView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		ViewGroup articleFlowLayout = (ViewGroup) inflater.inflate(R.layout.article_flow, this, false);
		View articleFlowRecyclerView = inflater.inflate(getFlowViewId(), this, false);
		// The flow list is inserted at index 0 so it draws beneath the layout's other children,
		// and the toolbar is appended last so it draws on top.
		articleFlowLayout.addView(articleFlowRecyclerView, 0);
		articleFlowLayout.addView(inflater.inflate(getToolbarViewId(), this, false));
		return articleFlowLayout;
	}

	private void sendEvent(PageViewEvent.Actions action) {
		sendEvent(action, null);
	}

	private void sendEvent(PageViewEvent.Actions action, View anchor) {
		RxBus.getDefault().postEvent(new PageViewEvent(action, anchor));
	}

	protected int getFlowViewId() {
		return R.layout.article_flow_recycler_view;
	}

	protected int getToolbarViewId() {
		return R.layout.article_flow_toolbar;
	}

	/**
	 * Any open popup is dismissed before a new one is built, so only one popup is shown at a time.
	 * The new popup is right-aligned under the menu button and 240 dimension units wide.
	 */
	protected void showNavMenu() {
		if (mActionWindow != null && mActionWindow.isShowing()) {
			mActionWindow.dismiss();
		}

		mActionWindow = ListPopupWindowEx.<ListPopupWindowEx>createThemed(getContext());
		CommonListItemBaseAdapter actionAdapter = new CommonListItemBaseAdapter(getContext(), getMenuNavItems());
		mActionWindow.setContentWidth(GlobalConfiguration.getDimensionSize(240));
		mActionWindow.setDropDownGravity(Gravity.RIGHT);
		mActionWindow.setAdapter(actionAdapter);
		mActionWindow.setAnchorView(mMenuNav);
		mActionWindow.show();
	}

	protected ArrayList<CommonListItem> getMenuNavItems() {
		Resources resources = ServiceLocator.getInstance().getContext().getResources();
		ArrayList<CommonListItem> items = new ArrayList<>();

		CommonListItem listenItem = new CommonListItem(0, R.drawable.ic_volume_up_black_24dp, resources.getString(R.string.btn_listen), null, (v, item, position) -> {
			listenFirstVisibleArticle();
			mActionWindow.dismiss();
		});

		// The listen item needs the network unless the local TTS engine is selected, and is
		// enabled only when one of those holds.
		listenItem.setRequiresNetwork(!ServiceLocator.getInstance().getUserSettings().isLocalTTsEngine());
		listenItem.setEnabled(NetworkConnectionManager.isNetworkAvailable() || ServiceLocator.getInstance().getUserSettings().isLocalTTsEngine());
		if (isListenAvailable()) {
			items.add(listenItem);
		}

		CommonListItem fontSizeItem = new CommonListItem(0, R.drawable.am_font, resources.getString(R.string.btn_font_size), null, (v, item, position) -> {
			FontSettingsDialog fontSettingsDialog = new FontSettingsDialog(getContext());
			fontSettingsDialog.show();
			mActionWindow.dismiss();
		});
		items.add(fontSizeItem);
		return items;
	}

	/**
	 * Listening requires a network connection or local TTS, and the toolbar listen button must
	 * also be enabled in the reading settings.
	 */
	protected boolean isListenAvailable() {
		return (NetworkConnectionManager.isNetworkAvailable() || ServiceLocator.getInstance().getUserSettings().isLocalTTsEngine())
				&& appConfiguration.getReadingSettings().isArticleToolbarListenButtonEnabled();
	}

	public SearchView getSearchView() {
		return mSearchView;
	}

	protected void setHomeIcon(int icon, boolean showHome, boolean mMeakAsBack, View.OnClickListener listener) {
		// Only icon, back flag and click listener are applied to the home icon.
		mHomeAsBack = mMeakAsBack;
		mHomeIcon.setImageResource(icon);
		mHomeIcon.setOnClickListener(listener);
	}

	protected void showActionMenu(View anchor) {
		showFontMenuItem(anchor);
	}

	public void showFontMenuItem(View anchor) {

		// Closes any open popup before opening the font settings dialog.
		if (mActionWindow != null) {
			mActionWindow.dismiss();
		}

		FontSettingsDialog fontSettingsDialog = new FontSettingsDialog(getContext());
		fontSettingsDialog.show();

	}

	public void readingStatStartStop(boolean needReset) {
		// Both reading-map calls forward to the helper; onShow restarts the timing clock and
		// onHide finishes the current session.
		mReadingMapHelper.readingStatStartStop(needReset);
	}

	public void onShow() {
		mReadingMapHelper.startReadingMapPlayingTime();
	}

	public void onHide() {
		mReadingMapHelper.finish();
	}

	public void destroy() {
		// Removes the layout listener, finishes the reading map and detaches the adapter; clearing
		// the subscriptions stops font events from reaching this view.
		removeOnLayoutChangeListener(mOnLayoutChangeListener);
		mReadingMapHelper.finish();
		mRecyclerView.setAdapter(null);
		mSubscription.clear();
	}

	public void updateFontSize() {
		if (mRecyclerView.getAdapter() != null) {
			mRecyclerView.getAdapter().notifyDataSetChanged();
		}
	}

	protected void hideTitleCurrentPosition() {
		titleCurrentPosition.setVisibility(View.GONE);
	}

	protected void setTitle(String title) {
		setTitle(title, null);
	}

	protected void setTitle(String title, OnClickListener listener) {
		spinner.setText(title);
		// An empty or null title hides the spinner as INVISIBLE, keeping its space in the toolbar.
		// A null listener leaves any earlier click listener in place.
		spinner.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);
		if (listener != null) {
			spinner.setOnClickListener(listener);
		}
	}

	/**
	 * Walks forward from the first visible item until it reaches an article card or composite
	 * block, stopping at the last item. For example, a header at 3 and a card at 4 plays the card
	 * at 4. A composite block plays its first article, and nothing plays when no such block is
	 * found.
	 */
	protected void listenFirstVisibleArticle() {
		int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
		if (firstVisibleItemPosition == RecyclerView.NO_POSITION || firstVisibleItemPosition >= mAdapter.getItemCount()) {
			return;
		}
		ViewFlowBlock item = mAdapter.getItemAtPosition(firstVisibleItemPosition);
		FlowBlock firstVisibleItem = item.getData();
		while (!(firstVisibleItem instanceof ArticleCardView) &&
				!(firstVisibleItem instanceof CompositeArticlesBlock) &&
				firstVisibleItemPosition < mAdapter.getItemCount() - 1) {

			firstVisibleItem = mAdapter.getItemAtPosition(++firstVisibleItemPosition).getData();
		}
		if (firstVisibleItem instanceof ArticleCardView) {
			mListener.showRadio(((ArticleCardView) firstVisibleItem).getArticle());
		} else if (firstVisibleItem instanceof CompositeArticlesBlock) {
			List<ArticleCardView> items = ((CompositeArticlesBlock) firstVisibleItem).getArticles();
			if (items.size() > 0) {
				mListener.showRadio(items.get(0).getArticle());
			}
		}
	}

	@Override
	public String getTranslatedLanguageIso() {
		return mAdapter.getProvider().getTranslationIso();
	}

	@Override
	public void translate(TranslationLanguages.Translation translation) {
		mAdapter.getProvider().setTranslation(translation.name2ISO);
		if (mMode == ArticleHtmlController.Mode.TopNews) {
			// The scan starts one item before the first visible position, so the start token can
			// come from just above the screen. When the first visible item is 0 this gives −1 and
			// the scan is skipped.
			int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition() - 1;
			int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

			String lastCompletelyVisibleToken = null;
			if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition != RecyclerView.NO_POSITION) {
				for (int i = Math.max(0, firstVisibleItemPosition); i <= lastVisibleItemPosition; i++) {
					ViewFlowBlock viewFlowBlock = mAdapter.getItemAtPosition(i);
					FlowBlock item = viewFlowBlock.getData();
					if (item != null && item.getToken() != null) {
						lastCompletelyVisibleToken = item.getToken();
					}
				}
			}
			if (lastCompletelyVisibleToken != null) {
				((HomeFeedDataProvider) mAdapter.getProvider()).setStartToken(lastCompletelyVisibleToken);
			}
		}
		reload(new Runnable() {
			@Override
			public void run() {
				// Runs after the reload: it shows the disclaimer naming the target language in the
				// default locale and lifts it above the bottom bar when the bar is shown.
				mTranslationDisclaimer.setVisibility(VISIBLE);
				TextView translatedToLanguage = findViewById(R.id.translated_into);
				String languageTranslation = ServiceLocator.getInstance().getContext().getString(R.string.translated_into, new Locale(translation.name2ISO).getDisplayLanguage(Locale.getDefault()));
				translatedToLanguage.setText(languageTranslation);
				if (mBottomBar.getVisibility() == VISIBLE) {
					mTranslationDisclaimer.setTranslationY(-getBottomBarHeight());
					mBottomBar.setTranslationY(0);
				}
			}
		});
	}

	private int getBottomBarHeight() {
		// Bar height minus a fixed 4-unit dimension, which the one-shot layout listener also
		// stores as a tag on the bar.
		return mBottomBar.getHeight() - GlobalConfiguration.getDimensionSize(4);
	}

	private void reload(Runnable runAfterReload) {
		// The first visible position is read before reloading so the list can return there
		// afterwards.
		int firstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		mAdapter.reloadAndDo(runAfterReload, false);
		if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
			mRecyclerView.getLayoutManager().scrollToPosition(firstVisibleItemPosition);
		}
		mRecyclerView.getLayoutManager().scrollToPosition(firstVisibleItemPosition);
	}

	public void navigateToTop() {
		// Scrolls to the first item without animation.
		mRecyclerView.getLayoutManager().scrollToPosition(0);
	}

	public ArticleHtmlController.Mode getMode() {
		return mMode;
	}

	private boolean isOnlineEnabled() {
		// Online means network access plus at least one online service reported by the
		// reachability checker.
		return NetworkConnectionManager.isNetworkAvailable() &&
				ServiceLocator.getInstance().getServiceReachability().getOnlineServices().size() > 0;
	}

	private boolean isOnlineServicesEnabled() {
		// Beyond being online, offline content must be unavailable and a valid primary service
		// must exist.
		return isOnlineEnabled() &&
				!ServiceLocator.getInstance().getServiceReachability().isOfflineAvailable() &&
				ServiceLocator.getInstance().getServiceManager().getPrimaryService() != null &&
				ServiceLocator.getInstance().getServiceManager().getPrimaryService().isValid();
	}
}
