/*
 * Keeps one BehaviorSubject per user id holding that user's full profile as a Resource. A profile
 * is fetched through UserService only when the current value is neither loaded nor loading.
 * Results and errors are observed on the main thread and published into the same subject the
 * caller received. Entries are never removed from the map. clear(userId) resets one entry, and
 * clear() cancels all requests.
 */
package com.evsanor.pressreader.android.core.repository

import com.evsanor.pressreader.android.core.ResourcesManager
import android.content.Context

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.isError
import com.evsanor.pressreader.android.core.isNotLoadedAndNotLoading
import com.evsanor.pressreader.android.core.net.UserService
import com.evsanor.pressreader.android.core.usermodel.FullUserProfile
import com.evsanor.pressreader.android.extenstions.toError

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

import java.util.HashMap

class UserRepository(
    val context: Context
) {
    private val subscriptions = CompositeDisposable()

    /**
     * Keyed by user id alone; the Service passed to loadUserIfNeeded is not part of the key, so
     * the same id asked for under two services shares one subject.
     */
    private val map: MutableMap<String, BehaviorSubject<Resource<FullUserProfile>>> = HashMap()

    fun loadUserIfNeeded(service: Service, userId: String): BehaviorSubject<Resource<FullUserProfile>> {
        val subject: BehaviorSubject<Resource<FullUserProfile>> = obtainUserSubject(userId)
        // Subjects start at Uninitialized, so value is present; a Loading or Loaded value returns
        // the subject without a new request.
        if (subject.value!!.isNotLoadedAndNotLoading()) {
            loadUser(service, userId, subject)
        }
        return subject
    }

    private fun loadUser(service: Service,
                                 userId: String,
                                 userSubject: BehaviorSubject<Resource<FullUserProfile>>) {
        // Publishing Loading before the request lets later loadUserIfNeeded calls skip starting a
        // duplicate fetch.
        userSubject.onNext(Resource.Loading())
        subscriptions.add(UserService.getUser(service, userId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                userSubject.onNext(Resource.Loaded(user))
            }, {
                    // Failures are turned into an error Resource with a fresh ResourcesManager
                    // instead of ending the subject, so it stays usable.
                    userSubject.onNext(it.toError(ResourcesManager(context)))
            }))
    }

    /**
     * Only an Error value is reset to Uninitialized, letting the next loadUserIfNeeded retry;
     * other states are left alone.
     */
    fun resetUserError(userId: String) {
        val behaviorSubject = userSubject(userId)
        if (behaviorSubject?.value?.isError() == true) {
            behaviorSubject.onNext(Resource.Uninitialized())
        }
    }

    /**
     * Creates and stores a subject on first use, so callers can observe a user before any load has
     * started.
     */
    fun obtainUserSubject(userId: String): BehaviorSubject<Resource<FullUserProfile>> {
        return userSubject(userId)
            ?: BehaviorSubject.createDefault<Resource<FullUserProfile>>(
                Resource.Uninitialized()
            ).apply {
                map[userId] = this
            }
    }

    /**
     * Returns null for an id that was never requested, which is different from an Uninitialized
     * entry.
     */
    fun user(id: String): Resource<FullUserProfile>? {
        return userSubject(id)?.value
    }

    fun userSubject(id: String): BehaviorSubject<Resource<FullUserProfile>>? {
        return map[id]
    }

    /**
     * Resets the cached profile so the next loadUserIfNeeded fetches again; the entry itself stays
     * in the map.
     */
    fun clear(userId: String) {
        userSubject(userId)?.onNext(Resource.Uninitialized())
    }

    fun clear() {
        // Cancels pending requests; cached subjects remain, and users still loading are reset.
        subscriptions.clear()
        // The disposed requests can no longer deliver a result, so a subject left at Loading would
        // receive no further value.
        map.values.filter { it.value is Resource.Loading }
            .forEach { it.onNext(Resource.Uninitialized()) }
    }
}
