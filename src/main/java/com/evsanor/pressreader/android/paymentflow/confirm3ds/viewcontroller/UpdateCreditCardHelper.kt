/*
 * Decides whether a failed payment should lead to a prompt for new billing details, and shows that
 * prompt. The check and the dialog are separate calls. The dialog's positive button opens the
 * billing info screen through the shared navigation controller. The negative button only closes
 * the dialog.
 */
package com.evsanor.pressreader.android.paymentflow.confirm3ds.viewcontroller

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.bluelinelabs.conductor.Router
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.viewcontroller.BaseViewController

object UpdateCreditCardHelper {
    fun isCreditCardUpdatingNeeded(service: Service?, isPaymentFailed: Boolean) : Boolean {
        if (service == null) {
            return false
        }

        if (!isPaymentFailed) {
            return false
        }

        // Returns true only for a non-null service whose payment failed, and only when user
        // settings allow a request for that service's name.
        return ServiceLocator.getInstance().userSettings.canRequestUpdateCreditCardForService(service.name)
    }

    fun askToUpdateBillingInfo(service: Service, viewController: BaseViewController) {
        // Shows nothing if the controller has no activity; otherwise it uses the controller's
        // dialogRouter.
        val activity = viewController.activity ?: return
        askToUpdateBillingInfo(service, activity, viewController.dialogRouter)
    }

    fun askToUpdateBillingInfo(
        service: Service,
        activity: Activity,
        router: Router?
    ) {
        AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
            .setTitle(R.string.update_payment_details)
            .setMessage(R.string.problem_with_subscription_payment_need_to_update_payment_details)
            .setPositiveButton(R.string.update_payment_details) { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed before navigating; router may be null here.
                ServiceLocator.getInstance().navigationController.openBillingInfo(
                    router, null, service, -1
                )
            }
            .setNegativeButton(R.string.dismiss) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }
}
