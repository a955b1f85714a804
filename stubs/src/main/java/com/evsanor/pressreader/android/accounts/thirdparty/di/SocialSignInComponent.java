/*
 * Stand-in for the SDK's social sign-in module (accounts.thirdparty), which this build does not
 * carry: outside simplified mode the SDK loads it by name and hands it its SocialSignInManager, on
 * which such a module registers its outside sign-in networks (registerNativeNetwork). This stand-in
 * registers none and grants nothing: the SDK's own sign-in is the only one offered.
 */
package com.evsanor.pressreader.android.accounts.thirdparty.di;

import android.content.Context;

import com.evsanor.pressreader.android.socialSignIn.SocialSignInManager;

public final class SocialSignInComponent {
    private SocialSignInComponent() {
    }

    public static void init(Context context, SocialSignInManager manager) {
    }
}
