/*
 * Shows an account's devices in a RecyclerView list, one row per AccountDeviceViewModel, built
 * from the device_management_view_holder layout. Each row shows the device name and either a
 * last-active date or a "this device" label. Rows other than the current device get a deauthorize
 * control that passes that device's identifiers to the callback given to the constructor. DiffUtil
 * compares old and new lists when a new list is submitted.
 */
package com.evsanor.pressreader.android.devicemanagement

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.devicemanagement.model.AccountDeviceViewModel
import java.text.SimpleDateFormat
import java.util.Locale

class DeviceManagementAdapter(val deactivateCallback: (String, String, String) -> Unit) :
    ListAdapter<AccountDeviceViewModel, DeviceManagementAdapter.DeviceViewHolder>(
        DIFF_CALLBACK
    ) {

    /**
     * One formatter is shared by every row and used only inside bind. The fixed US locale keeps
     * the month.day.four-digit-year layout the same whatever the device's language.
     */
    val formatter = SimpleDateFormat("MM.dd.yyyy", Locale.US)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.device_management_view_holder, parent, false)

        return DeviceViewHolder(view)
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Inner so that bind can reach the adapter's shared formatter and its deactivateCallback.
     */
    inner class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val date: TextView = itemView.findViewById(R.id.last_active)
        val deauthorize: View = itemView.findViewById(R.id.deauthorize)
        val name: TextView = itemView.findViewById(R.id.name)

        fun bind(device: AccountDeviceViewModel) {
            // The current device cannot be deauthorized from this list, so its button is hidden
            // and the date slot shows a label instead.
            if (device.isCurrentDevice) {
                deauthorize.visibility = View.GONE
                date.text = itemView.context.getString(R.string.device_management_this_device)
            } else {
                deauthorize.visibility = View.VISIBLE
                // The resource string is a format pattern, and the formatted last-active date is
                // put into it.
                date.text = String.format(
                    itemView.context.getString(R.string.device_management_date),
                    formatter.format(device.lastActiveAt)
                )
            }

            name.text = device.clientName

            // The listener is set again on every bind, so a recycled holder calls back with the
            // device it now shows, not the one it showed before.
            deauthorize.setOnClickListener {
                // Argument order is activation number, client number, client name. The receiver
                // depends on that order.
                deactivateCallback(device.activationNumber, device.clientNumber, device.clientName)
            }
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AccountDeviceViewModel>() {

            // Items are matched by full content equality
            override fun areItemsTheSame(
                oldItem: AccountDeviceViewModel,
                newItem: AccountDeviceViewModel
            ): Boolean {
                // Item identity is therefore full equality, so a device whose fields change counts
                // as a different item.
                return areContentsTheSame(oldItem, newItem)
            }

            override fun areContentsTheSame(
                oldItem: AccountDeviceViewModel,
                newItem: AccountDeviceViewModel
            ): Boolean {
                return oldItem == newItem
            }
        }
    }
}
