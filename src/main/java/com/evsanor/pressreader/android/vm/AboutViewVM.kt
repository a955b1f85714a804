/*
 * Builds the About screen's version label from a localized prefix plus the app version, and looks
 * up an optional drawable resource named about_logo.
 */
package com.evsanor.pressreader.android.vm

import android.content.Context
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.configuration.GeneralInfo
import com.evsanor.pressreader.android.utils.ui.getResourceId

class AboutViewVM(context: Context, generalInfo: GeneralInfo) {
    val customAboutLogoId: Int?
    val version: String = context.getString(R.string.pref_version) + " " + generalInfo.appVersion

    init{
        val logoId = context.getResourceId("about_logo", "drawable")
        // A lookup result of -1 counts as no custom logo, stored as null.
        customAboutLogoId = if (logoId != -1) logoId else null
    }
}
