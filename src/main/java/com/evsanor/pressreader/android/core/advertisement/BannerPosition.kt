/*
 * Slots within a screen for an ad, each tied to a fixed lowercase key.
 */
package com.evsanor.pressreader.android.core.advertisement

enum class BannerPosition(val position: String) {
    TOP("top"),
    TOPFIXED("topfixed"),
    INLINE("inline"),
    BOTTOM("bottom"),
    INTERSTITIAL("interstitial");

    companion object {
        /**
         * Case-sensitive match; an unknown string makes first throw NoSuchElementException.
         */
        fun fromString(position: String): BannerPosition = values().first { it.position == position }
    }
}
