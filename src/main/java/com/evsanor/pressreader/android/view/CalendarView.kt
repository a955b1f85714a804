/*
 * A date picker that shows issue dates as a month grid of days, a grid of twelve months, or a grid
 * of year chunks, and enables only the dates that have issues. With the "inline" styleable
 * attribute it inflates a compact header that opens the grid in a PopupWindow; otherwise the grid
 * is added directly as a child. setData feeds issue dates into CalendarViewState, which groups
 * them by year and month and tracks the year, month and view type on screen. updateTable rebuilds
 * one page of the ViewSwitcher from that state: the arrows page through it via changePage, the
 * title cycles DAY, MONTH, YEAR and back to DAY, and tapping a day calls changeSelectedDate, which
 * reports to the Listener. Listener.loadMore is asked before each page change and title tap, and a
 * true result shows the progress view until updateView hides it again.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.navigation.NavigationController
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * mIsInlineMode is fixed at construction. In non-inline mode the table is built in init; in inline
 * mode it is built on the first showPopup and then reused.
 */
class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * In inline mode this stays null until showPopup runs; every method that draws the grid checks
     * it first.
     */
    private var mCalendarTable: CalendarTable? = null
    var listener: Listener? = null
    private val mIsInlineMode: Boolean
    private var mPopupWindow: PopupWindow? = null
    /**
     * The day button highlighted by the last tap, kept so the next tap can restore its style.
     * updateView clears it because rebuilding the table throws the old buttons away.
     */
    private var mSelectedBtn: TextView? = null

    private val mMonthFormatter = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
    private val mMonthTitleFormatter = SimpleDateFormat("MMM", Locale.getDefault())
    private val mFullDateFormatter = SimpleDateFormat(context.getString(R.string.date_format_1), Locale.getDefault())
    /**
     * Formats the inline header text. setFullDate swaps it, and the new format only shows on the
     * next updateView or tap.
     */
    private var mDateFormatterCurrent = mFullDateFormatter

    private val mCalendarViewState = CalendarViewState()

    private var mTopBorder: View? = null
    private var mInlineSpinner: TextView? = null
    private var mSubTitle: TextView? = null
    private var mInlineLayout: RelativeLayout? = null
    private var mArrowIcon: ImageView? = null
    private var mCalendarIcon: ImageView? = null

    init {
        contentDescription = resources.getString(R.string.calendar_desc)
        val a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView)
        // The TypedArray is recycled in finally, so it is released even if reading the attribute
        // throws.
        mIsInlineMode = try {
            a.getBoolean(R.styleable.CalendarView_inline, false)
        } finally {
            a.recycle()
        }

        // The header views are only looked up here, so in non-inline mode they all stay null; the
        // other methods reach them through safe calls.
        if (mIsInlineMode) {
            LayoutInflater.from(context).inflate(R.layout.pr_calendar_inline, this, true)
            mTopBorder = findViewById(R.id.top_border)
            mInlineSpinner = findViewById(R.id.calendarText)
            mSubTitle = findViewById(R.id.calendar_sub_text)
            mInlineLayout = findViewById(R.id.inlineLayout)
            mArrowIcon = findViewById(R.id.arrowIcon)
            mCalendarIcon = findViewById(R.id.textIcon)
        } else {
            addView(createCalendarTableLayout())
        }
    }

    private fun showPopup() {
        val window = PopupWindowEx(context)
        val padding = Rect()
        window.background.getPadding(padding)
        // The width starts at eight times the size GlobalConfiguration returns for 44, and grows
        // to fit the header plus the background's side padding. For example, a maximum of 400 with
        // a 300-wide header and 20 padding on each side gives max(400, 340) = 400.
        val maxCalendarWidth = GlobalConfiguration.getDimensionSize(44) * 8

        val spinnerTextWidth = mInlineSpinner!!.width
        var viewWidth = maxCalendarWidth.coerceAtLeast(spinnerTextWidth + (padding.left + padding.right))

        val rightDisplayedWidth = (GlobalConfiguration.getRealScreenWidth(context) * 0.5).toInt()
        // Only on tablets is the width capped at half the real screen width; a 1000-wide screen
        // caps it at 500.
        viewWidth = if (GlobalConfiguration.isTablet()) viewWidth.coerceAtMost(rightDisplayedWidth) else viewWidth

        window.width = viewWidth
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.height = WindowManager.LayoutParams.WRAP_CONTENT

        // A reused table is first detached from its previous parent, because Android throws when a
        // view that already has a parent is added to another container.
        if (mCalendarTable == null) {
            createCalendarTableLayout()
        } else {
            if (mCalendarTable!!.parent != null) {
                (mCalendarTable!!.parent as? ViewGroup?)?.removeView(mCalendarTable)
            }
        }
        window.setContentView(mCalendarTable)
        window.isOutsideTouchable = true
        window.isTouchable = true
        window.isFocusable = true

        // Measuring the table here makes measuredHeight available before the popup is shown, so it
        // can be used to place the popup.
        mCalendarTable?.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        val activity = NavigationController.getActivity<android.app.Activity>(context)
        if (activity != null) {
            if (GlobalConfiguration.isTablet()) {
                val location = Rect()
                ViewUtils.getViewAbsLocation(
                    mInlineSpinner,
                    location,
                    Rect(0, 0, activity.window.decorView.width, activity.window.decorView.height)
                )

                // showAsDropDown offsets are measured from the anchor's bottom. If the header's
                // absolute bottom leaves room for the table's height (for example, bottom 900 and
                // height 600), the popup opens upward with its bottom at the header's bottom.
                // Otherwise its top is placed at the header's top, less the background padding.
                if (location.bottom - mCalendarTable!!.measuredHeight >= 0) {
                    window.showAsDropDown(mInlineSpinner, -padding.left, -mCalendarTable!!.measuredHeight)
                } else {
                    window.showAsDropDown(
                        mInlineSpinner,
                        -padding.left,
                        -(mInlineSpinner!!.measuredHeight + padding.top)
                    )
                }
            } else {
                // On phones the popup is centred over the activity's decor view, whatever the
                // header's position.
                window.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
            }
        }
        mPopupWindow = window
        // The rebuild is posted so it runs after the popup's layout pass. createCalendarItemSmall
        // sizes day cells from the table's width, which is only set once the table has been laid
        // out.
        post { updateView() }
    }

    fun setFullDate(value: Boolean) {
        mDateFormatterCurrent = if (value) mFullDateFormatter else mMonthFormatter
    }

    private fun createCalendarTableLayout(): CalendarTable {
        mCalendarTable = CalendarTable(context)
        // mCalendarTable is assigned before updateTable runs, because updateTable does nothing
        // while it is null.
        updateTable(mCalendarTable!!.switcher.currentView as TableLayout, ViewType.DAY)
        return mCalendarTable!!
    }

    /**
     * dir > 0 goes back (the previous button passes 1), dir < 0 goes forward, and 0 only redraws
     * into the other page. If there is no page in the requested direction it returns without
     * redrawing, although loadMore has already been called.
     */
    private fun changePage(viewType: ViewType, dir: Int) {
        loadMore()
        if (mCalendarTable != null) {
            val context = context
            if (dir != 0) {
                if (dir > 0) {
                    if (!mCalendarViewState.hasPrevious(viewType)) {
                        return
                    }
                    mCalendarViewState.decrement(viewType)
                    mCalendarTable!!.switcher.setInAnimation(context, R.anim.slide_right_in)
                    mCalendarTable!!.switcher.setOutAnimation(context, R.anim.slide_right_out)
                } else {
                    if (!mCalendarViewState.hasNext(viewType)) {
                        return
                    }
                    mCalendarViewState.increment(viewType)
                    mCalendarTable!!.switcher.setInAnimation(context, R.anim.slide_left_in)
                    mCalendarTable!!.switcher.setOutAnimation(context, R.anim.slide_left_out)
                }
            }

            // The new page is built in the hidden child and then swapped in with showNext, so the
            // old page stays on screen for the slide animation.
            val newTable = mCalendarTable!!.switcher.nextView as TableLayout
            updateTable(newTable, viewType)
            mCalendarTable!!.switcher.showNext()
        }
    }

    fun setData(
        selectedDate: Date?,
        issueDates: List<IssueDateInfo>?,
        subtitle: String?,
        openOnselectedDate: Boolean
    ) {
        // A null list or a list with a single issue disables the control, since there is nothing
        // to pick between.
        val enabled = issueDates?.let { it.size > 1 } ?: false

        fun getCalendarIconColor(isEnabled: Boolean) = ContextCompat.getColor(
            context!!,
            if (isEnabled) R.color.white else R.color.calendar_view_icon_disabled
        )

        mInlineSpinner?.let { it.isEnabled = enabled }
        mCalendarIcon?.let { it.setColorFilter(getCalendarIconColor(enabled), PorterDuff.Mode.SRC_IN) }
        if (mInlineLayout != null) {
            // The click handler is installed on the whole view only in inline mode. It checks the
            // enabled value captured by this call.
            setOnClickListener { if (enabled) showPopup() }
            isClickable = enabled
            isEnabled = enabled
        }
        // A null or empty subtitle keeps the text already shown.
        subtitle?.takeIf { it.isNotEmpty() }?.let { text ->
            mSubTitle?.let { it.text = text }
        }
        // A null list leaves the state untouched. An empty list still resets selectedDate and
        // hasMoreThanOneIssue inside CalendarViewState.setData. This method does not redraw
        // anything; updateView does that.
        issueDates?.let { mCalendarViewState.setData(it, selectedDate, openOnselectedDate) }
    }

    // for each weekday, uses the one-letter name when it is shorter than the short name
    private fun getWeekDays(): Array<String> {
        // DateFormatSymbols weekday arrays leave index 0 empty and store Sunday to Saturday at the
        // Calendar.DAY_OF_WEEK values 1 to 7. The returned array keeps that indexing.
        val dfs = DateFormatSymbols(Locale.getDefault())
        val date = System.currentTimeMillis()
        val fullWeekdaysFormatter = SimpleDateFormat("EEEE", Locale.getDefault())
        val shortWeekdaysFormatter = SimpleDateFormat("EEEEE", Locale.getDefault())
        val weekDaysShort = dfs.shortWeekdays
        val weekDays = dfs.weekdays
        // Formatting size (8) consecutive days from now covers all seven weekdays, so each full
        // name maps to its upper-cased narrow "EEEEE" form.
        val fullShortedWeekDaysDiffMap = (0..weekDays.size - 1).map {
            date + 24 * 3600 * 1000L * it
        }.map {
            val date = Date(it)
            fullWeekdaysFormatter.format(date) to shortWeekdaysFormatter.format(date).toUpperCase(Locale.getDefault())
        }.toMap()
        (0..weekDays.size - 1).forEach { index ->
            val weekday = weekDays[index]
            if (!TextUtils.isEmpty(weekday)) {
                val shorted = fullShortedWeekDaysDiffMap[weekday]
                // For example, English "Monday" maps to "M", which is shorter than "Mon", so "M"
                // is used. When the narrow form is missing or not shorter, the upper-cased short
                // name is used instead.
                if (shorted != null && shorted.length < weekDaysShort[index].length) {
                    weekDays[index] = shorted
                } else {
                    weekDays[index] = weekDaysShort[index].toUpperCase(Locale.getDefault())
                }
            }
        }
        return weekDays
    }

    private fun createCalendarItemSmall(calendar: Calendar, listener: View.OnClickListener): TextView {
        val btn = TextView(context)
        val weeklyIssues = mCalendarViewState.getIssues()

        btn.setBackgroundResource(R.drawable.calendar_date_bg)
        btn.gravity = Gravity.CENTER
        // Seven square cells share the table width minus the size GlobalConfiguration returns for
        // 16. For example, (716 - 16) / 7 = 100 pixels per side.
        val size = (mCalendarTable!!.width - GlobalConfiguration.getDimensionSize(16)) / 7
        btn.width = size
        btn.height = size
        btn.isSelected = false
        btn.visibility = View.VISIBLE
        btn.text = String.format("%d", calendar[Calendar.DAY_OF_MONTH])
        TextViewCompat.setTextAppearance(btn, R.style.CalendarTD)
        // Every cell starts disabled and unselected. Only cells that match an issue below become
        // enabled and clickable.
        btn.isEnabled = false

        //check if there is an issue for this date
        if (calendar[Calendar.MONTH] != mCalendarViewState.currentMonth || weeklyIssues.isNullOrEmpty()) {
            return btn
        }

        // A match needs the issue's Date to equal this cell's local midnight to the millisecond,
        // because updateTable zeroes the hour, minute, second and millisecond. The tag holds the
        // Date that changeSelectedDate reads.
        weeklyIssues
            .firstOrNull { it.date.time == calendar.time.time }
            ?.let {
                btn.tag = calendar.time
                btn.setOnClickListener(listener)
                btn.isEnabled = true

                TextViewCompat.setTextAppearance(btn, R.style.CalendarTD_Enabled)
                val date = calendar.time.time
                // The selected date wins over today: returning early keeps the green "today"
                // colour off the selected cell.
                mCalendarViewState.selectedDate?.let {
                    if (date == it.time) {
                        btn.isSelected = true
                        return btn
                    }
                }
                // isDayCurrent also compares currentYear and currentMonth with today, so a day
                // number only matches in the month being shown.
                if (mCalendarViewState.isDayCurrent(calendar[Calendar.DAY_OF_MONTH])) {
                    btn.setTextColor(ContextCompat.getColor(btn.context, R.color.pressreader_main_green))
                }
            }

        return btn
    }

    private fun createCalendarItemBig(
        label: String,
        selected: Boolean,
        enabled: Boolean,
        listener: View.OnClickListener
    ): TextView {
        val btn = TextView(context)
        btn.setBackgroundResource(R.drawable.calendar_date_big_bg)
        btn.isSelected = selected
        btn.isEnabled = enabled
        btn.gravity = Gravity.CENTER

        // Four square cells per row share the root width minus the size GlobalConfiguration
        // returns for 32. A missing root counts as width 0.
        val size = ((mCalendarTable?.root?.width ?: 0) - GlobalConfiguration.getDimensionSize(32)) / 4
        btn.width = size
        btn.height = size
        TextViewCompat.setTextAppearance(btn, R.style.CalendarTD)

        btn.text = label
        btn.setOnClickListener(listener)
        return btn
    }

    private fun updateTable(newTable: TableLayout, viewType: ViewType) {
        // The view type is stored before anything else, so updateView and the state's paging logic
        // use the page being drawn.
        mCalendarViewState.currentViewType = viewType

        if (mCalendarTable != null) {
            val c = Calendar.getInstance()
            // c is set to local midnight on the 1st of the month being shown; the DAY grid is laid
            // out by walking c forward from there.
            c[mCalendarViewState.currentYear, mCalendarViewState.currentMonth, 1, 0, 0] = 0
            c[Calendar.MILLISECOND] = 0

            // INVISIBLE rather than GONE keeps the arrows' space, so the title does not move when
            // paging reaches an end.
            mCalendarTable!!.previousButton.visibility =
                if (mCalendarViewState.hasPrevious(viewType)) View.VISIBLE else View.INVISIBLE
            mCalendarTable!!.nextButton.visibility = if (mCalendarViewState.hasNext(viewType)) View.VISIBLE else View.INVISIBLE

            // The arrow and title listeners are replaced on every rebuild because each one
            // captures the viewType of the page just drawn.
            mCalendarTable!!.nextButton.setOnClickListener { changePage(viewType, -1) }
            mCalendarTable!!.previousButton.setOnClickListener { changePage(viewType, 1) }

            newTable.removeAllViews()

            // Going from DAY to MONTH saves currentYear, and going from YEAR back to DAY restores
            // it, so browsing years without picking one returns to that year. Paging year chunks
            // overwrites the saved year, though.
            mCalendarTable!!.title.setOnClickListener {
                if (viewType == ViewType.DAY) {
                    mCalendarViewState.saveState()
                }

                if (viewType == ViewType.YEAR) {
                    mCalendarViewState.restoreState()
                }

                loadMore()
                // The title rebuilds the current page in place, without the switcher animation.
                updateTable(mCalendarTable!!.switcher.currentView as TableLayout, viewType.nextViewType)
            }

            when (viewType) {
                CalendarView.ViewType.DAY -> {
                    mCalendarTable!!.title.text = mMonthFormatter.format(c.time)

                    var row: TableRow? = TableRow(context)
                    // The header starts at the locale's first weekday and wraps from 7 to 1. With
                    // Monday first (2), the order is 2 to 7, then 1.
                    var dow = c.firstDayOfWeek
                    for (day in 0..6) {
                        val dowView = TextView(row!!.context)
                        val dayOfWeek = getWeekDays()[dow]
                        dowView.text = dayOfWeek
                        dowView.gravity = Gravity.CENTER_HORIZONTAL
                        TextViewCompat.setTextAppearance(dowView, R.style.CalendarTD_WeekDay)
                        dowView.isFocusable = true
                        row.addView(dowView)
                        dow++
                        if (dow >= getWeekDays().size) {
                            dow = 1
                        }
                    }
                    newTable.addView(row)

                    val firstDOW = c.firstDayOfWeek
                    val calDOW = c[Calendar.DAY_OF_WEEK]
                    // Moves c back to the start of the week that holds the 1st. With Monday first
                    // (2) and the 1st on a Wednesday (4), it moves 2 - 4 = -2 days. If the 1st is
                    // a Sunday (1), it moves 2 - 7 - 1 = -6 days.
                    c.add(Calendar.DAY_OF_MONTH, (if (firstDOW > calDOW) firstDOW - 7 else firstDOW) - calDOW)
                    // Six rows of 42 cells are always built. The sixth row is hidden when its
                    // first day already falls in the next month.
                    for (week in 0..5) {
                        row = TableRow(context)
                        if (week == 5 && c[Calendar.MONTH] != mCalendarViewState.currentMonth) {
                            row.visibility = View.GONE
                        } else {
                            row.visibility = View.VISIBLE
                        }
                        row.setPadding(0, GlobalConfiguration.getDimensionSize(2), 0, 0)

                        for (day in 0..6) {
                            row.addView(createCalendarItemSmall(c) { v ->
                                changeSelectedDate(v as TextView)
                            })
                            c.add(Calendar.DAY_OF_MONTH, 1)
                        }
                        newTable.addView(row)
                    }
                }
                CalendarView.ViewType.MONTH -> {
                    mCalendarTable!!.title.text = mCalendarViewState.currentYear.toString()

                    val currentDate = Calendar.getInstance()
                    // The actual year here is only used to format month names, not to decide
                    // whether a month is enabled or selected.
                    val year = currentDate[Calendar.YEAR]

                    for (monthChunk in mCalendarViewState.getMonths().chunked(4)) {
                        val row = TableRow(context)
                        monthChunk.forEach { month ->
                            val dt = Calendar.getInstance()
                            dt.clear()
                            dt.set(year, month, 1)

                            val label = mMonthTitleFormatter.format(dt.time)
                            row.addView(createCalendarItemBig(
                                label,
                                mCalendarViewState.isMonthSelected(month) || mCalendarViewState.isMonthCurrent(month) && mCalendarViewState.selectedDate == null,
                                mCalendarViewState.hasIssuesForMonth(month))
                            {
                                // Picking a month goes back to the DAY view for that month in
                                // currentYear.
                                mCalendarViewState.currentMonth = month
                                updateTable(newTable, viewType.previousViewType)
                            })
                        }
                        newTable.addView(row)
                    }
                }
                CalendarView.ViewType.YEAR -> {
                    // A chunk holds up to 12 years with issues, in rows of 4, and the title shows
                    // its first and last year.
                    val list = mCalendarViewState.getCurrentYearChunk()
                    mCalendarTable!!.title.text =
                            String.format(
                                context.getString(R.string.calendar_year_chunk_title),
                                list.first(),
                                list.last()
                            )

                    for (yearChunk in list.chunked(4)) {
                        val row = TableRow(context)
                        yearChunk.forEach { year ->
                            row.addView(createCalendarItemBig(
                                year.toString(),
                                mCalendarViewState.isYearSelected(year)
                                        || mCalendarViewState.isYearCurrent(year),
                                true)
                            {
                                // Picking a year sets currentYear and goes back to the MONTH view.
                                mCalendarViewState.currentYear = year
                                updateTable(newTable, viewType.previousViewType)
                            })
                        }
                        (0 until 4 - yearChunk.size).forEach { _ ->
                            row.addView(createCalendarItemBig("", false, false) {
                                // no-op
                            })
                        }
                        newTable.addView(row)
                    }
                }
            }
        }
    }

    fun updateView() {
        mSelectedBtn = null
        // The header text is only updated once a date is selected. Until then it keeps whatever
        // text it already shows.
        if (mIsInlineMode && mCalendarViewState.selectedDate != null) {
            mCalendarViewState.selectedDate?.let {
                mInlineSpinner?.text = mDateFormatterCurrent.format(it)
            }
            mInlineSpinner?.isEnabled = mCalendarViewState.hasMoreThanOneIssue
            mCalendarIcon?.setColorFilter(
                ContextCompat.getColor(
                    context!!,
                    if (mCalendarViewState.hasMoreThanOneIssue) R.color.white else R.color.calendar_view_icon_disabled
                ), PorterDuff.Mode.SRC_IN
            )
        }
        if (mCalendarTable != null) {
            // This reverses what loadMore shows, hiding the progress view and bringing the title
            // back.
            mCalendarTable!!.progress.visibility = View.GONE
            mCalendarTable!!.title.visibility = View.VISIBLE

            val selectedDate = Calendar.getInstance()
            selectedDate[Calendar.MONTH] = mCalendarViewState.currentMonth
            mCalendarTable!!.title.text = mMonthFormatter.format(selectedDate.time)

            // updateTable then sets the title again for the stored view type, replacing the month
            // title set just above.
            updateTable(mCalendarTable!!.switcher.currentView as TableLayout, mCalendarViewState.currentViewType)
        }
    }

    private fun changeSelectedDate(btn: TextView) {
        // The previously tapped cell gets its style back: the "current" style if its tag is today,
        // otherwise the enabled style.
        if (mSelectedBtn != null) {
            mSelectedBtn!!.isSelected = false
            if (DateUtils.isToday((mSelectedBtn!!.tag as Date).time)) {
                TextViewCompat.setTextAppearance(mSelectedBtn!!, R.style.CalendarTD_Current)
            } else {
                TextViewCompat.setTextAppearance(mSelectedBtn!!, R.style.CalendarTD_Enabled)
            }
        }
        mSelectedBtn = btn
        mSelectedBtn!!.isSelected = true
        TextViewCompat.setTextAppearance(mSelectedBtn!!, R.style.CalendarTD_Enabled)

        if (mIsInlineMode && mInlineSpinner != null) {
            mInlineSpinner!!.text = mDateFormatterCurrent.format(mSelectedBtn!!.tag as Date)
        }

        // The popup closes and the listener is told before returning. The date comes from the tag
        // that createCalendarItemSmall set.
        if (mPopupWindow?.isShowing == true) {
            mPopupWindow!!.dismiss()
        }
        if (listener != null) {
            listener!!.onDateSelected(btn.tag as Date)
        }
    }

    fun loadMore() {
        // The listener is called whenever it is set, even with no table. Progress replaces the
        // title only when it returns true and a table exists.
        if (listener != null && listener!!.loadMore() && mCalendarTable != null) {
            mCalendarTable!!.progress.visibility = View.VISIBLE
            mCalendarTable!!.title.visibility = View.GONE
        }
    }

    fun hideTopBorder() {
        if (mTopBorder != null) {
            mTopBorder!!.visibility = View.GONE
        }
    }

    /**
     * A true result from loadMore makes the calendar show its progress view until the next
     * updateView.
     */
    interface Listener {
        fun loadMore(): Boolean
        fun onDateSelected(date: Date)
    }

    /**
     * Holds the views of one inflated grid. The switcher's two children must be TableLayouts,
     * since updateTable casts both currentView and nextView to that type.
     */
    private class CalendarTable(context: Context) : LinearLayout(context) {
        val root: View
        val progress: View
        val previousButton: View
        val nextButton: View
        val switcher: ViewSwitcher
        val title: TextView

        init {
            LayoutInflater.from(context).inflate(R.layout.pr_calendar_view, this)
            root = findViewById(R.id.calendar_root_view)
            progress = findViewById(R.id.initial_progress)
            previousButton = findViewById(R.id.order_but_prev)
            nextButton = findViewById(R.id.order_but_next)
            switcher = findViewById(R.id.order_calendar_switcher)
            title = findViewById(R.id.order_month)
        }
    }

    /**
     * Tracks where the calendar is and what can be reached from there. Years are only those with
     * issues, sorted and split into chunks of 12; months are Calendar's 0-based values.
     */
    inner class CalendarViewState {
        var selectedDate: Date? = null
        var hasMoreThanOneIssue = false
        /**
         * Maps year to month to the issues in that month. It is rebuilt from scratch on each
         * non-empty setData.
         */
        private var issues: MutableMap<Int, MutableMap<Int, MutableList<IssueDateInfo>>> = mutableMapOf()
        /**
         * A scratch Calendar shared by setData and getSelectedDateAsCalendar. Any value read from
         * it is only valid until the next of those calls.
         */
        private val c = Calendar.getInstance()
        var currentYear = c[Calendar.YEAR]
        var currentMonth = c[Calendar.MONTH]
        private var initialYearState = c[Calendar.YEAR]
        private var currentYearChunkIndex = 0
        /**
         * Starts as one chunk holding this year, so getCurrentYearChunk works before any data
         * arrives.
         */
        private var yearChunks = listOf(listOf(currentYear))
        var currentViewType = ViewType.DAY

        fun setData(data: List<IssueDateInfo>, selectedDate: Date?, openOnselectedDate: Boolean) {
            this.selectedDate = selectedDate
            this.hasMoreThanOneIssue = data.size > 1

            if (data.isEmpty()) {
                return
            }

            // The page jumps only on the first load, or when told to open on a non-null selected
            // date. It goes to the selected date, or else to the first item's date. Otherwise the
            // page being viewed is kept.
            if (!hasIssues() || selectedDate != null && openOnselectedDate) {
                with(c) {
                    time = selectedDate ?: data.first().date
                    currentYear = get(Calendar.YEAR)
                    currentMonth = get(Calendar.MONTH)
                }
            }

            issues = mutableMapOf()
            val availableYears = mutableListOf<Int>()
            data.forEach {
                with(c) {
                    time = it.date
                    val year = get(Calendar.YEAR)
                    val month = get(Calendar.MONTH)

                    // A year is added to availableYears only the first time it is seen, so the
                    // list has no duplicates before it is sorted and chunked. For example, 14
                    // years give chunks of 12 and 2.
                    issues[year]?.let { monthMap ->
                        monthMap[month]?.let { monthIssues ->
                            monthIssues.add(it)
                        } ?: run {
                            monthMap[month] = mutableListOf(it)
                        }
                    } ?: run {
                        issues[year] = mutableMapOf(month to mutableListOf(it))
                        availableYears.add(year)
                    }
                }
            }
            availableYears.sort()
            yearChunks = availableYears.chunked(12)

            // The chunk containing currentYear becomes current. If no chunk contains it, the
            // previous index is kept.
            yearChunks.forEachIndexed { index, years ->
                if (years.contains(currentYear)) {
                    currentYearChunkIndex = index
                }
            }
        }

        private fun getSelectedDateAsCalendar(): Calendar? {
            return selectedDate?.let {
                c.time = it
                // Returns the shared Calendar set to the selected date, or null when nothing is
                // selected.
                return c
            }
        }

        fun isYearSelected(year: Int) = year == getSelectedDateAsCalendar()?.get(Calendar.YEAR)
        /**
         * A month counts as selected only while currentYear is the selected date's year.
         */
        fun isMonthSelected(month: Int) = currentYear == getSelectedDateAsCalendar()?.get(Calendar.YEAR)
                        && month == getSelectedDateAsCalendar()?.get(Calendar.MONTH)
        fun isYearCurrent(year: Int) = year == Calendar.getInstance().get(Calendar.YEAR)
        fun isMonthCurrent(month: Int) = currentYear == Calendar.getInstance().get(Calendar.YEAR)
                && month == Calendar.getInstance().get(Calendar.MONTH)
        fun isDayCurrent(day: Int) = currentYear == Calendar.getInstance().get(Calendar.YEAR)
                && currentMonth == Calendar.getInstance().get(Calendar.MONTH)
                && day == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        /**
         * Month queries always refer to currentYear.
         */
        fun hasIssuesForMonth(month: Int) = issues[currentYear]?.containsKey(month) ?: false
        fun hasIssues() = issues.isNotEmpty()
        fun getIssues() = issues[currentYear]?.get(currentMonth)
        fun getMonths() = (0..11).toList()

        fun getCurrentYearChunk() = yearChunks[currentYearChunkIndex]

        fun hasPrevious(viewType: ViewType) = when (viewType) {
            ViewType.DAY ->  hasPreviousMonth()
            ViewType.MONTH -> hasPreviousYear()
            ViewType.YEAR -> hasPreviousYearChunk()
        }

        fun hasNext(viewType: ViewType) = when (viewType) {
            ViewType.DAY -> hasNextMonth()
            ViewType.MONTH -> hasNextYear()
            ViewType.YEAR -> hasNextYearChunk()
        }

        /**
         * At the chunk level, the edges are the first and last chunks.
         */
        private fun hasNextYearChunk() = currentYearChunkIndex != yearChunks.size - 1
        private fun hasPreviousYearChunk() = currentYearChunkIndex != 0
        /**
         * There is a next year unless this is the last year of the last chunk.
         */
        private fun hasNextYear()  = currentYearChunkIndex != yearChunks.size - 1 || getCurrentYearChunk().last() != currentYear
        private fun hasPreviousYear() = currentYearChunkIndex != 0 || getCurrentYearChunk().first() != currentYear
        /**
         * Moving forward from the last year stops at December or at the last month with issues.
         * For example, with issues in months 2 and 5, month 5 has no next page, but month 3 does.
         * If currentYear has no issues, max is null and paging continues to December.
         */
        private fun hasNextMonth() = hasNextYear() || currentMonth != 11 && issues[currentYear]?.keys?.maxOrNull() != currentMonth
        private fun hasPreviousMonth() = hasPreviousYear() || currentMonth != 0 && issues[currentYear]?.keys?.minOrNull() != currentMonth

        /**
         * Neither chunk step checks bounds. Callers must check hasNext or hasPrevious first, or
         * the list access throws.
         */
        private fun incrementYearChunk(): List<Int> {
            currentYearChunkIndex++
            return yearChunks[currentYearChunkIndex]
        }

        private fun decrementYearChunk(): List<Int> {
            currentYearChunkIndex--
            return yearChunks[currentYearChunkIndex]
        }

        private fun incrementYear(): Int {
            // From the last year of a chunk it moves to the first year of the next chunk;
            // otherwise it moves to the next listed year. Years with no issues are skipped.
            currentYear = if (getCurrentYearChunk().last() == currentYear) {
                incrementYearChunk().first()
            } else {
                val index = getCurrentYearChunk().indexOf(currentYear)
                getCurrentYearChunk()[index + 1]
            }
            return currentYear
        }

        private fun decrementYear(): Int {
            currentYear = if (getCurrentYearChunk().first() == currentYear) {
                decrementYearChunk().last()
            } else {
                val index = getCurrentYearChunk().indexOf(currentYear)
                getCurrentYearChunk()[index - 1]
            }
            return currentYear
        }

        private fun incrementMonth(): Int {
            // Moving past December goes to January of the next listed year, and moving back from
            // January (in decrementMonth) goes to December of the previous one.
            if (currentMonth == 11) {
                incrementYear()
                currentMonth = 0
            } else {
                currentMonth++
            }
            return currentMonth
        }

        private fun decrementMonth(): Int {
            if (currentMonth == 0) {
                decrementYear()
                currentMonth = 11
            } else {
                currentMonth--
            }
            return currentMonth
        }

        fun increment(viewType: ViewType) {
            when (viewType) {
                ViewType.DAY -> incrementMonth()
                ViewType.MONTH -> incrementYear()
                // Paging chunks also moves currentYear into the new chunk, so the MONTH and DAY
                // views stay consistent with it.
                ViewType.YEAR -> {
                    incrementYearChunk()
                    resetSavedStateOnYearChunkChange(isDecrement = false)
                }
            }
        }

        fun decrement(viewType: ViewType) {
            when (viewType) {
                ViewType.DAY -> decrementMonth()
                ViewType.MONTH -> decrementYear()
                ViewType.YEAR -> {
                    decrementYearChunk()
                    resetSavedStateOnYearChunkChange(isDecrement = true)
                }
            }
        }

        private fun resetSavedStateOnYearChunkChange(isDecrement: Boolean) {
            // Going back lands on the last year of the earlier chunk, and going forward on the
            // first year of the later one. The saved year is overwritten, so restoreState returns
            // there.
            currentYear = if (isDecrement) {
                getCurrentYearChunk().last()
            } else {
                getCurrentYearChunk().first()
            }
            initialYearState = currentYear
        }

        /**
         * Only one year is saved. The title handler saves on leaving DAY and restores on leaving
         * YEAR.
         */
        fun saveState() {
            initialYearState = currentYear
        }

        fun restoreState() {
            currentYear = initialYearState
        }
    }

    /**
     * The ids give the cycle order DAY, MONTH, YEAR.
     */
    enum class ViewType(val id: Int) {
        DAY(0), MONTH(1), YEAR(2);

        val nextViewType: ViewType
            get() {
                // YEAR wraps to DAY, so title taps keep cycling.
                if (this.id == 2) return DAY

                return values().first { viewType -> viewType.id == id + 1 }
            }

        val previousViewType: ViewType
            get() {
                // DAY has no id -1, so first would throw here. It is only called from the MONTH
                // and YEAR cells.
                return values().first { viewType -> viewType.id == id - 1 }
            }
    }
}
