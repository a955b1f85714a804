/*
 * Extends the home flow adapter so the first page of the feed gets extra blocks: a publication
 * header and carousel of the preferred service's favorite newspapers at the top, a banners block,
 * a categories carousel and an interests header plus carousel. loadAdditionalData starts the chain
 * by loading interests, loadNewspapers waits on the categories and filtered-newspaper
 * repositories, and updateBlocks splices the blocks into the incoming list and emits it. If
 * loading fails it retries after a one-second timer. Later pages only retry placing carousels that
 * could not be positioned yet, because their positions are counted by HomefeedSectionContinue
 * blocks across mData and the new page.
 */
package com.evsanor.pressreader.android.view

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createEmptyFilter
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter
import com.evsanor.pressreader.android.core.net.ClientConfigService
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import com.evsanor.pressreader.android.core.repository.InterestRepository
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.home.model.PublicationData
import com.evsanor.pressreader.android.home.view.PublicationBlockViewHolder
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.repository.CategoriesRepository
import com.evsanor.pressreader.android.publications.repository.FilteredNewspapersRepository
import com.evsanor.pressreader.android.reading.nativeflow.adapters.DataProvider
import com.evsanor.pressreader.android.reading.nativeflow.blocks.BannersBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.CategoriesBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.HomefeedSectionContinue
import com.evsanor.pressreader.android.reading.nativeflow.blocks.InterestsBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.InterestsHeaderBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.PublicationBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.PublicationHeaderBlock
import com.evsanor.pressreader.android.reading.nativeflow.blocks.SectionHeaderBlock
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowItemViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.HomeFlowAdapter
import com.evsanor.pressreader.android.reading.nativeflow.vm.ViewFlowBlock
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController

import ep.odyssey.PdfDocumentController

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single

import java.util.Date
import java.util.concurrent.TimeUnit

