/*
 * Builds the drop-down suggestion list for a search view. The filter's doFilter starts requests
 * for sources, hot spots, history and recommendations (or only local history and suggestions when
 * online services are off) and merges them into one shared SearchViewResult. displayData then
 * flattens whichever lists are present into header and row SearchItems, following the Enum order.
 * Each SearchItem binds its own view and click handling, and getView simply delegates to it; view
 * types come from SearchItemsEnum ordinals so recycled views match their rows. The constructor
 * subscribes to opinion follow changes to keep opinion rows current, and onDestroy releases that
 * subscription together with any pending clear-history work.
 */
package com.evsanor.pressreader.android.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;
import com.evsanor.pressreader.android.core.net.FTSHistoryService;
import com.evsanor.pressreader.android.core.net.OpinionService;
import com.evsanor.pressreader.android.core.net.SocialService;
import com.evsanor.pressreader.android.core.net.SourcesService;
import com.evsanor.pressreader.android.core.usermodel.SimpleUserProfile;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.opinion.OpinionController;
import com.evsanor.pressreader.android.opinion.OpinionHolder;
import com.evsanor.pressreader.android.opinion.Trend;
import com.evsanor.pressreader.android.opinion.TrendsSuggestionItem;
import com.evsanor.pressreader.android.rx.RxBus;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchViewSuggestionAdapter extends SearchAdapter{
    /**
     * Section kinds. displayData walks them in the order getDataEnum returns, which by default is
     * the declaration order here, so this order is the order sections appear on screen.
     */
    public enum Enum {
        Sources,
        Opinions,
        Channels,
        HotSpots,
        History,
        Trends,
        Recommendations
    }
	/**
	 * Row kinds. Each row's ordinal is its view type and values().length is the view type count.
	 * Each constant must therefore always be bound to one view class, because bindView casts the
	 * recycled view it receives to that class.
	 */
	private enum SearchItemsEnum {
		SourcesHeader,
		Sources,
        SourcesNMore,
		OpinionsHeader,
		Opinions,
        ChannelsHeader,
        Channels,
        HotSpotsHeader,
        HotSpots,
        HistoryHeader,
        History,
        TrendsHeader,
        Trends,
        RecommendationsHeader,
        Recommendations,
		AdvancedSearch,
        ClearSearch,
	}
    /**
     * Holds the two clear-history requests. It is cleared, not disposed, before each new click so
     * it stays usable; onDestroy also only clears it.
     */
    private final CompositeDisposable mClearHistorySubscription = new CompositeDisposable();
	/**
	 * Flat list of header and content rows currently shown. displayData rebuilds it and getCount,
	 * getItem and getView read it by position.
	 */
	private List<SearchItem> mItems = new ArrayList<>();
	private final SearchView mSearchView;
	/**
	 * Holds the RxBus subscription made in the constructor. It is disposed for good in onDestroy.
	 */
	private CompositeDisposable mSubscriptions = new CompositeDisposable();

	/**
	 * Pairs a payload with its row kind. The payload field is mutable so
	 * updateOpinionSuggestionItem can swap in a newer opinion without rebuilding the list.
	 */
	private abstract class SearchItem {
		public Object item;
		public SearchItemsEnum enumType;

        public SearchItem(Object item, SearchItemsEnum enumType) {
			this.item = item;
			this.enumType = enumType;
		}

		/**
		 * Receives the list's recycled view, or null, and returns a view filled for this payload
		 * with its click handling attached.
		 */
		public abstract View bindView(View view);

		public int getItemViewType() {
			return enumType.ordinal();
		}
	}
    /**
     * Section title row. Its payload is always null here and only the title string is shown.
     */
    private class SearchItemHeader extends SearchItem {
        public String title;

        public SearchItemHeader(Object item, SearchItemsEnum enumType, String title) {
            super(item, enumType);
            this.title = title;
        }

        @Override
        public View bindView(View view) {
            SearchHeaderListItem searchListItem = (SearchHeaderListItem) view;
            // A new view is created only when none is offered for reuse. A reused one comes from a
            // row of the same view type, so the cast above holds.
            if (searchListItem == null) {
                searchListItem = new SearchHeaderListItem(getContext(), null);
            }
            searchListItem.txtTitle.setText(title);
            return searchListItem;
        }
    }
    /**
     * Area value passed to FTSHistoryService both when searching history and when removing it.
     * Subclasses can override it to scope history differently.
     */
    protected int getArea() {
        return 4;
    }
    /**
     * The constructor creates the SearchFilterData, so data is never null on a new result; only
     * its individual lists start out null.
     */
    public static class SearchViewResult extends SearchFilterDataBase<SearchFilterData> {
        public SearchViewResult() {
            this.data = new SearchFilterData();
        }
    }

    /**
     * Each list stays null until a request stores into it, and displayData skips the null ones.
     * The opinions field feeds both the Opinions and the Trends sections.
     */
    public static class SearchFilterData {
        public List<Newspaper> sources;
        public List<SearchHistory> history;
        public OpinionService.OpinionsSearch opinions;
        public List<SimpleUserProfile> channels;
        public List<HotSpotInfo> hotSpots;
        public List<FTSHistoryService.Recommendation> recommendations;
    }

    /**
     * Shared result that every request's map step writes into, so every merged emission is this
     * same object carrying all fields filled so far. It is replaced only for an empty constraint;
     * for other constraints, fields from an earlier query remain until a new response overwrites
     * them.
     */
    SearchViewResult searchViewResult = new SearchViewResult();
	private final SearchFilter<SearchViewResult> mFilter = new SearchFilter<SearchViewResult>() {

		@Override
		public Observable<SearchViewResult> doFilter(String constraint) {
			List<Observable<SearchViewResult>> singles = new ArrayList<>();

			// Starting from a fresh result for an empty box keeps sources and hot spots from a
			// previous query out of the list.
			if (TextUtils.isEmpty(constraint)) {
				searchViewResult = new SearchViewResult();
			}

            // Offline path: only the local database is queried, for up to 5 history entries and 10
            // suggestions. Each emission is the shared result with whichever of the two has
            // arrived.
            if (!ServiceLocator.getInstance().getServiceReachability().isOnlineServicesEnabled()) {
                singles.add(ServiceLocator.getInstance().getSearchDbAdapter().getHistoryItem(constraint, 5).map(item -> {
                    searchViewResult.data.history = item;
                    return searchViewResult;
                }).toObservable());
                singles.add(ServiceLocator.getInstance().getSearchDbAdapter().getSuggestion(constraint, 10).map(item -> {
                    searchViewResult.data.recommendations = item;
                    return searchViewResult;
                }).toObservable());
                return Observable.merge(singles);
            }

            // An online empty query shows only history; the zip prefers server entries and falls
            // back to local ones.
            if (TextUtils.isEmpty(constraint)) {
                return getHistoryResult(searchViewResult, constraint);
            }

            // At most 5 sources. getSources turns errors into an empty list, so a failed source
            // lookup shows no section instead of ending the merged stream.
            singles.add(getSources(constraint, 5).map(item -> {
                searchViewResult.data.sources = item;
                return searchViewResult;
            }).toObservable());

            singles.add(getHotSpots(constraint).map(item ->
            {
                searchViewResult.data.hotSpots = item;
                return searchViewResult;
            }).toObservable());


			// History and recommendations each zip a server call with a local query and prefer the
			// server list when it is non-empty.
			singles.add(getHistoryResult(searchViewResult, constraint));
            singles.add(getRecommendationsResult(searchViewResult, constraint, 10));

			// Emits once per finished request in completion order. For example, if sources return
			// first, the first emission has sources filled while history is still null or left
			// over from the previous query.
			return Observable.merge(singles);
		}

		@Override
		public void displayData(SearchViewResult filterResults) {
			// Rows are rebuilt from scratch on every result, so each section reflects only the
			// current data.
			mItems.clear();
			if (filterResults != null) {
				for (Enum item : getDataEnum()) {
					if (Enum.Sources.equals(item)) {
                        if (filterResults.data.sources != null) {
                            buildItemsSources(filterResults.data.sources);
                        }
					} else if (Enum.Opinions.equals(item)) {
                        if (filterResults.data.opinions != null) {
                            buildOpinions(filterResults.data.opinions);
                        }
                    } else if (Enum.Trends.equals(item)) {
                        // Trends arrive inside the same OpinionsSearch as opinions, so this
                        // section is keyed on the opinions field too.
                        if (filterResults.data.opinions != null) {
                            buildTrends(filterResults.data.opinions);
                        }
					}else if (Enum.HotSpots.equals(item)) {
                        if (filterResults.data.hotSpots != null) {
                            buildHotSpots(filterResults.data.hotSpots);
                        }
					}
					else if (Enum.History.equals(item)) {
                        if (filterResults.data.history != null) {
                            buildHistory(filterResults.data.history);
                        }
					}
					else if (Enum.Recommendations.equals(item)) {
                        if (filterResults.data.recommendations != null) {
                            buildRecommendations(filterResults.data.recommendations);
                        }
					}
                    else if (Enum.Channels.equals(item)) {
                        if (filterResults.data.channels != null) {
                            buildChannels(filterResults.data.channels);
                        }
                    }
				}
			}

			// Added after every section, even when filterResults is null, so the advanced-search
			// link can stand alone.
			addAdvancedSearch();
			Activity activity = getActivity();
			// Notifying is skipped when there is no activity or it is finishing. Any throwable
			// from notifying is printed and sent to the crash report service instead of
			// propagating.
			if (activity != null && !activity.isFinishing()) {
				try {
					notifyDataSetChanged();
				} catch (Throwable throwable) {
					throwable.printStackTrace();
					ServiceLocator.getInstance().getCrashReportService().sendHandledException(throwable);
				}
			}
		}
	};

	/**
	 * Follow-change events are observed on the main thread, so updateOpinionSuggestionItem mutates
	 * mItems and notifies on the UI thread.
	 */
	public SearchViewSuggestionAdapter(SearchView searchView) {
		mSearchView = searchView;
		mSubscriptions.add(RxBus.getDefault()
				.observerFor(OpinionController.OpinionFollowChangedEvent.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<OpinionController.OpinionFollowChangedEvent>() {
					@Override
					public void accept(OpinionController.OpinionFollowChangedEvent event) throws Exception {
						updateOpinionSuggestionItem(event.opinion);
					}
				}));
	}

	@Override
	public int getItemViewType(int position) {
		return mItems.get(position).getItemViewType();
	}

	@Override
	public int getViewTypeCount() {
		return SearchItemsEnum.values().length;
	}

    @Override
    public void onDestroy() {
        mClearHistorySubscription.clear();
        mSubscriptions.dispose();
    }

    private Context getContext() {
		return mSearchView.getContext();
	}

	/**
	 * Resolved from the search view's context and may be null, which displayData checks for.
	 */
	private Activity getActivity() {
		return NavigationController.getActivity(getContext());
	}

    /**
     * Returns the forAdd items first, then the rest of data in its original order, and removes
     * those items from the passed list. For example, forAdd [History] with data [Sources,
     * Opinions, History] gives [History, Sources, Opinions]. An item in forAdd but absent from
     * data is still added.
     */
    protected List<Enum> addAtStart(Enum[] forAdd, List<Enum> data) {
        List<Enum> ordered = new ArrayList<>();
        for (Enum item : forAdd) {
            ordered.add(item);
            data.remove(item);
        }

        ordered.addAll(data);
        return ordered;
    }

    /**
     * Returns every Enum value in declaration order. Subclasses can override it, for instance with
     * addAtStart, to reorder or drop sections.
     */
    public List<Enum> getDataEnum() {
        List<Enum> ordered = new ArrayList<>();
        Enum[] values = Enum.values();
        for (Enum item : values) {
            ordered.add(item);
        }
        return ordered;
    }
    /**
     * Any error from the service becomes an empty list with capacity 0.
     */
    public Single<List<Newspaper>> getSources(String constraint, int count) {
        return SourcesService.getSources(constraint, count)
                .onErrorReturn(throwable -> new ArrayList<>(0));
    }

    /**
     * Any error becomes a new, default OpinionsSearch.
     */
    public Single<OpinionService.OpinionsSearch> getOpinions(String constraint, int count) {
        return OpinionService.search(constraint, count)
                .onErrorReturn(throwable -> new OpinionService.OpinionsSearch());
    }


    /**
     * Returns an empty list here, so buildHotSpots adds no rows unless a subclass overrides this.
     */
    public Single<List<HotSpotInfo>> getHotSpots(String constraint) {
        return Single.just(new ArrayList<>());
    }


    // Server history first; local history is used when the server returns nothing
	private final Observable<SearchViewResult> getHistoryResult(final SearchViewResult searchResult, final String constraint) {
        // Both sides end in a value, because the server call maps errors to an empty list, so the
        // zip always emits once.
        return Single.zip(getHistory(constraint, 5), ServiceLocator.getInstance().getSearchDbAdapter().getHistoryItem(constraint, 5), new BiFunction<List<SearchHistory>, List<SearchHistory>, SearchViewResult>() {

            @Override
            public SearchViewResult apply(List<SearchHistory> searchHistories, List<SearchHistory> localHistory) throws Exception {
                // For example, an empty or null server list with three local entries leaves
                // history holding those three local entries.
                searchResult.data.history = searchHistories;
                if (searchResult.data.history == null || searchResult.data.history.isEmpty()) {
                    searchResult.data.history = localHistory;
                }
                return searchResult;
            }
        }).toObservable();
    }


    /**
     * Asks the server for up to count entries in getArea's area; errors become an empty list.
     */
    public Single<List<SearchHistory>> getHistory(String constraint, int count) {
        return FTSHistoryService.search(constraint, getArea(), count)
                .onErrorReturn(throwable -> new ArrayList<>(0));
    }

    /**
     * Same pattern as getHistoryResult, writing into the passed result. Only the server side maps
     * errors to an empty list; the local suggestion query is passed to the zip as returned.
     */
    private final Observable<SearchViewResult> getRecommendationsResult(final SearchViewResult searchViewResult, String constraint, int count) {

        return Single.zip(getRecommendations(constraint, 10), ServiceLocator.getInstance().getSearchDbAdapter().getSuggestion(constraint, 10), new BiFunction<List<FTSHistoryService.Recommendation>, List<FTSHistoryService.Recommendation>, SearchViewResult>() {

            @Override
            public SearchViewResult apply(List<FTSHistoryService.Recommendation> recommendations, List<FTSHistoryService.Recommendation> localRecommendations) {
                searchViewResult.data.recommendations = recommendations;
                // The local suggestions are used for an empty list as well as for null.
                if (recommendations == null || recommendations.isEmpty()) {
                    searchViewResult.data.recommendations = localRecommendations;
                }
                return searchViewResult;
            }
        }).toObservable();
    }

    /**
     * Server recommendations limited to count; errors become an empty list.
     */
    private Single<List<FTSHistoryService.Recommendation>> getRecommendations(String constraint, int count) {
        return FTSHistoryService.getRecommendation(constraint, count)
                .onErrorReturn(throwable -> new ArrayList<>(0));
    }

    /**
     * Errors from the social service become an empty list.
     */
    public Single<List<SimpleUserProfile>> getChannels(String constraint, int count) {
        return SocialService.searchUsersSocialInfo(constraint, count)
                .onErrorReturn(throwable -> new ArrayList<>(0));
    }

    /**
     * Adds a header plus one row per profile, but only for a non-empty list.
     */
    private void buildChannels(List<SimpleUserProfile> channels) {
        if (!channels.isEmpty()) {
            mItems.add(new SearchItemHeader(null, SearchItemsEnum.ChannelsHeader, getContext().getString(R.string.channels)));
            for (int i = 0; i < channels.size(); i++) {
                mItems.add(new SearchItem(channels.get(i), SearchItemsEnum.Channels) {
                    @Override
                    public View bindView(View view) {
                        SearchListItem searchListItem = (SearchListItem) view;
                        if (searchListItem == null) {
                            searchListItem = new SearchListItem(getContext(), null);
                        }
                        SimpleUserProfile item = (SimpleUserProfile) this.item;
                        searchListItem.imageParent.setVisibility(View.VISIBLE);
                        searchListItem.txtTitle.setText(item.nickname);
                        searchListItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSearchView.hideKeyboard();
                                // Without a smart flow view, the click only hides the keyboard;
                                // tracking and opening the profile both need that view.
                                if (mSearchView.getSmartFlowView() != null) {
                                    ServiceLocator.getInstance().getAnalyticsTracker().PR_Search_Dropdown_Clicked(NavigationController.getActivity(getContext()), "channel", item.profileId);
                                    mSearchView.getSmartFlowView().showUserProfile(SearchParams.createForUserProfile(item.profileId));
                                }
                            }
                        });

                        // The margin is set on every bind because a recycled view keeps the value
                        // from its last row. Tablets use the keyline dimension and other devices
                        // use GlobalConfiguration.getDimensionSize(14).
                        int padding = GlobalConfiguration.isTablet() ? getContext().getResources().getDimensionPixelOffset(R.dimen.keyline_1) : GlobalConfiguration.getDimensionSize(14);
                        ((ViewGroup.MarginLayoutParams) searchListItem.contentView.getLayoutParams()).leftMargin = padding;
                        searchListItem.image.load(item.nickname, item.photoUrl);
                        return searchListItem;
                    }
                });
            }
        }
    }

    /**
     * Adds a header plus one row per recommendation, but only for a non-empty list. A click tracks
     * the value and passes it to setQuery with true.
     */
    private void buildRecommendations(List<FTSHistoryService.Recommendation> recommendations) {
        if (!recommendations.isEmpty()) {
            mItems.add(new SearchItemHeader(null, SearchItemsEnum.RecommendationsHeader, getContext().getString(R.string.suggestions)));
            for (int i = 0; i < recommendations.size(); i++) {
                mItems.add(new SearchItem(recommendations.get(i), SearchItemsEnum.Recommendations) {
                    @Override
                    public View bindView(View view) {
                        SearchListItem searchListItem = (SearchListItem) view;
                        if (searchListItem == null) {
                            searchListItem = new SearchListItem(getContext(), null);
                        }
                        final FTSHistoryService.Recommendation recommendationItem = (FTSHistoryService.Recommendation) this.item;
                        searchListItem.txtTitle.setText(recommendationItem.value);
                        searchListItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ServiceLocator.getInstance().getAnalyticsTracker().PR_Search_Dropdown_Clicked(NavigationController.getActivity(getContext()), "suggestion", recommendationItem.value);
                                mSearchView.setQuery(recommendationItem.value, true);
                            }
                        });
                        return searchListItem;
                    }
                });
            }
        }
    }


    /**
     * Adds a header and one row per entry. The clear-history row follows only when there is at
     * least one entry, and addClearSearch adds it only when the network is available.
     */
    private void buildHistory(List<SearchHistory> history) {
        if (!history.isEmpty()) {
            mItems.add(new SearchItemHeader(null, SearchItemsEnum.HistoryHeader, getContext().getString(R.string.history)));
            for (int i = 0; i < history.size(); i++) {
                mItems.add(new SearchItem(history.get(i), SearchItemsEnum.History) {
                    @Override
                    public View bindView(View view) {
                        SearchListItem searchListItem = (SearchListItem) view;
                        if (searchListItem == null) {
                            searchListItem = new SearchListItem(getContext(), null);
                        }
                        final SearchHistory searchHistoryItem = (SearchHistory) this.item;
                        searchListItem.txtTitle.setText(searchHistoryItem.value);
                        searchListItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ServiceLocator.getInstance().getAnalyticsTracker().PR_Search_Dropdown_Clicked(NavigationController.getActivity(getContext()), "history", searchHistoryItem.value);
                                mSearchView.setQuery(searchHistoryItem.value, true);
                            }
                        });
                        return searchListItem;
                    }
                });
            }

            addClearSearch();
        }
    }




    /**
     * Adds a header and one row per hot spot; clicks are routed to onHotSpotInfoMarkerClick.
     */
    private void buildHotSpots(List<HotSpotInfo> hotSpots) {
        if (!hotSpots.isEmpty()) {
            mItems.add(new SearchItemHeader(null, SearchItemsEnum.HotSpotsHeader, getContext().getString(R.string.hotspots)));
            for (int i = 0; i < hotSpots.size(); i++) {
                mItems.add(new SearchItem(hotSpots.get(i), SearchItemsEnum.HotSpots) {
                    @Override
                    public View bindView(View view) {
                        SearchListItem searchListItem = (SearchListItem) view;
                        if (searchListItem == null) {
                            searchListItem = new SearchListItem(getContext(), null);
                        }
                        HotSpotInfo item = (HotSpotInfo) this.item;
                        searchListItem.txtTitle.setText(item.title);
                        searchListItem.setOnClickListener(v -> onHotSpotInfoMarkerClick(item));

                        return searchListItem;
                    }
                });
            }
        }
    }

    /**
     * Does nothing here; subclasses override it to react to a hot spot click.
     */
    protected void onHotSpotInfoMarkerClick(HotSpotInfo hotSpotInfo) {

    }

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not follow an item across rebuilds of mItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView may be null, and each bindView implementation then creates its own view.
		return mItems.get(position).bindView(convertView);
	}


    /**
     * Puts every trend into one row of kind Trends under a single header, rather than one row per
     * trend.
     */
    private void buildTrends(OpinionService.OpinionsSearch trends) {
        if (!trends.trends.isEmpty()) {
            mItems.add(new SearchItemHeader(null, SearchItemsEnum.TrendsHeader, getContext().getString(R.string.popular_tags)));
            final List<Trend> trendsList = trends.trends;
            mItems.add(new SearchItem(trendsList, SearchItemsEnum.Trends) {
                @Override
                public View bindView(View view) {
                    TrendsSuggestionItem searchListItem = (TrendsSuggestionItem) view;
                    if (searchListItem == null) {
                        searchListItem = new TrendsSuggestionItem(getContext(), null);
                    }
                    // A recycled view still holds the previous query's trend entries, so they are
                    // removed before the current ones are added.
                    searchListItem.removeAllItems();
                    for (int i = 0; i < trendsList.size(); i++) {
                        final String trendText = trendsList.get(i).text;
                        searchListItem.addItem(trendText, v -> {

                            mSearchView.hideKeyboard();
                            ServiceLocator.getInstance().getAnalyticsTracker().PR_Search_Dropdown_Clicked(NavigationController.getActivity(getContext()), "trend", trendText);
                            showTrend(trendText);

                        });
                    }
                    return searchListItem;
                }
            });
        }
    }

    /**
     * Opens the trends map for the tapped trend and passes the current query text under the
     * "search" extra.
     */
    private void showTrend(String trend) {
        Intent intent = ServiceLocator.getInstance().getNavigationController().getOpinionTrendsMap(trend);
        intent.putExtra("search", mSearchView.getQuery());
        getActivity().startActivity(intent);
    }


    /**
     * Adds a header and one row per opinion. The last row hides its bottom line so the list does
     * not end with a divider.
     */
    private void buildOpinions(OpinionService.OpinionsSearch opinions) {
        if (!opinions.opinions.isEmpty()) {
            mItems.add(new SearchItemHeader(null, SearchItemsEnum.OpinionsHeader, getContext().getString(R.string.popular_opinions)));
            for (int i = 0; i < opinions.opinions.size(); i++) {
                // For example, with 3 opinions only index 2 is the last item.
                final boolean lastItem = i == opinions.opinions.size() - 1;
                mItems.add(new SearchItem(opinions.opinions.get(i), SearchItemsEnum.Opinions) {
                    @Override
                    public View bindView(View view) {
                        if (view == null) {
                            view = LayoutInflater.from(getContext())
                                    .inflate(R.layout.opinion_listview_item, null, false);
                        }

                        final Opinion opinion = (Opinion) item;
                        // A new holder wraps the view on every bind, and it uses the search view's
                        // opinion controller.
                        OpinionHolder holder = new OpinionHolder(view);
                        holder.setWhiteTheme(true);
                        holder.opinionController = mSearchView.getOpinionController();
                        holder.setOpinion(opinion);
                        holder.lineBottom.setVisibility(lastItem ? View.GONE : View.VISIBLE);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                mSearchView.hideKeyboard();
                                // Reads the row's payload at click time, so an opinion swapped in
                                // by updateOpinionSuggestionItem after binding is the one that
                                // opens.
                                openOpinion((Opinion) item);
                            }

                        });

                        return view;
                    }
                });
            }
        }
    }

    /**
     * Tracks the opinion's webName. It shows the opinion in the smart flow view when there is one;
     * otherwise it starts the trends map activity with a null trend and the opinion under the
     * "opinion" extra.
     */
    private void openOpinion(Opinion opinion) {
        ServiceLocator.getInstance().getAnalyticsTracker().PR_Search_Dropdown_Clicked(NavigationController.getActivity(getContext()), "opinion", opinion.webName);
        if (mSearchView.getSmartFlowView() != null) {
            mSearchView.getSmartFlowView().showOpinion(opinion);
        } else {
            Intent intent = ServiceLocator.getInstance().getNavigationController().getOpinionTrendsMap(null);
            intent.putExtra("opinion", opinion);
            getActivity().startActivity(intent);
        }
    }

    /**
     * One "d MMM yyyy" formatter in the default locale is shared by this section's rows. The
     * description is shown or hidden on every bind because recycled views keep their last state.
     */
    private void buildItemsSources(List<Newspaper> newspapers) {

        if (!newspapers.isEmpty()) {
            final SimpleDateFormat sdfLatestIssue = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
            mItems.add(new SearchItemHeader(null, SearchItemsEnum.SourcesHeader, getContext().getString(R.string.local_store_title)));
            for (int i = 0; i < newspapers.size(); i++) {
                mItems.add(new SearchItem(newspapers.get(i), SearchItemsEnum.Sources) {
                    @Override
                    public View bindView(View view) {
                        SearchSourcesViewHolder searchListItem = (SearchSourcesViewHolder) view;
                        if (searchListItem == null) {
                            searchListItem = new SearchSourcesViewHolder(getContext(), null);
                        }
                        final Newspaper item = (Newspaper) this.item;
                        searchListItem.txtTitle.setText(item.getTitle());
                        searchListItem.setOnClickListener(v -> {
                            mSearchView.hideKeyboard();
                            openSource(item);

                        });

                        if (item.latestIssueDate != null) {
                            searchListItem.txtDescription.setText(sdfLatestIssue.format(item.latestIssueDate));
                            searchListItem.txtDescription.setVisibility(View.VISIBLE);
                        } else {
                            searchListItem.txtDescription.setVisibility(View.GONE);
                        }

                        return searchListItem;
                    }
                });
            }
        }
    }



	/**
	 * Matches only Opinions rows by id, replaces the payload of the first match, notifies, and
	 * stops. No match leaves the list untouched.
	 */
	private void updateOpinionSuggestionItem(Opinion opinion) {
		for (int i = 0; i < mItems.size(); i++) {
			SearchItem item = mItems.get(i);
			if (item.enumType.equals(SearchItemsEnum.Opinions) && opinion.id == ((Opinion) item.item).id) {
				item.item = opinion;
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Added only on tablets with a network connection.
	 */
	private void addAdvancedSearch() {
		if (NetworkConnectionManager.isNetworkAvailable() && GlobalConfiguration.isTablet()) {
			mItems.add(new SearchItem(null, SearchItemsEnum.AdvancedSearch) {
				@Override
				public View bindView(View view) {
					SearchListItem searchListItem = (SearchListItem) view;
					if (searchListItem == null) {
						searchListItem = new SearchListItem(getContext(), null);
					}
					// The link style is applied on every bind because the reused view may come
					// from another advanced-search row.
					searchListItem.txtTitle.setTextAppearance(getContext(), R.style.search_links);
					searchListItem.txtTitle.setText(getContext().getString(R.string.advanced_search));
					searchListItem.setOnClickListener(v -> mSearchView.onAdvancedClick());
					return searchListItem;
				}
			});
		}
	}

    /**
     * Added only when the network is available. A click first cancels any earlier clear, then
     * clears local history and the server history for getArea. When the server call ends, with
     * errors turned into completion, the drop-down is shown again only if the edit field is
     * focused and the popup is open.
     */
    private void addClearSearch() {
        if (NetworkConnectionManager.isNetworkAvailable()) {
            mItems.add(new SearchItem(null, SearchItemsEnum.ClearSearch) {
                @Override
                public View bindView(View view) {
                    SearchListItem searchListItem = (SearchListItem) view;
                    if (searchListItem == null) {
                        searchListItem = new SearchListItem(getContext(), null);
                    }
                    searchListItem.txtTitle.setTextAppearance(getContext(), R.style.search_links);
                    searchListItem.txtTitle.setText(getContext().getString(R.string.clear_history));
                    searchListItem.setOnClickListener(v -> {
                        mClearHistorySubscription.clear();
                        mClearHistorySubscription.add(ServiceLocator.getInstance().getSearchDbAdapter().clearHistory().subscribe());
                        mClearHistorySubscription.add(FTSHistoryService.remove(getArea())
                                .observeOn(
                                        AndroidSchedulers.mainThread())
                                .onErrorComplete().subscribe(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        if (mSearchView.isEditFocused() && mSearchView.isPopupShowing()) {
                                            mSearchView.showDropDown(true);
                                        }
                                    }
                                }));
                    });
                    return searchListItem;
                }
            });
        }
    }

    /**
     * Tracks with the slug, then loads the newspaper by cid and acts on the main thread. A null
     * value ends the work; a loaded paper with more than zero supplements opens the local store
     * for the tapped item, and otherwise the new-order screen opens for the loaded paper.
     */
    private void openSource(Newspaper item) {
        ServiceLocator.getInstance().getAnalyticsTracker().PR_Search_Dropdown_Clicked(NavigationController.getActivity(getContext()), "title", item.getSlug());
        ServiceLocator.getInstance().getNewspaperProvider().getNewspaperObs(item.getCid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    Newspaper n = optional.getValue();
                    if (n == null) {
                        return;
                    }
                    if (n.getSupplementsCount() > 0) {
                        openLocalStoreItemWithSupplements(item);
                    } else {
                        openNewOrder(n);
                    }
                });
    }
    /**
     * Passes the title as search text, the cid, and the search request code to the local store on
     * the main router.
     */
    private void openLocalStoreItemWithSupplements(Newspaper item) {
        Intent intent = new Intent();
        intent.putExtra("search_text", item.getTitle());
        intent.putExtra("issue_cid", item.getCid());
        intent.putExtra("requestForResult", SearchController.CODE_SEARCH_NEWSPAPER);
        ServiceLocator.getInstance().getNavigationController().openLocalStore(getRouter(), intent);
    }

    /**
     * The edition date uses the yyyyMMdd pattern in Locale.US, so its digits and order do not
     * depend on the device locale. A missing latest issue date passes null. The screen opens on
     * the dialog router.
     */
    private void openNewOrder(Newspaper item) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String editionDate = item.latestIssueDate != null ? sdf.format(item.latestIssueDate) : null;
        ServiceLocator.getInstance().getNavigationController().openNewOrder(getDialogRouter(), item.getCid(), null,
                editionDate, SearchController.CODE_SEARCH_NEWSPAPER);
    }
    /**
     * Main router resolved from the search view's context.
     */
    private Router getRouter() {
        return NavigationController.getConductorMainRouter(getContext());
    }

    /**
     * Dialog router resolved from the search view's context; used only by openNewOrder.
     */
    private Router getDialogRouter() {
        return NavigationController.getConductorDialogRouter(getContext());
    }
}
