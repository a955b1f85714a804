/*
 * Holds the page size sent as limit by both network services.
 */
package com.evsanor.pressreader.android.core.onboarding.net

class ServiceOptions(val limit: Int) {
}
