/*
 * Holds the header and section views of one publications issues row, looked up once when the
 * holder is built from the layout that createView inflates.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.extenstions.layoutInflater
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView

class PublicationsIssuesItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val publicationsHeaderView: PublicationsHeaderView
    val publicationsSectionView: PublicationsSectionView

    init {
        publicationsHeaderView = view.findViewById(R.id.publications_issues_item_header)
        publicationsSectionView = view.findViewById(R.id.publications_issues_item_section)
    }

    companion object {
        /**
         * Inflates without attaching to parent, leaving RecyclerView to add the view itself.
         */
        fun createView(parent: ViewGroup): View {
            return parent.layoutInflater.inflate(R.layout.publications_issues_item, parent, false)
        }
    }
}
