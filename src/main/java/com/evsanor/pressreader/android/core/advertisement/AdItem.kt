/*
 * Builds ad configuration items from either SAX XML attributes or a Gson JsonObject, and writes
 * them back out as JSON. Both create overloads make the same choice: an ARTICLE placement with
 * INLINE position gives an inline item carrying an insertion index, ARTICLE with INTERSTITIAL
 * gives an interstitial item with frequency counts and a size list, and every other pair gives a
 * plain banner. toString delegates to toJson, so printing an item shows its JSON form.
 */
package com.evsanor.pressreader.android.core.advertisement

import com.google.gson.JsonObject
import org.xml.sax.Attributes

/**
 * Sealed, so the three nested subclasses below are the only kinds a when over AdItem must handle;
 * unitId, placement and position are shared by all of them.
 */
sealed class AdItem (
    val unitId: String,
    val placement: BannerPlacement,
    val position: BannerPosition,
) {

    companion object {

        /**
         * Numeric fields go through Integer.valueOf, so a missing attribute (getValue returns
         * null) or a non-numeric one throws NumberFormatException instead of falling back to a
         * plain banner.
         */
        fun create(attributes: Attributes): AdItem {
            val placement = BannerPlacement.fromString(attributes.getValue("placement"))
            val position = BannerPosition.fromString(attributes.getValue("position"))

            return if (position == BannerPosition.INLINE && placement == BannerPlacement.ARTICLE) {
                val unitId = attributes.getValue("unitId")
                val inlinePosition: Int = Integer.valueOf(attributes.getValue("inlinePosition"))
                InlineBannerAdItem(unitId, placement, position, inlinePosition)
            } else if (position == BannerPosition.INTERSTITIAL && placement == BannerPlacement.ARTICLE) {

                val unitId = attributes.getValue("unitId")
                val interstitialFirst: Int = Integer.valueOf(attributes.getValue("interstitialFirst"))
                val interstitialBetween: Int = Integer.valueOf(attributes.getValue("interstitialBetween"))
                val interstitialPerSession: Int = Integer.valueOf(attributes.getValue("interstitialPerSession"))
                // Expects comma-separated WIDTHxHEIGHT pairs, e.g. "300x250,320x480" becomes
                // [(300,250),(320,480)]; an entry with no 'x' leaves only items[0] and throws
                // IndexOutOfBoundsException.
                val interstitialSizes = attributes.getValue("interstitialSizes")
                    .split(',')
                    .map {
                        val items = it.split('x')
                        Pair(items[0].toInt(), items[1].toInt())
                    }
                InterstitialBannerAdItem(
                    unitId,
                    placement,
                    position,
                    interstitialFirst,
                    interstitialBetween,
                    interstitialPerSession,
                    interstitialSizes
                )
            } else {
                val unitId = attributes.getValue("unitId")
                BannerAdItem(unitId, placement, position)
            }
        }

        /**
         * Mirrors the XML overload, except that position is optional here; a key that is absent
         * makes the get return null, so the following asString or asInt call throws.
         */
        fun create(attributes: JsonObject): AdItem {
            val placement = BannerPlacement.fromString(attributes["placement"].asString)

            // Defaulting to INTERSTITIAL matches InterstitialBannerAdItem.toJson, which writes no
            // position key, so its output parses back as an interstitial item when the placement
            // is ARTICLE.
            val position = if (attributes.has("position")) {
                BannerPosition.fromString(attributes["position"].asString)
            } else {
                BannerPosition.INTERSTITIAL
            }
            // Checked in the same order as the XML path, so the same placement and position pair
            // picks the same subclass from either source.
            return if (position == BannerPosition.INLINE && placement == BannerPlacement.ARTICLE) {
                val unitId = attributes["unitId"].asString
                val inlinePosition = attributes["inlinePosition"].asInt
                InlineBannerAdItem(unitId, placement, position, inlinePosition)
            } else if (position == BannerPosition.INTERSTITIAL && placement == BannerPlacement.ARTICLE) {

                val unitId = attributes["unitId"].asString
                val interstitialFirst = attributes["interstitialFirst"].asInt
                val interstitialBetween = attributes["interstitialBetween"].asInt
                val interstitialPerSession = attributes["interstitialPerSession"].asInt
                val interstitialSizes = attributes["interstitialSizes"].asString
                    .split(',')
                    .map {
                        val items = it.split('x')
                        Pair(items[0].toInt(), items[1].toInt())
                    }
                InterstitialBannerAdItem(
                    unitId,
                    placement,
                    position,
                    interstitialFirst,
                    interstitialBetween,
                    interstitialPerSession,
                    interstitialSizes
                )
            } else {
                val unitId = attributes["unitId"].asString
                BannerAdItem(unitId, placement, position)
            }
        }
    }

    /**
     * The base form is an empty object; each of the three subclasses overrides it with its own
     * keys.
     */
    open fun toJson() = JsonObject()

    override fun toString(): String = toJson().toString()

    class BannerAdItem(
        unitId: String,
        placement: BannerPlacement,
        position: BannerPosition,
    ) : AdItem(unitId, placement, position) {

        override fun toJson() = JsonObject().also { json ->
            json.addProperty("unitId", unitId)
            // Writes the enum's string form, which is what fromString reads back in create.
            json.addProperty("placement", placement.placement)
            json.addProperty("position", position.position)
        }
    }

    class InlineBannerAdItem(
        unitId: String,
        placement: BannerPlacement,
        position: BannerPosition,
        val inlinePosition: Int,
    ) : AdItem(unitId, placement, position) {

        override fun toJson() = JsonObject().also { json ->
            json.addProperty("unitId", unitId)
            json.addProperty("placement", placement.placement)
            json.addProperty("position", position.position)
            // Stored as a JSON number, which the JSON create reads back with asInt.
            json.addProperty("inlinePosition", inlinePosition)
        }
    }

    class InterstitialBannerAdItem(
        unitId: String,
        placement: BannerPlacement,
        position: BannerPosition,
        val interstitialFirst: Int,
        val interstitialBetween: Int,
        val interstitialPerSession: Int,
        val interstitialSizes: List<Pair<Int, Int>>
    ) : AdItem(unitId, placement, position) {

        override fun toJson(): JsonObject {
            return JsonObject().also { json ->
                json.addProperty("unitId", unitId)
                json.addProperty("placement", placement.placement)
                json.addProperty("interstitialFirst", interstitialFirst)
                json.addProperty("interstitialBetween", interstitialBetween)
                json.addProperty("interstitialPerSession", interstitialPerSession)
                // Rejoins the pairs into the same "WxH,WxH" text that create splits, e.g.
                // [(300,250)] becomes "300x250".
                val sizes = interstitialSizes.map { "${it.first}x${it.second}" }.joinToString(",")
                json.addProperty("interstitialSizes", sizes)
            }
        }
    }
}
