/*
 * Builds the information section: feedback, version, terms of use and privacy policy entries, in
 * that order. The version entry also acts as a hidden switch: three quick taps flip the static
 * DEBUG_ENABLED flag, which AllInOneFragment reads to decide whether to show the debug category.
 * It then pops the main router to its root so settings are built again later. createScreen fills
 * any given group, so the section can be embedded or shown alone.
 */
package com.evsanor.pressreader.android.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends PreferenceFragmentCompat {
    /**
     * Kept only in memory, so it resets when the process ends; it is shared by every screen and
     * read by AllInOneFragment when that fragment builds its categories.
     */
    public static boolean DEBUG_ENABLED;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        createScreen(getActivity(), screen);
        setPreferenceScreen(screen);
    }

    /**
     * Fills both title and summary of the given preference and returns nothing; the summary is
     * pref_version_caption formatted with the app name and the full version.
     */
    private static void getVersionView(Preference preference) {
        preference.setTitle(R.string.pref_version);
        String version = ServiceLocator.getInstance().getGeneralInfo().getFullVersion();
        preference.setSummary(ServiceLocator.getInstance().getContext().getString(
                R.string.pref_version_caption,
                ServiceLocator.getInstance().getContext().getString(R.string.app_name),
                version));
    }

    public static void createScreen(final FragmentActivity activity, PreferenceGroup prefererence) {
        // One tap-time list per createScreen call, captured by the version listener, so taps are
        // counted only on the screen that was built with it.
        List<Long> debugClickList = new ArrayList<>();

        createFeedbackScreen(activity,  prefererence);
        createVersionScreen(activity, prefererence, debugClickList);

        createTermsOfUse(activity, prefererence);
        createPrivacyPolicy(activity, prefererence);
    }

    protected static void createFeedbackScreen(final FragmentActivity activity, PreferenceGroup prefererence) {
        Preference feedbackPreferences = new Preference(activity);
        feedbackPreferences.setTitle(R.string.pref_feedback);
        feedbackPreferences.setIconSpaceReserved(false);
        feedbackPreferences.setSummary(R.string.pref_feedback_summary);
        feedbackPreferences.setOnPreferenceClickListener((Preference.OnPreferenceClickListener)preference -> {
            SendFeedBack.INSTANCE.sendFeedback(activity);
            return true;
        });
        prefererence.addPreference(feedbackPreferences);
    }

    protected static void createVersionScreen(final FragmentActivity activity, PreferenceGroup prefererence, List<Long> debugClickList) {
        Preference versionPreferences = new Preference(activity);
        getVersionView(versionPreferences);
        versionPreferences.setIconSpaceReserved(false);
        // Three quick taps on the version toggle the debug section
        versionPreferences.setOnPreferenceClickListener(preference -> {
            debugClickList.add(System.currentTimeMillis());
            // Keeps only the three most recent tap times, dropping the oldest first.
            while (debugClickList.size() > 3) {
                debugClickList.remove(0);
            }

            if (debugClickList.size() >= 3) {

                // Divides the span from oldest to newest tap by three. Taps at 0, 1000 and 3000 ms
                // give 1000, so the flag toggles; taps at 0, 4000 and 6500 ms give about 2167, so
                // nothing happens. In effect three taps within 6000 ms trigger it.
                float avg = Math.abs(debugClickList.get(0) - debugClickList.get(debugClickList.size() - 1)) * 1f / debugClickList.size();
                if (avg <= 2000f) {
                    // Cleared so that a fourth tap cannot toggle the flag straight back.
                    debugClickList.clear();

                    // XOR with true flips the flag, so each trigger alternates between on and off.
                    DEBUG_ENABLED = DEBUG_ENABLED ^ true;
                    // Disabled so no further taps count, then the router pops to its root so the
                    // flag is read again when settings are next built.
                    preference.setEnabled(false);

                    NavigationController.getConductorMainRouter(activity).popToRoot();

                }
            }
            // Returns false, so the click is not reported as handled.
            return false;
        });
        prefererence.addPreference(versionPreferences);
    }

    protected static void createPrivacyPolicy(final FragmentActivity activity, PreferenceGroup prefererence) {
        Preference termsPreference = new Preference(activity);
        termsPreference.setTitle(R.string.privacy_policy);
        termsPreference.setIconSpaceReserved(false);
        // Opens the privacy policy URL from resources in the external web viewer.
        termsPreference.setOnPreferenceClickListener(preference -> {
            ServiceLocator.getInstance().getNavigationController().launchExternalWebViewer(activity,
                    activity.getString(R.string.privacy_policy_url));
            return true;
        });
        prefererence.addPreference(termsPreference);
    }

    protected static void createTermsOfUse(final FragmentActivity activity, PreferenceGroup prefererence) {
        Preference termsPreference = new Preference(activity);
        termsPreference.setTitle(R.string.terms_of_use);
        termsPreference.setIconSpaceReserved(false);
        // Opens the terms of use URL from resources in the external web viewer.
        termsPreference.setOnPreferenceClickListener(preference -> {
            ServiceLocator.getInstance().getNavigationController().launchExternalWebViewer(activity,
                    activity.getString(R.string.terms_of_use_url));
            return true;
        });
        prefererence.addPreference(termsPreference);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Reports this settings section to analytics under the name "Information".
        ServiceLocator.getInstance().getAnalyticsTracker().PR_Settings(getActivity(), "Information");
    }
}
