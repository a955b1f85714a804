/*
 * Adds a single publishers entry whose summary is a formatted string holding the app name and a
 * mailto link, and whose click opens an email chooser addressed to the publishing address.
 * createScreen fills any given group, so AllInOneFragment can embed it, or onCreatePreferences can
 * show it alone.
 */
package com.evsanor.pressreader.android.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;

import androidx.core.app.ShareCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.di.ServiceLocator;

public class ForPublishersFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        createScreen(getActivity(), screen);
        setPreferenceScreen(screen);
    }

    public static void createScreen(final FragmentActivity activity, PreferenceGroup prefererence) {
        // No title is set; the entry shows only its HTML summary.
        Preference forPublishers = new Preference(activity);

        final String emailTo = ServiceLocator.getInstance().getContext().getString(R.string.publishing_email);
        String emailLink = String.format("<a href=\"mailto:%s\">", emailTo) + emailTo + "</a>";
        // for_publishers_body is formatted with the app name first and the link HTML second, and
        // the result is parsed by Html.fromHtml, so the link renders inside the summary.
        final String forPublisherTitle = ServiceLocator.getInstance().getContext().getString(R.string.for_publishers_body,
                ServiceLocator.getInstance().getContext().getString(R.string.app_name), emailLink);

        forPublishers.setIconSpaceReserved(false);
        forPublishers.setSummary(Html.fromHtml(forPublisherTitle));
        forPublishers.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Any exception from the chooser is printed and swallowed; the click is still
                // reported as handled.
                try {
                    ShareCompat.IntentBuilder.from(activity)
                            .setEmailTo(new String[]{ emailTo })
                            .setType("message/rfc822")
                            .startChooser();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        prefererence.addPreference(forPublishers);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Reports this settings section to analytics under the name "ForPublisher".
        ServiceLocator.getInstance().getAnalyticsTracker().PR_Settings(getActivity(), "ForPublisher");
    }

}
