/*
 * Turns each FontResources constant into a typeface loaded from a font file in the app's assets,
 * fulfilling the view library's ComponentViewFontProvider contract. The constants fall into three
 * families: MAIN_* constants load Work Sans files, TEXT_* constants load Volkhov, and SPONSORED_*
 * constants load Open Sans. Any constant not listed falls back to Work Sans Regular.
 */
package com.quatador.android.helper

import android.content.Context
import android.graphics.Typeface
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewFontProvider
import com.dralanor.scratch.viewmodel.layout.component.font.FontResource
import com.evtevia.kit.layout.FontResources

class EvteviaFontProvider : ComponentViewFontProvider {
    /**
     * Creates a new Typeface from the asset on every call. The file names are relative to the
     * assets root, and Typeface.createFromAsset throws if a named file is missing, so every file
     * listed here must ship in the assets folder.
     */
    override fun typefaceFromResource(resource: FontResource, context: Context): Typeface {
        // The when compares the resource with each constant by equality. A FontResource that is
        // not listed, including a newly added constant, takes the else branch.
        return when (resource) {
            FontResources.MAIN ->
                Typeface.createFromAsset(context.assets, "WorkSans-Regular.ttf")
            FontResources.MAIN_BOLD ->
                Typeface.createFromAsset(context.assets, "WorkSans-Bold.ttf")
            FontResources.MAIN_LIGHT ->
                Typeface.createFromAsset(context.assets, "WorkSans-Light.ttf")
            FontResources.MAIN_THIN ->
                Typeface.createFromAsset(context.assets, "WorkSans-Thin.ttf")
            FontResources.MAIN_MEDIUM ->
                Typeface.createFromAsset(context.assets, "WorkSans-Medium.ttf")
            FontResources.MAIN_SEMIBOLD ->
                Typeface.createFromAsset(context.assets, "WorkSans-SemiBold.ttf")
            FontResources.MAIN_BLACK ->
                Typeface.createFromAsset(context.assets, "WorkSans-Bold.ttf")
            // The TEXT_* constants switch to the Volkhov family, which offers only regular, bold,
            // italic and bold italic files.
            FontResources.TEXT_REGULAR ->
                Typeface.createFromAsset(context.assets, "Volkhov-Regular.ttf")
            FontResources.TEXT_BOLD ->
                Typeface.createFromAsset(context.assets, "Volkhov-Bold.ttf")
            FontResources.TEXT_ITALIC ->
                Typeface.createFromAsset(context.assets, "Volkhov-Italic.ttf")
            FontResources.TEXT_BOLD_ITALIC ->
                Typeface.createFromAsset(context.assets, "Volkhov-BoldItalic.ttf")
            // SPONSORED is the only Open Sans entry whose file name has no weight or style suffix.
            FontResources.SPONSORED ->
                Typeface.createFromAsset(context.assets, "OpenSans.ttf")
            FontResources.SPONSORED_LIGHT ->
                Typeface.createFromAsset(context.assets, "OpenSans-Light.ttf")
            FontResources.SPONSORED_SEMIBOLD ->
                Typeface.createFromAsset(context.assets, "OpenSans-SemiBold.ttf")
            FontResources.SPONSORED_BOLD ->
                Typeface.createFromAsset(context.assets, "OpenSans-Bold.ttf")
            FontResources.SPONSORED_BLACK ->
                Typeface.createFromAsset(context.assets, "OpenSans-Black.ttf")
            FontResources.SPONSORED_LIGHT_ITALIC ->
                Typeface.createFromAsset(context.assets, "OpenSans-LightItalic.ttf")
            FontResources.SPONSORED_ITALIC ->
                Typeface.createFromAsset(context.assets, "OpenSans-Italic.ttf")
            FontResources.SPONSORED_SEMIBOLD_ITALIC ->
                Typeface.createFromAsset(context.assets, "OpenSans-SemiBoldItalic.ttf")
            FontResources.SPONSORED_BOLD_ITALIC ->
                Typeface.createFromAsset(context.assets, "OpenSans-BoldItalic.ttf")
            FontResources.SPONSORED_BLACK_ITALIC ->
                Typeface.createFromAsset(context.assets, "OpenSans-BlackItalic.ttf")
            else ->
                Typeface.createFromAsset(context.assets, "WorkSans-Regular.ttf")
        }
    }
}
