/*
 * Shows a WebView that loads a URL taken from Confirm3DSViewModel, which is first initialized with
 * this controller's args. The view model's isProcessed stream decides when the screen closes. Each
 * exit posts a Confirm3DSCompleted event on RxBus: a loaded result, Cancel in the error dialog, or
 * an empty URL all go through closeWithResult. If the controller is destroyed before any of these,
 * onDestroy posts false instead. A Resource.Error opens a dialog that can retry through the view
 * model.
 */
package com.evsanor.pressreader.android.paymentflow.confirm3ds.viewcontroller

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.events.Confirm3DSCompleted
import com.evsanor.pressreader.android.di.ConductorInjection
import com.evsanor.pressreader.android.paymentflow.confirm3ds.viewmodel.Confirm3DSViewModel
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import com.evsanor.pressreader.android.viewcontroller.DialogChildController
import javax.inject.Inject

class Confirm3DSViewController(args: Bundle) : BaseViewController(args), DialogChildController {

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    private lateinit var viewModel: Confirm3DSViewModel

    private var webView: WebView? = null
    /**
     * Set in closeWithResult so that onDestroy does not post a second, false event.
     */
    private var isResultReported: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // Injection must run before initializeViewModel, which reads the lateinit
        // viewModelProvider.
        ConductorInjection.component?.inject(this)
        val view = inflater.inflate(R.layout.confirm_3ds_viewcontroller, container, false)

        // webView is assigned before the view model is wired up, because observeViewModel
        // configures it and loads the URL into it.
        webView = view.findViewById(R.id.confirm_3ds_webview)

        initializeViewModel()

        return view
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        webView = null
    }

    private fun initializeViewModel() {
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(Confirm3DSViewModel::class.java)
        // init runs before observeViewModel, which reads viewModel.url.
        viewModel.init(args)
        observeViewModel()
    }

    private fun observeViewModel() {

        // A Loaded resource passes its Boolean to closeWithResult; states other than Loaded and
        // Error are ignored.
        viewModel.isProcessed.observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is Resource.Loaded -> closeWithResult(resource.data)
                is Resource.Error -> processError()
                else -> Unit
            }
        }

        viewModel.url.let {
            // With a null or empty URL, false is reported and the WebView is never set up. The
            // isProcessed observer above is already registered.
            if (it.isNullOrEmpty()) {
                closeWithResult(false)
                return
            }

            webView?.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // Every navigation is loaded in this same WebView, and true tells WebView the
                    // request was handled. A null request or URL loads "".
                    view?.loadUrl(request?.url?.toString() ?: "")
                    return true
                }
            }
            webView?.settings?.loadsImagesAutomatically = true
            webView?.settings?.javaScriptEnabled = true
            webView?.loadUrl(it)
        }
    }

    private fun processError() {
        val context = activity ?: return
        AlertDialog.Builder(context)
            .setTitle(R.string.error_dialog_title)
            .setMessage(R.string.error_network_error)
            .setPositiveButton(R.string.btn_retry) { dialog, _ ->
                dialog.cancel()
                // The retry result comes back through the isProcessed observer registered earlier.
                viewModel.retry()
            }
            .setNegativeButton(R.string.btn_cancel) { dialog, _ ->
                dialog.cancel()
                closeWithResult(false)
            }.show()
    }

    private fun closeWithResult(result: Boolean) {
        isResultReported = true
        // isResultReported is set before finish(), so the fallback in onDestroy is skipped after a
        // normal close.
        RxBus.getDefault().postEvent(Confirm3DSCompleted(result))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Fallback when the controller goes away without a reported result, so listeners still get
        // false.
        if (!isResultReported)
            RxBus.getDefault().postEvent(Confirm3DSCompleted(false))
    }

    override fun updateDialogSize(maxHeight: Int, outSize: Point) {
        // maxHeight is ignored: outSize is set to the full usable screen size.
        val size = GlobalConfiguration.getAppUsableScreenSize(activity)
        outSize.x = size.x
        outSize.y = size.y
    }
}
