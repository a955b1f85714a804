/*
 * Builds a grid of sport stat buttons from the SportConfig that a SohoStatsComponent pushes.
 * Assigning component subscribes to its sportConfig value on the view sync dispatch queue, and
 * each non-null config rebuilds the grid through updateSohoConfig. The grid is a series of pairs
 * in sohoStatsContainer: an inflated row of titled frames, then a row of SohoStatsButtons, with
 * two columns on phones and four on tablets. Subscriptions are held in subscriptionManager and
 * cancelled when the view leaves the window.
 */
package com.evtevia.editions.pages.templates

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dralanor.scratch.core.SCRATCHCollectionUtils.isNotEmpty
import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.viewmodel.android.layout.component.AndroidComponentView
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewSyncDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.helper.setComponent
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.evtevia.editions.R
import com.evtevia.editions.component.SohoStatsComponent
import com.evtevia.editions.component.SohoStatsComponentMeta
import com.evtevia.editions.model.SportConfig
import com.evtevia.editions.pages.widget.SohoStatsButton
import com.evtevia.editions.util.DeviceUtil.isTablet

class SohoStatsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), AndroidComponentView {

    /**
     * Column counts per row. The chosen count is both the number of items per row and the
     * weightSum of each row, so each weight-1 cell takes 1/columns of the width, even in a short
     * last row.
     */
    companion object {
        const val SOHO_COLUMNS_MOBILE = 2
        const val SOHO_COLUMNS_TABLET = 4
    }

    init {
        // Attaches view_soho_stats under this FrameLayout, so R.id.sohoStatsContainer can be
        // looked up from this view later.
        inflate(context, R.layout.view_soho_stats, this)
    }

    /**
     * Holds the sportConfig subscription made in the component setter and is cancelled in
     * onDetachedFromWindow.
     */
    override var subscriptionManager = SCRATCHSubscriptionManager()

    override var component: Component? = null
        set(value) {
            // Set on every assignment, including null, so children may draw outside this view's
            // bounds.
            clipChildren = false
            field = value
            (value as? SohoStatsComponent)?.let { component ->
                setComponent(component)

                // Events arrive through ComponentViewSyncDispatchQueue, and the callback is given
                // subscriptionManager, which is cancelled on detach.
                component.observeOne(SohoStatsComponentMeta.sportConfig).observeOn(
                    ComponentViewSyncDispatchQueue()
                ).subscribe(object : SCRATCHObservableCallback<SportConfig>(subscriptionManager) {
                    override fun onEvent(sohoConfig: SportConfig?) {
                        // A null config is ignored, so the grid already shown stays.
                        sohoConfig?.let { updateSohoConfig(it) }
                    }
                })
            }
        }

