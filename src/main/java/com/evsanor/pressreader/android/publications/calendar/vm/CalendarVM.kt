/*
 * Turns a publication's latest issues, looked up by the current service and cid, into
 * IssueDateInfo values published on a BehaviorSubject. A ServiceAdded event, handled on the main
 * thread, drops the repository subscription, swaps the service and subscribes again, so dates
 * follows the newest service. Callers must call clear() to end both subscriptions.
 */
package com.evsanor.pressreader.android.publications.calendar.vm

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.repository.LatestIssuesRepository
import com.evsanor.pressreader.android.rx.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

import java.util.Date

class CalendarVM(val cid: String,
                 val repository: LatestIssuesRepository) {

    private val serviceChangedSubscription = CompositeDisposable()

    private val subscription: CompositeDisposable = CompositeDisposable()
    /**
     * Must be non-null by the end of construction, since subscribeToRepository and loadMore
     * dereference it with !!.
     */
    private var service: Service? = ServiceLocator.getInstance().serviceManager.preferredService

    /**
     * Replays the latest list to any subscriber that arrives later.
     */
    var dates: BehaviorSubject<Resource<List<IssueDateInfo>>> = BehaviorSubject.create()
    var selectedDate: Date? = null

    init {
        subscribeToRepository()

        serviceChangedSubscription
            .add(RxBus.getDefault()
                .observerFor(ServiceAdded::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Cleared first so the old service's stream stops pushing into dates.
                    subscription.clear()
                    service = it.service
                    subscribeToRepository()
                })
    }

    private fun subscribeToRepository() {
        subscription.add(repository
            .obtainLatestIssuesSubject(service!! to cid)
            .map { r ->
                val list = r.data()?.map { IssueDateInfo(it) } ?: emptyList()
                r.copyWith(list)
            }
            .subscribe { dates.onNext(it) })
    }

    fun loadMore() = repository.loadAllLatestIssues(service!! to cid)

    fun clear() {
        serviceChangedSubscription.clear()
        subscription.clear()
    }
}
