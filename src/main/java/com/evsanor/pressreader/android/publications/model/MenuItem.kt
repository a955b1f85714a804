/*
 * Holds one menu entry read by Gson, where JSON keys can differ from property names:
 * "localizedKey" fills title and "iconName" fills icon.
 */
package com.evsanor.pressreader.android.publications.model

import com.google.gson.annotations.SerializedName

data class MenuItem(
    @SerializedName("type")
    var type: MenuItemType? = null,
    @SerializedName("localizedKey")
    var title: String? = null,
    @SerializedName("iconName")
    var icon: String? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("is_folded")
    var isFolded: Boolean = false,
)
