/*
 * Turns one configured home-strip row into an observable optional row view model, choosing a
 * builder by the row's type. Each row type reads its own sources: the edition view models plus an
 * edition total, a live news stream of one type, integral editions gated by an availability flag,
 * special edition managers plus their total, or a fixed ad unit. A private mapper turns each
 * emission into a row view model, or into an empty optional when there is nothing to show, so
 * callers can hide the row. Row view ids come from one static map filled when the class loads, so
 * every row of a given type gets the same id in every factory instance.
 */
package com.evtevia.kit.viewmodel.home.strips.impl;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithLastValue;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.model.KITBreakingNews;
import com.evtevia.kit.model.strips.StripsHomeConfigRow;
import com.evtevia.kit.service.EditionManager;
import com.evtevia.kit.service.EditionsService;
import com.evtevia.kit.service.IntegralEditionsService;
import com.evtevia.kit.service.LiveNewsService;
import com.evtevia.kit.service.LiveNewsType;
import com.evtevia.kit.service.SpecialEditionsService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.viewmodel.EditionViewModel;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeRowViewModel;
import com.evtevia.temp.service.device.DeviceService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

@FieldsAndParametersAreNonnullByDefault
class StripsHomeRowViewModelFactory {

    /**
     * One view id per row type, allocated once for the whole class; two config rows of the same
     * type would therefore share an id.
     */
    private static final Map<StripsHomeConfigRow.Type, Integer> ROW_IDS = buildRowIds();

    private final StringService stringService;
    private final LiveNewsService liveNewsService;
    private final EditionsService editionsService;
    private final IntegralEditionsService integralEditionsService;
    private final SpecialEditionsService specialEditionsService;
    private final NavigationListener navigationListener;
    private final KITLayoutFactory layoutFactory;
    private final StripsHomeViewModelHelper stripsHomeViewModelHelper;
    private final KITViewModelFactory viewModelFactory;
    private final DeviceService deviceService;

    StripsHomeRowViewModelFactory(StringService stringService,
                                  LiveNewsService liveNewsService,
                                  EditionsService editionsService,
                                  IntegralEditionsService integralEditionsService,
                                  SpecialEditionsService specialEditionsService,
                                  NavigationListener navigationListener,
                                  KITLayoutFactory layoutFactory,
                                  StripsHomeViewModelHelper stripsHomeViewModelHelper,
                                  KITViewModelFactory viewModelFactory,
                                  DeviceService deviceService) {
        this.stringService = stringService;
        this.liveNewsService = liveNewsService;
        this.editionsService = editionsService;
        this.integralEditionsService = integralEditionsService;
        this.specialEditionsService = specialEditionsService;
        this.navigationListener = navigationListener;
        this.layoutFactory = layoutFactory;
        this.stripsHomeViewModelHelper = stripsHomeViewModelHelper;
        this.viewModelFactory = viewModelFactory;
        this.deviceService = deviceService;
    }

    /**
     * Loops over every Type constant, so the map has an entry for each type and the lookup in
     * rowViewModel always finds one; ids are drawn from LayoutHelper in enum declaration order.
     */
    private static Map<StripsHomeConfigRow.Type, Integer> buildRowIds() {
        Map<StripsHomeConfigRow.Type, Integer> rowIds = new HashMap<>();

        for (StripsHomeConfigRow.Type type : StripsHomeConfigRow.Type.values()) {
            rowIds.put(type, LayoutHelper.getUniqueViewId());
        }

        return rowIds;
    }

    /**
     * Picks the builder from row.type(); filtersViewModel is read only by the EDITIONS branch and
     * ignored by the others. Any type not listed in the switch falls to default and yields a
     * single empty optional, so that row is never shown.
     */
    public SCRATCHObservable<SCRATCHOptional<StripsHomeRowViewModel>> rowViewModel(
            StripsHomeConfigRow row,
            SCRATCHObservable<List<EditionViewModel>> filtersViewModel) {

        // Unboxing is safe here because buildRowIds stored an Integer for every Type constant.
        int rowId = ROW_IDS.get(row.type());

        switch (row.type()) {
            case EDITIONS:
                return editionsRowViewModel(rowId, row, filtersViewModel);
            case BREAKING_NEWS:
                return breakingNewsRowViewModel(rowId, row);
            case MOST_POPULAR:
                return mostPopularRowViewModel(rowId, row);
            case INTEGRAL_EDITIONS:
                return integralEditionsRowViewModel(rowId, row);
            case SPECIAL_EDITIONS:
                return specialEditionsRowViewModel(rowId, row);
            case AD:
                return adRowViewModel(rowId, row);
            default:
                return SCRATCHObservables.justEmptyOptional();
        }
    }

