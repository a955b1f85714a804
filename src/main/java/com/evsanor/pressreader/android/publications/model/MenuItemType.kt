package com.evsanor.pressreader.android.publications.model

/**
 * The kind of a navigation bar menu item, read by Gson from the "type" key.
 */
enum class MenuItemType {
    MORE
}
