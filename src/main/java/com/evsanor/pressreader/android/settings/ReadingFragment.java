/*
 * Builds the reading-settings preference screen in code. onCreatePreferences makes an empty screen
 * and hands it to the static createScreen, which adds entries to whatever PreferenceGroup it is
 * given. Each checkbox starts from the shared UserSettings held by ServiceLocator and writes its
 * new value straight back on change. App configuration flags and the auto-translation repository
 * decide which entries are added. The postpone-sleep entry opens a single-choice dialog, and the
 * auto-translation entry only forwards its click to the Listener.
 */
package com.evsanor.pressreader.android.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.di.ServiceLocator;

public class ReadingFragment extends PreferenceFragmentCompat {

    public interface Listener {
        void navigateToAutoTranslation();
    }

    /**
     * Assigned by the host and read only in onCreatePreferences, so it must be set before that
     * runs; assigning it later does not reach a screen that was already built.
     */
    public Listener listener;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        createScreen(getActivity(), screen, listener);
        setPreferenceScreen(screen);
    }

    /**
     * Entries appear in the order of the blocks below: smart zoom, new article view, local TTS,
     * full screen, highlights, postpone sleep, auto translation. Each one is included only if its
     * flag is on.
     */
    public static void createScreen(FragmentActivity activity, PreferenceGroup screen, Listener listener) {
        final AppConfiguration configuration = ServiceLocator.getInstance().getAppConfiguration();

        // This preference is built and wired even when the flag checked further down is off; in
        // that case it is simply never added to the group.
        final CheckBoxPreference smartZoomCheckPreference = new CheckBoxPreference(activity);
        smartZoomCheckPreference.setTitle(R.string.smart_zoom);
        smartZoomCheckPreference.setIconSpaceReserved(false);
        smartZoomCheckPreference.setSummary(R.string.smart_zoom_description);
        smartZoomCheckPreference.setChecked(ServiceLocator.getInstance().getUserSettings().isSmartZoomEnabled());
        smartZoomCheckPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // CheckBoxPreference reports its new state as a Boolean, so the cast unboxes
                // safely. Returning true lets the checkbox keep the new check state.
                ServiceLocator.getInstance().getUserSettings().setSmartZoomEnabled((boolean) newValue);
                return true;
            }
        });
        if (configuration.getSettingsOptions().isSmartZoomEnabled()) {
            screen.addPreference(smartZoomCheckPreference);
        }

        if (configuration.getFeatures().isSmartFlowEnabled()) {
            CheckBoxPreference checkBoxPreference = new CheckBoxPreference(activity);
            checkBoxPreference.setTitle(R.string.new_article_view);
            checkBoxPreference.setIconSpaceReserved(false);
            checkBoxPreference.setSummary(R.string.new_article_view_description);
            checkBoxPreference.setChecked(ServiceLocator.getInstance().getUserSettings().isNewArticleView());
            checkBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    ServiceLocator.getInstance().getUserSettings().setNewArticleView((boolean) newValue);
                    return true;
                }
            });
            screen.addPreference(checkBoxPreference);
        }


        // Shown only when radio support and local TTS availability are both on.
        if (configuration.getSettingsOptions().isRadioSupport()
                && configuration.getSettingsOptions().isLocalTTSAvailable()) {
            final CheckBoxPreference localTTSCheckPreference = new CheckBoxPreference(activity);
            localTTSCheckPreference.setTitle(R.string.pref_use_tts);
            localTTSCheckPreference.setIconSpaceReserved(false);
            localTTSCheckPreference.setSummary(R.string.pref_use_tts_summary);
            localTTSCheckPreference.setChecked(ServiceLocator.getInstance().getUserSettings().isLocalTTsEngine());
            localTTSCheckPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    ServiceLocator.getInstance().getUserSettings().setLocalTtsEngine((boolean) newValue);
                    return true;
                }
            });
            screen.addPreference(localTTSCheckPreference);
        }

        final CheckBoxPreference fullScreenCheckPreference = new CheckBoxPreference(activity);
        fullScreenCheckPreference.setTitle(R.string.full_sreen_setting);
        fullScreenCheckPreference.setIconSpaceReserved(false);
        fullScreenCheckPreference.setSummary(R.string.full_sreen_setting_description);
        // Despite the full-screen title and summary, this checkbox reads and writes the
        // single-tap-toggle-zoom setting.
        fullScreenCheckPreference.setChecked(ServiceLocator.getInstance().getUserSettings().isSingleTapToggleZoom());
        fullScreenCheckPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ServiceLocator.getInstance().getUserSettings().setSingleTapToggleZoom((boolean) newValue);
                return true;
            }
        });
        if (configuration.getSettingsOptions().isFullscreenEnabled()) {
            screen.addPreference(fullScreenCheckPreference);
        }

        final CheckBoxPreference fullScreenHighlightsCheckPreference = new CheckBoxPreference(activity);
        fullScreenHighlightsCheckPreference.setTitle(R.string.show_highlights_full_screen);
        fullScreenHighlightsCheckPreference.setIconSpaceReserved(false);
        fullScreenHighlightsCheckPreference.setSummary(R.string.show_highlights_full_screen_description);
        fullScreenHighlightsCheckPreference.setChecked(ServiceLocator.getInstance().getUserSettings().getShowHighlightFullScreen());
        fullScreenHighlightsCheckPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ServiceLocator.getInstance().getUserSettings().setShowHighlightFullScreen((boolean) newValue);
                return true;
            }
        });

        // Gated by its own flag, independent of the full-screen flag above, so highlights can be
        // listed without the full-screen entry.
        if (configuration.getSettingsOptions().isFullscreenHighlightsEnabled()) {
            screen.addPreference(fullScreenHighlightsCheckPreference);
        }

        if (configuration.getSettingsOptions().isPostponeSleepEnabled()) {
            addPostponeSleep(activity, screen);
        }

        // This entry is gated by the translation repository rather than by AppConfiguration.
        if (ServiceLocator.getInstance().getTranslationController().getAutoTranslationRepository().isAutoTranslationFeatureEnabled()) {
            addAutoTranslation(activity, screen, listener);
        }
    }

    private static void addAutoTranslation(final Activity activity, PreferenceGroup screen, Listener listener) {
        Preference autoTranslatePreference = new Preference(activity);
        autoTranslatePreference.setTitle(R.string.pref_auto_translate_title);
        autoTranslatePreference.setIconSpaceReserved(false);
        autoTranslatePreference.setSummary(R.string.pref_auto_translate_summary);
        // The listener captured when the screen was built is called directly; returning true marks
        // the click as handled.
        autoTranslatePreference.setOnPreferenceClickListener(preference -> {
            listener.navigateToAutoTranslation();
            return true;
        });
        screen.addPreference(autoTranslatePreference);
    }

    protected static void addPostponeSleep(final Activity activity, PreferenceGroup screen) {

        final Preference postponeSleepListPreference = new Preference(activity);
        postponeSleepListPreference.setTitle(R.string.postpone_sleep);
        postponeSleepListPreference.setIconSpaceReserved(false);
        // The summary is the postpone label at the stored index; the leading "" turns the element
        // into a String.
        postponeSleepListPreference.setSummary("" + ServiceLocator.getInstance().getUserSettings().getPostponeValues()[ServiceLocator.getInstance().getUserSettings().getPostponeSleepIndex()]);
        postponeSleepListPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert);
                builder.setTitle(R.string.postpone_sleep);
                // The stored index preselects the current choice, so the dialog opens with the
                // saved value checked.
                builder.setSingleChoiceItems(ServiceLocator.getInstance().getUserSettings().getPostponeValues(), ServiceLocator.getInstance().getUserSettings().getPostponeSleepIndex(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping an item closes the dialog at once and saves it; there is no
                        // separate confirm button.
                        dialog.dismiss();
                        // The tapped row's index is mapped through
                        // UserSettings.POSTPONE_SLEEP_VALUES, so that array must line up index for
                        // index with getPostponeValues. For example, the third row gives which = 2
                        // and stores POSTPONE_SLEEP_VALUES[2].
                        ServiceLocator.getInstance().getUserSettings().setPostponeSleep(UserSettings.POSTPONE_SLEEP_VALUES[which]);
                        // The summary is read back from settings instead of taken from which, so
                        // it shows whatever index setPostponeSleep actually stored.
                        postponeSleepListPreference.setSummary("" + ServiceLocator.getInstance().getUserSettings().getPostponeValues()[ServiceLocator.getInstance().getUserSettings().getPostponeSleepIndex()]);
                    }

                });
                // Cancel only dismisses; the setting and the summary stay unchanged.
                builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return true;
            }
        });

        screen.addPreference(postponeSleepListPreference);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The Reading settings view is reported each time the fragment attaches.
        ServiceLocator.getInstance().getAnalyticsTracker().PR_Settings(getActivity(), "Reading");
    }

}
