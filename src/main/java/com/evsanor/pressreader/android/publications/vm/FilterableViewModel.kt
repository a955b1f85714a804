package com.evsanor.pressreader.android.publications.vm

import androidx.lifecycle.MutableLiveData
import com.evsanor.pressreader.android.publications.events.FilterEvent

/**
 * A view model the filter toolbars post their clicks to, as one-off events.
 */
interface FilterableViewModel {
    val filterEvent: MutableLiveData<FilterEvent>
}
