/*
 * Builds the hotspot settings: a hot-zone checkbox backed by HotzoneController and the sponsorship
 * service, a location-fencing checkbox, and a sponsors entry with a mailto link that opens an
 * email chooser. The location checkbox is added only when geofence scanning is supported, and it
 * is enabled only while the hot zone is enabled. It is created before the hot-zone listener so
 * that listener can update it once the server call finishes. createScreen fills any given group,
 * so the section can be embedded by AllInOneFragment or shown alone.
 */
package com.evsanor.pressreader.android.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import androidx.core.app.ShareCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController;
import com.evsanor.pressreader.android.core.net.SponsorshipManagerService;
import com.evsanor.pressreader.android.di.ServiceLocator;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

public class ForHotSpotSponsorsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        createScreen(getActivity(), screen);
        setPreferenceScreen(screen);
    }

    public static void createScreen(final Activity activity, PreferenceGroup prefererence) {

        // Created even when it is never added, because the hot-zone listener always updates it; if
        // scanning is unsupported it stays detached and those updates have no visible effect.
        final CheckBoxPreference location = new CheckBoxPreference(activity);
        CheckBoxPreference hotzone = new CheckBoxPreference(activity);

        hotzone.setTitle(R.string.hot_zone);
        hotzone.setIconSpaceReserved(false);
        hotzone.setSummary(R.string.hot_zone_description);
        final HotzoneController hotzoneController = ServiceLocator.getInstance().getHotzoneController();
        hotzone.setChecked(hotzoneController.isEnabled());
        hotzone.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A progress dialog is shown before the server call and dismissed in the final
                // subscribe action.
                final ProgressDialog dlg = ServiceLocator.getInstance().getUserNotification().showProgressDialog(activity,
                        "", activity.getString(R.string.dlg_processing), true, true, null);

                // Sends the requested status, then reads the state back synchronously.
                // onErrorComplete turns any failure into completion, so the dialog is always
                // dismissed and the location checkbox follows the controller's actual state rather
                // than the requested one. The listener returns true at once, so the hot-zone
                // checkbox shows the new value even if the server call fails.
                SponsorshipManagerService.setHotzoneStatus((Boolean) newValue)
                        .andThen(Completable.fromAction(new Action() {
                            @Override
                            public void run() throws Exception {
                                hotzoneController.getStateSync();
                            }
                        }))
                        .onErrorComplete()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action() {
                            @Override
                            public void run() throws Exception {
                                dlg.dismiss();
                                Boolean isEnabled = hotzoneController.isEnabled();
                                location.setEnabled(isEnabled);
                            }
                        });
                return true;
            }
        });
        prefererence.addPreference(hotzone);

        if (hotzoneController.isGeofenceScannerSupported()) {
            location.setTitle(R.string.settings_hotspot_location);
            location.setIconSpaceReserved(false);
            location.setSummary(R.string.settings_hotspot_location_description);
            // Checked only when the user has not opted out and checkLocationFencing reports true.
            location.setChecked(!hotzoneController.isLocationFencingOptout() && hotzoneController.checkLocationFencing());
            location.setEnabled(hotzoneController.isEnabled());
            location.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean checked = (Boolean) newValue;
                    // Checking clears the opt-out and requests fencing with request code 22001;
                    // the callback reads the real state back, so the box goes unchecked again if
                    // fencing is not in effect. Unchecking only records the opt-out.
                    if (checked) {
                        hotzoneController.setLocationFencingOptout(false);
                        hotzoneController.requestFencing(activity, 22001, new Runnable() {
                            @Override
                            public void run() {
                                location.setChecked(!hotzoneController.isLocationFencingOptout() && hotzoneController.checkLocationFencing());
                            }
                        });
                    } else {
                        hotzoneController.setLocationFencingOptout(true);
                    }
                    return true;
                }
            });
            prefererence.addPreference(location);
        }

        Preference forSponsors = new Preference(activity);

        final String emailTo = ServiceLocator.getInstance().getContext().getString(R.string.hotspot_email);
        // For an address a@b this gives <a href="mailto:a@b">a@b</a>, which is appended to the
        // body text after a space and rendered as a link by Html.fromHtml.
        String emailLink = String.format("<a href=\"mailto:%s\">", emailTo) + emailTo + "</a>";
        final String forSponsorsTitle = ServiceLocator.getInstance().getContext().getString(R.string.for_hotspot_sponsors_body) + " " + emailLink;
        forSponsors.setTitle(R.string.for_hotspotsponsors);
        forSponsors.setIconSpaceReserved(false);
        forSponsors.setSummary(Html.fromHtml(forSponsorsTitle));
        forSponsors.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Any exception while building or starting the chooser is printed and swallowed;
                // the click still counts as handled.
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
        prefererence.addPreference(forSponsors);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Reports this settings section to analytics under the name "HotSpot".
        ServiceLocator.getInstance().getAnalyticsTracker().PR_Settings(getActivity(), "HotSpot");
    }
}
