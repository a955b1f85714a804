/*
 * Popup that hosts a CalendarView, fed by the dates stream of a CalendarVM. Picking a date
 * dismisses the popup, stores the date in the model, and then either calls the supplied callback
 * or opens a new order through the router. Dismissing clears the subscriptions, so bind must run
 * again before the popup is shown again.
 */
package com.evsanor.pressreader.android.publications.calendar.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.bluelinelabs.conductor.Router
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.calendar.vm.CalendarVM
import com.evsanor.pressreader.android.view.CalendarView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

class CalendarPopup(context: Context, private val router: Router?, private val onDateSelectedCallback: ((date: Date) -> Unit)? = null) : PopupWindow(context) {
    private val calendar: CalendarView = CalendarView(context, null)
    private val subscription = CompositeDisposable()

    init {
        contentView = calendar
        // On tablets the width is fixed through getDimensionSize(400); on phones it wraps the
        // content.
        width = if (GlobalConfiguration.isTablet()) { GlobalConfiguration.getDimensionSize(400) } else ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable, so the popup takes key input and the back key dismisses it.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun bind(model: CalendarVM) {
        // Observed on the main thread because the handler updates views; an Uninitialized resource
        // starts the first load.
        subscription.add(
            model.dates.observeOn(AndroidSchedulers.mainThread()).subscribe { data ->
                when (data) {
                    is Resource.Loaded -> {
                        calendar.setData(model.selectedDate, data.data, "", false)
                        calendar.updateView()
                    }
                    is Resource.Uninitialized -> model.loadMore()
                    else -> {}
                }
            }
        )

        calendar.listener = object : CalendarView.Listener {
            override fun onDateSelected(date: Date) {
                // Dismissing first also clears the dates subscription before any navigation runs.
                dismiss()
                model.selectedDate = date
                // invoke returns a non-null Unit, so the router branch runs only when no callback
                // was given.
                onDateSelectedCallback?.invoke(date) ?: router?.let  {
                    ServiceLocator.getInstance().navigationController.openNewOrder(it, model.cid, date)
                }
            }

            override fun loadMore(): Boolean = model.loadMore()
        }
    }

    override fun showAsDropDown(anchor: View) {
        // Phones centre the popup and ignore the anchor; tablets place its top-left corner at the
        // anchor's screen position rather than below it.
        if (!GlobalConfiguration.isTablet()) {
            super.showAtLocation(anchor, Gravity.CENTER, 0, 0)
        } else {
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            super.showAtLocation(anchor, Gravity.START or Gravity.TOP, location[0], location[1])
        }
    }

    override fun dismiss() {
        super.dismiss()
        // clear() leaves the CompositeDisposable usable, unlike dispose(), so a later bind can add
        // to it again.
        subscription.clear()
    }
}
