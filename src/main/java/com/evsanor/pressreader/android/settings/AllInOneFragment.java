package com.evsanor.pressreader.android.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.di.ServiceLocator;

/**
 * Builds one settings screen from stacked category sections. Each section is filled by that
 * section fragment's static createScreen rather than by hosting the fragment itself.
 */
public class AllInOneFragment extends PreferenceFragmentCompat {
    
    /**
     * This is handed to the reading section while the screen is built, so it must be set before
     * onCreatePreferences runs. Assigning it later does not reach that section.
     */
    public ReadingFragment.Listener listener;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        initPreferenceScreen(screen);
        setPreferenceScreen(screen);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Each category is added to the screen before its items are created, so items go into a group
     * already attached to the screen's preference manager.
     */
    private void initPreferenceScreen(PreferenceScreen screen) {
        PreferenceCategory prefCat1 = new PreferenceCategory(getActivity());
        prefCat1.setTitle(R.string.general);
        prefCat1.setIconSpaceReserved(false);
        screen.addPreference(prefCat1);

        GeneralFragment.createScreen(getActivity(), prefCat1);
        
        PreferenceCategory prefCat2 = new PreferenceCategory(getActivity());
        prefCat2.setTitle(R.string.reading);
        prefCat2.setIconSpaceReserved(false);
        screen.addPreference(prefCat2);
        createReadingFragment(prefCat2, listener);
    
        AppConfiguration configuration = ServiceLocator.getInstance().getAppConfiguration();

        // Hotspots and For Publishers share this condition: both are hidden in Smart Edition and
        // SDK modes.
        if ( !configuration.getAppMode().isSmartEdition() && !configuration.getAppMode().isSdkMode() ) {
            PreferenceCategory prefCat3 = new PreferenceCategory(getActivity());
            prefCat3.setTitle(R.string.hotspots);
            prefCat3.setIconSpaceReserved(false);
            screen.addPreference(prefCat3);
            ForHotSpotSponsorsFragment.createScreen(getActivity(), prefCat3);
        }

        if ( configuration.getSettingsOptions().isInfoEnabled() ) {
            PreferenceCategory prefCat4 = new PreferenceCategory(getActivity());
            prefCat4.setTitle(R.string.information);
            prefCat4.setIconSpaceReserved(false);
            screen.addPreference(prefCat4);
            createInformationScreen(prefCat4);
        }

        if ( !configuration.getAppMode().isSmartEdition() && !configuration.getAppMode().isSdkMode() ) {
            PreferenceCategory prefCat5 = new PreferenceCategory(getActivity());
            prefCat5.setTitle(R.string.for_publishers);
            prefCat5.setIconSpaceReserved(false);
            screen.addPreference(prefCat5);
            ForPublishersFragment.createScreen(getActivity(), prefCat5);
        }

        // Shown when either the in-memory static toggle (flipped by tapping the version entry) or
        // the stored debug-mode setting is on.
        if (InformationFragment.DEBUG_ENABLED || ServiceLocator.getInstance().getUserSettings().isDebugMode()) {
            PreferenceCategory prefCat6 = new PreferenceCategory(getActivity());
            prefCat6.setTitle("DEBUG MODE");
            prefCat6.setIconSpaceReserved(false);
            screen.addPreference(prefCat6);
            DebugInfoFragment.createScreen(getActivity(), prefCat6);
        }

    }

    /**
     * Protected so a subclass can change how the reading and information sections are built.
     */
    protected void createReadingFragment(PreferenceCategory category, ReadingFragment.Listener listener) {
        ReadingFragment.createScreen(getActivity(), category, listener);
    }

    protected void createInformationScreen(PreferenceCategory category) {
        InformationFragment.createScreen(getActivity(), category);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // An empty name marks the combined screen. Each section fragment reports its own name.
        ServiceLocator.getInstance().getAnalyticsTracker().PR_Settings(getActivity(), "");
    }
}
