/*
 * Shows the auto-delivery subscriptions of one service and lets the user cancel one. onCreateView
 * injects dependencies and gets the view model for the service id in the arguments. It then starts
 * observing the view model's error, progress and data streams, and inflates and binds the layout.
 * Each data update feeds both the loading status view and the list adapter. Tapping a row opens a
 * confirmation dialog whose Yes button checks connectivity before asking the view model to cancel
 * that subscription. The toolbar's visibility follows a flag stored in the arguments bundle.
 */
package com.evsanor.pressreader.android.core.autodelivery.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.NetworkConnectionChecker
import com.evsanor.pressreader.android.core.autodelivery.adapter.AutoDeliveryAdapter
import com.evsanor.pressreader.android.core.autodelivery.model.AutoDeliverySubscription
import com.evsanor.pressreader.android.core.autodelivery.viewmodel.AutoDeliveryViewModel
import com.evsanor.pressreader.android.core.showDialog
import com.evsanor.pressreader.android.di.ConductorInjection
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.bind
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import javax.inject.Inject

class AutoDeliveryViewController(arguments: Bundle): BaseViewController(arguments) {

    /**
     * Set by ConductorInjection in onCreateView and must be present before the view model is
     * created there.
     */
    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * Assigned in onCreateView; reading it earlier throws because it is lateinit.
     */
    private lateinit var viewModel: AutoDeliveryViewModel

    /**
     * View references are looked up in bindView and hold real views only while a view exists;
     * onDestroyView clears list and statusView.
     */
    private var list: RecyclerView? = null
    private var statusView: LoadingStatusView? = null
    private var toolbar: Toolbar? = null

    /**
     * Backed by the arguments bundle rather than a field, so every read goes to args and gives
     * false when the flag was never set.
     */
    var hideToolbar: Boolean
        get() = args.getBoolean("hideToolbar", false)
        set(value) {
            args.putBoolean("hideToolbar", value)
            // Applies the change at once if the toolbar is bound; otherwise toolbar is null and
            // bindView applies it later.
            updateToolbarVisibility()
        }

    // region life cycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // Must run first so viewModelProvider is set before the ViewModelProvider call below uses
        // it.
        ConductorInjection.component?.inject(this)

        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(AutoDeliveryViewModel::class.java)
        // getLong returns 0 when no service id was stored under PARAM_SERVICE_ID.
        viewModel.init(args.getLong(PARAM_SERVICE_ID))

        observerViewModel(container.context)

        return inflater.inflate(R.layout.pr_autodelivery, container, false).apply {
            bindView(this)
        }
    }

    private fun observerViewModel(context: Context) {
        // Any non-null error is shown as a dialog over the activity; null emissions are ignored.
        viewModel.error.observe(this, Observer {
            it?.run {
                showDialog(activity)
            }
        })

        // Only true shows the progress dialog; false or null hides it.
        viewModel.isProgressDialogVisible.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                showProgressDialog(null)
            } else {
                hideProgressDialog()
            }
        })

        // The empty-state text is built once, with the title and the summary on two lines.
        val noSubSummary = String.format(
            "%s\n%s",
            context.getString(R.string.subscriptions_no_subscriptions_title),
            context.getString(R.string.subscriptions_no_subscriptions_title_summary)
        )
        // Each emission first updates the status view with noSubSummary as the empty text, then
        // hands the items to the adapter, using an empty list when data() gives null.
        viewModel.data.observe(viewLifecycleOwner, Observer {
            it?.run {
                bind(this, statusView, null, noSubSummary)
            }
            showData(it.data() ?: emptyList())
        })
    }

    private fun bindView(view: View) {
        view.findViewById<Toolbar>(R.id.toolbar)?.apply {
            // The navigation icon hands back handling to the router.
            setNavigationOnClickListener {
                router?.handleBack()
            }
        }

        list = view.findViewById(R.id.autodelivery_list)
        toolbar = view.findViewById(R.id.toolbar)
        // Applies hideToolbar now that the toolbar reference exists.
        updateToolbarVisibility()

        statusView = view.findViewById<LoadingStatusView>(
            R.id.autodelivery_status_view
        )?.apply {
            // The status view's button asks the view model to retry loading.
            button?.setOnClickListener { viewModel.onTryAgainPressed() }
        }

        list?.apply {
            layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            // A new adapter is created each time the view is bound, and row taps are routed to
            // onSubscriptionPressed.
            adapter = AutoDeliveryAdapter().apply {
                listener = (object : AutoDeliveryAdapter.Listener {
                    override fun onSubscriptionPressed(subscription: AutoDeliverySubscription) {
                        this@AutoDeliveryViewController.onSubscriptionPressed(subscription)
                    }
                })
            }
        }
    }

    private fun updateToolbarVisibility() {
        toolbar?.run {
            visibility = if (hideToolbar) View.GONE else View.VISIBLE
        }
    }

    // endregion

    private fun showData(data: List<AutoDeliverySubscription>) {
        (list?.adapter as? AutoDeliveryAdapter)?.run {
            // Nothing happens if the list is unbound or its adapter is not an AutoDeliveryAdapter.
            submitList(data)
        }
    }


    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // toolbar is not cleared here, unlike list and statusView.
        list = null
        statusView = null
    }


    private fun onSubscriptionPressed(item: AutoDeliverySubscription) {
        // activity!! throws if the controller is not attached. The subscription is cancelled only
        // when the network check gives a positive result after Yes; No just dismisses the dialog.
        AlertDialog
            .Builder(activity!!, R.style.Theme_Pressreader_Info_Dialog_Alert)
            .setTitle(item.title)
            .setMessage(R.string.btn_unsubscribe)
            .setPositiveButton(R.string.btn_yes) { _, _ ->
                NetworkConnectionChecker(activity)
                    .setPositiveResult { viewModel.onCancelPressed(item) }
                    .check()
            }
            .setNegativeButton(R.string.btn_no) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    override fun getTitle(): String = getString(R.string.pref_autodelivery)

    companion object {
        // Key read in onCreateView; callers must put the service id under it in the arguments.
        const val PARAM_SERVICE_ID = "service_id"
    }
}
