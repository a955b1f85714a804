/*
 * Wraps the catalog, activation and command features behind one singleton that init creates and
 * getInstance returns. The instance mirrors two states into LiveData: activated, meaning a primary
 * service exists, and catalog loaded, meaning a catalog exists for that service. RxBus service and
 * catalog events refresh both states on the main thread. Each network change retries activation
 * through the device authorization checker until a service appears. Catalog reads go through the
 * content provider and return null or empty lists until activation. Commands are encoded as URIs
 * for the deep linker, and any intent it returns starts on the activity that resumed last.
 */
package com.evsanor.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.evsanor.pressreader.android.core.NetworkConnectionManager
import com.evsanor.pressreader.android.core.auth.AuthorizationException
import com.evsanor.pressreader.android.core.auth.DeviceAuthorizationChecker
import com.evsanor.pressreader.android.core.catalog.CatalogContentProvider
import com.evsanor.pressreader.android.core.catalog.CatalogManager
import com.evsanor.pressreader.android.core.events.CatalogReady
import com.evsanor.pressreader.android.core.events.CatalogRemoved
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.events.ServiceRemoved
import com.evsanor.pressreader.android.deeplinking.DeepLinking
import com.evsanor.pressreader.android.deeplinking.HotspotIntent
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.sdk.account.Account
import com.evsanor.sdk.analytics.AnalyticsTracker
import com.evsanor.sdk.catalog.Catalog
import com.evsanor.sdk.di.DependencyLocator

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

import java.lang.ref.WeakReference

/**
 * The constructor sets LiveData values, so it must run on the main thread; init calls it with the
 * application context.
 */
class PressReader(val context: Context) {

    /**
     * The trackers are handed to DependencyLocator.initInstance when init first runs.
     */
    data class Params(val trackers: List<AnalyticsTracker> = emptyList())

    private val _isActivatedLiveData = MutableLiveData<Boolean>()
    private val _isCatalogLoadedLiveData = MutableLiveData<Boolean>()
    private val _activationErrorLiveData = MutableLiveData<PressReaderAuthException>()

    val catalog = Catalog()

    val account = Account()

    val isActivatedLiveData: LiveData<Boolean> = _isActivatedLiveData

    val isCatalogLoadedLiveData: LiveData<Boolean> = _isCatalogLoadedLiveData

    /**
     * Set when the checker asks which service to use; whoever observes it must call
     * callback.onChosen with an index into items to continue the check.
     */
    var serviceChooserRequestLiveData = MutableLiveData<ServiceChooserRequest>()

    val activationErrorLiveData: MutableLiveData<PressReaderAuthException> = _activationErrorLiveData

    class CannotPerformOperation : Exception()
    class ActivationError : Exception()
    class AuthorizationError : Exception()
    class PublicationNotFound : Exception()
    data class ServerError(val code: Int) : Exception()
    data class ServerErrorText(val description: String) : Exception()

    /**
     * Stays null until an AuthorizationException has been reported during requestActivation.
     */
    val activationError
        get() = _activationErrorLiveData.value

    /**
     * Reads false while the LiveData has no value yet.
     */
    val isActivated
        get() = isActivatedLiveData.value ?: false

    val isCatalogLoaded
        get() = isCatalogLoadedLiveData.value ?: false

    /**
     * On a redirect it runs the "sign-in" command, passing SERVER_URL only when the redirect URL
     * is non-null and giving no callback.
     */
    private val checker = object : DeviceAuthorizationChecker(context, false, true) {
        override fun onAuthorizationRedirect(redirectUrl: String?) {
            super.onAuthorizationRedirect(redirectUrl)
            val map = HashMap<String, String>()
            if (redirectUrl != null) {
                map["SERVER_URL"] = redirectUrl
            }
            execute("sign-in", map, null)
        }
    }

    /**
     * A BehaviorSubject replays its latest value to each new subscriber, starting with false.
     */
    val downloadedItemsUpdated = BehaviorSubject.createDefault(false)

    private val subscriptions: CompositeDisposable = CompositeDisposable()

