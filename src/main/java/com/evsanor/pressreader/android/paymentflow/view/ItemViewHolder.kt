/*
 * Caches the views of one product row, found once by id from the given root view.
 */
package com.evsanor.pressreader.android.paymentflow.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evsanor.pressreader.android.paymentflow.R

class ItemViewHolder(view: View) {
    var root: View = view
    var title: TextView = view.findViewById(R.id.product_title)
    var details: TextView = view.findViewById(R.id.product_description)
    /**
     * Nullable because findViewById returns null when the layout has no view with that id.
     */
    var details2: TextView? = view.findViewById(R.id.product_description2)
    var price: TextView = view.findViewById(R.id.product_price)
    var icon: ImageView? = view.findViewById(R.id.product_logo)

}
