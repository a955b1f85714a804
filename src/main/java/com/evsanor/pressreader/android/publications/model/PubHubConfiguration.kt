/*
 * Describes which publication sections a hub screen shows and in what order, with each section's
 * sort and display flags. A fixed in-code list serves as the fallback. Two more configurations are
 * read once, on first access, from raw JSON resources through the service locator's context and
 * then parsed. getPubHubConfiguration picks the explorer resource or the fixed list by app mode,
 * so the locator's context must be ready before the explorer property is first read.
 */
package com.evsanor.pressreader.android.publications.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.utils.file.FileUtil

data class PubHubConfiguration(val items: List<Section>) {
    companion object {
        /**
         * Ten sections in display order; only Books sets new and standout, and only
         * CategoryButtons hides its title.
         */
        private val default = PubHubConfiguration(listOf(
            Section(
                type = Type.Recommended,
                sort = Sort.Order
            ),
            Section(
                type = Type.HotSpot,
                sort = Sort.Order
            ),
            Section(
                type = Type.MyPublications,
                sort = Sort.Date
            ),
            Section(
                type = Type.TopNewspapers,
                sort = Sort.Rate
            ),
            Section(
                type = Type.TopMagazines,
                sort = Sort.Rate
            ),
            Section(
                type = Type.Books,
                sort = Sort.Rate,
                new = true,
                standout = true
            ),
            Section(
                type = Type.LinkedServices,
                sort = Sort.Alpha
            ),
            Section(
                type = Type.RecentlyRead,
                sort = Sort.Date
            ),
            Section(
                type = Type.CategoryButtons,
                sort = Sort.Alpha,
                show_title = false
            ),
            Section(
                type = Type.Categories,
                sort = Sort.Alpha
            ))
        )

        fun getDefault() = default

        /**
         * The stream is closed by use even if reading or parsing throws, and a thrown initializer
         * leaves the lazy value unset so the next access tries again.
         */
        val oem_home: PubHubConfiguration by lazy {
            ServiceLocator.getInstance().context.resources.openRawResource(R.raw.home_config).use { stream ->
                FileUtil.readStream(stream).toString().let {
                    parse(it)
                }
            }
        }

        val oem_explorer: PubHubConfiguration by lazy{
            ServiceLocator.getInstance().context.resources.openRawResource(R.raw.pubhub_config).use { stream ->
                FileUtil.readStream(stream).toString().let {
                    parse(it)
                }
            }
        }

        // Accepts either a single section object or an array of sections
        fun parse(json: String) = when {
            // Empty text gives a configuration with no sections instead of a Gson error.
            json.isEmpty() -> PubHubConfiguration(emptyList())
            // Only an exact leading brace picks the single-object branch, so JSON with leading
            // whitespace goes to the array branch below.
            json.startsWith("{") -> PubHubConfiguration(listOf(Gson().fromJson(json, Section::class.java)))
            else -> {
                // The anonymous TypeToken subclass keeps the List<Section> element type, which a
                // plain class literal would lose to erasure.
                val typeToken = object : TypeToken<List<Section>>() {}.type
                PubHubConfiguration(Gson().fromJson(json, typeToken))
            }
        }

        /**
         * Only smart edition mode uses the explorer resource; oem_home is never chosen here.
         */
        fun getPubHubConfiguration(): PubHubConfiguration =
            if (ServiceLocator.getInstance().appConfiguration.appMode.isSmartEdition)
                oem_explorer
            else
                default
    }
}