    private SCRATCHObservable<SCRATCHOptional<StripsHomeRowViewModel>> editionsRowViewModel(
            int rowId,
            StripsHomeConfigRow row,
            SCRATCHObservable<List<EditionViewModel>> filtersViewModel) {
        // Each time either the filtered edition list or the edition total changes, the pair is
        // mapped again; an empty list hides the row, and the total is passed on for the row's own
        // use.
        return new SCRATCHObservableCombinePair<>(filtersViewModel, editionsService.totalNumberOfEditions())
                .map(new EditionViewModelToRowViewModelMapper(
                        rowId,
                        row.maxNumberOfCells(),
                        stringService,
                        stripsHomeViewModelHelper
                ));
    }

    /**
     * Differs from mostPopularRowViewModel only in the LiveNewsType requested and the title key.
     */
    private SCRATCHObservable<SCRATCHOptional<StripsHomeRowViewModel>> breakingNewsRowViewModel(int rowId, StripsHomeConfigRow row) {
        return liveNewsRowViewModel(rowId, row, LiveNewsType.BREAKING_NEWS, LocalizedString.STRIPS_HOME_BREAKING_NEWS_ROW_TITLE);
    }

    /**
     * Same live-news pipeline as breaking news, with the MOST_POPULAR type and its own title key.
     */
    private SCRATCHObservable<SCRATCHOptional<StripsHomeRowViewModel>> mostPopularRowViewModel(int rowId, StripsHomeConfigRow row) {
        return liveNewsRowViewModel(rowId, row, LiveNewsType.MOST_POPULAR, LocalizedString.STRIPS_HOME_MOST_POPULAR_ROW_TITLE);
    }

    private SCRATCHObservable<SCRATCHOptional<StripsHomeRowViewModel>> liveNewsRowViewModel(
            int rowId,
            StripsHomeConfigRow row,
            LiveNewsType type,
            LocalizedString title) {

        // Becomes the news of the requested type while that type is in the available list, and an
        // empty optional otherwise; share() is applied because this one stream is read twice, once
        // below to decide whether to rebuild the row and once inside the mapper to feed the row's
        // teasers.
        SCRATCHObservable<SCRATCHOptional<KITBreakingNews>> news =
                liveNewsService.availableLiveNewsType()
                        .switchMap(new LiveNewsMapper(liveNewsService, type))
                        .share();

        // switchMap swaps in whatever the mapper returns for each news value; when the mapper
        // returns never() for an unchanged presence, nothing new is emitted and subscribers keep
        // the row already delivered.
        return news.switchMap(new LiveNewsRowViewModelMapper(
                rowId,
                news,
                row.maxNumberOfCells(),
                title,
                type,
                stringService,
                navigationListener,
                stripsHomeViewModelHelper,
                layoutFactory,
                viewModelFactory
        ));

    }

    private SCRATCHObservable<SCRATCHOptional<StripsHomeRowViewModel>> integralEditionsRowViewModel(
            int rowId,
            StripsHomeConfigRow row) {
        // The availability flag gates the whole row: false emits an empty optional, true switches
        // to the integral editions stream, and a later false drops that stream in favour of the
        // empty result.
        return integralEditionsService.availableForCurrentUser()
                .switchMap(new IntegralEditionsAreAvailableToRowViewModelMapper(
                        rowId,
                        integralEditionsService,
                        row.maxNumberOfCells(),
                        stringService,
                        stripsHomeViewModelHelper
                ));
    }

