/*
 * Cover view model for a publication details screen whose click behaviour depends on nesting. When
 * nested, a click opens the new-order flow on the dialog router for the given context, passing the
 * catalog id, issue date, edition mode and the details view model's preferred service name (null
 * when none is set). Otherwise the parent's click handling runs with allowDirectOpen.
 */
package com.evsanor.pressreader.android.publications.thumbnail.vm

import android.content.Context
import android.view.View

import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.publications.vm.PublicationDetailsViewModel

import io.reactivex.disposables.CompositeDisposable

class PublicationDetailsNewspaperVM(
        private val isNested: Boolean,
        private val viewModel: PublicationDetailsViewModel,
        private val newspaperFull: Newspaper, subscription: CompositeDisposable,
        baseUrl: String, pageWidth: Int, pageHeight: Int,
        isIssue: Boolean = false, isAskingForAutoDownload: Boolean = false,
        private val editionMode: Boolean = false)
    : PublicationNewspaperVM(newspaperFull, subscription, baseUrl, pageWidth, pageHeight, isIssue, isAskingForAutoDownload) {

    override fun handleClick(context: Context, view: View, allowDirectOpen: Boolean) {
        // The nested branch does not use view or allowDirectOpen.
        if (isNested) {
            val router = NavigationController.getConductorDialogRouter(context)

            ServiceLocator.getInstance().navigationController
                    .openNewOrder(router, newspaperFull.cid, viewModel.preferredService?.name, newspaperFull.issueDate, editionMode)

        } else {
            super.handleClick(context, view, allowDirectOpen)
        }
    }

}
