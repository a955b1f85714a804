/*
 * Models one activated service account, holding its identity, URLs, activation data and user
 * profile fields, and carries it between Android components as a Parcelable. Instances come from
 * create or readFromParcel, and both set name before any persisting setter runs, because those
 * setters build their preference keys from name. serverUrl, isOptOut, isOffline and
 * internalRefNumber also write to preference storage under "services", so those values outlive the
 * object, and any storage failure is swallowed with only the field kept. Equality and hashing
 * depend on id alone.
 */
package com.evsanor.pressreader.android.core

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.network.request.DqActivation
import com.evsanor.pressreader.android.view.model.UserInfo

class Service : Parcelable {
    enum class ActivationTypes {
        RegisteredUser,
        DeviceAccount
    }

    var id: Long = 0
    var accountNumber: Long = 0
    lateinit var name: String
    var displayName: String? = null
        get() = if (field != null) field else name
    var clientName: String? = null
    var url: String? = null
    var applicationUrl: String? = null
    var activationType: ActivationTypes? = null
    var userName: String? = null
    var activationNumber: String? = null
    lateinit var activationId: String
    var onlineViewUrl: String? = null
    var serverUrl: String? = null
        set(value) {
            field = value
            try {
                val sp = ServiceLocator.getInstance().userSettings.getCustom(SHARED_PREFERENCES_SERVICES_KEY)
                sp.edit().putString(name + "_url", value).apply()
            } catch (e: Exception) {
            }
        }
    var reachableTime: Long = 0
        private set
    var logonName: String? = null
    var userFullName: String? = null
    var profilePhotoUrl: String? = null
    // Persisted per service name; falls back to the in-memory value
    var internalRefNumber: String? = null
        get() {
            return try {
                val prefs = ServiceLocator.getInstance().context.getSharedPreferences(SHARED_PREFERENCES_SERVICES_KEY, Context.MODE_PRIVATE)
                prefs.getString(name + "_internalRefNumber", field)
            } catch (t : Throwable){
                field
            }
        }
        /**
         * Only code in this class and its companion, namely create and readFromParcel, can assign
         * this.
         */
        private set(value) {
            field = value
            try {
                val prefs = ServiceLocator.getInstance().context.getSharedPreferences(SHARED_PREFERENCES_SERVICES_KEY, Context.MODE_PRIVATE)
                prefs.edit().putString(name + "_internalRefNumber", value).apply()
            } catch (e: Exception) {
            }
        }
    var isShowPrintSubscriberPhone = false
    var printSubscriberPhoneName: String? = null
    var isPrimary = false
    var subscriptionStatus: UserSubscriptionStatus? = null
    var trialEligibility: TrialEligibilityResponse? = null
    var userInfo: UserInfo? = null
    var isValid = true
    var isOptOut = false
        set(value) {
            field = value
            try {
                val pref = ServiceLocator.getInstance().userSettings.getCustom(SHARED_PREFERENCES_SERVICES_KEY)
                pref.edit().putBoolean(name + "_optout", value).apply()
            } catch (t: Throwable) {
            }
        }
    var isOffline = false
        set(value) {
            field = value
            try {
                val pref = ServiceLocator.getInstance().userSettings.getCustom(SHARED_PREFERENCES_SERVICES_KEY)
                pref.edit().putBoolean(name + "_offline", value).apply()
            } catch (t: Throwable) {
            }
        }

    val userDisplayName: String?
        get() = when {
            !TextUtils.isEmpty(userFullName) -> userFullName
            !TextUtils.isEmpty(userName) -> userName
            else -> logonName
        }
    val displayUserName: String
        get() = if (userInfo != null)
            if (!userInfo!!.nickname.isNullOrEmpty())
                userInfo!!.nickname!!
            else userFullName!! else userFullName!!
    val userProfileId: String?
        get() = if (userInfo != null)
            userInfo!!.userProfileId else null
    val contentDescription: String
        get() = "ServiceContentDescription_$this"

    val isPressDisplay: Boolean
        get() = name == "PressDisplay.com"

    val isDeviceAccount: Boolean
        get() = activationType == ActivationTypes.DeviceAccount

    val isRegisteredUser: Boolean
        get() = activationType == ActivationTypes.RegisteredUser

    /**
     * Once name is set, the displayName getter falls back to it, and contentDescription embeds
     * this string.
     */
    override fun toString(): String {
        return displayName ?: super.toString()
    }

    fun updateReachableTime() {
        // Wall-clock milliseconds. Apart from this call, the value is only restored from a parcel.
        reachableTime = System.currentTimeMillis()
    }

    val dqActivationInfo: DqActivation
        get() = DqActivation(this.name, this.userName, this.activationNumber, this.serverUrl, this.isValid)

