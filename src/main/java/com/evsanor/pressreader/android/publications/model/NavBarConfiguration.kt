/*
 * Loads the menu list from a raw JSON resource once, then splits it between the navigation bar and
 * an overflow list. Both getters return null when the OEM flag reports no configuration. Otherwise
 * they read max_nav_bar_items and cut the unfolded items at maxItemsCount - 1. One getter takes
 * that many and the other drops them, so every item lands in exactly one list. The bar always ends
 * with a synthetic MORE entry.
 */
package com.evsanor.pressreader.android.publications.model

import android.util.TypedValue
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.utils.file.FileUtil

data class NavBarConfiguration(val items: List<MenuItem>) {

    companion object {
        /**
         * Lazy, so the resource is read only on first use, after the flag check in a getter, and
         * ServiceLocator must already hold a context by then.
         */
        private val config: NavBarConfiguration by lazy {
            ServiceLocator.getInstance().context.resources
                .openRawResource(R.raw.app_menu)
                .use { inputStream ->
                    parse(FileUtil.readStream(inputStream).toString())
                }
        }

        private fun parse(json: String): NavBarConfiguration {
            if (json.isNotEmpty()) {
                // The anonymous TypeToken subclass keeps the generic List<MenuItem> type, which a
                // plain class literal would lose to erasure.
                val turnsType = object : TypeToken<List<MenuItem>>() {}.type
                val turnsList: List<MenuItem> = Gson().fromJson(json, turnsType)
                return NavBarConfiguration(turnsList)
            } else {
                return NavBarConfiguration(listOf())
            }
        }

        fun isConfigExists(): Boolean {
            return ServiceLocator.getInstance().appConfiguration.oemParams.isNavBarConfigExists
        }

        fun getNavBarItems(): List<MenuItem>? {
            if (!isConfigExists()) return null

            // Resolves the integer resource into value.data. With a limit of 5 and 7 unfolded
            // items, the bar shows the first 4 plus MORE, and getFoldedItems returns the other 3
            // followed by all folded items.
            val value = TypedValue()
            ServiceLocator.getInstance().context.resources
                .getValue(R.integer.max_nav_bar_items, value, true)
            val maxItemsCount = value.data

            val items: MutableList<MenuItem> = mutableListOf()
            items.addAll(
                config.items
                    .filter { menuItem -> !menuItem.isFolded }
                    .take(maxItemsCount - 1) // One slot is kept for the "More" item, always last
            )
            items.add(
                MenuItem(
                    type = MenuItemType.MORE,
                    title = null,
                    icon = null,
                    url = null,
                    isFolded = false
                )
            )

            return items
        }

        fun getFoldedItems(): List<MenuItem>? {
            if (!isConfigExists()) return null

            val value = TypedValue()
            ServiceLocator.getInstance().context.resources
                .getValue(R.integer.max_nav_bar_items, value, true)
            val maxItemsCount = value.data

            val items: MutableList<MenuItem> = mutableListOf()
            // The drop count matches the take count in getNavBarItems, so no unfolded item is lost
            // or shown twice.
            items.addAll(
                config.items
                    .filter { menuItem -> !menuItem.isFolded }
                    .drop(maxItemsCount - 1) // Unfolded items that don't fit next to the "More" item
            )

            // Folded items follow the overflowed ones, in configuration order.
            items.addAll(
                config.items
                    .filter { menuItem -> menuItem.isFolded }
            )

            return items
        }
    }
}
