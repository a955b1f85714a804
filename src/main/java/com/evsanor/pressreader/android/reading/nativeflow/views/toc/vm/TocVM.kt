package com.evsanor.pressreader.android.reading.nativeflow.views.toc.vm

import com.evsanor.pressreader.android.core.layout.Section
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Builds table-of-contents entries for one library item, using its layout pages and current page
 * number.
 */
class TocVM(private val item: MyLibraryItem) {
    fun getSections(): Single<List<Section>> {
        return Single
                .fromCallable {
                    val result = mutableListOf<Section>()
                    var previous: Section? = null

                    // Section names can be duplicated.
                    // For example, we can have two NEWS sections with pages 2-5 and 13-16 -
                    // that should go as two separate entries into the table of contents.
                    item.layout.getPages(false).forEach {
                        // Only consecutive pages merge, so a section name that appears again later
                        // starts a new entry.
                        if (previous != null && previous?.startPage?.section == it.section) {
                            // update previous section and its selected state
                            previous?.endPage = it
                            // Selection is recomputed each time the range grows, because the
                            // current page may fall on any page of it.
                            previous?.isSelected = item.currentPageNumber in previous?.startPage?.number!!..previous?.endPage?.number!!
                        } else if (it.mSection.isNotEmpty()) {
                            // new section starts
                            previous = Section(it)
                            previous?.isSelected = item.currentPageNumber in previous?.startPage?.number!!..previous?.endPage?.number!!
                            result.add(previous!!)
                        }
                    }

                    // Reached when no page has a section name; then every page becomes its own
                    // entry.
                    if (result.isEmpty()) {
                        // there are no section names => list all available pages as section entries
                        item.layout.getPages(false).forEach {
                            previous = Section(it)
                            previous?.isSelected = item.currentPageNumber in previous?.startPage?.number!!..previous?.endPage?.number!!
                            result.add(previous!!)
                        }
                    }

                    // Hands out a read-only copy, so callers cannot change the list being built.
                    return@fromCallable result.toList()
                }
                .subscribeOn(Schedulers.computation())
    }

    fun getDate(): Single<Date> {
        return Single.just(item.issueDate)
    }

    fun getItem(): Single<MyLibraryItem> {
        return Single.just(item)
    }
}
