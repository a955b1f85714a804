/*
 * Decides whether a library item may be opened under its download license, and renews or reorders
 * the item when the license has expired. A last-used time is kept in the private preferences file
 * "lasttime" and only ever moves forward. A stored time later than the current clock marks the
 * clock as set back, and that alone makes every item count as expired. checkDownloadLicense calls
 * onPermissionGranted directly when checking is off or the item is still valid. Otherwise it
 * renews the license on an io thread when online, or shows an offline dialog.
 */
package com.evsanor.pressreader.android.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.evsanor.pressreader.android.BaseActivity
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.core.net.DownloadLicenseService
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.view.rx.RxProgressDialog

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import kotlin.math.max

object CheckLicenseHelper {
    /**
     * With no stored value the current time is returned, so isClockCompromised reads false before
     * the first snapshot.
     */
    fun lastTimeUsed(context: Context) = context
            .getSharedPreferences("lasttime", Context.MODE_PRIVATE)
            .getLong("_", System.currentTimeMillis())

    @JvmStatic
    fun snapshotlastTimeUsed(context: Context) {
        with(context.getSharedPreferences("lasttime", Context.MODE_PRIVATE).edit()) {
            // max keeps the stored time from moving back: with 1000 stored and the clock at 900,
            // 1000 stays, so the rollback remains detectable.
            putLong("_", max(lastTimeUsed(context), System.currentTimeMillis()))
            apply()
        }
    }

    @JvmStatic
    fun isClockCompromised(context: Context) = lastTimeUsed(context) > System.currentTimeMillis()

    /**
     * A null expirationDate counts as unexpired unless the clock is compromised.
     */
    fun MyLibraryItem.isExpired(context: Context) =
        (expirationDate?.before(Calendar.getInstance().time) == true || isClockCompromised(context))

    @SuppressLint("CheckResult")
    @JvmStatic
    fun checkDownloadLicense(
        activity: Activity,
        subscription: CompositeDisposable?,
        newspaper: NewspaperIssueDescription,
        onPermissionGranted: () -> Unit
    ) {
        // Issues that are not a MyLibraryItem return without calling onPermissionGranted.
        val myLibraryItem = newspaper as? MyLibraryItem ?: return
        val checkLicense = ServiceLocator.getInstance().appConfiguration.oemParams.checkDownloadLicense
        if (checkLicense && myLibraryItem.isExpired(activity)) {
            if (NetworkConnectionManager.isNetworkAvailable()) {
                val disposable =
                    Single.fromCallable {
                        // The blocking renewal call runs on the io scheduler, and its result is
                        // delivered on the main thread.
                        DownloadLicenseService.renewDownloadLicense(myLibraryItem)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxProgressDialog(activity))
                    .doOnError { Timber.e("checkAccessPermission", it) }
                    .subscribe({ item, error ->
                        item?.let {
                            // If the item is still expired after renewal, the same cid and date
                            // are ordered through the service named on the renewed item, and
                            // access is granted only if the order succeeds.
                            if (it.isExpired(activity)) {
                                // The activity must be a BaseActivity here, since it is cast.
                                ServiceLocator.getInstance()
                                    .getOrderService(activity as BaseActivity)
                                    .setCid(newspaper.cid)
                                    .setDate(newspaper.issueDate)
                                    .setService(
                                        ServiceLocator.getInstance()
                                            .serviceManager
                                            .getByName(it.serviceName)
                                    )
                                    .setOnOrderCompleteListener { success ->
                                        if (success) {
                                            onPermissionGranted()
                                        }
                                    }
                                    .orderNewspaper()
                            } else {
                                onPermissionGranted()
                            }
                        }
                        error?.let {
                            Timber.e("checkAccessPermission", it)
                            // Only a ResponseException with a non-empty message reaches the user;
                            // other errors are just logged.
                            if (it is ResponseException) {
                                if (!it.message.isNullOrEmpty()) {
                                    AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
                                        .setMessage(it.message)
                                        .setPositiveButton(R.string.btn_ok) { dialog, _ -> dialog.dismiss() }
                                        .show()
                                }
                            }
                        }

                    })
                // With a null subscription the request is not tracked for disposal.
                subscription?.add(disposable)
            } else {
                // Offline with an expired license, only a dialog is shown and access is not
                // granted.
                AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
                    .setTitle(R.string.read_expired_offline)
                    .setPositiveButton(R.string.btn_ok) { dialog, _ -> dialog.dismiss() }
                    .show()
            }
        } else {
            onPermissionGranted()
        }
    }
}
