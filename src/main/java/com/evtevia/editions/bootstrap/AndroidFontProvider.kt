/*
 * Turns component font resources into Typefaces loaded from assets. A FontResources entry uses the
 * font name mapped to its lowercase name in the FontConfigs held by CoreScope, and anything else
 * falls back to the font_default_main string. The map is fetched on first lookup and cached on
 * this instance.
 */
package com.evtevia.editions.bootstrap

import android.content.Context
import android.graphics.Typeface
import com.dralanor.scratch.core.SCRATCHCollectionUtils
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewFontProvider
import com.dralanor.scratch.viewmodel.layout.component.font.FontResource
import com.evtevia.editions.CoreScope
import com.evtevia.editions.R
import com.evtevia.editions.bootstrap.font.FontConfigs
import com.evtevia.kit.layout.FontResources

class AndroidFontProvider : ComponentViewFontProvider {

    private var fonts: Map<String, String>? = null

    override fun typefaceFromResource(
        resource: FontResource,
        context: Context
    ): Typeface = getFontNameOrDefault(resource, context)
        .let { Typeface.createFromAsset(context.assets, it) }

    /**
     * For example, a FontResources whose lowercaseName has no entry, or any resource that is not a
     * FontResources, gets the default font name.
     */
    fun getFontNameOrDefault(resource: FontResource, context: Context): String {
        retrieveFontsIfNeeded()
        return when {
            resource is FontResources &&
                fonts?.get(resource.lowercaseName) != null -> fonts?.get(resource.lowercaseName)!!
            else -> getDefaultFontName(context)
        }
    }

    private fun retrieveFontsIfNeeded() {
        // An empty map counts as not loaded, so the lookup repeats the fetch until it returns
        // entries.
        if (SCRATCHCollectionUtils.isNullOrEmpty(fonts)) {
            fonts = CoreScope.get().get(FontConfigs::class.java).fonts()
        }
    }

    private fun getDefaultFontName(context: Context): String {
        return context.getString(R.string.font_default_main)
    }
}
