/*
 * Turns a list of calendar button view models into day cells for a RecyclerView, styled by the
 * CalendarComponent last passed to updateCalendarButtons. That call copies the days and every
 * non-null, convertible style value into fields and then redraws all rows, and bind reads those
 * fields, so style changes show only after it. Each holder owns a subscription manager for its
 * day's current-month flag, replaced on every bind, and the adapter keeps every holder it creates
 * so destroy can cancel them all. A tap on a cell performs the tap action of whatever view model
 * that cell's binding holds at that moment.
 */
package com.quatador.android.component

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView

import com.dralanor.coffeeshop.util.screen.DimenUtils
import com.dralanor.coffeeshop.util.view.ViewHelper
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.viewmodel.android.layout.helper.toAndroidColor
import com.dralanor.scratch.viewmodel.android.layout.helper.toTypeFace
import com.evtevia.kit.layout.evtevia.CalendarComponent
import com.evtevia.kit.viewmodel.calendar.CalendarButtonViewModel
import com.evtevia.kit.viewmodel.calendar.CalendarButtonViewModelMeta
import com.quatador.android.databinding.ItemCalendarDayBinding

class CalendarComponentAdapter(private val context: Context) :
        RecyclerView.Adapter<CalendarComponentAdapter.CalendarDayViewHolder>() {
    /**
     * Replaced wholesale by updateCalendarButtons; getItemCount and onBindViewHolder both index
     * into this list.
     */
    private var buttonItems: List<CalendarButtonViewModel> = emptyList()
    private var subscriptionManager = SCRATCHSubscriptionManager()
    /**
     * Each created holder is added here and none is removed, so destroy reaches every holder's
     * current subscriptions.
     */
    private val viewHolders = mutableListOf<CalendarDayViewHolder>()

    /**
     * Defaults used until a component supplies a value; a null or unconvertible component value
     * keeps whatever value the field already had.
     */
    private var dayTextColor = Color.WHITE
    private var daySelectedTextColor = Color.RED
    private var dayTypeface: Typeface? = null
    private var dayFontSize = 14f
    private var eventIndicatorColor = Color.WHITE
    private val eventIndicatorShape = OvalShape()
    /**
     * Passed through DimenUtils.getDensityPixels in bind before being set as the day text view's
     * width and height.
     */
    private var dayWidth = 30
    private var dayHeight = 30


    // Days outside the current month are drawn half transparent
    private fun updateDayTextColor(itemCalendarDayBinding: ItemCalendarDayBinding, isCurrentMonth: Boolean) {
        // With the default white, 0xFFFFFFFF becomes 0x80FFFFFF for a day outside the month.
        val alpha = if (isCurrentMonth) 255 else 128
        itemCalendarDayBinding.setDayTextColor(ColorUtils.setAlphaComponent(dayTextColor, alpha))
    }

    /**
     * Copies the days list and the component's day styling into fields, then redraws every row so
     * holders pick up the new values.
     */
    fun updateCalendarButtons(calendarComponent: CalendarComponent) {
        buttonItems = calendarComponent.calendar.days
        calendarComponent.dayTextColor?.let { componentColor ->
            componentColor.toAndroidColor()?.let {
                dayTextColor = it
            }
        }
        calendarComponent.dayFontFace?.let {
            dayTypeface = it.toTypeFace(context)
        }
        calendarComponent.dayFontSize?.also {
            dayFontSize = it.toFloat()
        }
        calendarComponent.daySelectedTextColor?.let { componentColor ->
            componentColor.toAndroidColor()?.let {
                daySelectedTextColor = it
            }
        }
        calendarComponent.dayIndicatorColor?.let { componentColor ->
            componentColor.toAndroidColor()?.let {
                eventIndicatorColor = it
            }
        }
        calendarComponent.dayBoxWidth?.also {
            // A fractional box size truncates, so 30.7 becomes 30.
            dayWidth = it.toInt()
        }
        calendarComponent.dayBoxHeight?.also {
            dayHeight = it.toInt()
        }
        // A full rebind, since both the list and the styling shared by every row may have changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarDayViewHolder {
        val itemCalendarDayBinding = ItemCalendarDayBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)
        val viewHolder = CalendarDayViewHolder(itemCalendarDayBinding, itemCalendarDayBinding.root)
        viewHolders.add(viewHolder)

        // The view model is read at tap time, so the listener follows the holder across rebinds; a
        // null view model or null tap does nothing.
        itemCalendarDayBinding.root.setOnClickListener {
            itemCalendarDayBinding.calendarDayViewModel?.let {
                it.tap?.perform()
            }
        }

        return viewHolder
    }

    override fun getItemCount(): Int {
        return buttonItems.size
    }

    override fun onBindViewHolder(viewHolder: CalendarDayViewHolder, position: Int) {
        viewHolder.bind(buttonItems[position])
    }

    /**
     * Cancels the adapter's manager and each holder's current manager; a holder bound again
     * afterwards subscribes anew.
     */
    fun destroy() {
        subscriptionManager.cancel()
        viewHolders.forEach { it.bindSubscriptionManager.cancel() }
    }

    inner class CalendarDayViewHolder(
            private val itemCalendarDayBinding: ItemCalendarDayBinding,
            containerView: View) : RecyclerView.ViewHolder(containerView) {
        var bindSubscriptionManager = SCRATCHSubscriptionManager()

        fun bind(viewModel: CalendarButtonViewModel) {
            itemCalendarDayBinding.calendarDayViewModel = viewModel
            itemCalendarDayBinding.setDaySelectedTextColor(daySelectedTextColor)
            // Flushes the new view model into the views now, before text size, typeface and
            // dimensions are set directly on the same views.
            itemCalendarDayBinding.executePendingBindings()

            itemCalendarDayBinding.dayTextView.textSize = dayFontSize
            itemCalendarDayBinding.dayTextView.typeface = dayTypeface

            ViewHelper.setViewDimensions(itemCalendarDayBinding.dayTextView, DimenUtils.getDensityPixels(
                    context, dayWidth),
                    DimenUtils.getDensityPixels(context, dayHeight))

            val padding = DimenUtils.getDensityPixels(context, 1)
            itemCalendarDayBinding.dayFrameLayout.setPadding(0, padding, 0, padding)

            // A new drawable on each bind, all sharing the single OvalShape, coloured with the
            // indicator colour current at bind time.
            val shapeDrawable = ShapeDrawable(eventIndicatorShape)
            shapeDrawable.paint.color = eventIndicatorColor
            itemCalendarDayBinding.eventIndicator.background = shapeDrawable

            // Subscriptions added here last until the holder is rebound or destroy() is called.
            bindSubscriptionManager.cancel()
            bindSubscriptionManager = SCRATCHSubscriptionManager()
            // Recolours the day text with each value emitted for isCurrentMonth, so colour tracks
            // the flag without a rebind.
            bindSubscriptionManager.add(
                    viewModel.observeOne(CalendarButtonViewModelMeta.isCurrentMonth)
                            .subscribe { _, isCurrentMonth -> updateDayTextColor(itemCalendarDayBinding, isCurrentMonth) }
            )
        }
    }
}
