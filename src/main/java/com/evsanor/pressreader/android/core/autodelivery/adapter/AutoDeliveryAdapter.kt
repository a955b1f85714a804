/*
 * Lists auto-delivery subscriptions in a RecyclerView, one preference-style row each showing the
 * title and a language and country summary, and passes row taps to an optional listener.
 * DiffCallback lets the base list adapter work out updates: rows are matched by id and rebound
 * only when the old and new subscriptions compare unequal.
 */
package com.evsanor.pressreader.android.core.autodelivery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.autodelivery.model.AutoDeliverySubscription
import com.evsanor.pressreader.android.view.PRListAdapter

class AutoDeliveryAdapter : PRListAdapter<AutoDeliverySubscription, AutoDeliveryAdapter.AutoDeliveryViewHolder>(
    DiffCallback
) {

    interface Listener {
        fun onSubscriptionPressed(subscription: AutoDeliverySubscription)
    }

    var listener: Listener? = null

    companion object {
        @JvmStatic
        val DiffCallback: DiffUtil.ItemCallback<AutoDeliverySubscription> = object : DiffUtil.ItemCallback<AutoDeliverySubscription>() {
            // Identity is the id alone, so a subscription whose other fields change keeps its row
            // and is only rebound.
            override fun areItemsTheSame(s1: AutoDeliverySubscription, s2: AutoDeliverySubscription): Boolean =
                s1.id == s2.id

            override fun areContentsTheSame(s1: AutoDeliverySubscription, s2: AutoDeliverySubscription): Boolean =
                s1 == s2
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AutoDeliveryViewHolder =
        AutoDeliveryViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.pr_preference, viewGroup, false)
        )

    override fun onBindViewHolder(viewHolder: AutoDeliveryViewHolder, position: Int) {
        val subscription = getItem(position)
        viewHolder.title.text = subscription.title
        // Language and country are joined by a spaced dot operator, so "en" and "CA" give "en ⋅
        // CA".
        viewHolder.summary.text = "${subscription.language} \u22c5 ${subscription.country}"

        // The lambda keeps this row's item and reads listener only at tap time, so a listener set
        // after binding still gets taps. With no listener, taps are ignored.
        viewHolder.itemView.setOnClickListener {
            listener?.onSubscriptionPressed(subscription)
        }
    }

    class AutoDeliveryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.pref_title)
        val summary: TextView = itemView.findViewById(R.id.pref_summary)
    }
}
