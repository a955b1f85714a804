/*
 * Screens where ads can appear, each tied to a fixed lowercase key.
 */
package com.evsanor.pressreader.android.core.advertisement

enum class BannerPlacement(val placement: String) {
    HOME("home"),
    EXPLORE("explore"),
    DOWNLOADED("downloaded"),
    ARTICLE("article");

    companion object {
        /**
         * Case-sensitive match; an unknown string makes first throw NoSuchElementException.
         */
        fun fromString(placement: String): BannerPlacement = values().first { it.placement == placement }
    }
}
