/*
 * Caches the title, date and image views of one single-issue row, found by id from the given root
 * view.
 */
package com.evsanor.pressreader.android.paymentflow.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evsanor.pressreader.android.paymentflow.R

class SingleIssueViewHolder(view: View) {
    var root: View = view
    var title: TextView = view.findViewById(R.id.title)
    var date: TextView = view.findViewById(R.id.date)
    var image: ImageView = view.findViewById(R.id.single_issue_image)
}
