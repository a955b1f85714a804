/*
 * Shows a CalendarComponent as a vertical stack: a month label, a row of weekday headers and a
 * seven-column grid of days filled by CalendarComponentAdapter. Assigning component cancels the
 * previous subscriptions; for a CalendarComponent it then binds the calendar view model,
 * subscribes on the UI thread to its days, which hands the whole component to the adapter, and to
 * its day headers, which rebuilds the weekday row, and applies month label styling once. The grid
 * is configured in init before any component arrives. Detaching from the window unbinds, cancels
 * this view's subscriptions and destroys the adapter's holder subscriptions.
 */
package com.quatador.android.component

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.component.AndroidComponentView
import com.dralanor.scratch.viewmodel.android.layout.helper.convertSize
import com.dralanor.scratch.viewmodel.android.layout.helper.setComponent
import com.dralanor.scratch.viewmodel.android.layout.helper.toAndroidColor
import com.dralanor.scratch.viewmodel.android.layout.helper.toTypeFace
import com.dralanor.scratch.viewmodel.components.label.LabelViewModel
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.evtevia.kit.layout.evtevia.CalendarComponent
import com.evtevia.kit.viewmodel.calendar.CalendarButtonViewModel
import com.evtevia.kit.viewmodel.calendar.CalendarViewModelMeta
import com.quatador.android.R
import com.quatador.android.databinding.ViewCalendarBinding

class CalendarComponentView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr), AndroidComponentView {

    /**
     * Replaced on each component assignment and handed to both callbacks, so cancelling it stops
     * them.
     */
    override var subscriptionManager: SCRATCHSubscriptionManager = SCRATCHSubscriptionManager()
    private val calendarAdapter = CalendarComponentAdapter(context)
    /**
     * Inflated with attachToRoot true, so the layout's views become children of this view;
     * declared before init, so it is ready when configureView runs.
     */
    private val binding = DataBindingUtil.inflate<ViewCalendarBinding>(LayoutInflater.from(getContext()),
            R.layout.view_calendar, this, true)

    override var component: Component? = null
        set(value) {
            // Cancelling first keeps callbacks from a previous component from touching the views
            // after the switch.
            subscriptionManager.cancel()
            subscriptionManager = SCRATCHSubscriptionManager()

            clipChildren = false

            field = value
            // Null or any other component type only clears subscriptions and stores the value;
            // views keep what they last showed.
            if (value is CalendarComponent) {
                setComponent(value)

                binding.calendarViewModel = value.calendar

                // If observeOne returns null the safe calls skip the subscription and the grid is
                // not updated.
                value.calendar.observeOne(CalendarViewModelMeta.days)
                        ?.observeOn(UiThreadDispatchQueue.newInstance())
                        ?.subscribe(object : SCRATCHObservableCallback<List<CalendarButtonViewModel>>(subscriptionManager) {
                            override fun onEvent(event: List<CalendarButtonViewModel>) {
                                // The emitted list is ignored; updateCalendarButtons reads the
                                // days from value.calendar itself.
                                calendarAdapter.updateCalendarButtons(value)
                            }
                        })

                value.calendar.observeOne(CalendarViewModelMeta.daysHeaders)
                        ?.observeOn(UiThreadDispatchQueue.newInstance())
                        ?.subscribe(object : SCRATCHObservableCallback<List<LabelViewModel>>(subscriptionManager) {
                            override fun onEvent(event: List<LabelViewModel>) {
                                // Cleared first so repeated emissions replace the header row
                                // instead of appending to it.
                                binding.weekdaysLinearLayout.removeAllViews()
                                // Styling is read once per emission; a null value leaves the
                                // TextView's default for that property.
                                val fontSize = value.weekdayFontSize?.toFloat()
                                val fontFace = value.weekdayFontFace?.toTypeFace(context)
                                val color = value.weekdayTextColor?.toAndroidColor()

                                for (day in event) {
                                    val textView = createWeekDayTextView(day, fontSize, fontFace, color)
                                    binding.weekdaysLinearLayout.addView(textView)
                                }

                            }
                        })

                value.underMonthMargin?.let { margin ->
                    val oldPadding = binding.monthLabel.run { Pair(paddingLeft, paddingTop to paddingRight) }
                    binding.monthLabel.setPadding(oldPadding.first, oldPadding.second.first, oldPadding.second.second, margin.convertSize(binding.monthLabel))
                }
                // Month styling is applied once per assignment, not observed; a null value leaves
                // what an earlier component set.
                value.monthTextColor?.toAndroidColor()?.let {
                    binding.monthLabel.setTextColor(it)
                }
                value.monthFontSize?.let {
                    binding.monthLabel.textSize = it.toFloat()
                }
                value.monthFontFace?.let {
                    binding.monthLabel.typeface = it.toTypeFace(context)
                }
            }
        }

    init {
        orientation = VERTICAL
        configureView()
    }

    private fun createWeekDayTextView(day: LabelViewModel, fontSize: Float?, typeface: Typeface?, textColor: Int?): TextView {
        val textView = TextView(context)
        // Zero width with equal weight so every weekday takes the same share of the row
        textView.layoutParams = LinearLayout.LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT
        ).apply {
            weight = 1f
        }
        textView.text = day.text
        textView.gravity = Gravity.CENTER_HORIZONTAL
        fontSize?.let {
            textView.textSize = it
        }
        typeface?.let {
            textView.typeface = it
        }
        textColor?.let {
            textView.setTextColor(it)
        }
        return textView
    }

    /**
     * Reattaching does not resubscribe; only assigning component again sets up new subscriptions.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        binding.unbind()
        subscriptionManager.cancel()
        calendarAdapter.destroy()
    }

    private fun configureView() {
        val recyclerView = binding.daysRecyclerView
        recyclerView.adapter = calendarAdapter

        // One span per weekday, so each row of the vertical grid holds seven day cells.
        val gridLayoutManager = GridLayoutManager(recyclerView.context, NUMBER_OF_DAYS_IN_A_WEEK,
                LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = gridLayoutManager
        // Tells RecyclerView that adapter content changes do not alter its own size, so it can
        // skip a relayout on those changes.
        recyclerView.setHasFixedSize(true)
    }

    companion object {
        private const val NUMBER_OF_DAYS_IN_A_WEEK = 7
        private const val NUMBER_OF_WEEKS_DISPLAYED = 4
    }
}
