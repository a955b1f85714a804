/*
 * Contract for one social sign-in network. Each provider has an id that SocialSignInManager uses
 * as a key and matches against configuration, plus a primary flag the manager sets. It also
 * supplies resources and text for drawing its buttons, and login or permission flows that report
 * through the callback interfaces.
 */
package com.evsanor.pressreader.android.socialSignIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evsanor.pressreader.android.core.Service;

public interface SocialSingInProvider {

    String getId();

    boolean isPrimary();

    /**
     * Set by SocialSignInManager from the configured isPrimary value each time providers are
     * mapped.
     */
    void setIsPrimary(boolean isPrimary);

    String getContentDescription(Context context);

    void requestPermission(Activity activity, Service service, SocialSingInProviderCallback callback);

    void requestLogin(Activity activity, Service service, boolean keepAlive, String shareUrl, SocialSingInProviderCallback callback);

    /**
     * The manager calls this for every activity result it forwards, whatever the request code, so
     * each provider has to recognise its own.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(String[] permissions, int[] grantResults);

    String getOnboardingTitle();

    boolean showTitle();

    String getTitle();

    int getTextColorResource();

    int getBorderColorResource();

    int getColorResource();

    int getIconResource();

    int getOnboardingColorResource();

    int getOnboardingIconResource();

    /**
     * Reports the outcome of a login or permission request: either a token with whether the
     * account is new, or an error message.
     */
    interface SocialSingInProviderCallback {
        void onAuthorized(String token, boolean isNew);

        void onError(String errorMessage);
    }

    interface ExtendedSocialSingInProviderCallback extends SocialSingInProviderCallback {
        void onDialogDismissed(boolean keepAlive);
    }

    interface LibraryLinkProviderCallback extends SocialSingInProviderCallback {
        void onLibraryCardLinked();
    }

}
