/*
 * Gathers the device and app identity the rest of the app reads: version name and code, OS and
 * hardware strings, carrier name, an advertising ID fetched in the background, a user-agent style
 * string and an affiliation value. The init block runs its steps in a fixed order. It reads
 * package info, restores the affiliation from preferences or from a system APK, loads the stored
 * device-ID algorithm, detects an update and then picks a device ID. The device ID comes from a
 * ladder of sources ordered by the DEVICE_ID_* constants, and each chosen ID is turned into a user
 * name and an MD5-derived password. saveDeviceId and resetDeviceId persist or clear the choice in
 * the same shared preferences.
 */
package com.evsanor.pressreader.android.core.configuration

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.NDWrapper
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.permissions.PermissionHelper

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.UUID
import java.util.zip.ZipFile

import javax.inject.Inject
import javax.inject.Singleton

/**
 * All fields are declared before the init block, and Kotlin runs initializers in declaration
 * order, so pref, the resource flags and the Build strings are ready when init uses them.
 */
@Singleton
class GeneralInfo @Inject constructor(private val context: Context) {
    /**
     * This is recomputed on every read, so it follows deviceId after initDeviceId or
     * resetDeviceId; a null ID gives 0.
     */
    val clientNumber: Int
        get() = if (deviceId != null) {
            deviceId.hashCode()
        } else {
            0
        }
    /**
     * Holds the keys savedAffiliation, DeviceId.Value and DeviceId.Algorithm that this class reads
     * and writes.
     */
    private val pref: SharedPreferences = context.getSharedPreferences(AppConfiguration.databaseName, Context.MODE_PRIVATE)
    /**
     * When true, createDeviceCredentials appends "_" plus the package name; it is checked before
     * isUserIdPackageAppend, so it wins when both are set.
     */
    private val addDeviceId: Boolean = context.resources.getBoolean(R.bool.device_id_includes_package)
    /**
     * This resource default stays only when restorePreinstalledAffilation finds neither a saved
     * nor a system value.
     */
    private var affiliate: String = context.resources.getString(R.string.affiliation_postloaded)
    /**
     * String.toBoolean yields true only for "true" in any letter case; any other text means false.
     */
    private val isUserIdPackageAppend: Boolean = context.getString(R.string.user_id_package_append).toBoolean()

    /**
     * Read once here; initDeviceId uses it as the second source on the ladder.
     */
    val androidId: String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    var deviceId: String? = null
        private set
    var deviceUserName: String? = null
        private set
    /**
     * @return 32 char value of md5 user password
     */
    var devicePassword: String? = null
        private set
    /**
     * Falls back to "6.5" when the package lookup fails.
     */
    var appVersion: String //versionName value from the package info
    /**
     * Stays -1 if package info is missing; initIsApplicationUpdate stores and compares this
     * number.
     */
    private var appVersionCode: Long = -1 //versionCode value from the package info
    val networkOperatorName: String
    /**
     * Loaded from preferences before initDeviceId, which skips every source whose constant is not
     * above it. For example, a stored 3 skips the telephony and ANDROID_ID steps and goes to the
     * MAC step on pre-M devices, else to a UUID.
     */
    var deviceIdAlgorithm: Int = 0
        private set
    /**
     * Set once by initIsApplicationUpdate during construction.
     */
    var isApplicationUpdate: Boolean = false
        private set

    val androidOsVersion: String = android.os.Build.VERSION.RELEASE
    val systemManufacturer: String = android.os.Build.MANUFACTURER
    val systemModel: String = android.os.Build.MODEL
    val packageName: String = context.packageName
    val serviceName: String = context.getString(R.string.service_name)
    //client version value is hardcoded to 6.5
    val codeVersion: String = "6.5"

    val pressReaderBrowserString: String
    val fullVersion: String

    /**
     * Stays null until the background lookup finishes. If the lookup throws, the BiConsumer
     * receives a null value and assigns it.
     */
    var aAId: String? = null

    init {
        var packageInfo: PackageInfo? = null
        try {
            // A NameNotFoundException is swallowed and leaves packageInfo null, which selects the
            // fallback below.
            packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }

        if (packageInfo != null) {
            appVersion = packageInfo.versionName
            appVersionCode = packageInfo.versionCode.toLong()
        } else
            appVersion = "6.5"

        // Runs on the computation scheduler and assigns on the main thread, so construction never
        // waits for the advertising ID.
        Single.fromCallable { return@fromCallable AdvertisingIdClient.getAdvertisingIdInfo(context).id }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BiConsumer { advertising, _ ->
                    aAId = advertising
                })