    /**
     * Activation is computed before catalog state because updateIsCatalogLoadedLiveData reads
     * isActivated. Events are observed on the main thread because LiveData's value setter requires
     * it.
     */
    init {
        updateIsActivatedLiveData()
        updateIsCatalogLoadedLiveData()
        subscriptions.add(RxBus.getDefault().observerFor(ServiceAdded::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateIsActivatedLiveData()
                    // The catalog can be ready before the service's event arrives.
                    updateIsCatalogLoadedLiveData()
                    // A newly added service also starts an asynchronous resource download.
                    ServiceLocator.getInstance().resourceUrlDownloader.downloadAsync()
                })
        subscriptions.add(RxBus.getDefault().observerFor(ServiceRemoved::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateIsActivatedLiveData()
                })
        subscriptions.add(RxBus.getDefault().observerFor(CatalogRemoved::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateIsCatalogLoadedLiveData()
                })
        subscriptions.add(RxBus.getDefault().observerFor(CatalogReady::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateIsCatalogLoadedLiveData()
                })
        // After startup, activation is attempted only when the network monitor reports a change.
        scheduleActivationInit()
    }

    /**
     * The value is written only on change, so observers are not notified twice for the same state.
     * The initial null differs from false, so the first call always sets a value.
     */
    private fun updateIsActivatedLiveData() {
        val isAuthorized = ServiceLocator.getInstance().serviceManager.primaryService != null
        if (_isActivatedLiveData.value != isAuthorized) {
            _isActivatedLiveData.value = isAuthorized
        }
    }

    private fun updateIsCatalogLoadedLiveData() {
        // Both conditions are needed: with no primary service the catalog is never treated as
        // loaded.
        val isAuthorized = isActivated
                && CatalogManager.get(ServiceLocator.getInstance().serviceManager.primaryService) != null
        if (_isCatalogLoadedLiveData.value != isAuthorized) {
            _isCatalogLoadedLiveData.value = isAuthorized
        }
    }

    fun setInternalStorageAvailable(value: Boolean) {
        ServiceLocator.getInstance().userSettings.setInternalStorageAvailable(value)
    }

    fun buildQueryUri(path: String): Uri {
        return Uri.parse("content://${context.packageName}.catalogprovider/$path")
    }

    /**
     * Returns null without querying while not activated, so callers must handle null as well as an
     * empty cursor.
     */
    fun runQuery(uri: Uri): Cursor? {
        return if (isActivated) {
            context.contentResolver.query(uri, null, null, null, null)
        } else {
            null
        }
    }

    /**
     * count is passed straight to the newspaper provider to limit how many rows are read.
     */
    fun readNewspapers(cursor: Cursor, count: Int): List<Newspaper> {
        if (!isActivated) {
            return emptyList()
        }

        return ServiceLocator.getInstance().newspaperProvider.getNewspapers(cursor, count, null).map {
            Newspaper(it)
        }
    }

    fun readCountries(cursor: Cursor): List<Country> {
        if (!isActivated) {
            return emptyList()
        }

        return com.evsanor.pressreader.android.core.catalog.Country.getCountries(cursor).map {
            Country(it)
        }
    }

    fun readLanguages(cursor: Cursor): List<Language> {
        if (!isActivated) {
            return emptyList()
        }

        return CatalogContentProvider.getLanguages(cursor).map {
            Language(it)
        }
    }

    /**
     * Builds a "token" command whose only query parameter is token.
     */
    fun sendToken(token: String, callback: ExecuteCallback) {
        execute("token", hashMapOf("token" to token), callback)
    }

    interface Callback {
        fun onComplete(success: Boolean, throwable: Throwable?)
    }

    interface ExecuteCallback {
        fun completed(throwable: Throwable?)
    }

    /**
     * Encodes the command as an http URI with command as the path and each map entry as a query
     * parameter, then hands it to the deep linker.
     */
    fun execute(
        command: String,
        params: Map<String, String?>,
        callback: ExecuteCallback?
    ) {
        val builder = Uri.Builder()
            .scheme("http")
            .appendPath(command)
        for ((key, value) in params)
            builder.appendQueryParameter(key, value)
        executeCommand(builder.build(), callback)
    }

