/*
 * Makes each new instance the shared onboarding activity while it is being constructed.
 */
package com.evtevia.kit.activity

class LandscapeOnBoardingComponentActivity : OnBoardingComponentActivity() {
    init {
        sharedInstance = this
    }
}