        networkOperatorName = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
                .networkOperatorName

        // Joins codeVersion, the Android release, manufacturer/model, and packageName/appVersion
        // into one identifying string.
        pressReaderBrowserString = String.format("PressReader/%s (Android %s; %s/%s) %s/%s",
                codeVersion, Build.VERSION.RELEASE, systemManufacturer, systemModel, packageName, appVersion)

        // appVersionCode must be set before initIsApplicationUpdate, and the stored algorithm must
        // be loaded before initDeviceId, so that the ladder resumes at the right step.
        restorePreinstalledAffilation(context)
        //order is important
        deviceIdAlgorithm = pref.getInt("DeviceId.Algorithm", DEVICE_ID_NONE)
        initIsApplicationUpdate()
        initDeviceId()

        // With Locale.US, version "1.2" and code 34 for package "a.b" gives "1.2/34" and "a.b" on
        // two lines.
        fullVersion = String.format(Locale.US, "%s/%s\n%s", appVersion, appVersionCode, packageName)
    }

    fun getAffiliation(): String {
        return affiliate
    }

    /**
     * The value is written with apply, so the disk write is asynchronous while the in-memory field
     * updates at once.
     */
    fun setAffiliation(affiliation: String) {
        affiliate = affiliation
        val editor = pref.edit()
        editor.putString("savedAffiliation", affiliate)
        editor.apply()
    }

    /**
     * Requires a non-null deviceId. The contains check keeps the package suffix from being added
     * twice to an ID that already carries it. For example, "abc" with addDeviceId gives "abc_pkg",
     * the user name "android_abc_pkg", and a password that is the MD5 hex of SECRET_WORD plus that
     * name.
     */
    private fun createDeviceCredentials() {
        if (!deviceId!!.contains(packageName)) {
            if (addDeviceId) {
                deviceId = deviceId + "_" + packageName
            } else if (isUserIdPackageAppend) {
                deviceId = deviceId + "." + packageName
            }
        }

        deviceUserName = USER_NAME_PREFIX + deviceId
        try {
            val digester = MessageDigest.getInstance("MD5")
            digester.update((SECRET_WORD + deviceUserName).toByteArray())
            val resultBytes = digester.digest()

            // BigInteger drops leading zero digits. A 16-byte digest starting with 0x0A prints as
            // 31 characters, so one zero is padded to reach 32.
            var psw = BigInteger(1, resultBytes).toString(16)
            //left-pad with zeros to exactly two hex characters per byte
            var i = 2 * resultBytes.size
            if (psw.length == i) {
                devicePassword = psw
                return
            }
            if (psw.length < i) {
                val sb = StringBuilder(i)
                i -= psw.length
                // The post-decrement test runs exactly i times. With i = 1 it appends one '0',
                // then stops when 0 >= 1 fails.
                while (i-- >= 1) {
                    sb.append('0')
                }
                sb.append(psw)
                psw = sb.toString()
            }
            devicePassword = psw
        } catch (ex: NoSuchAlgorithmException) {
            // If MD5 is missing, devicePassword keeps its previous value, which is null on the
            // first call.
            Timber.e(GeneralInfo::class.java.name, "MD5 algorythm is not supported", ex)
        }

    }

    /**
     * Returns the algorithm that produced deviceId. A valid stored ID is reused without changing
     * the loaded algorithm. Otherwise the sources are tried in rising constant order, and each
     * step records its algorithm even when its ID turns out invalid.
     */
    fun initDeviceId(): Int {
        deviceId = pref.getString("DeviceId.Value", null)
        if (deviceId != null && isValidDeviceId) {
            createDeviceCredentials()
            return deviceIdAlgorithm
        }

        val ctx = context

        // The telephony ID is tried only below DEVICE_ID_IMEI, on devices with telephony, and with
        // READ_PHONE_STATE granted. A SecurityException falls through to the next source.
        if (deviceIdAlgorithm < DEVICE_ID_IMEI
                && context.packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY)
                && PermissionHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {

                deviceId = (ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
                        .deviceId
                deviceIdAlgorithm = DEVICE_ID_IMEI
                if (isValidDeviceId) {
                    createDeviceCredentials()
                    return deviceIdAlgorithm
                }
            } catch (ignored: SecurityException) {
                ignored.printStackTrace()
            }

        }



        if (deviceIdAlgorithm < DEVICE_ID_ANDROID) {
            deviceId = androidId
            deviceIdAlgorithm = DEVICE_ID_ANDROID
            if (isValidDeviceId) {
                createDeviceCredentials()
                return deviceIdAlgorithm
            }
        }

        // The Wi-Fi MAC source is used only before Android M.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M && deviceIdAlgorithm < DEVICE_ID_MACADDR) {
            val info = (ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo

            deviceId = info.macAddress
            deviceIdAlgorithm = DEVICE_ID_MACADDR
            if (isValidDeviceId) {
                createDeviceCredentials()
                return deviceIdAlgorithm
            }
        }

        //generate UDDI as last resort if needed
        if (deviceIdAlgorithm <= DEVICE_ID_UDDI) {
            // Any algorithm up to DEVICE_ID_UDDI ends here with a fresh random UUID, which differs
            // on every call unless saveDeviceId has stored it.
            deviceId = UUID.randomUUID().toString()
            deviceIdAlgorithm = DEVICE_ID_UDDI
        }

        // The credentials are built from whatever deviceId holds after the ladder, even if that ID
        // failed validation.
        createDeviceCredentials()
        return deviceIdAlgorithm
    }

    /**
     * After this, initDeviceId returns the stored ID right away, as long as it passes
     * isValidDeviceId.
     */
    fun saveDeviceId() {
        val editor = pref.edit()
        editor.putString("DeviceId.Value", deviceId)
        editor.putInt("DeviceId.Algorithm", deviceIdAlgorithm)
        editor.apply()
    }

    fun getSavedDeviceAlgorithm(): Int {
        // The in-memory algorithm serves as the default, so the current value comes back when
        // nothing is stored.
        return pref.getInt("DeviceId.Algorithm", deviceIdAlgorithm)
    }

    /**
     * The next initDeviceId starts from DEVICE_ID_NONE and tries every source again;
     * deviceUserName and devicePassword keep their old values until then.
     */
    fun resetDeviceId() {
        deviceId = null
        deviceIdAlgorithm = DEVICE_ID_NONE
        val editor = pref.edit()
        editor.remove("DeviceId.Value")
        editor.remove("DeviceId.Algorithm")
        editor.apply()
    }

    private val isValidDeviceId: Boolean
        get() {
            if (deviceId == null) {
                return false
            }
            // Zeros become spaces and are trimmed from the ends only. "0000" becomes empty and is
            // rejected, while "a0b" stays non-empty and passes.
            val id = deviceId!!.replace('0', ' ').trim { it <= ' ' }
            if (id.isEmpty() || "unknown".equals(id, ignoreCase = true)) {
                return false
            }

            return true
        }

    /**
     * A saved affiliation wins. Otherwise, for an updated system app, the copy of this package
     * under /system/app is searched, first for its affiliation_postloaded string resource and then
     * for the first line of assets/affiliation_system.txt, and any value found is saved. A system
     * app that was never updated gets the affiliation_preloaded resource instead.
     */
    private fun restorePreinstalledAffilation(context: Context) {
        val affiliation = NDWrapper(pref.getString("savedAffiliation", null))
        if (TextUtils.isEmpty(affiliation.value)) {
            try {
                val pm = context.packageManager
                val appinfo = pm.getApplicationInfo(context.packageName, PackageManager.MATCH_DISABLED_UNTIL_USED_COMPONENTS)

                if (appinfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0) {
                    //installed in ROM
                    val sysAppDir = File("/system/app")
                    var zipFileNames: Array<String>? = null

                    // The filter is used as a search: once a value is found, later APKs are
                    // skipped. It returns true only for a matching APK whose resource read failed,
                    // so only those files reach the ZIP fallback.
                    zipFileNames = sysAppDir.list { dir, filename ->
                        if (filename.endsWith(".apk") && TextUtils.isEmpty(affiliation.value)) {
                            val pkgName = File(dir, filename).absolutePath
                            var pkgInfo: PackageInfo? = null
                            pkgInfo = pm.getPackageArchiveInfo(pkgName, 0)
                            if (pkgInfo != null && pkgInfo.packageName == context.packageName) {
                                try {
                                    pkgInfo.applicationInfo.sourceDir = File(dir, filename).absolutePath
                                    pkgInfo.applicationInfo.publicSourceDir = pkgInfo.applicationInfo.sourceDir
                                    val resources = pm.getResourcesForApplication(pkgInfo.applicationInfo)
                                    val value = resources.getString(resources.getIdentifier(
                                            "affiliation_postloaded", "string", pkgInfo.packageName))
                                    affiliation.value = value
                                    return@list false
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                return@list true
                            }
                        }
                        false
                    }

                    if (TextUtils.isEmpty(affiliation.value)) {
                        var releasenoteReader: BufferedReader? = null
                        var zipfile: ZipFile? = null
                        try {
                            for (filename in zipFileNames!!) {
                                zipfile = ZipFile(File(sysAppDir, filename).absolutePath)
                                // Reading stops at the first listed archive that has the asset
                                // entry.
                                val entry = zipfile.getEntry("assets/affiliation_system.txt")
                                if (entry != null) {
                                    releasenoteReader = BufferedReader(InputStreamReader(zipfile.getInputStream(entry)))
                                }
                                if (releasenoteReader != null) {
                                    affiliation.value = releasenoteReader.readLine()
                                    break
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            try {
                                releasenoteReader?.close()
                            } catch (ex: IOException) {
                            }

                            try {
                                zipfile?.close()
                            } catch (ex: IOException) {
                            }

                        }
                    }
                    // Saving here makes later launches take the saved-value branch.
                    if (!TextUtils.isEmpty(affiliation.value)) {
                        setAffiliation(affiliation.value ?: "")
                    }
                } else if (appinfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                    //installed together with Android firmware (probably via OEM builds) marked with FLAG_SYSTEM
                    affiliate = context.getString(R.string.affiliation_preloaded)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            affiliate = affiliation.value ?: ""
        }


    }

    /**
     * Returns the lowercase hex SHA-1 of the first signing certificate, two digits per byte (0x0A
     * gives "0a"), so the result is 40 characters. It returns null when there are no signatures or
     * a lookup fails.
     */
    fun getSHA1(): String? {
        try {
            val packageInfo = context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            val signatures = packageInfo.signatures
            if (signatures.size > 0) {
                val signature = signatures[0]

                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val sb = StringBuffer()

                val digest = md.digest()
                var z = 0
                val dl = digest.size - 1
                while (z <= dl) {
                    val byteVal = digest[z]
                    val strVal = Integer.toHexString(0xFF and byteVal.toInt())
                    // pad single hex digits with a leading zero
                    if (strVal.length == 1) {
                        sb.append("0")
                    }
                    sb.append(strVal)
                    z++
                }
                return sb.toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Uses its own preferences file. A stored build code different from the current one means an
     * update; for example, stored 120 with current 121 gives true, and the next run gives false.
     * With no stored code, an existing DeviceId.Value marks an older install as an update, and a
     * fresh install gets false.
     */
    private fun initIsApplicationUpdate() {
        val oldDetection = context.getSharedPreferences("update_detection", Context.MODE_PRIVATE)
        /*
        *  isApplicationUpdate logic
        *  - first run after install - false
        *  - first run after update - true
        *  - other runs - false
        */
        if (oldDetection.contains(PREF_LAST_KNOWN_APP_BUILD_VERSION)) {
            isApplicationUpdate = oldDetection.getLong(PREF_LAST_KNOWN_APP_BUILD_VERSION, -10) != appVersionCode
        } else {
            isApplicationUpdate = pref.getString("DeviceId.Value", null) != null // old installations

        }
        val editor = oldDetection.edit()
        editor.putLong(PREF_LAST_KNOWN_APP_BUILD_VERSION, appVersionCode)
        editor.apply()
    }

    /**
     * initDeviceId compares these algorithm codes numerically, so their order defines the ladder.
     */
    companion object {

        const val PREF_LAST_KNOWN_APP_BUILD_VERSION = "last_known_app_build_version"

        const val DEVICE_ID_NONE = 0
        const val DEVICE_ID_IMEI = 1
        private const val DEVICE_ID_SERIALNO = 2
        private const val DEVICE_ID_ANDROID = 3
        private const val DEVICE_ID_MACADDR = 4
        const val DEVICE_ID_UDDI = 5

        /**
         * Prefixed to the user name before MD5 hashing in createDeviceCredentials.
         */
        private const val SECRET_WORD = "YOUR_SECRET_WORD"
        private const val USER_NAME_PREFIX = "android_"
    }
}
