/*
 * Moves the onboarding status from one account to a target service during account migration. It
 * reads the status for both and combines the two reads according to the chosen Strategy. It then
 * applies the outcome on the device and saves it to the target service.
 */
package com.evsanor.pressreader.android.onboarding.model

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.auth.migration.Migration
import com.evsanor.pressreader.android.core.auth.migration.Strategy

import io.reactivex.Completable
import io.reactivex.functions.BiFunction

class OnBoardingStatusMigration(
    private val strategy: Strategy,
) : Migration {
    override fun migrate(from: String, to: Service): Completable {
        // first is the status read with the token `from`, and second is the one read from the
        // target service. A failed read gives UNKNOWN, and an UNKNOWN result is neither applied
        // nor written.
        return OnboardingStatusService().getOnboardingStatus(token = from).zipWith(
            OnboardingStatusService().getOnboardingStatus(service = to),
            BiFunction<OnboardingStatus, OnboardingStatus, OnboardingStatus> { first, second ->
                when (strategy) {
                    Strategy.Skip -> second
                    Strategy.Overwrite -> first
                    Strategy.Merge -> {
                        // Merge prefers COMPLETED, then CANCELLED_OR_ABORTED, and otherwise keeps
                        // the target's value. For example, NOT_COMPLETED from the source and
                        // UNKNOWN from the target yield UNKNOWN, so nothing is changed.
                        if (first == OnboardingStatus.COMPLETED || second == OnboardingStatus.COMPLETED) {
                            OnboardingStatus.COMPLETED
                        } else if (first == OnboardingStatus.CANCELLED_OR_ABORTED || second == OnboardingStatus.CANCELLED_OR_ABORTED) {
                            OnboardingStatus.CANCELLED_OR_ABORTED
                        } else {
                            second
                        }
                    }
                }
            }
        ).filter { it != OnboardingStatus.UNKNOWN }.flatMapCompletable {
            // The local settings change before the save is attempted, so a failed save still
            // leaves them updated while the returned Completable fails.
            OnboardingStatusController.instance.updateLocal(it)
            OnboardingStatusService().saveOnboardingStatus(it, to).ignoreElement()
        }
    }
}