    /**
     * A result without an intent still reports success. A parse error goes only to the callback,
     * and the subscription is kept in subscriptions.
     */
    private fun executeCommand(data: Uri, callback: ExecuteCallback?) {
        subscriptions.add(ServiceLocator.getInstance().deepLinker.parseDeepLinkCommand(data)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                result.value?.let {
                    handleIntent(it)
                }
                callback?.completed(null)
            }, {
                callback?.completed(it)
            }))
    }

    /**
     * HotspotIntent results are dropped, and open-controller intents are re-targeted to
     * MainActivity with their extras copied. Any other intent starts as is. Nothing starts if no
     * activity has resumed or its reference has been cleared.
     */
    private fun handleIntent(intent: Intent) {
        var handlerIntent: Intent? = intent
        val isOpenControllerIntent = DeepLinking.isOpenControllerIntent(intent)
        if (intent is HotspotIntent) {
            handlerIntent = null
        } else if (isOpenControllerIntent)
            handlerIntent = Intent(context, MainActivity::class.java).apply { putExtras(intent) }
        handlerIntent?.let { activityContext?.get()?.startActivity(it) }
    }

    private fun scheduleActivationInit() {
        // Fires on every connectivity notification, so activation may be requested many times
        // until a service appears.
        subscriptions.add(NetworkConnectionManager.subscribe {
            if (NetworkConnectionManager.isNetworkAvailable() && !isActivated) {
                requestActivation()
            }
        })
    }

    fun requestActivation() {
        // A non-empty local_server_url resource overrides the checker's server; otherwise the
        // checker keeps its own.
        val serverUrl = context.getString(R.string.local_server_url)
        if (!TextUtils.isEmpty(serverUrl)) {
            checker.setServerUrl(serverUrl)
        }
        // Only AuthorizationException errors reach activationErrorLiveData; other errors are not
        // published.
        checker.setAuthorizationError { error: Throwable? ->
            val authError = error as? AuthorizationException
            if (authError != null) {
                _activationErrorLiveData.value = PressReaderAuthException(authError)
            }
        }

        // Bridges the checker's chooser callback to the public ServiceChooserCallback carried in
        // the LiveData request.
        checker.setServiceChooser { items, callback ->
            serviceChooserRequestLiveData.value = ServiceChooserRequest(items, object : ServiceChooserCallback {
                override fun onChosen(index: Int) {
                    callback.onChosen(index)
                }
            })
        }
        // The handlers are re-set on every call before the check runs.
        checker.check()
    }

    interface LogsCallback {
        fun onComplete(linkToUploadedLogs: String?, additionalInfo: String?, error: Throwable?)
    }

    /**
     * A new Logs object is created for each request.
     */
    fun getLogs(completion: LogsCallback) {
        val logs = Logs()
        logs.getLogs(completion)
    }

    data class ServiceChooserRequest(
        val items: Array<String>,
        val callback: ServiceChooserCallback
    )

    interface ServiceChooserCallback {
        fun onChosen(index: Int)
    }

    companion object {
        /**
         * Holds the most recently resumed activity weakly, so this reference alone does not keep
         * it in memory.
         */
        var activityContext: WeakReference<Context>? = null

        private var _instance: PressReader? = null
        private val subscription = CompositeDisposable()

        private fun extractResources() {
            // Errors from this download are swallowed by onErrorComplete, so a failure here does
            // not surface.
            subscription.add(ServiceLocator
                    .getInstance().resourceUrlDownloader.download(true)
                    .onErrorComplete()
                    .subscribe())
        }

        /**
         * Throws NullPointerException if init has not run or clear has been called since.
         */
        @JvmStatic
        fun getInstance() = _instance!!

        @JvmStatic
        @JvmOverloads
        fun init(
            app: Application,
            params: Params = Params()
        ): PressReader {
            // Later calls return the existing instance and ignore their params.
            if (_instance == null) {
                val applicationContext = app.applicationContext
                // Dependencies are set up first because both the downloads and the constructor
                // read ServiceLocator.
                DependencyLocator.initInstance(applicationContext, params)

                extractResources()
                ServiceLocator.getInstance().resourceUrlDownloader.downloadAsync()

                _instance = PressReader(applicationContext)
                // Only onActivityResumed does anything, which keeps activityContext pointing at
                // the foreground activity.
                app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

                    override fun onActivityResumed(activity: Activity) {
                        setActivity(activity)
                    }

                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

                    override fun onActivityDestroyed(activity: Activity) {
                    }

                    override fun onActivityPaused(activity: Activity) {

                    }

                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

                    }

                    override fun onActivityStarted(activity: Activity) {
                    }

                    override fun onActivityStopped(activity: Activity) {}
                })
            }
            return _instance!!
        }

        @JvmStatic
        fun clear() {
            // Disposes the companion's downloads and clears the catalog. A later init then builds
            // a fresh instance.
            subscription.clear()
            _instance?.catalog?.clear()
            _instance = null
        }

        private fun setActivity(context: Context) {
            activityContext = WeakReference(context)
        }

        fun runCallbackOnMainThread(callback: Callback, success: Boolean, throwable: Throwable?) {
            // subscribeOn(mainThread) makes fromCallable run the callback on the main thread; the
            // returned Disposable is not kept.
            Completable.fromCallable {
                callback.onComplete(success, throwable)
            }.subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe()
        }

        fun runOnMainThread(callback: () -> Unit) {
            Completable.fromCallable { callback() }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe()
        }
    }
}
