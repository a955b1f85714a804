/*
 * Shows a web page, inline HTML content or a bundled resource inside a WebViewerLayout, choosing
 * the source from the controller's argument Bundle. onCreateView ties a progress bar to the
 * layout's page-load callbacks, loads the chosen source and installs one of two WebViewClients
 * depending on the handle-auth flag. In auth mode, taps on links with the app's own deep-link host
 * and scheme and a provider parameter start a social sign-in. A successful sign-in can lead to
 * device authorization and then to the controller finishing. Subclasses can intercept URLs,
 * refresh navigation buttons or swap the layout through the open hooks, and the options menu can
 * close the screen or open the current URL in an external app.
 */
package com.evsanor.pressreader.android.viewcontroller

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationBarController
import com.evsanor.pressreader.android.socialSignIn.SocialSingInProvider
import com.evsanor.pressreader.android.view.WebViewerLayout

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

open class WebViewerViewController : BaseViewController {
    constructor(args: Bundle?) : super(args)

    constructor() : this(null)

    /**
     * Holds the sign-in provider lookups started in auth mode; it is cleared in onDestroyView, so
     * a lookup that completes after the view is gone is disposed instead of starting a login.
     */
    private val subscriptions = CompositeDisposable()

    protected var webViewerLayout: WebViewerLayout? = null
    /**
     * Set from EXTRA_HANDLE_AUTH in onCreateView. It also decides in onActivityResult whether
     * results are forwarded to the social sign-in manager.
     */
    protected var handleAuth: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val result = inflater.inflate(getLayoutResId(), container, false)
        val progressBar = result.findViewById<ProgressBar>(R.id.progress)
        webViewerLayout = result.findViewById(R.id.webview)
        webViewerLayout?.listener = object : WebViewerLayout.Listener {
            override fun onProgressChanged(newProgress: Int) {
                // onPageStarted leaves the bar indeterminate, so the first progress callback
                // switches it to determinate before setting a value; at 100 the bar is hidden.
                if (progressBar.isIndeterminate) {
                    progressBar.isIndeterminate = false
                }
                progressBar.progress = newProgress
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                }
            }

            override fun onPageStarted() {
                progressBar.visibility = View.VISIBLE
                progressBar.isIndeterminate = true
            }

