/*
 * Shows a transparent dialog that lists the visible navigation items in a vertical RecyclerView.
 * On a big tablet, or on a tablet in landscape, the list sits beside the tapped button; otherwise
 * it sits at the bottom right above the bottom bar. Callers fill `items`, and the adapter reads
 * `activeItems` on every count and bind, so visibility flags count when rows are rebound. Tapping
 * an enabled row logs an analytics event through the mapper, runs the item's action and then
 * closes the dialog, which also clears the stored reference.
 */
package com.evsanor.pressreader.android.navigation

import android.app.Activity
import android.app.Dialog
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.di.ServiceLocator

class NavigationBarPopup(
    private var activity: Activity,
    private val analyticsMapper: NavigationBarController.AnalyticsNavigationBarButtonNameMapper
) {
    private var popupWindow: Dialog? = null
    private val navigationBarWidth: Int
    /**
     * Read in init from the bottom bar dimension and used as the bottom margin on phones and as
     * the left margin on tablets.
     */
    private val navigationBarHeight: Int
    val items: MutableList<NavigationItem> = ArrayList()

    /**
     * Builds a new list on every access, keeping the order of `items` and dropping entries whose
     * isVisible is false.
     */
    val activeItems: List<NavigationItem>
        get() {
            val menuItems: MutableList<NavigationItem> = ArrayList()
            for (item in items) {
                if (item.isVisible) {
                    menuItems.add(item)
                }
            }
            return menuItems
        }
    val isPopupVisible: Boolean
        get() = popupWindow != null && popupWindow!!.isShowing

    /**
     * Can be called when nothing is shown; the reference is always cleared, so isPopupVisible is
     * false afterwards.
     */
    fun closePopupDialog() {
        if (isPopupVisible) {
            popupWindow?.dismiss()
        }
        popupWindow = null
    }

    fun showMorePopup(showMoreButton: View) {
        // Any earlier dialog is closed first, so at most one dialog is held at a time.
        closePopupDialog()
        // No window is shown for an activity that is already finishing.
        if (activity.isFinishing) return
        // Dismiss swallows every Throwable, so closePopupDialog still reaches the line that nulls
        // the reference even if the window is already gone.
        popupWindow = object : Dialog(activity, R.style.Popup_Transparent_NoActionBar) {
            override fun dismiss() {
                try {
                    super.dismiss()
                } catch (ex: Throwable) {
                    // Failures while dismissing are ignored
                }
            }
        }
        popupWindow!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
        popupWindow!!.setCancelable(true)
        popupWindow!!.setCanceledOnTouchOutside(true)
        popupWindow!!.setOwnerActivity(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.navigation_popup, null)
        // A tap on the root view, outside the list rows, closes the popup.
        view.setOnClickListener { closePopupDialog() }
        val recyclerView = view.findViewById<RecyclerView>(R.id.list)
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = object : RecyclerView.Adapter<NavigationViewHolder>() {
            // Every row uses the same layout, so a single constant view type is returned.
            private var TYPE_NAVIGATION = 0
            override fun getItemViewType(position: Int): Int {
                return TYPE_NAVIGATION
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationViewHolder {
                val v = LayoutInflater.from(activity).inflate(R.layout.navigation_list_item_horizontal, null)
                return NavigationViewHolder(v)
            }

            override fun onBindViewHolder(holder: NavigationViewHolder, position: Int) {
                bindNavigationView(holder, activeItems[position])
            }

            override fun getItemCount(): Int {
                return activeItems.size
            }
        }
        val contentLayoutParams = view.findViewById<View>(R.id.content).layoutParams as RelativeLayout.LayoutParams
        // `&&` binds tighter than `||`, so this reads as big tablet, or tablet and not portrait; a
        // phone always takes the else branch.
        if (GlobalConfiguration.isTabletBig() || GlobalConfiguration.isTablet() && !GlobalConfiguration.isPortrait(showMoreButton.context)) {
            val coordinates = IntArray(2)
            showMoreButton.getLocationOnScreen(coordinates)
            contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            // Places the content a scaled 80 units above the button's on-screen y. For example, if
            // the button is at y=900 and the scaled value is 160, topMargin is 740.
            contentLayoutParams.topMargin = coordinates[1] - GlobalConfiguration.getDimensionSize(80)
            // Shifts the content right past the bar's fixed size plus a scaled gap of 8.
            contentLayoutParams.leftMargin = navigationBarHeight + GlobalConfiguration.getDimensionSize(8)
        } else {
            contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            // Lifts the content above the bottom bar by its fixed size plus a scaled gap of 8.
            contentLayoutParams.bottomMargin = navigationBarHeight + GlobalConfiguration.getDimensionSize(8)
            contentLayoutParams.rightMargin = GlobalConfiguration.getDimensionSize(8)
        }
        popupWindow!!.setContentView(view)
        popupWindow!!.show()
    }

    private fun bindNavigationView(viewHolder: NavigationViewHolder, item: NavigationItem) {
        val itemTitle = activity.resources.getString(item.titleRes)
        viewHolder.itemView.contentDescription = "Navigation $itemTitle"
        viewHolder.title.text = itemTitle
        // A tap on a disabled item does nothing and leaves the popup open.
        viewHolder.itemView.setOnClickListener { v ->
            if (item.isEnabled) {
                ServiceLocator.getInstance().analyticsTracker.PR_Main_Menu(analyticsMapper.map(item.name))
                item.action?.onClick(v)
                closePopupDialog()
            }
        }
        // Order matters here: this sets the base icon first, and setImageIsActive may then replace
        // it with the active icon.
        viewHolder.setImageResources(item.iconRes, item.activeIconRes)
        viewHolder.showNotification(item.notification)
        viewHolder.setIsActive(item.isActive, item.isEnabled)
        viewHolder.setImageIsActive(item.isActive, item.isEnabled)
        viewHolder.setEnabled(item.isEnabled)
    }

    /**
     * A mutable model for one entry. It starts visible, enabled and inactive, with no notification
     * dot.
     */
    class NavigationItem(
        var name: NavigationBarController.NavigationBarButtonName, titleRes: Int,
        iconRes: Int, activeIconRes: Int,
        action: View.OnClickListener?
    ) {
        var titleRes: Int
        var iconRes: Int
        var activeIconRes: Int
        var isActive = false
        var notification = false
        var action: View.OnClickListener?
        var isVisible = true
        var isEnabled = true

        init {
            this.titleRes = titleRes
            this.iconRes = iconRes
            this.activeIconRes = activeIconRes
            this.action = action
        }
    }

    private inner class NavigationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var image: ImageView
        var notification: ImageView
        private var imageResource = 0
        private var imageResourceActive = 0
        /**
         * Nullable caches make the first call to setIsActive always apply a text style.
         */
        private var mIsActive: Boolean? = null
        private var mIsEnabled: Boolean? = null
        fun setIsActive(isActive: Boolean, isEnabled: Boolean) {
            // The text appearance is applied again only when the active or enabled state differs
            // from the cached state.
            if (mIsActive == null || mIsActive != isActive || mIsEnabled == null || mIsEnabled != isEnabled) {
                mIsActive = isActive
                mIsEnabled = isEnabled
                if (isEnabled) {
                    title.setTextAppearance(
                        activity,
                        if (isActive) R.style.NavigationListItemSelected else R.style.NavigationListItem
                    )
                } else {
                    title.setTextAppearance(activity, R.style.NavigationListItemDisabled)
                }
            }
        }

        fun showNotification(show: Boolean) {
            notification.visibility = if (show) View.VISIBLE else View.GONE
            notification.setImageResource(R.drawable.circle_notification)
        }

        fun setImageIsActive(isActiveItem: Boolean, isEnabled: Boolean) {
            // An active resource of 0 leaves the base icon in place whatever the active state is.
            if (imageResourceActive != 0) {
                image.setImageResource(if (isActiveItem) imageResourceActive else imageResource)
            }
            val color = activity.resources.getColor(
                if (isActiveItem) R.color.navigation_text_color_selected else R.color.menu_list_item_text2
            )
            // The disabled tint is used only when the item is both inactive and disabled. An
            // active but disabled item keeps the selected colour.
            val otherColor = if (!isActiveItem && !isEnabled) activity.resources.getColor(R.color.navigation_text_color_disabled) else color
            // SRC_IN paints the chosen colour over the icon's opaque pixels.
            image.setColorFilter(PorterDuffColorFilter(otherColor, PorterDuff.Mode.SRC_IN))
        }

        /**
         * Stores the base and active icons for later swaps and shows the base one at once.
         */
        fun setImageResources(activeResource: Int, activePressedResource: Int) {
            imageResource = activeResource
            imageResourceActive = activePressedResource
            image.setImageResource(activeResource)
        }

        fun setEnabled(enabled: Boolean) {
            itemView.isEnabled = enabled
        }

        init {
            title = itemView.findViewById<TextView>(R.id.title)
            image = itemView.findViewById<ImageView>(R.id.image)
            notification = itemView.findViewById<ImageView>(R.id.imageRight)
            // Tablets allow titles to wrap to two lines; other devices use one line.
            val navMenuItemMaxLines = if (GlobalConfiguration.isTablet()) 2 else 1
            title.maxLines = navMenuItemMaxLines
        }
    }

    /**
     * Both bar sizes come from the locator's context rather than the activity, as whole pixel
     * offsets.
     */
    init {
        var res = ServiceLocator.getInstance().context.resources
        navigationBarWidth = res.getDimensionPixelOffset(R.dimen.nav_bar_side_fixed_size)
        res = ServiceLocator.getInstance().context.resources
        navigationBarHeight = res.getDimensionPixelOffset(R.dimen.nav_bar_bottom_fixed_size)
    }
}