    private SCRATCHObservable<SCRATCHOptional<StripsHomeRowViewModel>> specialEditionsRowViewModel(
            int rowId,
            StripsHomeConfigRow row) {
        // The default pair of an empty list and a total of 0 is emitted on subscription and maps
        // to an empty optional, so the row starts hidden instead of emitting nothing until the
        // services report.
        return new SCRATCHObservableCombinePair<>(specialEditionsService.homeSpecialEditionManagers(), specialEditionsService.totalNumberOfEditions())
                .defaultValueOnSubscription(new SCRATCHObservableCombinePair.PairValue<>(Collections.emptyList(), 0))
                .map(new SpecialEditionManagersToRowViewModelMapper(
                        rowId,
                        row.maxNumberOfCells(),
                        stringService,
                        stripsHomeViewModelHelper
                ));
    }

    private SCRATCHObservable<SCRATCHOptional<StripsHomeRowViewModel>> adRowViewModel(int rowId, StripsHomeConfigRow row) {

        // A row with no ad unit configured produces no ad row.
        @Nullable String adUnit = row.adUnit();

        if (adUnit == null) {
            return SCRATCHObservables.justEmptyOptional();
        }

        // Emits one fixed row view model; nothing here rebuilds it later.
        return SCRATCHObservables.justOptional(new StripsHomeAdRowViewModelImpl(
                rowId,
                adUnit,
                layoutFactory,
                deviceService,
                stringService
        ));
    }

    /**
     * Bridges the availability flag to the editions stream, built by integralEditionsRowViewModel
     * and used by switchMap.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class IntegralEditionsAreAvailableToRowViewModelMapper
            implements SCRATCHFunction<Boolean, SCRATCHObservable<SCRATCHOptional<StripsHomeRowViewModel>>> {

        private final int rowId;
        private final IntegralEditionsService integralEditionsService;
        private final int maxDisplayedEditions;
        private final StringService stringService;
        private final StripsHomeViewModelHelper stripsHomeViewModelHelper;

        IntegralEditionsAreAvailableToRowViewModelMapper(
                int rowId,
                IntegralEditionsService integralEditionsService,
                int maxDisplayedEditions,
                StringService stringService,
                StripsHomeViewModelHelper stripsHomeViewModelHelper
        ) {
            this.rowId = rowId;
            this.integralEditionsService = integralEditionsService;
            this.maxDisplayedEditions = maxDisplayedEditions;
            this.stringService = stringService;
            this.stripsHomeViewModelHelper = stripsHomeViewModelHelper;
        }

        @Override
        public SCRATCHObservable<SCRATCHOptional<StripsHomeRowViewModel>> apply(Boolean available) {

            // A false flag yields a single empty optional, which hides the row.
            if (!available) {
                return SCRATCHObservables.justEmptyOptional();
            }

            return integralEditionsService.editions()
                    .map(new IntegralEditionManagersToRowViewModelMapper(
                            rowId,
                            maxDisplayedEditions,
                            stringService,
                            stripsHomeViewModelHelper
                    ));
        }
    }

    /**
     * Maps the manager list and the total from the combined special-edition sources to a row, or
     * to empty.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class SpecialEditionManagersToRowViewModelMapper
            implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<List<EditionManager>, Integer>, SCRATCHOptional<StripsHomeRowViewModel>> {

        private final int rowId;
        private final int maxDisplayedEditions;
        private final StringService stringService;
        private final StripsHomeViewModelHelper stripsHomeViewModelHelper;

        SpecialEditionManagersToRowViewModelMapper(int rowId,
                                                   int maxDisplayedEditions,
                                                   StringService stringService,
                                                   StripsHomeViewModelHelper stripsHomeViewModelHelper) {
            this.rowId = rowId;
            this.maxDisplayedEditions = maxDisplayedEditions;
            this.stringService = stringService;
            this.stripsHomeViewModelHelper = stripsHomeViewModelHelper;
        }

        @Override
        public SCRATCHOptional<StripsHomeRowViewModel> apply(SCRATCHObservableCombinePair.PairValue<List<EditionManager>, Integer> input) {
            List<EditionManager> editions = input.first();

            // An empty manager list hides the row whatever the total says, including the default
            // pair of empty list and 0 emitted on subscription.
            if (editions.isEmpty()) {
                return SCRATCHOptional.empty();
            }

            // The constructor result is never null, so this optional is always present.
            return SCRATCHOptional.ofNullable(new StripsHomeSpecialEditionsRowViewModelImpl(
                    rowId,
                    editions,
                    maxDisplayedEditions,
                    input.second(),
                    stringService,
                    stripsHomeViewModelHelper
            ));
        }
    }

    /**
     * Maps the integral edition manager list to a row; unlike the special editions mapper it takes
     * no total.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class IntegralEditionManagersToRowViewModelMapper
            implements SCRATCHFunction<List<EditionManager>, SCRATCHOptional<StripsHomeRowViewModel>> {

        private final int rowId;
        private final int maxDisplayedEditions;
        private final StringService stringService;
        private final StripsHomeViewModelHelper stripsHomeViewModelHelper;

        IntegralEditionManagersToRowViewModelMapper(int rowId,
                                                    int maxDisplayedEditions,
                                                    StringService stringService,
                                                    StripsHomeViewModelHelper stripsHomeViewModelHelper) {
            this.rowId = rowId;
            this.maxDisplayedEditions = maxDisplayedEditions;
            this.stringService = stringService;
            this.stripsHomeViewModelHelper = stripsHomeViewModelHelper;
        }

        @Override
        public SCRATCHOptional<StripsHomeRowViewModel> apply(List<EditionManager> editions) {
            // An empty list hides the row.
            if (editions.isEmpty()) {
                return SCRATCHOptional.empty();
            }

            return SCRATCHOptional.ofNullable(new StripsHomeIntegralEditionsRowViewModelImpl(
                    rowId,
                    editions,
                    maxDisplayedEditions,
                    stringService,
                    stripsHomeViewModelHelper
            ));
        }
    }

    /**
     * Extends the last-value function so each call also receives the previous input, which lets it
     * rebuild the row only when news goes from absent to present or back.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class LiveNewsRowViewModelMapper extends SCRATCHFunctionWithLastValue<SCRATCHOptional<KITBreakingNews>, SCRATCHObservable<SCRATCHOptional<StripsHomeRowViewModel>>> {

        private final int rowId;
        /**
         * The same shared news stream whose values drive this mapper; the row built here reads its
         * teasers from it.
         */
        private final SCRATCHObservable<SCRATCHOptional<KITBreakingNews>> breakingNewsObservable;
        private final int maxDisplayedArticles;
        private final LocalizedString title;
        private final LiveNewsType liveNewsType;
        private final StringService stringService;
        private final NavigationListener navigationListener;
        private final StripsHomeViewModelHelper stripsHomeViewModelHelper;
        private final KITLayoutFactory layoutFactory;
        private final KITViewModelFactory viewModelFactory;

