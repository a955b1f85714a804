/*
 * Keeps onboarding interest state in memory and syncs it with the interest service. It holds a
 * list of shown interests, the user's selected set, a separate set chosen during search, and paged
 * search results. loadInterests rebuilds the shown and selected lists from the user's own
 * interests plus recommendations, and loadMoreInterests appends further recommendations. Picks
 * made in search stay apart until addSearchResults moves them into the main lists, and
 * saveInterests sends the union of both sets to the service. searchInterests resets the search
 * state, and searchMoreInterests then advances it page by page.
 */
package com.evsanor.pressreader.android.core.repository

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import com.evsanor.pressreader.android.core.onboarding.net.InterestService
import com.evsanor.pressreader.android.core.onboarding.net.ServiceOptions
import io.reactivex.Completable
import io.reactivex.Single

class InterestRepository(private val service: Service) {
    private val pageSize = 150
    private val interestService = InterestService(ServiceOptions(pageSize))

    private val _interests = mutableListOf<Interest>()
    /**
     * Read-only view of the same mutable list, so holders see later changes.
     */
    val interests: List<Interest> = _interests

    private val _selectedInterests = mutableListOf<Interest>()
    val selectedInterests: List<Interest> = _selectedInterests

    private val _selectedInterestsInSearch = mutableListOf<Interest>()
    val selectedInterestsInSearch: List<Interest> = _selectedInterestsInSearch

    val searchPageSize = 150
    var searchInterestsOffset = 0

    val searchInterests = mutableListOf<Interest>()
    var searchInterestsQuery: String = ""

    fun isInterestSelected(inSearch: Boolean, interest: Interest): Boolean {
        return if (inSearch) isInterestSelectedInSearch(interest) else isInterestSelected(interest)
    }

    fun setInterestSelected(inSearch: Boolean, interest: Interest, isSelected: Boolean) {
        if (inSearch) setInterestSelectedInSearch(interest, isSelected) else setInterestSelected(interest, isSelected)
    }

    private fun isInterestSelected(interest: Interest): Boolean {
        return _selectedInterests.contains(interest)
    }

    private fun isInterestSelectedInSearch(interest: Interest): Boolean {
        // An interest picked in the main list also counts as selected in search.
        return _selectedInterestsInSearch.contains(interest) || _selectedInterests.contains(interest)
    }

    private fun setInterestSelected(interest: Interest, isSelected: Boolean) {
        if (isSelected) {
            _selectedInterests.add(interest)
        } else {
            _selectedInterests.remove(interest)
        }
    }

    private fun setInterestSelectedInSearch(interest: Interest, isSelected: Boolean) {
        if (isSelected) {
            _selectedInterestsInSearch.add(interest)
        } else {
            _selectedInterestsInSearch.remove(interest)
            // Deselecting in search also drops the interest from the main selection, while
            // selecting touches only the search set.
            if (_selectedInterests.contains(interest)) {
                _selectedInterests.remove(interest)
            }
        }
    }

    fun addSearchResults(afterPosition: Int): List<Interest> {
        val selectedInterestsInSearch = mutableListOf<Interest>()

        for (interest in _selectedInterestsInSearch) {
            if (!_selectedInterests.contains(interest)) {
                selectedInterestsInSearch.add(interest)
                if (_interests.contains(interest)) {
                    _interests.remove(interest)
                }
            }
        }

        // Computed after the removals above, and out-of-range values append. For example, with 10
        // items left and afterPosition 3, search picks A then B end up as B at 3 and A at 4, since
        // each is inserted at the same index.
        val position = if (afterPosition < 0 || afterPosition > _interests.size) _interests.size else afterPosition

        for (interest in selectedInterestsInSearch) {
            _interests.add(position, interest)
            _selectedInterests.add(interest)
        }

        // Cleared so the same picks are not moved twice.
        _selectedInterestsInSearch.clear()
        return selectedInterestsInSearch
    }

    fun loadInterests(): Single<List<Interest>> {
        _interests.clear()
        _selectedInterests.clear()

        val usersInterests = mutableListOf<Interest>()
        val usersInterestsForHashCode = mutableListOf<Interest>()

        return interestService.getUserInterests(service).flatMap { interests ->
            usersInterests.addAll(interests)
            usersInterestsForHashCode.addAll(interests)
            interestService.getRecommendedInterests(service, interests)
        }.map { recommendedInterests ->
            join(usersInterests, recommendedInterests)
            _interests.addAll(usersInterests)
            _selectedInterests.addAll(usersInterestsForHashCode)
            interests
        }
    }

    fun loadMoreInterests(): Single<List<Interest>> {
        return interestService.getRecommendedInterests(service, _interests, _selectedInterests).map {
            // New items are appended without a duplicate check, unlike join.
            _interests.addAll(it)
            it
        }
    }

    fun saveInterests(): Completable {
        val selectedItems = mutableListOf<Interest>()
        selectedItems.addAll(_selectedInterests)
        val selectedSearchItems = selectedInterestsInSearch
        join(selectedItems, selectedSearchItems)
        return interestService.replaceUserInterests(service, selectedItems)
    }

    fun clearSearchInterests() {
        searchInterests.clear()
        searchInterestsOffset = 0
        searchInterestsQuery = ""
    }

    fun searchInterests(query: String): Single<List<Interest>> {
        clearSearchInterests()
        searchInterestsQuery = query
        return searchMoreInterests()
    }

    @Synchronized
    fun searchMoreInterests(): Single<List<Interest>> {
        // Without a query no request is made.
        if (searchInterestsQuery.isEmpty()) {
            return Single.just(emptyList())
        }

        return interestService.searchForInterests(service, searchInterestsQuery, searchInterestsOffset).map {
            // The offset grows by the number of new items, not by the page size: a page of 150
            // with 3 already held advances it by 147.
            searchInterestsOffset += join(searchInterests, it)
            it
        }
    }

    // Appends the items not yet present and returns how many were added
    fun join(interests: MutableList<Interest>, newInterests: List<Interest>): Int {
        var i = 0
        for (newInterest in newInterests) {
            if (!interests.contains(newInterest)) {
                interests.add(newInterest)
                i++
            }
        }
        return i
    }
}
