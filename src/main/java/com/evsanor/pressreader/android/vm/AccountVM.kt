package com.evsanor.pressreader.android.vm

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.events.ServiceRemoved
import com.evsanor.pressreader.android.core.events.ServiceUserInfoChangedEvent
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.view.model.UserInfo
import io.reactivex.Flowable

/**
 * Tracks the primary service and relays service add, remove and user info events.
 */
class AccountVM{

    var service : Service? = ServiceLocator.getInstance().serviceManager.primaryService

    //broadcast events every time new primary service is added
    var serviceAddedFlowable = RxBus.getDefault()
            .observerFor(ServiceAdded::class.java)
            .filter{it.service.isPrimary}
            .map {
                // The field is reassigned inside map, so it only updates while this flowable is
                // subscribed, once per subscriber.
                service = it.service
                service
            }

    //broadcast events every time primary service is removed
    var serviceRemovedFlowable = RxBus.getDefault()
            .observerFor(ServiceRemoved::class.java)
            .filter{it.service  == service}
            .map{
                // Only removal of the currently held service clears it; other removals are
                // filtered out.
                service = null
                it.service
            }

    //broadcast events every time any service info changed, view models should check which service are they interested in
    var userInfoFlowable = RxBus.getDefault()
            .observerFor(ServiceUserInfoChangedEvent::class.java)
            .map{
                // Emitted for every service, not just the primary one.
                it.service.userInfo
            }
}
