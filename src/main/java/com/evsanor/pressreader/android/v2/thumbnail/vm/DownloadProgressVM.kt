/*
 * Tracks the download status of one issue, document or book for a thumbnail and publishes it as a
 * stream of State values. The first state is read from the library catalog during construction.
 * After that, two download event buses push states for matching items, and any library catalog
 * event triggers a fresh lookup. All subscriptions go into the caller's CompositeDisposable, so
 * disposing it stops the updates. Clicks pass the latest state to the onClick callback.
 */
package com.evsanor.pressreader.android.v2.thumbnail.vm

import android.app.Activity
import android.view.View

import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.evsanor.pressreader.android.core.events.DownloadEvent
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.core.mylibrary.book.MyLibraryBookItem
import com.evsanor.pressreader.android.core.mylibrary.document.MyLibraryDocumentItem
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.rx.RxDownloadProgressBus
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class DownloadProgressVM(
    val newspaper: NewspaperIssueDescription,
    val subscription: CompositeDisposable,
	val booksRepository: BooksRepository?,
    val onClick: (Activity, View, State) -> Unit
) {
    /**
     * Written only by extractState when an item is downloading, so it keeps its last value after
     * the download ends.
     */
    var progress: Int = 0
    /**
     * Filled by calling getCurrentState while the object is being built, which reads newspaper and
     * booksRepository because they are assigned first.
     */
    val state: BehaviorSubject<State> = BehaviorSubject.createDefault(getCurrentState())

    data class State(
        val item: MyLibraryItem?,
        val status: NewspaperDownloadProgress.StateEnum,
        val isSample: Boolean = false
    )

    init {
        subscription.add(RxBus.getDefault()
            .observerFor(DownloadEvent::class.java)
            .filter {
                // Documents and books match on cid alone, while other items must also match
                // issueDate, so events for another issue of the same title are ignored.
                when (it.item) {
                    is MyLibraryDocumentItem -> it.item.cid == newspaper.cid
                    is MyLibraryBookItem -> it.item.cid == newspaper.cid
                    else ->  it.item.cid == newspaper.cid && it.item.issueDate == newspaper.issueDate
                }
            }
            .subscribe {
                state.onNext(extractState(it.item))
            })
        // Uses the same matching rule as the general bus, and both streams feed the same state
        // subject.
        subscription.add(RxDownloadProgressBus.getDefault()
            .observerFor(DownloadEvent::class.java)
            .filter {
                when (it.item) {
                    is MyLibraryDocumentItem -> it.item.cid == newspaper.cid
                    is MyLibraryBookItem -> it.item.cid == newspaper.cid
                    else -> it.item.cid == newspaper.cid && it.item.issueDate == newspaper.issueDate
                }
            }
            .subscribe {
                state.onNext(extractState(it.item))
            })
        subscription.add(
            RxBus.getDefault()
                .observerFor(MyLibraryCatalog.MyLibraryEvent::class.java)
                .subscribe {
                    // Library events are not filtered by item, so every catalog change repeats the
                    // lookup for this issue.
                    state.onNext(getCurrentState())
                }
        )
    }

    private fun getCurrentState(): State {
        // Picks the catalog lookup key by type. Library documents and books use issueId,
        // document-type newspapers use documentId, and anything else uses cid plus issueDate.
        return when {
            newspaper is MyLibraryDocumentItem -> extractState(ServiceLocator.getInstance().myLibraryCatalog.findItem(newspaper.issueId))
            newspaper is Newspaper && newspaper.type == Newspaper.NewspaperType.Document -> {
                extractState(ServiceLocator.getInstance().myLibraryCatalog.findItem(newspaper.documentId))
			}
			newspaper is MyLibraryBookItem -> {
				extractState(ServiceLocator.getInstance().myLibraryCatalog.findItem(newspaper.issueId))
			}
            newspaper is Book -> {
                extractState(ServiceLocator.getInstance().myLibraryCatalog.findItem(newspaper.issueId))
            }
			else -> {
                extractState(ServiceLocator.getInstance().myLibraryCatalog.findItem(newspaper.cid, newspaper.issueDate))
            }
        }
    }

    private fun extractState(item: MyLibraryItem?): State {
        // Checks run in order, so the first match wins. For example, an item that is both
        // downloading and paused reports Downloading, not Cloud, and a renew error outranks Ready.
        return when {
            item == null -> State(item, NewspaperDownloadProgress.StateEnum.Stopped)
            item.renewError() -> State(item, NewspaperDownloadProgress.StateEnum.Error)
            item.isReady() -> State(item, NewspaperDownloadProgress.StateEnum.Ready, item.isSample())
            item.isAdvice() -> State(item, NewspaperDownloadProgress.StateEnum.Stopped, item.isSample())
            item.isDownloading() -> {
                progress = item.progress
                State(item, NewspaperDownloadProgress.StateEnum.Downloading, item.isSample())
            }
			// With a null booksRepository the availability check is false, so a book that is
			// neither paused nor semi-ready falls through to Stopped.
			item.isPaused() || item.isSemiReady() || (item is MyLibraryBookItem && booksRepository?.isBookAvailable(item) == true) -> {
                State(item, NewspaperDownloadProgress.StateEnum.Cloud, item.isSample())
            }
            else -> State(item, NewspaperDownloadProgress.StateEnum.Stopped, item.isSample())
        }
    }

    fun isLocked(): Boolean {
        return newspaper is MyLibraryItem && newspaper.isPreventCleanup
    }

    fun handleClick(view: View, activity: Activity?) {
        activity?.let {
            // The !! cannot fail because the subject was created with a default value. When
            // activity is null, the callback is skipped.
            onClick.invoke(activity, view, state.value!!)
        }
    }
}