    /**
     * The write order must match readFromParcel field for field. activationType must be non-null
     * here. displayName goes through its getter, so after a round trip it holds name when it was
     * unset. isPrimary, isOffline, isShowPrintSubscriberPhone, subscriptionStatus,
     * trialEligibility and isValid are not written, so they come back at their defaults.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(displayName)
        dest.writeString(clientName)
        dest.writeString(url)
        dest.writeString(applicationUrl)
        dest.writeInt(activationType!!.ordinal)
        dest.writeString(userName)
        dest.writeString(activationNumber)
        dest.writeString(activationId)
        dest.writeString(onlineViewUrl)
        dest.writeString(serverUrl)
        dest.writeInt(if (isOptOut) 1 else 0)
        dest.writeLong(reachableTime)
        dest.writeString(logonName)
        dest.writeString(userFullName)
        dest.writeString(profilePhotoUrl)
        dest.writeLong(accountNumber)
        // A null userInfo is written as an empty string, keeping the slot count fixed.
        dest.writeString(if (userInfo != null) userInfo!!.toJson().toString() else "")
        dest.writeString(internalRefNumber)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val service = other as Service
        // Only id is compared, so two services with different names but the same id are equal.
        return id == service.id
    }

    override fun hashCode(): Int {
        // Truncating the Long still agrees with equals, because equal ids give equal hashes.
        return id.toInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        private const val DEFAULT_APPLICATION_URL = "http://www.news-portal.example/app/"
        private const val SHARED_PREFERENCES_SERVICES_KEY = "services"
        @JvmStatic
        fun create(accountNumber: Long,
                   name: String,
                   display_service_name: String?,
                   clientName: String?,
                   url: String?,
                   applicationUrl: String?,
                   userName: String?,
                   activationNumber: String,
                   activationType: ActivationTypes?,
                   activationId: String,
                   serverUrl: String?,
                   logoname: String?,
                   firstname: String?,
                   lastname: String?,
                   profilePhotoUrl: String?,
                   internalRefNumber: String?): Service {
            val service = Service()
            service.accountNumber = accountNumber
            service.name = name
            service.displayName = display_service_name
            service.clientName = clientName
            service.url = url
            // Both null and "" fall back to the default URL.
            service.applicationUrl = if (TextUtils.isEmpty(applicationUrl)) DEFAULT_APPLICATION_URL else applicationUrl
            service.userName = userName
            service.activationNumber = activationNumber
            service.activationType = activationType
            service.activationId = activationId
            service.logonName = logoname
            // Missing parts become empty before trimming. For example, "Ann" with a null last name
            // formats to "Ann " and trims to "Ann". Two nulls give "".
            service.userFullName = String.format("%s %s", if (firstname != null) firstname else "", if (lastname != null) lastname else "").trim { it <= ' ' }
            service.profilePhotoUrl = profilePhotoUrl
            // This runs after name is set, so the setter persists the value under "<name>_url".
            service.serverUrl = serverUrl
            // The assignment goes through the private setter, which stores the value under
            // "<name>_internalRefNumber".
            service.internalRefNumber = internalRefNumber
            try {
                // Marks the service primary when its name matches the configured service name,
                // ignoring case. If the lookup fails, isPrimary stays false.
                service.isPrimary = ServiceLocator.getInstance().generalInfo.serviceName.equals(name, ignoreCase = true)
            } catch (ignored: Exception) {
            }
            return service
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Service> = object : Parcelable.Creator<Service> {
            override fun createFromParcel(parcel: Parcel): Service {
                return readFromParcel(parcel)
            }

            override fun newArray(size: Int): Array<Service?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads fields in the exact order writeToParcel wrote them. Any mismatch shifts every
         * later value.
         */
        fun readFromParcel(parcel: Parcel): Service {
            val service = Service()
            service.id = parcel.readLong()

            // name is assigned first so the persisting setters below build their keys from it.
            service.name = parcel.readString()!!
            service.displayName = parcel.readString()
            service.clientName = parcel.readString()
            service.url = parcel.readString()
            service.applicationUrl = parcel.readString()
            // The enum is restored by ordinal, so reordering ActivationTypes changes how existing
            // parcels decode.
            service.activationType = ActivationTypes.values()[parcel.readInt()]
            service.userName = parcel.readString()
            service.activationNumber = parcel.readString()
            service.activationId = parcel.readString()!!
            service.onlineViewUrl = parcel.readString()
            service.serverUrl = parcel.readString()
            // Going through the setter here also writes the flag back to preferences.
            service.isOptOut = parcel.readInt() == 1
            service.reachableTime = parcel.readLong()
            service.logonName = parcel.readString()
            service.userFullName = parcel.readString()
            service.profilePhotoUrl = parcel.readString()
            service.accountNumber = parcel.readLong()
            // A UserInfo is always constructed, so userInfo is non-null after unparcelling even
            // when it was null before writing.
            service.userInfo = UserInfo(parcel.readString())
            // Set last, through the persisting setter, so the parcelled value overwrites any
            // stored entry for this name.
            service.internalRefNumber = parcel.readString()
            return service
        }
    }
}