        LiveNewsRowViewModelMapper(int rowId,
                                   SCRATCHObservable<SCRATCHOptional<KITBreakingNews>> breakingNewsObservable,
                                   int maxDisplayedArticles,
                                   LocalizedString title,
                                   LiveNewsType liveNewsType,
                                   StringService stringService,
                                   NavigationListener navigationListener,
                                   StripsHomeViewModelHelper stripsHomeViewModelHelper,
                                   KITLayoutFactory layoutFactory,
                                   KITViewModelFactory viewModelFactory) {
            this.rowId = rowId;
            this.breakingNewsObservable = breakingNewsObservable;
            this.maxDisplayedArticles = maxDisplayedArticles;
            this.title = title;
            this.liveNewsType = liveNewsType;
            this.stringService = stringService;
            this.navigationListener = navigationListener;
            this.stripsHomeViewModelHelper = stripsHomeViewModelHelper;
            this.layoutFactory = layoutFactory;
            this.viewModelFactory = viewModelFactory;
        }

        @Override
        public SCRATCHObservable<SCRATCHOptional<StripsHomeRowViewModel>> apply(@Nullable SCRATCHOptional<KITBreakingNews> lastValue, SCRATCHOptional<KITBreakingNews> input) {

            // The row is only rebuilt when news presence changes; content updates flow through the observable
            if (lastValue != null && lastValue.isPresent() == input.isPresent()) {
                // Trace for inputs empty, A, B, empty: the first call has a null lastValue and
                // emits an empty row, A flips presence and builds a row, B keeps presence so
                // never() is returned and the row stays while its teasers follow B's contents, and
                // the last empty flips presence and hides the row.
                return SCRATCHObservables.never();
            }

            // Reached only when presence has changed or on the first value; absent news hides the
            // row.
            if (!input.isPresent()) {
                return SCRATCHObservables.justEmptyOptional();
            }

            // Maps every later news value to its contents list, or to an empty list when absent,
            // so the row built below keeps updating without being rebuilt.
            SCRATCHObservable teasers = breakingNewsObservable
                    .map(liveNewsTeasers -> (List) liveNewsTeasers.map(KITBreakingNews::contents).orElse(Collections.emptyList()));

            return SCRATCHObservables.justOptional(new StripsHomeLiveNewsRowViewModelImpl(
                    rowId,
                    teasers,
                    maxDisplayedArticles,
                    title,
                    liveNewsType,
                    stringService,
                    navigationListener,
                    stripsHomeViewModelHelper,
                    layoutFactory,
                    viewModelFactory
            ));
        }
    }

    /**
     * Maps the list of currently available live news types to a stream of news for one type.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class LiveNewsMapper implements SCRATCHFunction<List<LiveNewsType>, SCRATCHObservable<SCRATCHOptional<KITBreakingNews>>> {

        private final LiveNewsService liveNewsService;
        private final LiveNewsType type;

        LiveNewsMapper(LiveNewsService liveNewsService, LiveNewsType type) {
            this.liveNewsService = liveNewsService;
            this.type = type;
        }

        @Override
        public SCRATCHObservable<SCRATCHOptional<KITBreakingNews>> apply(List<LiveNewsType> liveNewsTypes) {

            // If the type is not available the stream is a single empty optional. Otherwise
            // pending events are filtered out, null data maps to empty, and an empty optional is
            // emitted on subscription so the row stays hidden until the first loaded value
            // arrives.
            if (!liveNewsTypes.contains(type)) {
                return SCRATCHObservables.justEmptyOptional();
            }

            // News without contents are treated as absent
            return liveNewsService.news(type)
                    .filter(SCRATCHFilters.isNotPending())
                    .map(dataEvent -> SCRATCHOptional.ofNullable(dataEvent.getData())
                            .map(liveNewsTeasers -> liveNewsTeasers.contents().isEmpty() ? null : liveNewsTeasers))
                    .defaultValueOnSubscription(SCRATCHOptional.empty());
        }
    }

    /**
     * Maps the filtered edition view models and the edition total to the editions row, or to
     * empty.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class EditionViewModelToRowViewModelMapper
            implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<List<EditionViewModel>, Integer>, SCRATCHOptional<StripsHomeRowViewModel>> {

        private final int rowId;
        private final int maxDisplayedEditions;
        private final StringService stringService;
        private final StripsHomeViewModelHelper stripsHomeViewModelHelper;

        EditionViewModelToRowViewModelMapper(
                int rowId,
                int maxDisplayedEditions,
                StringService stringService,
                StripsHomeViewModelHelper stripsHomeViewModelHelper) {
            this.rowId = rowId;
            this.maxDisplayedEditions = maxDisplayedEditions;
            this.stringService = stringService;
            this.stripsHomeViewModelHelper = stripsHomeViewModelHelper;
        }

        @Override
        public SCRATCHOptional<StripsHomeRowViewModel> apply(SCRATCHObservableCombinePair.PairValue<List<EditionViewModel>, Integer> input) {

            List<EditionViewModel> viewModels = input.first();

            // An empty filtered list hides the row even when the total is above zero.
            if (viewModels.isEmpty()) {
                return SCRATCHOptional.empty();
            }

            return SCRATCHOptional.ofNullable(new StripsHomeEditionsRowViewModelImpl(
                    rowId,
                    viewModels,
                    maxDisplayedEditions,
                    input.second(),
                    stringService,
                    stripsHomeViewModelHelper
            ));
        }
    }
}