            override fun onPageFinished(title: String) {
                activityAsBase?.title = title
                progressBar.visibility = View.GONE
            }
        }

        val url = args.getString(EXTRA_URL)

        Timber.d("DEBUGDEBUG", "Opening URL: " + url)
        val content = args.getString(EXTRA_WEB_CONTENT)
        handleAuth = args.getBoolean(EXTRA_HANDLE_AUTH, false)

        // A title id of 0 means no title is set. The app name is passed as a format argument,
        // which only matters if that string contains a placeholder.
        val id = args.getInt(EXTRA_TITLE_ID, 0)
        if (id != 0) {
            activityAsBase?.let { activity ->
                val title = activity.getString(id, activity.getString(R.string.app_name))
                activity.title = title
            }
        }

        // Sources are tried in order: a non-empty URL, then non-empty inline content, otherwise
        // the resource id, which is 0 when the extra is absent.
        if (!TextUtils.isEmpty(url)) {
            webViewerLayout?.loadExternalResource(url)
        } else if (!TextUtils.isEmpty(content)) {
            webViewerLayout?.loadContent(content)
        } else {
            webViewerLayout?.loadInternalResource(args.getInt(EXTRA_RESOURCE_ID, 0))
        }

        activityAsBase?.supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }


        // Each branch replaces the web view client. Only the non-auth client forwards
        // onPageStarted to updateNavigationButtonsState.
        if (handleAuth) {
            webViewerLayout?.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val uri = Uri.parse(url)

                    // The subclass hook runs first, so a subclass can consume any URL before the
                    // deep-link check.
                    if (handleAdditionalParams(uri)) {
                        return true
                    }

                    val reqHost = ServiceLocator.getInstance().context.getString(R.string.deeplink_host)
                    val reqScheme = ServiceLocator.getInstance().context.getString(R.string.scheme)

                    // Only the app's own deep links can start a social sign-in
                    val handle = reqHost == uri.host && reqScheme == uri.scheme

                    // Returning true stops the WebView from loading the URL. For example, a
                    // matching scheme and host with provider=x returns true at once while sign-in
                    // runs asynchronously, and a matching link without a provider returns false
                    // and is loaded normally.
                    return if (handle) {
                        val providerName = uri.getQueryParameter("provider")
                        if (!TextUtils.isEmpty(providerName)) {
                            subscriptions.add(
                                ServiceLocator.getInstance().socialSignInManager.get(providerName)
                                    .subscribe(
                                        Consumer { provider ->
                                            provider ?: return@Consumer

                                            // Requires a primary service; the !! throws if there
                                            // is none.
                                            val primary = ServiceLocator.getInstance().serviceManager.primaryService!!
                                            val userId = provider.id
                                            // The third argument is true only when the primary
                                            // service is not a device account.
                                            provider.requestLogin(
                                                activity, primary, !primary.isDeviceAccount, null,
                                                object : SocialSingInProvider.SocialSingInProviderCallback {
                                                    override fun onAuthorized(
                                                        authKey: String,
                                                        isUserNew: Boolean
                                                    ) {
                                                        // For a non-device account the controller just
                                                        // closes. Otherwise the auth key goes through device
                                                        // authorization, and both its success and negative
                                                        // result close the controller.
                                                        if (!primary.isDeviceAccount) {
                                                            finish() // WebViewerViewController
                                                            return
                                                        }
                                                        val deviceAuthorizationChecker =
                                                            ServiceLocator.getInstance().navigationController
                                                                .buildDeviceAuthorizationChecker(activity!!)

                                                        deviceAuthorizationChecker.setAuthorization { deviceAuthorizationInfo, networkService ->
                                                            if (isUserNew) {
                                                                // userId is the provider id read before the login
                                                                // and must be non-null here, or the !! throws.
                                                                ServiceLocator.getInstance().analyticsTracker.sign_up(userId!!)
                                                            } else {
                                                                ServiceLocator.getInstance().analyticsTracker.login(
                                                                    userId!!,
                                                                    networkService
                                                                )
                                                            }

                                                            finish() // WebViewerViewController
                                                        }.setNegativeResult { finish() } // WebViewerViewController

                                                        deviceAuthorizationChecker.authorizeByAuthKey(
                                                            authKey,
                                                            ServiceLocator.getInstance().generalInfo.systemModel,
                                                            userId
                                                        )
                                                    }

                                                    override fun onError(errorMsg: String?) {
                                                        // No dialog is shown while the controller is
                                                        // finishing. A null errorMsg falls back to the
                                                        // generic authorization error text.
                                                        if (!isFinishing) {
                                                            ServiceLocator.getInstance().userNotification.createAlertDialog(
                                                                activity,
                                                                getString(R.string.error_dialog_title),
                                                                errorMsg ?: getString(R.string.error_user_authorization)
                                                            ).show()
                                                        }
                                                    }
                                                })
                                        },
                                        Consumer<Throwable> { it.printStackTrace() })
                            )
                            true
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                }
            }
        } else {
            webViewerLayout?.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val uri = Uri.parse(url)
                    return handleAdditionalParams(uri)
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    updateNavigationButtonsState()
                }
            }
        }

        return result
    }

    override fun onDestroyView(view: View) {
        // Disposing the pending lookups before the superclass tears the view down keeps late
        // results from using a destroyed view.
        subscriptions.clear()
        super.onDestroyView(view)
    }

    /**
     * Default returns false, so the WebView loads every URL itself unless a subclass consumes it.
     */
    protected open fun handleAdditionalParams(uri: Uri): Boolean {
        return false
    }

    /**
     * Called only from the non-auth client's onPageStarted; it is never called in auth mode.
     */
    protected open fun updateNavigationButtonsState() {
    }

    protected open fun getLayoutResId(): Int {
        return R.layout.pr_web_viewer
    }

    override fun onAttach(view: View) {
        // Marks the help-center button as active on the navigation bar every time this controller
        // is attached.
        ServiceLocator.getInstance().navBarController.setNavigationButtonActive(
            this,
            NavigationBarController.NavigationBarButtonName.HELP_CENTER
        )
        super.onAttach(view)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (handleAuth) {
            // Sign-in providers that run through another activity need this result to finish their
            // flow.
            ServiceLocator.getInstance().socialSignInManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        activity?.menuInflater?.run {
            inflate(R.menu.pr_web_viewer, menu)
        }
        // The external-open item is shown only when a URL extra was given; content and resource
        // pages hide it.
        menu.findItem(R.id.menu_open_external).isVisible = !TextUtils.isEmpty(args.getString(EXTRA_URL))

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        if (item.itemId == R.id.menu_open_external) {
            // Reads the layout's url property, not EXTRA_URL. When it is empty, the item falls
            // through to the superclass.
            if (!TextUtils.isEmpty(webViewerLayout?.url)) {
                try {
                    var intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(webViewerLayout?.url)
                    // If no app can handle the intent, the exception is ignored and the item still
                    // counts as handled.
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Keys into the argument Bundle read in onCreateView and onCreateOptionsMenu.
     */
    companion object {
        // Extras
        val EXTRA_TITLE_ID = "WEB_TITLE_ID"
        val EXTRA_RESOURCE_ID = "WEB_RESOURCE_ID"
        val EXTRA_URL = "WEB_URL"
        val EXTRA_WEB_CONTENT = "WEB_CONTENT"
        val EXTRA_HANDLE_AUTH = "HANDLE_AUTH"
    }
}
