/*
 * Builds the general settings screen in code: start screen, tips, issue cleanup, data storage
 * location, Wi-Fi-only access, background delivery, internal storage, the tablet menu, data reset
 * and theme, most of them added only when the app configuration or device state allows.
 * Preferences that hold a value read it from the user settings in the service locator and write
 * changes back from their own listeners or dialogs, so the fragment keeps no state of its own.
 * Clicks on tips, cleanup, storage, data reset and theme open alert dialogs built by the static
 * helpers below. The storage dialog gathers candidate directories as StorageFileInfo entries,
 * merges overlapping paths and passes the chosen one to confirmCopy, which may move downloaded
 * newspapers in the background. AutoCleanUpPeriods maps the cleanup dialog's positions to stored
 * periods.
 */
package com.evsanor.pressreader.android.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.utils.FilesCleaner;
import com.evsanor.pressreader.android.core.utils.RxUtils;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.file.FileUtil;
import com.evsanor.pressreader.android.view.listview.CommonListItem;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Preference fragment whose screen is filled by createScreen rather than inflated from a resource.
 */
public class GeneralFragment extends PreferenceFragmentCompat {
    /**
     * Tag handed to the shared error consumer when moving newspapers fails.
     */
    private static final String TAG = "GeneralFragment";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Creates an empty screen, fills it through createScreen, then installs it; rootKey is not
        // used, so the whole screen is always built.
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getActivity());
        createScreen(getActivity(), preferenceScreen);
        setPreferenceScreen(preferenceScreen);
    }

    /**
     * Static and taking any preference group as the root, so the same options can be appended to
     * another screen. Several options are fully built, with their current value and listener,
     * before their configuration flag decides whether they are added.
     */
    protected static void createScreen(final FragmentActivity activity, PreferenceGroup preferenceRoot) {
        final AppConfiguration appCfg = ServiceLocator.getInstance().getAppConfiguration();

        // Start screen
        ListPreference startActivity = new ListPreference(activity);
        startActivity.setTitle(activity.getString(R.string.start_screen));
        startActivity.setIconSpaceReserved(false);

        String[] list;
        String[] valueList;
        // Labels and stored values are parallel arrays: label i is shown for value i, so both
        // branches must keep the same order and length. The favourites entry is encoded as the
        // local store value, a pipe and the filter mode name.
        if (appCfg.getFeatures().isNewsfeedEnabled()) {
            list = new String[]{
                    activity.getString(R.string.downloaded),
                    activity.getString(R.string.for_you),
                    activity.getString(R.string.local_store_title),
                    activity.getString(R.string.my_publications)
            };
            valueList = new String[]{
                    "MyLibrary",
                    "Newsfeed",
                    "LocalStore",
                    "LocalStore|" + NewspaperFilter.Mode.Favorites.toString()
            };
        } else {
            list = new String[]{
                    activity.getString(R.string.downloaded),
                    activity.getString(R.string.local_store_title),
                    activity.getString(R.string.my_publications)
            };
            valueList = new String[]{
                    "MyLibrary",
                    "LocalStore",
                    "LocalStore|" + NewspaperFilter.Mode.Favorites.toString()
            };
        }

        String startScreen = ServiceLocator.getInstance().getUserSettings().getStartScreen();

        // Finds the label for the stored start screen by matching values; the first match wins.
        for (int i = 0; i < list.length; i++) {
            if (valueList[i].equals(startScreen)) {
                startActivity.setSummary(list[i]);
                break;
            }
        }

        // If nothing matched, for example a stored Newsfeed value while the news feed is disabled,
        // the summary falls back to the downloaded label and the dialog preselects MyLibrary; the
        // stored setting itself is not rewritten here.
        if (TextUtils.isEmpty(startActivity.getSummary())) {
            startActivity.setSummary(activity.getString(R.string.downloaded));
            startScreen = "MyLibrary";
        }

        startActivity.setKey("user_start_activity");
        startActivity.setEntries(list);
        startActivity.setEntryValues(valueList);
        startActivity.setDefaultValue(startScreen);
        startActivity.setDialogTitle(activity.getString(R.string.select_start_screen));

        // Final copies so the anonymous listener below can capture whichever arrays the branch
        // above chose.
        final String[] finalList = list;
        final String[] finalValueList = valueList;

        startActivity.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Saves the new value to user settings first, then looks up its label for the
                // summary; returning true lets the list preference accept the change.
                String newStartScreen = (String) newValue;
                ServiceLocator.getInstance().getUserSettings().setStartScreen(newStartScreen);

                for (int i = 0; i < finalList.length; i++) {
                    if (finalValueList[i].equals(newStartScreen)) {
                        preference.setSummary(finalList[i]);
                        break;
                    }
                }
                return true;
            }
        });

        // The start screen option is built in every mode but only added outside smart edition
        // mode.
        if (!appCfg.getAppMode().isSmartEdition()) {
            preferenceRoot.addPreference(startActivity);
        }

        Preference tips = new Preference(activity);
        tips.setTitle(getTipsLabel(activity));
        tips.setIconSpaceReserved(false);
        tips.setSummary(activity.getString(R.string.pref_tips_summary));
        tips.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showTipsDialog(activity);
                return true;
            }
        });

        if (appCfg.getSettingsOptions().isTipsEnabled()) {
            preferenceRoot.addPreference(tips);
        }

        // Issue auto cleanup
        if (ServiceLocator.getInstance().getAppConfiguration().getFeatures().getShowIssuesAutoCleanupOption()) {
            // Built only when the features configuration enables it; that flag is read again
            // through the service locator rather than through appCfg.
            Preference cleanup = new Preference(activity);
            cleanup.setTitle(R.string.pref_cleanup);
            cleanup.setIconSpaceReserved(false);
            int keepIssuesFor = ServiceLocator.getInstance().getUserSettings().getAutoCleanUp();

            // A stored value below 1, such as the -1 written for never, shows the never label;
            // otherwise the value is formatted into the keep-back-issues text, so 7 shows that
            // text with 7.
            cleanup.setSummary(keepIssuesFor < 1
                    ? activity.getString(R.string.cleanup_never)
                    : activity.getString(R.string.keep_back_issues, keepIssuesFor));
            cleanup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showCleanupDialog(activity, preference);
                    return true;
                }
            });

            preferenceRoot.addPreference(cleanup);
        }

        // Storage path
        Preference storagePath = new Preference(activity);
        storagePath.setTitle(R.string.data_storage_path);
        storagePath.setIconSpaceReserved(false);
        // Shows the chosen directory or the default label; confirmCopy calls the same helper to
        // refresh the summary after a change.
        updateStoragePathSummary(storagePath);
        storagePath.setOnPreferenceClickListener(preference -> {
            showStoreDataPath(activity, preference);
            return true;
        });

        if (appCfg.getSettingsOptions().isDataStoragePathEnabled()) {
            preferenceRoot.addPreference(storagePath);
        }

        // Data Access
        CheckBoxPreference dataAccess = new CheckBoxPreference(activity);
        dataAccess.setTitle(R.string.pref_dataaccess);
        dataAccess.setIconSpaceReserved(false);
        dataAccess.setSummary(R.string.pref_dataaccess_caption);
        // Always added, unlike most options: the checkbox mirrors the Wi-Fi-only flag and its
        // listener saves each new Boolean straight back.
        dataAccess.setChecked(ServiceLocator.getInstance().getUserSettings().isWifiOnly());

        dataAccess.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ServiceLocator.getInstance().getUserSettings()
                        .setWifiOnly(((Boolean) newValue).booleanValue());
                return true;
            }
        });
        preferenceRoot.addPreference(dataAccess);


        // Auto delivery
        CheckBoxPreference autoDelivery = new CheckBoxPreference(activity);
        autoDelivery.setTitle(R.string.pref_autodelivery);
        autoDelivery.setIconSpaceReserved(false);
        autoDelivery.setSummary(R.string.pref_autodelivery_caption);
        autoDelivery.setChecked(ServiceLocator.getInstance().getUserSettings()
                .isAutoDelivery());

        autoDelivery.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ServiceLocator.getInstance().getUserSettings().setAutoDelivery((Boolean) newValue, true);
                return true;
            }
        });
        if (appCfg.getSettingsOptions().isBackgroundUpdatesEnabled()) {
            preferenceRoot.addPreference(autoDelivery);
        }

        // Internal storage, offered only when external storage is not writeable
        if (!DataStorageHelper.isExternalStorageWriteable()) {
            CheckBoxPreference autoStorage = new CheckBoxPreference(activity);
            autoStorage.setTitle(R.string.pref_storage);
            autoStorage.setIconSpaceReserved(false);
            autoStorage.setSummary(R.string.pref_storage_summary);
            autoStorage.setChecked(ServiceLocator.getInstance().getUserSettings()
                    .isInternalStorageAvailable());

            autoStorage.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    ServiceLocator.getInstance().getUserSettings()
                            .setInternalStorageAvailable((Boolean) newValue);
                    return true;
                }
            });
            preferenceRoot.addPreference(autoStorage);
        }

        // Looks for a SettingsMenuFragment among the activity's current fragments; the class must
        // match exactly, so subclasses do not count, and null slots in the list are skipped.
        boolean accordionOpened = false;
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.getClass() == SettingsMenuFragment.class) {
                accordionOpened = true;
            }
        }

        // The option to open the menu automatically appears only on tablets where that menu
        // fragment is present.
        if (GlobalConfiguration.isTablet() && accordionOpened) {
            // Show accordion automatically
            CheckBoxPreference showAccordionAtStart = new CheckBoxPreference(activity);
            showAccordionAtStart.setTitle(R.string.publications_menu);
            showAccordionAtStart.setIconSpaceReserved(false);
            showAccordionAtStart.setSummary(R.string.scroll_back_to_open_menu);
            showAccordionAtStart.setChecked(ServiceLocator.getInstance().getUserSettings()
                    .isShowAccordionAutomatically());

            showAccordionAtStart.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    ServiceLocator.getInstance().getUserSettings()
                            .setShowAccordionAutomatically((Boolean) newValue);
                    return true;
                }
            });
            preferenceRoot.addPreference(showAccordionAtStart);

        }

        // Application data management Kyoskoymas only.
        if (ServiceLocator.getInstance().getAppConfiguration().getAppBuild().isKyoskoymas()) {
            Preference applicationDataManagement = new Preference(activity);
            applicationDataManagement.setTitle(R.string.pref_application_data_management);
            applicationDataManagement.setSummary(R.string.pref_application_data_management_summary);
            applicationDataManagement.setIconSpaceReserved(false);
            // Opens a dialog offering three increasingly broad levels of data clearing.
            applicationDataManagement.setOnPreferenceClickListener(preference -> {
                showResetDataOptionsDialog(activity, preference);
                return true;
            });
            preferenceRoot.addPreference(applicationDataManagement);
        }

        if (appCfg.getFeatures().isThemeSwitchingEnabled()) {
            addThemeSelection(activity, preferenceRoot);
        }
    }

    /**
     * Adds a preference whose summary is the name at the selected index of the user's theme list.
     * A click opens a single-choice dialog preselecting that index; picking an entry closes the
     * dialog, stores the index through setThemeSelected with the activity, and refreshes the
     * summary from the same list.
     */
    protected static void addThemeSelection(final Activity activity, PreferenceGroup preferenceRoot) {
        Preference theme = new Preference(activity);
        theme.setTitle(R.string.theme);
        theme.setIconSpaceReserved(false);

        int currentTheme = ServiceLocator.getInstance().getUserSettings().getThemeSelected();
        theme.setSummary("" + ServiceLocator.getInstance().getUserSettings().getThemeValues()[currentTheme]);

        theme.setOnPreferenceClickListener(preference -> {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert);

            alert.setTitle(R.string.theme);
            alert.setSingleChoiceItems(ServiceLocator.getInstance().getUserSettings().getThemeValues(),
                    ServiceLocator.getInstance().getUserSettings().getThemeSelected(),
                    (dialog, which) -> {
                        dialog.dismiss();

                        ServiceLocator.getInstance().getUserSettings().setThemeSelected(which, activity);
                        theme.setSummary("" + ServiceLocator.getInstance().getUserSettings().getThemeValues()[which]);
                    });
            alert.setNegativeButton(R.string.btn_cancel, (dialog, which) -> dialog.dismiss());

            alert.show();
            return true;
        });

        preferenceRoot.addPreference(theme);
    }

    /**
     * A null selected directory stands for the default location and shows the default storage
     * label; any other value shows its absolute path.
     */
    private static void updateStoragePathSummary(Preference storagePath) {
        File selectedDir = ServiceLocator.getInstance().getUserSettings().getSelectedDir();

        if (selectedDir != null) {
            storagePath.setSummary(selectedDir.getAbsolutePath());
        } else {
            storagePath.setSummary(ServiceLocator.getInstance().getContext().getString(R.string.default_storage));
        }
    }

    /**
     * Builds the storage choice list in four steps: collect candidates, drop overlapping ones,
     * mark the current location, and wrap the result in an adapter for a list dialog.
     */
    private static void showStoreDataPath(final FragmentActivity activity, final Preference pref) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert);

        alert.setTitle(R.string.data_storage_path);

        final List<CommonListItem> items = new ArrayList<>();

        List<StorageFileInfo> files = new ArrayList<>();

        // Entry 0 is always the default data directory and is flagged as the system disk, which
        // later exempts it from the space and access checks.
        final File selectedFile = DataStorageHelper.getDataDir(true);
        files.add(new StorageFileInfo(selectedFile, selectedFile, ServiceLocator.getInstance().getContext().getString(R.string.default_storage)));
        files.get(0).systemDisk = true;

        // Before KitKat, extra volumes come from two environment variables; each non-empty one
        // with free space yields a data directory under Android/data/<package>/files on that
        // volume, with the volume root kept as the base for space checks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String[] secondaryStorages = {System.getenv("SECONDARY_STORAGE"), System.getenv("THIRD_VOLUME_STORAGE")};
            for (String secondaryStorage : secondaryStorages) {
                if (!TextUtils.isEmpty(secondaryStorage)) {
                    File secondaryDevice = new File(secondaryStorage);
                    if (DataStorageHelper.getAvailableSpaceBytes(secondaryDevice) > 0) {
                        File dataDir = new File(secondaryStorage, "/Android/data/" + ServiceLocator.getInstance().getContext().getPackageName() + "/files");
                        files.add(new StorageFileInfo(dataDir, new File(secondaryStorage), dataDir.getAbsolutePath()));
                    }
                }
            }
        } else {
            // From KitKat on, the app-specific external directory of each volume is used; null
            // entries, which the platform returns for unavailable volumes, and volumes with no
            // free space are skipped, and data goes into DATA_DIR_NAME inside each.
            File externalFilesDirs[] = ServiceLocator.getInstance().getContext().getExternalFilesDirs(null);

            if (externalFilesDirs != null && externalFilesDirs.length > 0) {
                for (File ext : externalFilesDirs) {
                    if (ext != null && DataStorageHelper.getAvailableSpaceBytes(ext) > 0) {
                        File dataDir = new File(ext, DataStorageHelper.DATA_DIR_NAME);
                        files.add(new StorageFileInfo(dataDir, ext, ext.getAbsolutePath()));
                    }
                }
            }
        }

        // A saved custom directory becomes its own entry; without one, selectedDir takes the
        // default directory only so the selection check below has something to compare with.
        File selectedDir = ServiceLocator.getInstance().getUserSettings().getSelectedDir();
        if (selectedDir != null) {
            files.add(new StorageFileInfo(selectedDir, selectedDir, selectedDir.getAbsolutePath()));
        } else {
            selectedDir = selectedFile; //value for selection check
        }

        //we may have same folder resulted with different path,
        //find them and remove

        for (int i = 1; i < files.size(); ) {
            // Removes each entry that equals any earlier one, keeping the first; the index
            // advances only when nothing was removed, because removal shifts the next entry into
            // position i. Entry 0 is never removed, so the default location always stays, and a
            // saved directory under an external volume's files directory is dropped in favour of
            // that volume's entry.
            StorageFileInfo currentInfo = files.get(i);

            boolean removed = false;
            for (int j = i - 1; j >= 0; j--) {
                if (currentInfo.equals(files.get(j))) {
                    files.remove(i);
                    removed = true;
                    break;
                }
            }

            if (!removed) {
                i++;
            }
        }

        // The current location is wrapped like a candidate so the same overlap rule in equals
        // decides which rows get the check mark.
        StorageFileInfo currentStorage = new StorageFileInfo(selectedDir, selectedDir, selectedDir.getAbsolutePath());

        for (int i = 0; i < files.size(); i++) {
            StorageFileInfo info = files.get(i);
            long free = DataStorageHelper.getAvailableSpaceBytes(info.baseFile);
            long total = DataStorageHelper.getTotalSpaceBytes(info.baseFile);

            CommonListItem item = new CommonListItem();
            items.add(item);
            item.setTag(info);
            item.setSelected(currentStorage.equals(info));
            // The free-of-total counter is set only when both sizes are positive.
            if (free > 0 && total > 0)
                item.setCounter(ServiceLocator.getInstance().getContext().getString(R.string.free_of_total,
                        FileUtil.formatBytes(free), FileUtil.formatBytes(total)));

            item.setTitle(info.title);
            // Non-default entries are enabled only with at least 100 MiB free (104,857,600 bytes)
            // and a base directory that exists and is readable and writable; the default entry's
            // enabled state is left as CommonListItem sets it.
            if (!info.systemDisk) {
                item.setEnabled(free >= 100 * 1024 * 1024
                        && info.baseFile.exists()
                        && info.baseFile.canRead()
                        && info.baseFile.canWrite());
            }
        }

        // Serves the prepared items; isEnabled follows each item's flag so disabled rows do not
        // take clicks, and every id is 0.
        final BaseAdapter adapter = new BaseAdapter() {

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isEnabled(int position) {
                return items.get(position).getEnabled();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled through convertView, so each call resets enabled state, check
                // mark, title and counter to keep nothing from the row's previous item.
                View v = convertView;
                if (v == null) {
                    v = LayoutInflater.from(activity)
                            .inflate(R.layout.storage_list_item, null);
                }
                CommonListItem item = (CommonListItem) getItem(position);

                v.setEnabled(item.getEnabled());
                CheckedTextView textView = v.findViewById(R.id.title);
                textView.setChecked(item.getSelected());
                textView.setText(item.getTitle());
                ((TextView) v.findViewById(R.id.count)).setText(item.getCounter());
                return v;
            }
        };

        alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {
                // With a single candidate there is nothing to switch to, so the click does
                // nothing; otherwise the chosen entry goes to confirmCopy, even when it is already
                // the current one.
                if (adapter.getCount() > 1) {
                    confirmCopy(activity, pref, (StorageFileInfo) items.get(pos).getTag());
                }
            }
        });
        alert.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();

    }

    /**
     * A system disk entry is saved as null, which the summary shows as the default location; any
     * other entry saves its data directory, not its volume root.
     */
    private static void confirmCopy(Activity activity, Preference pref, StorageFileInfo info) {
        final File selected = info.systemDisk ? null : info.file;

        // With an empty library there is nothing to move, so the choice is saved at once without
        // asking.
        if (ServiceLocator.getInstance().getMyLibraryCatalog().getItems().isEmpty()) {
            ServiceLocator.getInstance().getUserSettings().setSelectedDir(selected);
            updateStoragePathSummary(pref);
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert);

        builder.setTitle(R.string.data_storage_path);
        builder.setMessage(ServiceLocator.getInstance().getContext().getString(R.string.do_you_want_move_files)
                + "\n" + info.title);
        // "Yes" saves the new directory first and then moves the newspapers in the background. The
        // progress dialog cannot be cancelled and is dismissed on the main thread when the move
        // completes or fails. Errors go to the shared error consumer under TAG.
        builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ServiceLocator.getInstance().getUserSettings().setSelectedDir(selected);
                updateStoragePathSummary(pref);

                ProgressDialog progress = ProgressDialog.show(activity, "",
                        ServiceLocator.getInstance().getContext().getString(R.string.dlg_processing), false);

                progress.setCancelable(false);
                progress.show();
                FilesCleaner.moveNewspapersAsync(selected)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> progress.dismiss())
                        .subscribe(() -> {
                            progress.dismiss();
                        }, RxUtils.consumerError(TAG));
            }
        });
        // No keeps the new location but leaves existing files where they are; Cancel below changes
        // nothing.
        builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                ServiceLocator.getInstance().getUserSettings().setSelectedDir(selected);
                updateStoragePathSummary(pref);
            }
        });
        builder.setNeutralButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //Do nothing
            }
        });
        builder.create().show();
    }

    /**
     * Offers never plus each period from AutoCleanUpPeriods, preselecting the stored value's
     * position, or never when the stored value is not one of the periods.
     */
    private static void showCleanupDialog(final FragmentActivity activity, final Preference preference) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert);

        builder.setTitle(R.string.pref_cleanup);
        final AutoCleanUpPeriods autoCleanUpPeriods = new AutoCleanUpPeriods();
        builder.setSingleChoiceItems(autoCleanUpPeriods.getAutoCleanUpStrings(),
                autoCleanUpPeriods.getAutoCleanUpIndex(ServiceLocator.getInstance().getUserSettings().getAutoCleanUp()),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Position 0 is stored as -1 for never; any other position maps to the
                        // period one place earlier, so position 2 stores 7. The library cleanup
                        // runs right after saving, so the new limit applies at once.
                        int autoCleanUp = -1;
                        if (which != 0) {
                            autoCleanUp = autoCleanUpPeriods.getAutoCleanUpPeriods()[which - 1];
                        }
                        ServiceLocator.getInstance().getUserSettings().setAutoCleanUp(autoCleanUp);
                        ServiceLocator.getInstance().getMyLibraryCatalog().autoCleanUp();
                        preference.setSummary(autoCleanUp == -1
                                ? activity.getString(R.string.cleanup_never)
                                : activity.getString(R.string.keep_back_issues, autoCleanUp));
                    }
                });

        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * The list starts with nothing checked and its items have no click handler, so the choice is
     * read from the list view only when Delete is pressed.
     */
    private static void showResetDataOptionsDialog(final FragmentActivity activity, final Preference preference) {
        final String[] options = new String[]{
                activity.getString(R.string.pref_clear_data_cache),
                activity.getString(R.string.pref_clear_data_cache_and_downloads),
                activity.getString(R.string.pref_clear_data_full)};

        new AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
                .setCancelable(true)
                .setTitle(R.string.pref_application_data_management)
                .setSingleChoiceItems(options, -1, null)
                .setPositiveButton(R.string.btn_delete, (dialog, which) -> {
                    int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                    // Cases widen in scope: 0 clears the cache, 1 also deletes downloaded items, 2
                    // asks the system to wipe all app data. With nothing checked the list reports
                    // -1, no case matches, and the dialog just closes.
                    switch (selectedPosition) {
                        case 0: {
                            DataStorageHelper.clearAllCache();
                            break;
                        }
                        case 1: {
                            DataStorageHelper.clearAllCache();
                            ServiceLocator.getInstance().getMyLibraryCatalog().deleteAllDownloadedItems();
                            break;
                        }
                        case 2: {
                            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                            am.clearApplicationUserData();
                            break;
                        }
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.btn_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * The handled holder, set by whichever button runs first, makes any later button callback
     * return early; both buttons also do nothing while the activity is finishing. Only Yes resets
     * the tips, after cancelling the dialog.
     */
    private static void showTipsDialog(final FragmentActivity activity) {
        final NDWrapper<Boolean> handled = new NDWrapper<Boolean>(false);

        new AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
                .setCancelable(true)
                .setTitle(getTipsLabel(activity))
                .setMessage(activity.getString(R.string.dlg_show_tips))
                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity.isFinishing()) {
                            return;
                        }

                        if (handled.value) {
                            return;
                        }
                        handled.value = true;
                        dialog.cancel();
                        ServiceLocator.getInstance().getUserSettings().resetTips();
                    }
                })
                .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (handled.value) {
                            return;
                        }
                        handled.value = true;
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * In smart edition mode, a fixed product name inside the tips label is replaced with the
     * configured app name; otherwise the label is returned unchanged.
     */
    protected static String getTipsLabel(FragmentActivity activity) {
        AppConfiguration appCfg = ServiceLocator.getInstance().getAppConfiguration();

        return appCfg.getAppMode().isSmartEdition()
                ? activity.getString(R.string.pref_tips).replace("PressReader", appCfg.getAppName())
                : activity.getString(R.string.pref_tips);
    }

    @Override
    public void onAttach(Context context) {
        // Reports this settings section to the analytics tracker each time the fragment attaches
        // to a context.
        super.onAttach(context);

        ServiceLocator.getInstance().getAnalyticsTracker()
                .PR_Settings(getActivity(), "General");
    }

    /**
     * Candidate storage entry: file is the directory data would live in, baseFile is the volume or
     * directory used for space and access checks, title is the row text, and systemDisk marks the
     * default location.
     */
    private static class StorageFileInfo {
        public File file;
        public File baseFile;
        public String title;
        public boolean systemDisk;

        public StorageFileInfo(File realFile, File baseFile, String title) {
            this.file = realFile;
            this.baseFile = baseFile;
            this.title = title;
        }

        /**
         * Two paths count as the same when they are equal or when either absolute path string
         * starts with the other, so /storage/sd and /storage/sd/data match.
         */
        private static boolean sameDirectory(File a, File b) {
            return a.equals(b) ||
                    (a.getAbsolutePath().startsWith(b.getAbsolutePath()) ||
                            b.getAbsolutePath().startsWith(a.getAbsolutePath()));
        }

        /**
         * Entries are equal when they are the same object or when any pairing of their file and
         * baseFile passes sameDirectory, so two entries that share only a volume root still match.
         */
        @Override
        public boolean equals(Object _b) {
            if (super.equals(_b))
                return true;

            StorageFileInfo b = (StorageFileInfo) _b;
            if (b != null) {
                if (sameDirectory(file, b.file)
                        || sameDirectory(baseFile, b.baseFile)
                        || sameDirectory(file, b.baseFile)
                        || sameDirectory(baseFile, b.file)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Holds the fixed retention periods and the dialog labels built from them; the labels have one
     * extra leading slot for never, so label i describes period i - 1.
     */
    public static class AutoCleanUpPeriods {
        private final int[] mAutoCleanUpPeriods = new int[]{
                3,
                7,
                14,
                30,
                60
        };
        private final String[] mAutoCleanUpStrings;

        public AutoCleanUpPeriods() {
            // Five periods give six labels: never, then 3, 7, 14, 30 and 60, each formatted into
            // the keep-back-issues text from the service locator's context.
            mAutoCleanUpStrings = new String[mAutoCleanUpPeriods.length + 1];
            mAutoCleanUpStrings[0] = ServiceLocator.getInstance().getContext().getString(R.string.cleanup_never);
            int i = 1;
            for (Integer period : mAutoCleanUpPeriods) {
                mAutoCleanUpStrings[i] = ServiceLocator.getInstance().getContext().getString(R.string.keep_back_issues, period);
                i++;
            }
        }

        public String[] getAutoCleanUpStrings() {
            return mAutoCleanUpStrings;
        }

        public int[] getAutoCleanUpPeriods() {
            return mAutoCleanUpPeriods;
        }

        /**
         * Returns the dialog position for a stored period: 14 gives 3, and any value not in the
         * list, including the -1 stored for never, gives 0.
         */
        public int getAutoCleanUpIndex(int keepIssuesForValue) {
            int i = 1;
            for (int period : mAutoCleanUpPeriods) {
                if (period == keepIssuesForValue) {
                    return i;
                }
                i++;
            }
            return 0;
        }
    }
}
