package com.evsanor.pressreader.android.publications.view

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.extenstions.getCellsUntilEnd
import com.evsanor.pressreader.android.publications.vm.SearchViewModel

private const val CELLS_BEFORE_END = 4

/** Asks for the next page of found books when the list is scrolled close to its end. */
class SearchScrollListener(private val viewModel: SearchViewModel) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0 && recyclerView.getCellsUntilEnd() in 0..CELLS_BEFORE_END) viewModel.loadMoreBooks()
    }
}

/** Asks for the next page of found publications when the list is scrolled close to its end. */
class PublicationsScrollListener(private val viewModel: SearchViewModel) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0 && recyclerView.getCellsUntilEnd() in 0..CELLS_BEFORE_END) viewModel.loadMorePublications()
    }
}
