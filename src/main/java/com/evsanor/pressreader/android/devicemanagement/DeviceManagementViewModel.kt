/*
 * Loads the account's device activations into a LiveData of Resource states and drops a device
 * from that list once it is deactivated. getActivations posts Loading, takes the devices from a
 * saved Bundle if one holds them or else from the checker, and maps each to a display model.
 * deactivateDevice filters the current list rather than reloading it. Both paths post an Error
 * with the same message on failure. All subscriptions share one CompositeDisposable, which is
 * cleared in onCleared.
 */
package com.evsanor.pressreader.android.devicemanagement

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.auth.DeviceAuthorizationChecker
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice
import com.evsanor.pressreader.android.devicemanagement.model.AccountDeviceViewModel
import com.evsanor.pressreader.android.di.ServiceLocator
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.util.Date
import javax.inject.Inject

class DeviceManagementViewModel @Inject constructor(context: Context) : ViewModel() {

    /**
     * Issues the server calls for listing and deactivating activations.
     */
    private val deviceChecker = DeviceAuthorizationChecker(context)
    /**
     * Resolved once at construction so that the error callbacks never need the Context.
     */
    private val errorMessage = context.getString(R.string.error_contacting_server)

    private val compositeDisposable = CompositeDisposable()

    private val _devices = MutableLiveData<Resource<List<AccountDeviceViewModel>>>()
    val devices: LiveData<Resource<List<AccountDeviceViewModel>>> = _devices

    /**
     * The username comes from the saved Bundle under "username" and is null when no Bundle is
     * passed.
     */
    fun deactivateDevice(activationNumber: String, clientNumber: String, savedInstanceState: Bundle? = null) {
        compositeDisposable.add(
            deviceChecker.deactivateDevice(
                activationNumber,
                clientNumber,
                savedInstanceState?.getString("username")
            )
                .subscribe({
                    // Removes only the deactivated device from the current list. If no list has
                    // been loaded yet, an empty list is posted.
                    _devices.postValue(Resource.Loaded(_devices.value?.data().orEmpty().filterNot {
                        it.activationNumber == activationNumber
                    }))
                }, { e ->
                    _devices.postValue(Resource.Error(errorMessage, true))
                    e.printStackTrace()
                })
        )
    }

    fun getActivations(savedInstanceState: Bundle? = null) {
        // Loading is posted before subscribing, so observers see it ahead of Loaded or Error.
        _devices.postValue(Resource.Loading())

        compositeDisposable.add(
            // Devices saved in the bundle are reused instead of querying the server
            (savedInstanceState?.getParcelableArrayList<AccountDevice>("devices")?.let {
                // Wrapping the restored list in a Single lets both sources share the one subscribe
                // path below.
                Single.fromCallable { it }
            } ?: deviceChecker.activations)
                .subscribe({ data ->
                    _devices.postValue(Resource.Loaded(data.map {
                        // The flag is true only when a primary service exists and its activation
                        // number equals this device's, so a null primary service gives false.
                        AccountDeviceViewModel(
                            activationNumber = it.activationNumber,
                            clientNumber = it.clientNumber,
                            clientName = it.clientName,
                            lastActiveAt = Date(it.lastActiveAt * 1000),
                            isCurrentDevice = ServiceLocator.getInstance().serviceManager.primaryService
                                ?.activationNumber == it.activationNumber
                        )
                    }))
                }, { e ->
                    _devices.postValue(Resource.Error(errorMessage, true))
                    e.printStackTrace()
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes pending subscriptions so their callbacks stop posting after the ViewModel is
        // cleared.
        compositeDisposable.clear()
    }
}
