/*
 * Builds Gson JsonObjects describing the device, operating system, app build and a session, from
 * Build fields, the package manager, the default locale and GlobalConfiguration. Each method
 * creates a fresh object on every call, so session() yields a new random id each time.
 */
package com.evsanor.pressreader.android.core.configuration

import android.content.Context
import android.os.Build
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.catalog.Language
import java.util.Locale
import java.util.UUID

class AppDeviceConfigurationJson(private val context: Context) {
    fun device(): JsonObject {
        val json = JsonObject()
        json.addProperty("screenSize", screenSizeInDp())
        json.addProperty("type", if (GlobalConfiguration.isTablet()) "tablet" else "mobile")
        json.addProperty("model", Build.MODEL)
        json.addProperty("vendor", Build.MANUFACTURER)
        json.addProperty("devicePixelRatio", GlobalConfiguration.DPI)
        return json
    }

    fun os(): JsonObject {
        val json = JsonObject()
        json.addProperty("name", "Android")
        json.addProperty("version", Build.VERSION.RELEASE.toString())
        return json
    }

    fun app(): JsonObject {
        val json = JsonObject()
        json.addProperty("name", "native")
        json.addProperty("version", appVersion())
        // Fixed text, not derived from the package version that appVersion reads.
        json.addProperty("majorVersion", "6.5")
        json.addProperty("acceptLanguage", appLanguage())
        json.addProperty("touchSupported", true)
        return json
    }

    fun session(): JsonObject{
        val json= JsonObject()
        json.addProperty("id", UUID.randomUUID().toString())
        return json;
    }

    private fun screenSizeInDp(): String {
        val size = GlobalConfiguration.getRealScreenSize(context)
        // Real pixel size divided by DPI and truncated; 1080x2400 at DPI 2.625 gives 411x914.
        return (size.x / GlobalConfiguration.DPI).toInt().toString() +
            "x" +
            (size.y / GlobalConfiguration.DPI).toInt()
    }

    private fun appVersion(): String {
        val pinfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // From Android P the long version code is used, which also carries the major version bits;
        // older releases only expose the int code.
        val versionNumber = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pinfo.longVersionCode else pinfo.versionCode.toLong()
        return versionNumber.toString()
    }

    private fun appLanguage(): String {
        // The country is appended as it stands, so a locale without a country yields a value
        // ending in a hyphen.
        return (Language.convertIsoJava2Net(Locale.getDefault().language) + "-" + Locale.getDefault().country).lowercase(Locale.getDefault())
    }
}
