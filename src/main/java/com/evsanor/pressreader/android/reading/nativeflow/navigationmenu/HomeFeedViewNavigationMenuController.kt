/*
 * Holds home-feed navigation-menu state behind one shared instance: an edit-interests flag, an
 * interests flag, and subjects for loading, loaded and last-error state. Its open methods do
 * nothing here, so this class never emits to the subjects and isFollowingInterest always returns
 * false.
 */
package com.evsanor.pressreader.android.reading.nativeflow.navigationmenu

import com.evsanor.pressreader.android.core.NDWrapper

import io.reactivex.subjects.BehaviorSubject

open class HomeFeedViewNavigationMenuController {
    fun isEditInterestsSupported(): Boolean {
        return isEditInterestsSupported
    }

    private var isEditInterestsSupported: Boolean = false

    var hasInterests: Boolean = false
        private set

    val isLoading: BehaviorSubject<Boolean> = BehaviorSubject.create<Boolean>()

    val isLoaded: BehaviorSubject<Boolean> = BehaviorSubject.create<Boolean>()

    val lastError: BehaviorSubject<NDWrapper<Throwable?>> = BehaviorSubject.create<NDWrapper<Throwable?>>()

    open fun load() { }

    open fun isFollowingInterest(id: Int): Boolean {
        return false
    }

    open fun updateInterest(id: Int, isFollowing: Boolean, onError: Runnable) { }

    companion object {
        /**
         * Never reassigned here, so getInstance returns this base controller.
         */
        private var instance: HomeFeedViewNavigationMenuController = HomeFeedViewNavigationMenuController()

        fun getInstance(): HomeFeedViewNavigationMenuController = instance
    }
}
