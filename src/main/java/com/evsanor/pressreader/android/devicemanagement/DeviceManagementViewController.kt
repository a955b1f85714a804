/*
 * Hosts the device management screen. It asks the view model for the account's activations and
 * shows them through the device adapter. A LiveData observer hides the progress dialog, updates
 * the loading and status view, and submits the list to the adapter. Tapping a row's deauthorize
 * control opens a confirmation dialog; confirming shows progress and asks the view model to
 * deactivate that device. Injection must run before the view model is created, because the factory
 * is a lateinit field filled by injection.
 */
package com.evsanor.pressreader.android.devicemanagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.di.ConductorInjection
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.bind
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import javax.inject.Inject

class DeviceManagementViewController(args: Bundle? = null) : BaseViewController(args) {
    /**
     * The adapter is built when the controller is constructed. activity?.run makes the tap do
     * nothing while the controller has no activity.
     */
    private val adapter = DeviceManagementAdapter { activationNumber, clientNumber, clientName ->
        activity?.run {
            AlertDialog.Builder(this)
                .setTitle(String.format(getString(R.string.device_management_dialog_title), clientName))
                .setMessage(getString(R.string.device_management_dialog_message))
                .setPositiveButton(R.string.device_management_deauthorize) { dialog, _ ->
                    showProgressDialog(null)
                    // The progress dialog shown just before this call is hidden only in the
                    // devices observer.
                    viewModel.deactivateDevice(activationNumber, clientNumber, args)
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.btn_cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .setOnCancelListener {
                    // Cancelling, for example with back or an outside tap, only closes the dialog
                    // and starts no deactivation.
                    it.dismiss()
                }
                .show()
        }
    }

    private lateinit var viewModel: DeviceManagementViewModel

    /**
     * The flag lives in the args bundle, not in a field, so it stays with the controller's
     * arguments. The setter applies it at once if a view exists, and onCreateView applies it
     * otherwise.
     */
    var hideToolbar: Boolean
        set(value) {
            args.putBoolean("hideToolbar", value)
            updateToolbarVisibility()
        }
        get() = args.getBoolean("hideToolbar", false)

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // This must come first, because initializeViewModel reads the lateinit viewModelProvider.
        // Reading it before injection would throw.
        ConductorInjection.component?.inject(this)
        initializeViewModel()

        return inflater.inflate(R.layout.device_management_view_controller, container, false).apply {
            val recyclerView: RecyclerView = this.findViewById(R.id.recycler_view)

            val statusView: LoadingStatusView? = this.findViewById(R.id.data_status_view)

            // The status view's button works as a retry that reloads the activations.
            statusView?.button?.setOnClickListener {
                viewModel.getActivations(args)
            }

            this.findViewById<Toolbar>(R.id.toolbar).apply {
                visibility = if (hideToolbar) View.GONE else View.VISIBLE
                setNavigationOnClickListener {
                    activity?.onBackPressed()
                }
            }

            recyclerView.adapter = adapter

            // With no item animator, list updates from submitList appear without change
            // animations.
            recyclerView.itemAnimator = null

            // The load is requested before observing. LiveData hands the latest value to the
            // observer once it is registered, so a fast result is not lost.
            viewModel.getActivations(args)

            viewModel.devices.observe(this@DeviceManagementViewController, Observer {
                hideProgressDialog()
                // The status view is looked up again and its retry listener reset on every
                // emission, so retry keeps working whatever state the view is in.
                val dataStatusView = this.findViewById<LoadingStatusView>(R.id.data_status_view).apply {
                    button.setOnClickListener {
                        viewModel.getActivations(args)
                    }
                }
                it.bind(dataStatusView)
                adapter.submitList(it.data())
            })
        }
    }

    override fun getTitle() = getString(R.string.manage_devices)

    private fun updateToolbarVisibility() {
        // When no view exists yet this does nothing, and onCreateView applies the flag later.
        view?.findViewById<Toolbar>(com.evsanor.pressreader.android.R.id.toolbar)?.apply {
            visibility = if (hideToolbar) View.GONE else View.VISIBLE
        }
    }

    private fun initializeViewModel() {
        // Scoped to the controller's own viewModelStore, so repeated calls return the same view
        // model for as long as that store lives.
        viewModel = ViewModelProvider(
            this.viewModelStore,
            viewModelProvider
        ).get(DeviceManagementViewModel::class.java)
    }
}