    /**
     * An empty sports list adds nothing. Otherwise sohoStatsContainer is cleared and the rows
     * are built again.
     */
    fun updateSohoConfig(sohoConfig: SportConfig) {
        if (isNotEmpty(sohoConfig.sports())) {
            val sohoItems = sohoConfig.sports()
            findViewById<LinearLayout>(R.id.sohoStatsContainer).removeAllViews()
            // Ceiling division of items by columns. For example, 5 items on a phone give 5/2 = 2
            // plus 1 for the remainder, so 3 rows, while 8 items on a tablet give exactly 2.
            val rowsCount = sohoItems.size.div(if (isTablet(context)) SOHO_COLUMNS_TABLET else SOHO_COLUMNS_MOBILE) +
                if (sohoItems.size % (if (isTablet(context)) SOHO_COLUMNS_TABLET else SOHO_COLUMNS_MOBILE) > 0) 1 else 0
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            // itemsCount indexes the next item and carries across rows, so each row continues
            // where the previous one stopped. rowsToAdd counts the buttons still owed for the
            // current item.
            var rowsToAdd = 0
            var itemsCount = 0

            // Each row is a line of category titles followed by a line of buttons
            for (row in 1..rowsCount) {
                // Inflated without a parent. Only the fl_title_N frames of columns that receive an
                // item are filled by setupTitleLayout, and the rest keep the state the layout
                // gives them.
                val rowContainer = layoutInflater.inflate(R.layout.view_soho_category, null) as LinearLayout
                rowContainer.weightSum = if (isTablet(context)) SOHO_COLUMNS_TABLET.toFloat() else SOHO_COLUMNS_MOBILE.toFloat()

                val flTitle1 = rowContainer.findViewById<FrameLayout>(R.id.fl_title_1)
                val flTitle2 = rowContainer.findViewById<FrameLayout>(R.id.fl_title_2)
                val flTitle3 = rowContainer.findViewById<FrameLayout>(R.id.fl_title_3)
                val flTitle4 = rowContainer.findViewById<FrameLayout>(R.id.fl_title_4)

                val buttonsRow = LinearLayout(context)
                val llParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                // The bottom margin separates this button row from the next title row.
                llParams.setMargins(0, 0, 0, resources.getDimensionPixelSize(R.dimen.soho_row_margin))
                buttonsRow.layoutParams = llParams
                buttonsRow.orientation = LinearLayout.HORIZONTAL
                buttonsRow.weightSum = if (isTablet(context)) SOHO_COLUMNS_TABLET.toFloat() else SOHO_COLUMNS_MOBILE.toFloat()

                // Reset for each row. tmpItemToAdd starts at 0, so the first item of a row needs
                // one column.
                var colsTaken = 0
                var tmpItemToAdd = 0
                var colsNeeded: Int
                for (col in 1..(if (isTablet(context)) SOHO_COLUMNS_TABLET else SOHO_COLUMNS_MOBILE)) {
                    if (itemsCount < sohoItems.size) {
                        val item = sohoItems[itemsCount]

                        // With tmpItemToAdd at 0, colsNeeded is 1, so colsTaken equals col after
                        // this step and reaches the column count only on the last column.
                        colsNeeded = 1 - tmpItemToAdd
                        colsTaken += colsNeeded

                        if (colsTaken > if (isTablet(context))SOHO_COLUMNS_TABLET else SOHO_COLUMNS_MOBILE) {
                            colsTaken = if (isTablet(context)) SOHO_COLUMNS_TABLET else SOHO_COLUMNS_MOBILE
                            colsNeeded = colsTaken
                            tmpItemToAdd = 1
                        } else tmpItemToAdd = 0

                        // The column picks the title frame. isLast is true only when colsTaken
                        // equals the column count, for example column 2 on a phone, and that
                        // removes the title's end padding.
                        when (col) {
                            1 -> {
                                val isFirst = true
                                val isLast = colsTaken == if (isTablet(context)) SOHO_COLUMNS_TABLET else SOHO_COLUMNS_MOBILE
                                item.header().let { setupTitleLayout(it, flTitle1, 1, isFirst, isLast) }
                            }
                            2 -> {
                                val isFirst = false
                                val isLast = colsTaken == if (isTablet(context)) SOHO_COLUMNS_TABLET else SOHO_COLUMNS_MOBILE
                                item.header().let { setupTitleLayout(it, flTitle2, 1, isFirst, isLast) }
                            }
                            3 -> {
                                val isFirst = false
                                val isLast = colsTaken == if (isTablet(context)) SOHO_COLUMNS_TABLET else SOHO_COLUMNS_MOBILE
                                item.header().let { setupTitleLayout(it, flTitle3, 1, isFirst, isLast) }
                            }
                            // Column 4 is reached only on tablets, where it is always the last
                            // column.
                            4 -> {
                                item.header().let { setupTitleLayout(it, flTitle4, 1, false, true) }
                            }
                        }

                        // While tmpItemToAdd is 1, no buttons are owed yet. Otherwise the item
                        // owes colsNeeded buttons, which is 1 when it takes a single column.
                        rowsToAdd += if (tmpItemToAdd == 1) 0 else colsNeeded

                        for (i in 1..rowsToAdd) {
                            val sohoButton = SohoStatsButton(context)
                            val lp = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT)
                            lp.weight = 1f
                            // The first button in the row gets no start gap, and the one placed at
                            // slot columns - 1 gets no end gap, matching the title padding. On a
                            // phone, the first button gets (0, pad) and the second (pad, 0).
                            lp.setMargins(
                                if (buttonsRow.childCount == 0) 0 else resources.getDimensionPixelSize(R.dimen.soho_button_padding), 0,
                                if (buttonsRow.childCount == (if (isTablet(context)) SOHO_COLUMNS_TABLET else SOHO_COLUMNS_MOBILE) - 1) 0 else resources.getDimensionPixelSize(R.dimen.soho_button_padding), 0)
                            sohoButton.layoutParams = lp
                            sohoButton.setSohoItemViewData(item)
                            buttonsRow.addView(sohoButton)
                        }

                        // The loop moves to the next item only once its buttons are placed, and
                        // rowsToAdd is reset so that item starts from zero.
                        if (tmpItemToAdd == 0) {
                            itemsCount++
                            rowsToAdd = 0
                        }
                    }
                }
                // The title row is added before its button row, which keeps each title line
                // directly above its buttons.
                findViewById<LinearLayout>(R.id.sohoStatsContainer).addView(rowContainer)
                findViewById<LinearLayout>(R.id.sohoStatsContainer).addView(buttonsRow)
            }
        }
    }

    /**
     * The frame's first child must be a TextView and its layout params must be
     * LinearLayout.LayoutParams, or the casts throw. The method makes the frame visible, sets its
     * weight (1 at every call here) and drops the start padding for the first column and the end
     * padding for the last.
     */
    private fun setupTitleLayout(category: String, frameLayout: FrameLayout, weight: Int, isFirst: Boolean, isLast: Boolean) {
        val textView = frameLayout.getChildAt(0) as TextView
        textView.text = category

        frameLayout.visibility = View.VISIBLE

        val flParams = frameLayout.layoutParams as LinearLayout.LayoutParams
        flParams.weight = weight.toFloat()
        frameLayout.setPadding(if (isFirst) 0 else context.resources.getDimensionPixelSize(R.dimen.soho_button_padding), 0, if (isLast) 0 else context.resources.getDimensionPixelSize(R.dimen.soho_button_padding), 0)
        // Assigning the params back makes the new weight take effect in the next layout pass.
        frameLayout.layoutParams = flParams
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here ends the sportConfig subscription once the view is detached.
        subscriptionManager.cancel()
    }
}
