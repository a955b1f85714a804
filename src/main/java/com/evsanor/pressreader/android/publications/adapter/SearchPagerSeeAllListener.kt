package com.evsanor.pressreader.android.publications.adapter

/**
 * Told when a "see all" of the all-results page asks for one of the search tabs.
 */
interface SearchPagerSeeAllListener {
    fun seeAll(destination: SearchPagerAdapter.Tab)
}
