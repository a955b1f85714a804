/*
 * Loads the user's social profile from the remote data source or from a one-hour response cache,
 * and also submits credit-card updates. The same XML can be mapped either to a UserSocialProfile
 * or to a flat SparseArray of registration fields. Both profile getters go through
 * loadUserProfile, which builds the request and returns a cached reply when force is false.
 * Otherwise it fetches, caches successful replies, and copies account-status flags and the account
 * number onto the passed Service. The Service is shared mutable state: these methods write fields
 * on it and call ServiceDbAdapter.update only when a compared value changed.
 */
package com.evsanor.pressreader.android.core.net.repository

import android.util.Pair
import android.util.SparseArray

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.UserSocialProfile
import com.evsanor.pressreader.android.core.net.AccountManagmentService
import com.evsanor.pressreader.android.core.net.datasource.UserDataSource
import com.evsanor.pressreader.android.core.net.datasource.cache.DqResponseCache
import com.evsanor.pressreader.android.core.net.mapper.UserSocialProfileMapper
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToUpdateAccountStatusCCMapper
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToUserProfileSparseArray
import com.evsanor.pressreader.android.core.net.mapper.XmlNodeToUserSocialProfileMapper
import com.evsanor.pressreader.android.core.trx.ServiceDbAdapter
import com.evsanor.pressreader.android.network.request.Error
import com.evsanor.pressreader.android.network.request.Success
import com.evsanor.pressreader.android.registration.AccountUpdateData
import com.evsanor.pressreader.android.registration.RegistrationFieldData
import com.evsanor.pressreader.android.utils.misc.Extensions

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.Date

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserProfileRepository @Inject constructor(
    private val dqDataSource: UserDataSource,
    private val cacheDataSource: DqResponseCache,
    private val mapperToProfile: XmlNodeToUserSocialProfileMapper,
    private val mapperToSparseArray: XmlNodeToUserProfileSparseArray,
    private val mapperUpdateCCData: XmlNodeToUpdateAccountStatusCCMapper
) {

    /**
     * force defaults to true, so callers get a network fetch unless they ask for the cache. When
     * the name, photo URL or logon name differs from what Service holds, all three are copied and
     * Service is saved once. An unchanged profile causes no database write, and this check also
     * runs for profiles served from the cache.
     */
    fun getUserSocialProfile(service: Service, force: Boolean = true,
                             additionalInfo: Boolean = false): Single<UserSocialProfile> =
            loadUserProfile(service, additionalInfo, force, mapperToProfile)
                    .doOnSuccess { profile ->
                        if (service.userFullName != profile.fullName
                                || service.profilePhotoUrl != profile.profilePhotoUrl
                                || service.logonName != profile.logonName) {
                            service.logonName = profile.logonName
                            service.userFullName = profile.fullName
                            service.profilePhotoUrl = profile.profilePhotoUrl
                            ServiceDbAdapter.update(service)
                        }
                    }

    /**
     * Uses the same load path as getUserSocialProfile but maps to registration fields, with
     * additionalInfo defaulting to true and no name or photo sync onto Service.
     */
    fun getUserSocialProfileFlat(service: Service, force: Boolean = true,
                                 additionalInfo: Boolean = true): Single<SparseArray<RegistrationFieldData>> =
            loadUserProfile(service, additionalInfo, force, mapperToSparseArray)

    /**
     * A failed request does not error the Single. It yields an UpdateAccountStatus whose single
     * error entry pairs code 606 with the exception message.
     */
    fun updateCreditCard(service: Service, updateData: AccountUpdateData, isForTrial: Boolean): Single<AccountManagmentService.UpdateAccountStatus> =
            dqDataSource.updateCreditCard(service, updateData, isForTrial)
                    .map { dqResponse ->
                        if (dqResponse.response is Success)
                            mapperUpdateCCData.map((dqResponse.response as Success).xml)
                        else
                            with((dqResponse.response as Error).exception) {
                                AccountManagmentService.UpdateAccountStatus().apply {
                                    errorCodes = listOf(Pair(606, this@with.message))
                                }
                            }
                    }

    /**
     * The mapper decides the result type T. With force false, a cached response for the same
     * request is mapped without a network call. The success branch below is what stores responses
     * in this cache, so a cache hit is read as Success.
     */
    private fun <T> loadUserProfile(service: Service, additionalInfo: Boolean,
                                    force: Boolean, mapper: UserSocialProfileMapper<T>): Single<T> {
        val request = dqDataSource.buildGetUserSocialProfileRequest(service, additionalInfo)
        if (!force) {
            val response = cacheDataSource.get(request)
            if (response != null) {
                return Single.fromCallable { mapper.map((response.response as Success).xml) }
            }
        }
        // On the network path, a success reply is cached, Service fields are updated and the XML
        // is then mapped. An Error reply is rethrown so the Single fails, and downstream observers
        // run on the io scheduler.
        return dqDataSource.getUserSocialProfile(request)
                .map { dqResponse ->
                    if (dqResponse.response is Success) {
                        // Cache the response for one hour
                        cacheDataSource.cache(request, dqResponse, Date().time + 3600L * 1000L * 1)
                        val xml = (dqResponse.response as Success).xml
                        val accountStatus = xml.getChild("account-status")
                        // The flag is true only for the exact attribute value "1". These two
                        // fields are set on every fetch but saved only together with an
                        // account-number change below.
                        service.isShowPrintSubscriberPhone = accountStatus.attributes["show-print-subscriber-phone"] == "1"
                        service.printSubscriberPhoneName = accountStatus.attributes["print-subscriber-phone-name"]
                        // 0L is passed as the fallback value to tryParse before the comparison
                        // with the stored number.
                        Extensions.tryParse(xml.getChild("account-number").value, 0L)
                                .also {
                                    // Writes to the database only on change; for example, stored 0
                                    // and parsed 12345 triggers one update.
                                    if (service.accountNumber != it) {
                                        service.accountNumber = it
                                        ServiceDbAdapter.update(service)
                                    }
                                }
                        // Mapping runs after the Service updates, so both mapper types read the
                        // same whole document.
                        mapper.map(xml)
                    } else
                        throw (dqResponse.response as Error).exception
                }.observeOn(Schedulers.io())
    }
}
