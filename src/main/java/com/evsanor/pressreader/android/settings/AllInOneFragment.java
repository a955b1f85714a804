/*
 * Builds one settings screen that stacks the sections of several other settings fragments as
 * categories. It creates an empty preference screen, always adds General and Reading categories,
 * then adds Hotspots, Information, For Publishers and Debug categories depending on the app
 * configuration, the stored user debug mode and the static debug flag of InformationFragment. Each
 * category is filled by the static createScreen method of the matching fragment. Reading and
 * Information are filled through protected hooks so a subclass can change their content, and the
 * public listener must be assigned before preferences are created because it is handed to the
 * reading section at build time.
 */
package com.evsanor.pressreader.android.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.di.ServiceLocator;

public class AllInOneFragment extends PreferenceFragmentCompat {
    
    /**
     * Read only while the screen is being built, so an assignment made after onCreatePreferences
     * does not reach the reading section already created.
     */
    public ReadingFragment.Listener listener;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // The screen is filled completely before it is installed with setPreferenceScreen.
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        initPreferenceScreen(screen);
        setPreferenceScreen(screen);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initPreferenceScreen(PreferenceScreen screen) {
        PreferenceCategory generalCategory = new PreferenceCategory(getActivity());
        generalCategory.setTitle(R.string.general);
        generalCategory.setIconSpaceReserved(false);
        // The category is attached to the screen before createScreen adds children to it, so those
        // children join a group that already belongs to the preference manager; the same order is
        // kept for every category below.
        screen.addPreference(generalCategory);

        GeneralFragment.createScreen(getActivity(), generalCategory);
        
        PreferenceCategory readingCategory = new PreferenceCategory(getActivity());
        readingCategory.setTitle(R.string.reading);
        readingCategory.setIconSpaceReserved(false);
        screen.addPreference(readingCategory);
        createReadingFragment(readingCategory, listener);
    
        AppConfiguration configuration = ServiceLocator.getInstance().getAppConfiguration();

        // Hotspots are shown only when the app mode is neither smart edition nor SDK mode; the For
        // Publishers check below uses the same test.
        if ( !configuration.getAppMode().isSmartEdition() && !configuration.getAppMode().isSdkMode() ) {
            PreferenceCategory hotspotsCategory = new PreferenceCategory(getActivity());
            hotspotsCategory.setTitle(R.string.hotspots);
            hotspotsCategory.setIconSpaceReserved(false);
            screen.addPreference(hotspotsCategory);
            ForHotSpotSponsorsFragment.createScreen(getActivity(), hotspotsCategory);
        }

        if ( configuration.getSettingsOptions().isInfoEnabled() ) {
            PreferenceCategory informationCategory = new PreferenceCategory(getActivity());
            informationCategory.setTitle(R.string.information);
            informationCategory.setIconSpaceReserved(false);
            screen.addPreference(informationCategory);
            createInformationScreen(informationCategory);
        }

        if ( !configuration.getAppMode().isSmartEdition() && !configuration.getAppMode().isSdkMode() ) {
            PreferenceCategory publishersCategory = new PreferenceCategory(getActivity());
            publishersCategory.setTitle(R.string.for_publishers);
            publishersCategory.setIconSpaceReserved(false);
            screen.addPreference(publishersCategory);
            ForPublishersFragment.createScreen(getActivity(), publishersCategory);
        }

        // Shown when either the in-memory flag toggled by tapping the version entry is set or the
        // debug mode stored in user settings is on. Because the screen is built once, a change to
        // either takes effect only when this fragment builds its preferences again.
        if (InformationFragment.DEBUG_ENABLED || ServiceLocator.getInstance().getUserSettings().isDebugMode()) {
            PreferenceCategory debugCategory = new PreferenceCategory(getActivity());
            debugCategory.setTitle("DEBUG MODE");
            debugCategory.setIconSpaceReserved(false);
            screen.addPreference(debugCategory);
            DebugInfoFragment.createScreen(getActivity(), debugCategory);
        }

    }

    /**
     * Default hook: fills the category with the reading preferences and passes the listener
     * through unchanged.
     */
    protected void createReadingFragment(PreferenceCategory category, ReadingFragment.Listener listener) {
        ReadingFragment.createScreen(getActivity(), category, listener);
    }

    /**
     * Default hook: fills the category with feedback, version, terms and privacy entries.
     */
    protected void createInformationScreen(PreferenceCategory category) {
        InformationFragment.createScreen(getActivity(), category);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Reports the settings view with an empty section name, whereas each single-section
        // fragment passes its own section name.
        ServiceLocator.getInstance().getAnalyticsTracker().PR_Settings(getActivity(), "");
    }
}
