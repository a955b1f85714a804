/*
 * Handles a tap on a catalog thumbnail. An issue already ready in the library opens at once. When
 * the device is online, an auto-download prompt may be shown first. When offline, only an error
 * dialog appears. handleClick picks among these cases, and every dialog button except the offline
 * OK ends in onClicked. onClicked then opens the issue, opens a document or shows the order view.
 * autoDownload wraps the subscription repository call and signals completion through a lambda, so
 * the click flow continues after the subscription succeeds, fails or is cancelled.
 */
package com.evsanor.pressreader.android.v2.thumbnail.vm

import android.content.Context
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper

import com.evsanor.pressreader.android.BaseActivity
import com.evsanor.pressreader.android.core.NetworkConnectionManager
import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.NewspaperIssueDescriptionLight
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.autodelivery.repository.AutoDeliverySubscriptionRepository
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.mylibrary.OpenNewspaperHelper
import com.evsanor.pressreader.android.mylibrary.OrderHelperBuilder
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.model.Document

import io.reactivex.disposables.CompositeDisposable

/**
 * The three flags, all false by default, control whether an issue may open directly, whether the
 * auto-download prompt can appear, and whether the service name goes to the order view.
 */
open class CatalogNewspaperViewVM(
    newspaper: NewspaperIssueDescription,
    subscription: CompositeDisposable,
    baseUrl: String,
    pageWidth: Int,
    pageHeight: Int,
    private val isIssue: Boolean = false,
    private val isAskingForAutoDownload: Boolean = false,
    private val isLinkedService: Boolean = false,
    mode: NewspaperFilter.Mode
) :
    ThumbnailViewVM(newspaper, subscription, baseUrl, pageWidth, pageHeight, mode) {

    override fun handleClick(context: Context, view: View, allowDirectOpen: Boolean) {
        // The themed wrapper is only used to build dialogs; onClicked still receives the original
        // context, because later code casts it to BaseActivity.
        ContextThemeWrapper(context, R.style.Theme_Pressreader_Info_Dialog_Alert).let {
            if (isDownloaded()) {
                onClicked(context, allowDirectOpen)
            } else if (NetworkConnectionManager.isNetworkAvailable()) {
                val primaryService = ServiceLocator.getInstance().getServiceManager().primaryService
                // The prompt appears only when this view asks for it, a primary service exists,
                // the title has no auto-delivery subscription on that service, and user settings
                // allow the prompt.
                if (isAskingForAutoDownload && primaryService != null && canAutoDownload(primaryService)) {
                    val hasSupplements = newspaper.hasSupplements()
                    val showingAutoDownloadPromptLastTime = ServiceLocator.getInstance().getUserSettings()
                        .isShowingAutoDownloadPromptLastTime()
                    val dlg = AlertDialog.Builder(it)
                        .setTitle(R.string.auto_download_new_issues_question)
                        .setMessage(R.string.new_issues_will_be_automatically_downloaded)
                    // With supplements, the negative button subscribes with supplements included
                    // (true) and the positive button subscribes to the main title only (false).
                    if (hasSupplements) {
                        dlg.setNegativeButton(R.string.main_title_and_supplements) { dialog, _ ->
                            dialog.dismiss()
                            autoDownload(
                                it,
                                primaryService,
                                true
                            ) { onClicked(context, allowDirectOpen) }
                        }.setPositiveButton(R.string.main_title_only) { dialog, _ ->
                            dialog.dismiss()
                            autoDownload(
                                it,
                                primaryService,
                                false
                            ) { onClicked(context, allowDirectOpen) }
                        }
                    } else {
                        dlg.setPositiveButton(R.string.auto_download) { dialog, _ ->
                            dialog.dismiss()
                            autoDownload(
                                it,
                                primaryService,
                                false
                            ) { onClicked(context, allowDirectOpen) }
                        }
                    }
                    // The setting picks the neutral button: one that also stops future prompts, or
                    // a plain "maybe later" that only continues.
                    if (showingAutoDownloadPromptLastTime) {
                        dlg.setNeutralButton(R.string.dont_show_this_again) { dialog, _ ->
                            dialog.dismiss();
                            // The opt-out is saved before continuing to onClicked, so
                            // canAutoDownload is false on later taps.
                            ServiceLocator.getInstance().getUserSettings().setAutodownloadPromptDontShow()
                            onClicked(context, allowDirectOpen)
                        }
                    } else {
                        dlg.setNeutralButton(R.string.maybe_later) { dialog, _ ->
                            dialog.dismiss()
                            onClicked(context, allowDirectOpen)
                        }
                    }
                    // Opening the newspaper waits for the user's choice; nothing proceeds until a
                    // button runs onClicked.
                    dlg.show()
                } else {
                    onClicked(context, allowDirectOpen)
                }
            } else {
                // Offline and not downloaded: the dialog only dismisses, and no open or order flow
                // starts.
                AlertDialog.Builder(it)
                    .setTitle(R.string.error_no_internet_connection)
                    .setMessage(R.string.offline_item_click_promt)
                    .setPositiveButton(R.string.btn_ok) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
        }
    }

    /**
     * True only if there is no existing subscription for this cid on the given service and the
     * settings still allow the prompt.
     */
    private fun canAutoDownload(service: Service): Boolean =
        AutoDeliverySubscriptionRepository.getByCid(newspaper.cid, service) == null

            && ServiceLocator.getInstance().getUserSettings().canShowAutoDownloadPrompt()

    fun autoDownload(
        context: Context,
        service: Service,
        includeSupplements: Boolean,
        completion: () -> Unit
    ) {
        // The cid, the two fixed flags, the supplements choice and the service are passed to the
        // repository; the result comes back through the listener below.
        AutoDeliverySubscriptionRepository.manageSubscriptions(
            newspaper.cid,
            false,
            true,
            includeSupplements,
            service,
            object : AutoDeliverySubscriptionRepository.OnSubscriptionProcessedListener {
                override fun onSubscriptionProcessed() {
                    completion()
                }

                // On failure the user can retry, which calls autoDownload again with the same
                // arguments and completion, or cancel. Cancel still runs completion, so the tap
                // continues without a subscription.
                override fun onError(message: String) {
                    val dialog = AlertDialog.Builder(context)
                        .setTitle(R.string.error_network_error)
                        .setMessage(message)
                    dialog.setPositiveButton(R.string.btn_retry) { dialog, _ ->
                        dialog.dismiss()
                        autoDownload(context, service, includeSupplements, completion)
                    }.setNegativeButton(R.string.btn_cancel) { dialog, _ ->
                        dialog.dismiss()
                        completion()
                    }.show()
                }
            })
    }

    /**
     * Downloaded means the library catalog has an entry for this cid and issue date, and that
     * entry is ready. A missing entry counts as not downloaded.
     */
    private fun isDownloaded(): Boolean =
        ServiceLocator.getInstance().getMyLibraryCatalog()
            .findItem(newspaper.cid, newspaper.issueDate).let {
                return@let it != null && it.isReady
            }

    /**
     * Direct opening needs both isIssue and the caller's allowDirectOpen. Otherwise documents open
     * in the document viewer and all other types go to the order view.
     */
    open fun onClicked(context: Context, allowDirectOpen: Boolean) {
        if (isIssue && allowDirectOpen) {
            openNewspaper(context)
        } else {
            // This branch requires newspaper to be a Newspaper instance; the cast is repeated for
            // each property access.
            if ((newspaper as Newspaper).type == Newspaper.NewspaperType.Document) {
                (newspaper as Newspaper).document.let {
                    // If the newspaper has no attached document, a minimal Document is built from
                    // cid, title and reading direction. The title must be non-null here.
                    OpenNewspaperHelper.openDocument((context as BaseActivity), it ?: Document(
                        newspaper.cid,
                        newspaper.title!!,
                        null,
                        (newspaper as Newspaper).readingDirection,
                        null,
                        null,
                        null
                    )
                    )
                }
            } else {
                openOrderView(context)
            }
        }
    }

    /**
     * If no conductor activity is found for the context, nothing happens. The options request the
     * long payment flow and waiting for the issue to be ready.
     */
    private fun openNewspaper(context: Context) {
        NavigationController.getConductorActivity(context)?.let {
            OpenNewspaperHelper.openNewspaper(
                (it as BaseActivity),
                OrderHelperBuilder.Options(
                    NewspaperInfo.fromNewspaperIssueDescriptionLight(newspaper as NewspaperIssueDescriptionLight)
                )
                    .setLongPaymentFlow(true)
                    .setWaitForReady(true)
            )
        }
    }

    private fun openOrderView(context: Context) {
        // Without a dialog router nothing opens. The service name is passed only for linked
        // services; otherwise null is sent along with the cid and issue date.
        NavigationController.getConductorDialogRouter(context)?.let {
            ServiceLocator.getInstance().getNavigationController()
                .openNewOrder(
                    it,
                    newspaper.cid,
                    if (isLinkedService) newspaper.serviceName else null,
                    newspaper.issueDate
                )
        }
    }
}
