/*
 * Holds a mutable snapshot of a user's subscription and derives status from it. A subscription is
 * active only when subscriptionStatus is 1. Trial state comes from free-trial bundles when any
 * exist, otherwise from the initial-trial flag, credits and expiration date. It also derives days
 * until expiry and a four-character hash of the plan id. The time checks read the system clock on
 * every call, so results can change between calls.
 */
package com.evsanor.pressreader.android.core

import com.evsanor.pressreader.android.core.catalog.bundles.BundleStatus
import com.evsanor.pressreader.android.di.ServiceLocator
import java.util.Date
import java.util.concurrent.TimeUnit

class UserSubscriptionStatus {
    var expirationDate: Date? = null
    var isHideExpirationDate: Boolean = false
    var subscriptionFamily: String? = null
    var revenueSource: String? = null
    var behaviourProfileId: String? = null
    var subscriptionStatus: Int = 0
    var subscriptionPlan: String? = null
    private var mSubscriptionPlanId: String? = null
    var premiumProductId: String? = null
    private var mCurrentCountry: String? = null
    var isUnlimited: Boolean = false
    var isFree: Boolean = false
    private var mRemainingCredits: Int = 0
    var isTrial: Boolean = false
    var isInitialFreeTrial: Boolean = false
    var hash: String? = null
        private set
    var subscriptionType: String? = null
    /**
     * Source for every bundle check. freeTrialBundles re-filters this list on each access.
     */
    var accountBundles: List<BundleStatus> = arrayListOf()
    var balanceInIssues: Boolean = false

    /**
     * Read-only view of the credit count; writes go through setRemainingCredits.
     */
    val remainigCredits: Int
        get() = mRemainingCredits

    fun setRemainingCredits(mRemainingCredits: Int) {
        this.mRemainingCredits = mRemainingCredits
    }

    /**
     * Returns false for an inactive subscription even if a bundle's end date is still in the
     * future. End dates are compared as epoch milliseconds.
     */
    fun hasActiveBundle(): Boolean {
        return if (isActiveSubscription) {
            val now = System.currentTimeMillis()
            accountBundles.any { it.endDate > now }
        } else {
            false
        }
    }

    fun hasTrial(): Boolean {
        return hasFreeTrialBundles() || isInitialFreeTrial
    }

    fun hasActiveTrial(): Boolean {
        return isActiveSubscription && hasTrial() && !isTrialExpired
    }

    val isActiveSubscription: Boolean
        get() = subscriptionStatus == 1

    /**
     * Free-trial bundles take precedence: when any exist, the trial is expired unless one is
     * active and unexpired. Without bundles, an initial trial expires once its date has passed or
     * credits reach exactly 0. Any other case is never expired.
     */
    val isTrialExpired: Boolean
        get() {
            val now = System.currentTimeMillis()
            return if (hasFreeTrialBundles()) {
                !hasActiveFreeTrialBundle()
            } else if (isInitialFreeTrial) {
                (expirationDate != null && expirationDate!!.time <= now) || mRemainingCredits == 0
            } else {
                false
            }
        }

    private fun hasActiveFreeTrialBundle(): Boolean {
        return if (isActiveSubscription) {
            val now = System.currentTimeMillis()
            freeTrialBundles.any { it.endDate > now }
        } else {
            false
        }
    }

    fun hasFreeTrialBundles(): Boolean {
        return freeTrialBundles.isNotEmpty()
    }

    val freeTrialBundles: List<BundleStatus>
        get() = accountBundles.filter { it.isFreeTrialBundle() }

    /**
     * With free-trial bundles, the first bundle's end date is used instead of expirationDate.
     */
    fun daysBeforeExpiration(): Long {
        val expirationDate = if (hasFreeTrialBundles()) {
            Date(freeTrialBundles.first().endDate)
        } else {
            this.expirationDate
        }

        return differenceInDays(expirationDate)
    }

    /**
     * The setter also regenerates hash, so the two always match.
     */
    var subscriptionPlanId: String?
        get() = mSubscriptionPlanId
        set(subscriptionId) {
            this.mSubscriptionPlanId = subscriptionId

            if (subscriptionId != null) {
                // Keeps the last four characters of the hash code, for example 123456789 gives
                // "6789" and -1234567 gives "4567".
                hash = subscriptionId.hashCode().toString()
                hash = hash?.substring(hash!!.length - 4)
            } else {
                hash = "0000"
            }
        }

    /**
     * A subscription country in user settings overrides the stored value, so the getter may not
     * return what was last set.
     */
    var currentCountry: String?
        get() {
            val countryCode = ServiceLocator.getInstance().userSettings.subscriptionCountry
            return countryCode ?: mCurrentCountry
        }
        set(currentCountry) {
            this.mCurrentCountry = currentCountry
        }

    /**
     * Returns 0 for null. Partial days truncate, except that any positive remainder under a day
     * counts as 1: 3 hours gives 1 and 36 hours gives 1. A date 3 hours in the past gives 0.
     */
    private fun differenceInDays(futureDate: Date?): Long {
        if (futureDate == null) return 0

        val currentDate = Date()
        val difference = futureDate.time - currentDate.time
        var days = TimeUnit.MILLISECONDS.toDays(difference)
        if (days == 0L && difference > 0) {
            days = 1
        }
        return days
    }

}
