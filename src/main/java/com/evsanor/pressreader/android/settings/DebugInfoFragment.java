/*
 * Builds the developer debug preferences: a debug-mode checkbox, a service picker that is usable
 * only while debug mode is on, a hotspot timer reset, a free-text internal command field and two
 * onboarding resets. createScreen fills any given group, so the section can be embedded by
 * AllInOneFragment or shown alone through onCreatePreferences. Picking a service, or enabling
 * debug mode, stores the service name in user settings, points HttpRequestHelper at it and calls
 * serviceWasChanged. That method resets downloaded resource URLs and the request cache, then runs
 * device re-authorization and catalog loading in the background behind a progress dialog.
 */
package com.evsanor.pressreader.android.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.logger.AndroidLogcatTree;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.HttpRequestHelper;
import com.evsanor.pressreader.android.core.net.PRRequestCache;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.rx.RxBus;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class DebugInfoFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        createScreen(getActivity(), screen);
        setPreferenceScreen(screen);
    }

    /**
     * Static so other fragments can fill their own category; the activity is used to create the
     * preferences, toasts and the progress dialog.
     */
    public static void createScreen(final FragmentActivity activity, PreferenceGroup prefererence) {
        final ListPreference services = new ListPreference(activity);
        services.setTitle("Service name");
        services.setIconSpaceReserved(false);
        // Because of the key, the list preference also keeps the chosen value in shared
        // preferences; the default value and summary come from user settings, which remain the
        // value the rest of the code reads.
        services.setKey("debug_mode.server_mode");
        services.setSummary(ServiceLocator.getInstance().getUserSettings().getDebugServerName());

        // The same array serves as labels and values, so the value passed to the change listener
        // is the service name exactly as shown.
        services.setEntries(HttpRequestHelper.getServiceList());
        services.setEntryValues(HttpRequestHelper.getServiceList());
        services.setDefaultValue(ServiceLocator.getInstance().getUserSettings().getDebugServerName());
        services.setDialogTitle("Select service");
        // Disabled until debug mode is on; the checkbox listener below switches this state on
        // every toggle.
        services.setEnabled(ServiceLocator.getInstance().getUserSettings().isDebugMode());
        services.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // User settings, the request helper and the service mapper are all updated before
                // serviceWasChanged, so the re-authorization it starts already goes to the new
                // service.
                String serviceName = (String)newValue;
                ServiceLocator.getInstance().getUserSettings().setDebugServerName(serviceName);
                HttpRequestHelper.setCurrentServer(serviceName);
                ServiceLocator.getInstance().getServiceComponent().getServiceMapper().setServiceKey(serviceName);
                serviceWasChanged(activity);
                preference.setSummary(serviceName);
                return true;
            }
        });

        // Has no key, so the checkbox does not persist its own state; the listener writes it to
        // user settings and the initial state is read from there.
        final CheckBoxPreference debugModePref = new CheckBoxPreference(activity);
        debugModePref.setTitle("Enable debug mode");
        debugModePref.setIconSpaceReserved(false);
        debugModePref.setChecked(ServiceLocator.getInstance().getUserSettings().isDebugMode());
        debugModePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Boolean isEnabled = (Boolean) newValue;
                ServiceLocator.getInstance().getUserSettings().setDebugMode(isEnabled);

                services.setEnabled(isEnabled);
                // A new logcat tree is planted on every toggle, in either direction.
                Timber.plant(new AndroidLogcatTree(false));

                // Enabling switches to the stored debug service and re-authorizes through
                // serviceWasChanged; disabling only restores the production server, with no cache
                // reset or re-authorization.
                if (isEnabled) {
                    HttpRequestHelper.setCurrentServer(ServiceLocator.getInstance().getUserSettings().getDebugServerName());
                    serviceWasChanged(activity);
                } else {
                    HttpRequestHelper.restoreProductiveServer();
                }
                return true;
            }
        });
        // The checkbox is added before the service list so it appears above it.
        prefererence.addPreference(debugModePref);
        prefererence.addPreference(services);

        Preference hotspotPref = new Preference(activity);
        hotspotPref.setTitle("Reset Hotspot notification timer");
        hotspotPref.setIconSpaceReserved(false);
        hotspotPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Clears every entry in the custom settings store named "Hotspot", then confirms
                // with a toast.
                ServiceLocator.getInstance().getUserSettings().getCustom("Hotspot")
                        .edit().clear().apply();
                Toast.makeText(activity, "Done", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        prefererence.addPreference(hotspotPref);

        EditTextPreference commandPref = new EditTextPreference(activity);
        commandPref.setTitle("Internal command");
        commandPref.setIconSpaceReserved(false);
        // The key keeps the last entered text in shared preferences, so it shows again when the
        // dialog reopens.
        commandPref.setKey("debub.last_commmand");

        // Commands are matched as exact, case-sensitive text; unrecognized text changes nothing
        // and is only echoed in the toast. Every branch except "do crash" ends with the toast and
        // returns true.
        commandPref.setOnPreferenceChangeListener((preference, value) -> {
            String command = String.valueOf(value);
            if (command.equals("open device_management")) {
                ServiceLocator.getInstance().getNavigationController()
                        .openDeviceManagement(NavigationController.getConductorMainRouter(activity), null);
            } else if (command.equals("do reset_activation")) {
                    // Re-authorization runs on the io scheduler in the background, with no dialog
                    // and nothing reported to the user, unlike serviceWasChanged.
                    Completable.fromAction(() ->
                    {
                        ServiceLocator.getInstance().getDeviceAuthorizationManager().deauthorize(
                                ServiceLocator.getInstance().getServiceManager().getPrimaryService(), false);
                        ServiceLocator.getInstance().getDeviceAuthorizationManager().authorize();

                    }).subscribeOn(Schedulers.io()).subscribe();
            }
            else if (command.equals("do crash")) {
                // Thrown from the listener on the UI thread and not caught here, so the toast and
                // return below are never reached.
                throw new RuntimeException();
            }
            else if (command.startsWith("set")) {
                // Splits on runs of whitespace. For example "set subscription_country CA" gives
                // three words and calls setSubscriptionCountry("CA"), and "set foo bar" stores
                // custom setting foo=bar. Words after the third are ignored, and any text that
                // merely starts with "set" also takes this branch.
                String[] parts = command.split("\\s+");
                if (parts.length < 3) {
                    // Too few words: the text is only echoed in the toast.
                }
                else if (parts[1].equals("subscription_country")) {
                    ServiceLocator.getInstance().getUserSettings().setSubscriptionCountry(parts[2]);
                }
                else {
                    ServiceLocator.getInstance().getUserSettings().storeCustomSetting(parts[1], parts[2]);
                }
            }
            else if (command.equals("debug_rate")) {
                ServiceLocator.getInstance().getUserSettings().debugRate();
            }
            else if (command.equals("do screenlock")) {
                ServiceLocator.getInstance().getUserSettings().setScreenShotLock();
            }
            Toast.makeText(activity, command, Toast.LENGTH_SHORT).show();
            return true;
        });
        prefererence.addPreference(commandPref);

        Preference onboardingPref = new Preference(activity);
        onboardingPref.setTitle("Onboarding: Full reset");
        onboardingPref.setIconSpaceReserved(false);
        onboardingPref.setOnPreferenceClickListener(preference -> {
            // Clears onboarding state, reapplies the onboarding settings, then broadcasts
            // OnboardingReenabled with code 0 on the default bus.
            ServiceLocator.getInstance().getUserSettings().resetOnboardingState();
            ServiceLocator.getInstance().getUserSettings().updateOnboardingSettings();
            RxBus.getDefault().postEvent(new OnboardingReenabled(0));

            return true;
        });
        prefererence.addPreference(onboardingPref);

        Preference onboardingResetPref = new Preference(activity);
        onboardingResetPref.setTitle("Onboarding: Reset to skipped");
        onboardingResetPref.setIconSpaceReserved(false);
        onboardingResetPref.setOnPreferenceClickListener(preference -> {
            // Clears onboarding state and sets both banner dates to Long.MIN_VALUE, then
            // broadcasts OnboardingReenabled with code 2 instead of reapplying onboarding
            // settings.
            ServiceLocator.getInstance().getUserSettings().resetOnboardingState();
            ServiceLocator.getInstance().getUserSettings().setStartOpenOnboardingBannerDate(Long.MIN_VALUE);
            ServiceLocator.getInstance().getUserSettings().setStartBannerRotationDate(Long.MIN_VALUE);
            RxBus.getDefault().postEvent(new OnboardingReenabled(2));

            return true;
        });
        prefererence.addPreference(onboardingResetPref);

    }

    private static void serviceWasChanged(Context context) {

        // Resource URL reset, the new download and request cache clearing all run synchronously on
        // the calling thread, before the dialog appears.
        ServiceLocator.getInstance().getResourceUrlDownloader().resetAll();
        ServiceLocator.getInstance().getResourceUrlDownloader().downloadAsync();
        PRRequestCache.clearCache();
        final ProgressDialog dialog = new ProgressDialog(new ContextThemeWrapper(context, R.style.Theme_Pressreader_Info_Dialog_Alert));
        dialog.setMessage(context.getText(R.string.dlg_processing));
        // subscribeOn(mainThread) runs dialog.show on the main thread; observeOn(io) moves
        // deauthorization, authorization and catalog loading off it.
        Completable.fromAction(dialog::show)
                   .observeOn(Schedulers.io())
                   .andThen((CompletableSource) observer -> {
            ServiceLocator.getInstance().getDeviceAuthorizationManager().deauthorize(
                    ServiceLocator.getInstance().getServiceManager().getPrimaryService(), false);
            try {
                ServiceLocator.getInstance().getDeviceAuthorizationManager().authorize();
            } catch (Exception e) {
                observer.onError(e);
            }

            // Requests the catalog of every known service with the second argument set to true.
            for (Service service : ServiceLocator.getInstance().getServiceManager().getServices()) {
                CatalogManager.get(service, true);
            }
        })
        .timeout(5000, TimeUnit.MILLISECONDS)
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe(dialog::dismiss,
                    e -> {
                        Timber.e("DEBUG", e);
                        dialog.dismiss();
                    });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Reports this settings section to analytics under the name "Debug".
        ServiceLocator.getInstance().getAnalyticsTracker().PR_Settings(getActivity(), "Debug");
    }
}
