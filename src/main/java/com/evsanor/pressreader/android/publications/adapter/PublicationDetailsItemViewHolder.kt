/*
 * Binds the rows of the publication details list that are not thumbnails: a service picker and an
 * auto-download switch, both driven by PublicationDetailsViewModel LiveData observed with the
 * adapter's lifecycle owner. The picker is rebuilt each time the newspaper value is emitted. The
 * switch and its progress bar follow the subscription state. Each bind adds observers, so the
 * adapter calls onViewRecycled to remove them; it returns true for the two header types it
 * handled.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LifecycleOwner
import com.evsanor.pressreader.android.core.OrderHelper
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.view.ServiceSelectionFrameLayout
import com.evsanor.pressreader.android.publications.vm.PublicationDetailsViewModel

open class PublicationDetailsItemViewHolder(view: View) : PublicationAdapter.ItemViewHolder(view) {

    fun bindServiceSelectionWhenAvailable(
        viewModel: PublicationDetailsViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        viewModel.newspaper.observe(lifecycleOwner) { latest ->
            bindServiceSelection(viewModel, latest)
        }
    }

    private fun bindServiceSelection(viewModel: PublicationDetailsViewModel, it: Newspaper) {
        val availableServices = ArrayList<Service>()
        // The order result is seeded with the newspaper's cid and filled together with the service
        // list; its service is one fallback for the first spinner selection.
        val orderResult = OrderHelper.Result()
        orderResult.cid = it.cid
        OrderHelper.fillServices(it, null, availableServices, orderResult)
        val root =
            itemView.findViewById<ServiceSelectionFrameLayout>(R.id.service_selection_root)
        val spinner =
            itemView.findViewById<Spinner>(R.id.service_spinner)
        // The picker appears only when no preferred service is set and there are at least two
        // choices; otherwise it is hidden and its bottom spacing removed.
        if (viewModel.preferredService == null && availableServices.size > 1) {
            spinner.visibility = View.VISIBLE
            root.setPadding(
                0,
                0,
                0,
                itemView.context.resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
            )

            val serviceAdapter = ArrayAdapter(
                itemView.context,
                android.R.layout.simple_spinner_item, availableServices
            )
            serviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter = serviceAdapter
            // The listener is attached before setSelection below, so the first selection can also
            // be written back into selectedService.
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    viewModel.selectedService.value = serviceAdapter.getItem(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
            // The selection falls back from the view model's choice to the order result's service,
            // then to the primary service; false skips the selection animation.
            spinner.setSelection(
                serviceAdapter.getPosition(
                    viewModel.selectedService.value ?: orderResult.service
                    ?: ServiceLocator.getInstance().serviceManager.primaryService
                ),
                false
            )
        } else {
            spinner.visibility = View.GONE
            root.setPadding(0, 0, 0, 0)
        }
    }

    fun bindAutoDownload(viewModel: PublicationDetailsViewModel, lifecycleOwner: LifecycleOwner) {
        // Set while the LiveData observer updates the switch, so that change does not call
        // setSubscription again.
        var isProgrammaticChange = false
        val checkbox: SwitchCompat =
            itemView.findViewById(R.id.order_cb_subscribe)
        val progressBar: View =
            itemView.findViewById(R.id.order_cb_subscribe_progress)
        progressBar.visibility = View.GONE
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            if (isProgrammaticChange) return@setOnCheckedChangeListener
            viewModel.setSubscription(isChecked)
        }
        viewModel.isSubscriptionChecked.observe(lifecycleOwner) { value ->
            isProgrammaticChange = true
            checkbox.isChecked = value
            isProgrammaticChange = false
        }
        // While a subscription change is in progress, the switch label is cleared and the progress
        // bar is shown in its place.
        viewModel.isSubscriptionCheckProgressVisible.observe(lifecycleOwner) { value ->
            checkbox.text =
                if (value) null else itemView.context.getString(R.string.auto_download_new_issues)
            progressBar.visibility = if (value) View.VISIBLE else View.GONE
        }
    }

    /**
     * Returns false for any type other than 14, auto-download, or 15, service selection, so the
     * adapter then clears thumbnails instead.
     */
    fun onViewRecycled(viewModel: PublicationDetailsViewModel, lifecycleOwner: LifecycleOwner): Boolean {
        when {
            itemViewType == 14 -> {
                viewModel.isSubscriptionChecked.removeObservers(lifecycleOwner)
                viewModel.isSubscriptionCheckProgressVisible.removeObservers(lifecycleOwner)
            }
            itemViewType == 15 -> {
                viewModel.newspaper.removeObservers(lifecycleOwner)
            }
            else -> return false
        }
        return true
    }
}
