/*
 * Sends edited card and billing fields to the profile repository, may detour through a 3DS
 * confirmation screen, and turns the outcome into either an error message or an updated billing
 * map, both exposed as LiveData. updateBillingInfo builds one Rx chain: the request runs on the io
 * scheduler, then a "pending" status opens the 3DS dialog on the main thread and waits for the
 * first Confirm3DSCompleted event on the RxBus. The final response picks the error or the success
 * path. The success path merges the submitted fields into the billing map. onCleared disposes
 * whatever part of the chain is still running.
 */
package com.evsanor.pressreader.android.accounts.payment.viewmodel

import android.content.Context
import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evsanor.pressreader.android.accounts.R
import com.evsanor.pressreader.android.accounts.registration.model.RegistrationFieldViewData
import com.evsanor.pressreader.android.accounts.registration.view.RegistrationViewAnalyser
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.AnalyticsService
import com.evsanor.pressreader.android.core.events.BillingInfoUpdatedEvent
import com.evsanor.pressreader.android.core.events.Confirm3DSCompleted
import com.evsanor.pressreader.android.core.net.AccountManagmentService
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.paymentflow.confirm3ds.model.DqResponseWithOptional3ds
import com.evsanor.pressreader.android.registration.BillingInfoUiData
import com.evsanor.pressreader.android.rx.RxBus
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.Locale
import javax.inject.Inject

class BillingInfoViewModel @Inject constructor(
    private val repository: UserProfileRepository,
    private val analyticService: AnalyticsService
) : ViewModel() {

    /**
     * Every outcome of updateBillingInfo, success or failure, posts false here.
     */
    private val _isLoading = MutableLiveData<Boolean>()
    private val _updateBillingInfoError = MutableLiveData<String>()
    private val _updateBillingInfoData = MutableLiveData<BillingInfoUiData>()

    val isLoading = _isLoading as LiveData<Boolean>
    val updateBillingInfoError = _updateBillingInfoError as LiveData<String>
    val updateBillingInfoData = _updateBillingInfoData as LiveData<BillingInfoUiData>

    private val disposable = CompositeDisposable()

    fun updateBillingInfo(
            service: Service,
            isForTrial: Boolean,
            analyser: RegistrationViewAnalyser,
            registrationFieldsMapping: SparseArray<RegistrationFieldViewData>,
            billingInfoUiData: BillingInfoUiData?,
            activity: Context
    ) {

        // Resolved before subscribing so the callbacks never need the Context. It is the fallback
        // message for chain failures and for a non-ok status without text.
        val commonError = activity.resources.getString(R.string.error_unexpected_error)

        disposable.add(repository.updateCreditCard(service, analyser.extractAllUpdateData(registrationFieldsMapping), isForTrial)
                .subscribeOn(Schedulers.io())
                .map { DqResponseWithOptional3ds(it, it.status == "pending",
                        service.name,
                        it.challengeUrl, it.pendingOrderId, false) }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { data ->
                    if (data.isPending3ds) {
                        // The bundle carries the wrapped response's service name, challenge URL
                        // and pending order id to the 3DS screen.
                        val bundle = data.toBundle()
                        ServiceLocator.getInstance().navigationController.open3DSConfirmation(
                                NavigationController.getConductorDialogRouter(activity), bundle)

                        // Waits for the first completion event only. A success becomes status
                        // "ok"; a failure becomes a null status with no error codes set here,
                        // which the subscriber turns into commonError.
                        return@flatMap RxBus.getDefault().observerFor(Confirm3DSCompleted::class.java)
                                .firstOrError()
                                .map { result ->
                                    return@map AccountManagmentService.UpdateAccountStatus().apply {
                                        status = if (result.isSuccess) "ok" else null
                                    }
                                }
                                .subscribeOn(Schedulers.io())
                    }
                    // A response that is not pending passes through unchanged.
                    return@flatMap Single.just(data.response)
                }
                .subscribe({
                    // Falls back to an empty string when the card number field is absent from the
                    // mapping.
                    val cardNumber = registrationFieldsMapping.get(R.id.payment_credit_card_number)?.xmlEntryValue ?: ""
                    val error = when {
                        !it?.errorCodes.isNullOrEmpty() -> {
                            // Only an entry with code 606, and only when a card number was
                            // entered, supplies the message, taken from the pair's second value.
                            val cardNumberError = it?.errorCodes?.find { it.first == 606 && cardNumber.isNotEmpty() }
                            cardNumberError?.second
                        }
                        // Applies when there are no codes and the status is not "ok" in any letter
                        // case. A status of "declined" becomes the error text; a null status
                        // becomes commonError.
                        it?.errorCodes.isNullOrEmpty() && it?.status?.toLowerCase(Locale.ENGLISH) != "ok" -> {
                            it?.status ?: commonError
                        }
                        else -> null
                    }

                    _isLoading.postValue(false)

                    if (error != null) {
                        _updateBillingInfoError.postValue(error)
                    } else {
                        analyticService.add_payment_info()

                        // A card number containing "*" is a masked existing card. Its card type is
                        // captured from the previous data before the loop below overwrites it,
                        // e.g. "**** 1234" keeps the stored type.
                        val paymentTypeToForceReplaceInProfile = if (registrationFieldsMapping.get(R.id.payment_credit_card_number).xmlEntryValue.contains("*")
                        ) R.id.payment_credit_card_type to (billingInfoUiData?.billingInfoData?.get(R.id.payment_credit_card_type)
                        ) else null

                        // With no previous data a fresh empty map is used. Otherwise the caller's
                        // object is mutated in place.
                        val billingInfo = billingInfoUiData ?: BillingInfoUiData(HashMap())

                        // Each submitted field id overwrites the same key in the map, and keys not
                        // submitted keep their old values.
                        for (index in 0 until registrationFieldsMapping.size()) {
                            val updatingFiledId = registrationFieldsMapping.keyAt(index)
                            val updatingVal = registrationFieldsMapping.valueAt(index)
                            billingInfo.billingInfoData.put(updatingFiledId, updatingVal.xmlEntryValue)
                        }

                        // Runs after the loop, so the saved card type wins over the submitted one.
                        paymentTypeToForceReplaceInProfile?.let {
                            billingInfo.billingInfoData.put(it.first, it.second)
                        }

                        RxBus.getDefault().postEvent(BillingInfoUpdatedEvent())
                        _updateBillingInfoData.postValue(billingInfo)
                    }
                }, {
                    // Any failure in the chain, whether from the request or the event wait, is
                    // shown only as commonError.
                    _isLoading.postValue(false)
                    _updateBillingInfoError.postValue(commonError)
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the in-flight request or 3DS wait, so no callback posts to LiveData after the
        // ViewModel is gone.
        disposable.clear()
    }
}
