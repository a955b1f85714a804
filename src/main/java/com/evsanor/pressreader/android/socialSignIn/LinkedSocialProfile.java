package com.evsanor.pressreader.android.socialSignIn;

/**
 * A social account linked to the user's account, as profile/ExternalSystems lists it.
 */
public class LinkedSocialProfile {
    public String provider;
    public String displayName;
    public String associatedSubscriptionBehaviourProfileName;
}
