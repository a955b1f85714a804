/*
 * Keeps an in-memory registry of Service records keyed by name, loaded once from the database at
 * construction and then kept in step with the database, shared preferences and the event bus. The
 * init block loads rows, merges per-service preference flags into them, and then builds a display
 * summary. Each call to put or remove changes the map, rebuilds that summary and posts an event. A
 * service removed before the next put is carried in that put's ServiceAdded event and then
 * cleared. Lookups by name, id or server URL read the map, while the primary and preferred service
 * depend on app mode and offline reachability.
 */
package com.evsanor.pressreader.android.core

import android.content.Context
import android.text.TextUtils
import com.evsanor.pressreader.android.core.autodelivery.repository.AutoDeliverySubscriptionRepository
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.configuration.GeneralInfo
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.events.ServiceRemoved
import com.evsanor.pressreader.android.core.net.AccountManagmentService
import com.evsanor.pressreader.android.core.net.SubscriptionService
import com.evsanor.pressreader.android.core.net.datasource.cache.SubscriptionsCacheDataSource
import com.evsanor.pressreader.android.core.trx.ServiceDbAdapter
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.view.model.UserInfo
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.jvm.JvmStatic

@Singleton
class ServiceManager @Inject constructor(
    val context: Context, db: DatabaseHelper,
    private val generalInfo: GeneralInfo,
    private val appConfiguration: AppConfiguration,
    private val subscriptionsCacheDataSource: SubscriptionsCacheDataSource
) {

    /**
     * The summary joins every service with ", " using serviceToString, and it is rebuilt after the
     * initial load, put and remove.
     */
    var servicesAsString: String? = null
        private set
    /**
     * Keyed by Service.name, so a second service with the same name replaces the first.
     */
    private val sServices = HashMap<String, Service>()

    /**
     * Set by remove and reset to null by the next put, so the ServiceAdded event can report which
     * service was removed before it.
     */
    private var mLatestRemovedService: Service? = null

    init {

        // The load must run before updateServicesAsString so that the summary reflects the loaded
        // rows.
        loadFromDb(
            context,
            db, generalInfo
        )
        updateServicesAsString()
    }


    /**
     * Column indexes are looked up once, before the row loop. If getServices returns null, the
     * method returns at once and the map stays empty.
     */
    private fun loadFromDb(context: Context, db: DatabaseHelper, gi: GeneralInfo) {
        val services = ServiceDbAdapter.getServices(db.database) ?: return
        try {
            val idxId = services.getColumnIndex("id")
            val idxName = services.getColumnIndex("name")
            val idxDisplayName = services.getColumnIndex("display_name")
            val idxClientName = services.getColumnIndex("client_name")
            val idxUrl = services.getColumnIndex("url")
            val idxApplicationUrl =
                services.getColumnIndex("application_url")
            val idxUserName = services.getColumnIndex("user_name")
            val idxActivationNumber =
                services.getColumnIndex("activation_number")
            val idxActivationType =
                services.getColumnIndex("activation_type")
            val idxActivationId = services.getColumnIndex("activation_id")
            val idxOnlineViewUrl =
                services.getColumnIndex("online_view_url")
            val idxUserInfo = services.getColumnIndex("user_info")
            val idxLogonName = services.getColumnIndex("logon_name")
            val idxFullName = services.getColumnIndex("full_name")
            val idxPhotoUrl = services.getColumnIndex("photo_url")
            val idxAccountNumber =
                services.getColumnIndex("account_number")
            while (services.moveToNext()) {
                val s = Service()
                s.id = services.getLong(idxId)
                s.name = services.getString(idxName)
                s.displayName = services.getString(idxDisplayName)
                s.clientName = services.getString(idxClientName)
                s.url = services.getString(idxUrl)
                s.applicationUrl = services.getString(idxApplicationUrl)
                s.userName = services.getString(idxUserName)
                s.activationNumber = services.getString(idxActivationNumber)
                // A stored 1 means RegisteredUser, and any other value, including 0, means
                // DeviceAccount.
                s.activationType =
                    if (services.getInt(idxActivationType) == 1) Service.ActivationTypes.RegisteredUser else Service.ActivationTypes.DeviceAccount
                s.activationId = services.getString(idxActivationId)
                s.onlineViewUrl = services.getString(idxOnlineViewUrl)
                // Server URL, opt-out and offline are read from the "services" preferences under
                // the service name plus a suffix, not from the row. Missing keys give null, false
                // and false.
                s.serverUrl = context.getSharedPreferences("services", Context.MODE_PRIVATE)
                    .getString(s.name + "_url", null)
                s.isOptOut = context.getSharedPreferences("services", Context.MODE_PRIVATE)
                    .getBoolean(s.name + "_optout", false)
                s.isOffline = context.getSharedPreferences("services", Context.MODE_PRIVATE)
                    .getBoolean(s.name + "_offline", false)
                s.logonName = services.getString(idxLogonName)
                s.userFullName = services.getString(idxFullName)
                s.userInfo = UserInfo(services.getString(idxUserInfo))
                s.profilePhotoUrl = services.getString(idxPhotoUrl)
                // If reading the account number column throws, accountNumber becomes -1 and
                // loading continues.
                try {
                    s.accountNumber = services.getLong(idxAccountNumber)
                } catch (e: Exception) {
                    s.accountNumber = -1
                }

                // In smart-edition mode every loaded service is primary. Otherwise only the
                // service whose name matches GeneralInfo.serviceName, ignoring case, is primary.
                s.isPrimary =
                    appConfiguration.appMode.isSmartEdition || gi.serviceName.equals(s.name, true)
                sServices[s.name] = s
            }

        } finally {
            // The cursor is closed in finally, so it is released even when reading a row throws.
            services.close()
        }
    }

    /**
     * Returns a new list on each access, so callers can change it without touching the registry.
     * Its order follows HashMap iteration.
     */
    val services: MutableList<Service>
        get() {
            return ArrayList(sServices.values)
        }

    val servicesCount: Int
        get() = sServices.size

    fun getByName(name: String?): Service? {
        return sServices[name]
    }

    /**
     * A linear scan over the map values; a null id returns null without scanning.
     */
    fun getById(id: Long?): Service? {
        if (id == null) return null
        for (s in sServices.values) {
            if (id == s.id) {
                return s
            }
        }
        return null
    }

    /**
     * Matches serverUrl exactly as stored in preferences. An empty url returns null.
     */
    fun getByUrl(url: String): Service? {
        if (TextUtils.isEmpty(url)) return null
        for (s in sServices.values) {
            if ((url == s.serverUrl)) {
                return s
            }
        }
        return null
    }

    val primaryService: Service?
        get() {
            // In smart-edition mode the result is the first value in HashMap order, not the first
            // service inserted.
            if (servicesCount == 0) return null
            return if (appConfiguration.appMode.isSmartEdition) {
                sServices.values.first()
            } else {
                getByName(generalInfo.serviceName)
            }
        }

    /**
     * When offline use is available, the first offline service wins, or null if there is none;
     * otherwise the primary service is returned.
     */
    fun getPreferredService() =
        if (ServiceLocator.getInstance().serviceReachability.isOfflineAvailable) {
            offlineServices.firstOrNull()
        } else {
            primaryService
        }

    /**
     * JvmName gives this getter a different JVM name so it does not clash with
     * getPreferredService.
     */
    val preferredService: Service?
        @JvmName("preferredServiceValue") get() = getPreferredService()

    fun getByNameOrDefault(name: String?): Service? {
        return getByName(name) ?: primaryService
    }


    /**
     * Picks the service with the highest id; for ids 3, 7 and 5 it returns the service with id 7.
     * An empty registry gives null.
     */
    val lastService: Service?
        get() {
            var lastService: Service? = null
            for (s in services) {
                if (lastService == null || lastService.id < s.id) {
                    lastService = s
                }
            }
            return lastService
        }

    val offlineServices: List<Service>
        get() = services.filter { it.isOffline }

    /**
     * Equal when the counts match and the sums of ids match; for example, ids {2, 5} against a
     * registry holding {5, 2} gives 7 = 7, so the result is true. A null argument throws at !!.
     */
    fun equalServices(services: List<Service>?): Boolean {
        return services!!.size == this.services.size && getHash(
            services
        ) == getHash(this.services)
    }

    /**
     * Empties only the in-memory map; servicesAsString, the database and preferences are left as
     * they are.
     */
    fun clear() {
        sServices.clear()
    }

    private fun updateServicesAsString() {
        servicesAsString = services.joinToString { serviceToString(it) }
    }

    /**
     * A service as the list of accounts shows it: its name and the user signed in to it.
     */
    private fun serviceToString(service: Service): CharSequence =
        if (service.userName.isNullOrEmpty()) service.name else "${service.name} (${service.userName})"

    /**
     * The map entry and the preference keys are removed even for an unknown name. Database
     * deletion, auto-delivery cleanup, cache invalidation and the ServiceRemoved event, which
     * carries notify, happen only if the service existed.
     */
    fun remove(name: String, notify: Boolean) {
        val service = sServices[name]
        sServices.remove(name)
        updateServicesAsString()
        context.getSharedPreferences("services", Context.MODE_PRIVATE).edit().remove(name + "_url")
            .remove(name + "_optout").apply()

        if (service != null) {
            ServiceDbAdapter.delete(service)
            AutoDeliverySubscriptionRepository.deleteByService(service)
            subscriptionsCacheDataSource.invalidateCache(service)
            mLatestRemovedService = service
            RxBus.getDefault().postEvent(ServiceRemoved(service, notify))
        }
    }

    /**
     * Blocks the calling thread for up to 60 seconds while the current profile loads.
     * onErrorComplete turns a failure into completion, so the latch is released on error as well
     * as on success.
     */
    fun put(service: Service) {
        sServices[service.name] = service
        updateServicesAsString()
        val latch = CountDownLatch(1)
        AccountManagmentService.getCurrentProfile(service).toCompletable().onErrorComplete()
            .subscribe {
                latch.countDown()
            }
        try {
            latch.await(60, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // The subscription status request is started and not waited on.
        SubscriptionService.getSubscriptionStatusAsync(service).subscribe()
        subscriptionsCacheDataSource.invalidateCache(service)
        // The event carries the service from the latest remove, which is then cleared so it is
        // reported only once.
        RxBus.getDefault().postEvent(ServiceAdded(service, mLatestRemovedService))
        mLatestRemovedService = null
    }

    val isPrimaryAuthorized: Boolean
        get() {
            val service = primaryService
            // Requires a primary service that is a registered user and not offline.
            return service != null && service.isRegisteredUser && !service.isOffline
        }

    val isAuthorized: Boolean
        get() = services.any { it.isRegisteredUser && !it.isOffline }

    companion object {
        @JvmStatic
        fun getHash(services: List<Service>): Long {
            var hash = 0L
            services.forEach { service -> hash += service.id }
            return hash
        }
    }
}