class PublicationsHomeFlowAdapter(
    provider: DataProvider,
    listener: FlowListener,
    pdf: PdfDocumentController?,
    articlePreviewLayoutManager: ArticlePreviewLayoutManager?,
    mode: ArticleHtmlController.Mode?, loadDataOnInit: Boolean, doOnComplete: Runnable?
) : HomeFlowAdapter(
    provider,
    listener,
    pdf,
    articlePreviewLayoutManager,
    mode,
    loadDataOnInit,
    doOnComplete
) {
    /**
     * Set only during the first load and only when a preferred service exists; while null,
     * addInterestsBlock adds nothing.
     */
    private var interestRepository: InterestRepository? = null
    /**
     * These titles are read once from the application context when the adapter is built.
     */
    val mainTitle: String = ServiceLocator.getInstance().context.getString(R.string.for_you)
    val publicationsTitle: String =
        ServiceLocator.getInstance().context.getString(R.string.newspaper_details_label)
    val interestsTitle: String =
        ServiceLocator.getInstance().context.getString(R.string.recommended_interests)
    val interestsDescription: String =
        ServiceLocator.getInstance().context.getString(R.string.recommended_interests_description)

    /**
     * Holds the sorted list last placed in the publication carousel; addPublicationBlocks replaces
     * it on each Loaded result.
     */
    var newspapers = listOf<Newspaper>()
    private val categoriesRepository = CategoriesRepository()
    private val filteredNewspaperRepository = FilteredNewspapersRepository()

    init {
        // Replaces the base factory so the publication, banner, header and categories view types
        // get their own holders.
        mViewHolderFactory = PublicationsHomeFlowViewHolderFactory(listener)
    }

    /**
     * On the first load it chains interests, categories and newspapers before emitting, so the
     * returned observable emits only once updateBlocks gets a Loaded result. On later loads it
     * returns the same list right away after trying again to insert any missing carousels.
     */
    override fun loadAdditionalData(
        flowBlocks: MutableList<FlowBlock>
    ): Observable<List<FlowBlock>> {

        return if (isNotLoaded()) {
            // A new repository is created on each first-load pass; with no preferred service the
            // chain continues with an empty interest list.
            ServiceLocator.getInstance().serviceManager.preferredService
                ?.let { interestRepository = InterestRepository(it) }

            (interestRepository?.loadInterests() ?: Single.just(emptyList<Interest>()))
                .flatMapObservable {
                    // The emitter is handed down through loadNewspapers, updateBlocks and the
                    // retry timer, and the list is emitted from whichever callback delivers a
                    // Loaded resource.
                    Observable.create<List<FlowBlock>> { result ->
                        loadNewspapers(flowBlocks, result)
                    }
                }

        } else {
            // try to add one more time if there's enough sections now
            retryAddingCarousels(flowBlocks)
            Observable.just(flowBlocks)
        }
    }

    /**
     * Checks the already shown items for block type 25, so a retry does not insert a second
     * interests block.
     */
    private fun hasInterestsCarousel() =
        mData.any { it.data?.type == 25 }

    /**
     * Checks the already shown items for block type 23, so a retry does not insert a second
     * categories block.
     */
    private fun hasCategoriesCarousel() =
        mData.any { it.data?.type == 23 }

    private fun retryAddingCarousels(
        flowBlocks: MutableList<FlowBlock>
    ) {
        if (!hasCategoriesCarousel())
            addCategoriesBlocks(flowBlocks)

        if (!hasInterestsCarousel())
            addInterestsBlock(flowBlocks)
    }

    /**
     * Asks for favorites sorted by date, scoped to the given service and using its name as the
     * path.
     */
    fun getFilter(service: Service): NewspaperFilter {
        val filter = NewspaperFilter(NewspaperFilter.Mode.Favorites)
        filter.sort = NewspaperFilter.SortType.Date
        filter.service = service
        filter.title = publicationsTitle
        filter.path = service.name
        return filter
    }

    /**
     * Newspapers are requested both from the categories callback and, when loadCategoriesIfNeeded
     * returns non-null, straight away. Each newspaper request reports either through its callback
     * or through the returned resource, and every path ends in updateBlocks.
     */
    private fun loadNewspapers(
        flowBlocks: MutableList<FlowBlock>,
        result: ObservableEmitter<List<FlowBlock>>,
    ) {
        val service = ServiceLocator.getInstance().serviceManager.preferredService
        if (service != null) {
            getFilter(service)
                .let { filter ->
                    categoriesRepository
                        .loadCategoriesIfNeeded {
                            filteredNewspaperRepository
                                .loadForFilterIfNeeded(
                                    filter,
                                    true
                                ) { newspaperList ->
                                    updateBlocks(flowBlocks, result, newspaperList, service)
                                }?.let { resource ->
                                    updateBlocks(flowBlocks, result, resource, service)
                                }
                        }?.let {
                            filteredNewspaperRepository
                                .loadForFilterIfNeeded(
                                    filter,
                                    true
                                ) { newspaperList ->
                                    updateBlocks(flowBlocks, result, newspaperList, service)
                                }
                                ?.let { resource ->
                                    updateBlocks(flowBlocks, result, resource, service)
                                }
                        }
                }
        } else {
            // With no preferred service there is nothing to load yet, so it goes to the timed
            // retry.
            onErrorRetryLoadingNewspapers(flowBlocks, result)
        }
    }

    /**
     * Only Loaded changes the list. Error schedules a retry, and any other resource state does
     * nothing until a later callback arrives.
     */
    fun updateBlocks(
        flowBlocks: MutableList<FlowBlock>,
        result: ObservableEmitter<List<FlowBlock>>,
        newspapers: Resource<List<Newspaper>>,
        service: Service,

        ) {
        when (newspapers) {
            is Resource.Loaded -> {

                // The order matters for positions. The banner is inserted at index 4 of the
                // incoming list, then the header and carousel at 0 and 1 push it to index 6.
                addBannersBlock(flowBlocks)
                addPublicationBlocks(
                    flowBlocks,
                    newspapers.data,
                    service
                )
                addCategoriesBlocks(flowBlocks)
                addInterestsBlock(flowBlocks)

                result.onNext(flowBlocks)
            }

            is Resource.Error ->
                onErrorRetryLoadingNewspapers(flowBlocks, result)

            else -> Unit
        }
    }

    /**
     * Each retry clears the newspaper repository and runs loadNewspapers again a second later,
     * repeating until a Loaded result is emitted or the subscriber disposes.
     */
    private fun onErrorRetryLoadingNewspapers(
        flowBlocks: MutableList<FlowBlock>,
        result: ObservableEmitter<List<FlowBlock>>
    ) {
        // Waits on a timer rather than the calling thread; stops once the subscriber has gone.
        if (result.isDisposed) return
        // setDisposable disposes any previous timer, so only one pending retry is tied to the
        // emitter, and disposing the subscription cancels it.
        result.setDisposable(
            Single.timer(1, TimeUnit.SECONDS).subscribe({ _ ->
                try {
                    filteredNewspaperRepository.clear()
                    loadNewspapers(flowBlocks, result)
                } catch (e: Exception) {
                    // Exceptions thrown while reloading are sent to the subscriber instead of
                    // escaping the timer thread.
                    result.tryOnError(e)
                }
            }, { result.tryOnError(it) })
        )
    }

    /**
     * Places the interests header and carousel right after the fourth HomefeedSectionContinue,
     * counting the continuations already shown in mData.
     */
    private fun addInterestsBlock(flowBlocks: MutableList<FlowBlock>): List<FlowBlock> {
        val interests = interestRepository?.interests

        if (!interests.isNullOrEmpty()) {
            //insert block after the fourth section continuation, counting the ones already shown
            var flagIndex = mData.count { it.data is HomefeedSectionContinue }
            // Example: mData already holds 2 continuations and this page has them at indices 1 and
            // 5. The count reaches 3 at i=1 and 4 at i=5, so the blocks go in at index 6.
            var elementIndex = -1

            for (i in flowBlocks.indices) {
                if (flowBlocks[i] is HomefeedSectionContinue)
                    flagIndex++

                if (flagIndex == 4) {
                    elementIndex = i
                    break
                }
            }

            // When this page does not reach the fourth continuation, nothing is added, and a later
            // page's retryAddingCarousels tries again.
            if (elementIndex >= 0) {
                val block = InterestsBlock(interestRepository?.interests ?: emptyList())
                flowBlocks.add(elementIndex + 1, block)

                // Inserted at the same index after the carousel, so the header ends up directly
                // before it.
                flowBlocks.add(
                    elementIndex + 1,
                    InterestsHeaderBlock(
                        SectionHeaderBlock.SectionType.INTERESTS,
                        interestsTitle, interestsDescription
                    )
                )
            }
        }

        return flowBlocks
    }


    /**
     * Needs more than four blocks so that index 4 exists. Otherwise no banner is added on this
     * page.
     */
    private fun addBannersBlock(flowBlocks: MutableList<FlowBlock>): List<FlowBlock> {
        if (ServiceLocator.getInstance().userSettings.isShowingBannersOnHomeScreen &&
            flowBlocks.size > 4
        )
            flowBlocks.add(4, BannersBlock())

        return flowBlocks
    }

    /**
     * Puts the publication header at index 0 and the carousel at index 1, ahead of everything else
     * on the page.
     */
    private fun addPublicationBlocks(
        flowBlocks: MutableList<FlowBlock>,
        newspaperList: List<Newspaper>,
        service: Service
    ): List<FlowBlock> {
        CatalogManager.get(service)

        // Blocks the calling thread until the thumbnail URL template is available.
        val template = ClientConfigService
            .getThumbnailUrl(service)
            .blockingGet()

        // The header is told whether the sorted list is empty, so it can render the
        // no-publications state.
        newspapers = sortNewspapers(newspaperList).also {
            flowBlocks.add(
                0,
                PublicationHeaderBlock(
                    SectionHeaderBlock.SectionType.NEWSPAPER,
                    publicationsTitle,
                    "0",
                    Date(),
                    it.isEmpty()
                )
            )
        }

        val data = PublicationData(
            false,
            template,
            createEmptyFilter(),
            emptyList(),
            newspapers.map { HubItem.Newspaper(it, true, false, false, true) })

        // Index 1 places the carousel directly below the header inserted just above.
        flowBlocks.add(1, PublicationBlock(data))

        return flowBlocks
    }

    /**
     * Does nothing until the categories repository holds data. The block goes right after the
     * third HomefeedSectionContinue, counted across mData and this page as in addInterestsBlock.
     */
    private fun addCategoriesBlocks(
        flowBlocks: MutableList<FlowBlock>,
    ): List<FlowBlock> {
        val categories = categoriesRepository.categories.data()
        if (categories != null) {
            val list = categories.map { HubItem.Category(it) }
            val block = CategoriesBlock(list, categoriesRepository.categoriesImageUrl)

            //insert block after the third section continuation, counting the ones already shown
            var flagIndex = mData.count { it.data is HomefeedSectionContinue }
            var elementIndex = -1

            for (i in flowBlocks.indices) {
                if (flowBlocks[i] is HomefeedSectionContinue)
                    flagIndex++

                if (flagIndex == 3) {
                    elementIndex = i
                    break
                }
            }

            // When this page does not reach the third continuation, placement waits for a later
            // page's retryAddingCarousels.
            if (elementIndex >= 0)
                flowBlocks.add(elementIndex + 1, block)
        }

        return flowBlocks
    }

    /**
     * Orders by activation date and falls back to title when dates compare equal.
     */
    private fun sortNewspapers(newspapers: List<Newspaper>) = newspapers.sortedWith(
        NewspaperDbAdapter.ComparatorActivationDate()
            .then(NewspaperDbAdapter.ComparatorTitle())
    )

    override fun onViewRecycled(holder: FlowItemViewHolder<*>) {
        super.onViewRecycled(holder)
        if (holder is PublicationBlockViewHolder) {
            // Clears the recycled carousel's home view so it does not keep showing the previous
            // data.
            holder.homeView.clear()
            holder.onRecycled()
        }
    }
}
