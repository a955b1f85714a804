/*
 * Hosts the settings screen: it narrows the shared menu of section ids to what the app
 * configuration allows, then fills the activity's fragment manager with either one all-in-one
 * fragment or a menu plus a detail fragment. The choice depends on whether the inflated layout has
 * a menu slot. Menu picks arrive through onItemSelected, which maps a section id to a detail
 * fragment, stores the id in args and swaps the detail pane. The call order matters: onCreateView
 * binds the toolbar and edits MenuItems, onAttach adds the fragments or re-links the existing
 * menu, and onDestroyView removes them. The auto-translation screen is pushed on the back stack,
 * and handleBack pops it and restores the toolbar.
 */
package com.evsanor.pressreader.android.viewcontroller

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationBarController
import com.evsanor.pressreader.android.permissions.PermissionHelper
import com.evsanor.pressreader.android.settings.AllInOneFragment
import com.evsanor.pressreader.android.settings.AutoTranslateSettingsFragment
import com.evsanor.pressreader.android.settings.DebugInfoFragment
import com.evsanor.pressreader.android.settings.ForHotSpotSponsorsFragment
import com.evsanor.pressreader.android.settings.ForPublishersFragment
import com.evsanor.pressreader.android.settings.GeneralFragment
import com.evsanor.pressreader.android.settings.InformationFragment
import com.evsanor.pressreader.android.settings.ReadingFragment
import com.evsanor.pressreader.android.settings.SettingsMenuFragment

class SettingsViewController : BaseViewController, SettingsMenuFragment.Listener, ReadingFragment.Listener {

    /**
     * Stays null until bindToolbar runs, so the null-safe toolbar updates do nothing before the
     * view exists.
     */
    private var mToolbar: Toolbar? = null

    constructor(bundle: Bundle?) : super(bundle)
    constructor() : super(null)

    /**
     * Kept in args rather than a field so the flag lives with the controller's arguments; the
     * setter applies it at once when a toolbar is bound.
     */
    var hideToolbar: Boolean
        get() = args.getBoolean(KEY_HIDE_TOOLBAR, false)
        set(hideToolbar) {
            args.putBoolean(KEY_HIDE_TOOLBAR, hideToolbar)
            updateToolbarVisibility()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // Marks this instance as the live settings screen; onDestroyView clears it again.
        savedInstanceId = instanceId
        val view = inflater.inflate(R.layout.pr_settings, container, false)
        bindToolbar(view)

        // Narrow the menu to the sections available in this configuration
        val configuration = ServiceLocator.getInstance().appConfiguration
        // Without hotspots, ITEM_HOTSPOT_SPONSORS is dropped, for example giving [1, 2, 4, 5] when
        // info is enabled or [1, 2, 5] when it is not.
        if (!configuration.features.isHotspotsEnable) {
            MenuItems = if (configuration.settingsOptions.isInfoEnabled) intArrayOf(ITEM_GENERAL, ITEM_READING, ITEM_INFORMATION, ITEM_FOR_PUBLISHERS) else intArrayOf(ITEM_GENERAL, ITEM_READING, ITEM_FOR_PUBLISHERS)
        }

        // Runs after the hotspot check, so in SDK or smart-edition mode this shorter list wins and
        // also drops ITEM_FOR_PUBLISHERS.
        if (configuration.appMode.isSdkMode || configuration.appMode.isSmartEdition) {
            MenuItems = if (configuration.settingsOptions.isInfoEnabled) intArrayOf(ITEM_GENERAL, ITEM_READING, ITEM_INFORMATION) else intArrayOf(ITEM_GENERAL, ITEM_READING)
        }

        val userSettings = ServiceLocator.getInstance().userSettings
        // Because && binds tighter than ||, this reads as (info enabled and DEBUG_ENABLED) or
        // debug mode on.
        if (configuration.settingsOptions.isInfoEnabled && InformationFragment.DEBUG_ENABLED || userSettings.isDebugMode) {
            // don't add the debug item twice
            if (MenuItems[MenuItems.size - 1] != ITEM_DEBUG) {
                // MenuItems is companion state shared across instances, so when neither branch
                // above replaced it the debug id may already be last; otherwise [1, 2, 4, 5]
                // becomes [1, 2, 4, 5, 6].
                val newItems = IntArray(MenuItems.size + 1)
                System.arraycopy(MenuItems, 0, newItems, 0, MenuItems.size)
                newItems[newItems.size - 1] = ITEM_DEBUG
                MenuItems = newItems
            }
        }

        return view
    }

    private fun bindToolbar(view: View) {
        mToolbar = view.findViewById<Toolbar>(R.id.toolbar)
        updateToolbarVisibility()
        // Navigation clicks go to the router's back handling, not to finish() as the home menu
        // item does.
        mToolbar?.setNavigationOnClickListener { router.handleBack() }
    }

    private fun updateToolbarVisibility() {
        mToolbar?.visibility = if (!hideToolbar) View.VISIBLE else View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun addFragments(view: View) {
        val fragmentManager = getFragmentManager()
        // No menu container in the inflated layout means a single pane, which gets the all-in-one
        // fragment in the detail container.
        if (view.findViewById<View>(R.id.settings_fragment_menu) == null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.settings_fragment_container, createAllInOneFragment())
                    .commitAllowingStateLoss()
        } else {
            // With two panes, the menu is told the stored section, but the detail pane always
            // starts with GeneralFragment.
            fragmentManager.beginTransaction()
                    .replace(R.id.settings_fragment_menu, createSettingsMenuFragment())
                    .replace(R.id.settings_fragment_container, GeneralFragment())
                    .commitAllowingStateLoss()
        }
        // Runs the commit now, so later lookups by container id, such as areFragmentsVisible, see
        // the new fragments at once.
        fragmentManager.executePendingTransactions()
    }

    private fun createAllInOneFragment(): AllInOneFragment {
        val allInOneFragment = AllInOneFragment()
        allInOneFragment.listener = this
        return allInOneFragment
    }

    private fun createSettingsMenuFragment(): SettingsMenuFragment {
        // Defaults to ITEM_GENERAL until onItemSelected stores a choice.
        val section = args.getInt(KEY_OPEN_SECTION, ITEM_GENERAL)
        return SettingsMenuFragment.createInstance(section, this)
    }

    override fun onAttach(view: View) {
        val navigationBarController = ServiceLocator.getInstance().navBarController
        // The settings button is marked active only when the navigation bar actually has one for
        // this controller.
        if (navigationBarController.hasNavigationButton(this, NavigationBarController.NavigationBarButtonName.SETTINGS)) {
            navigationBarController.setNavigationButtonActive(this, NavigationBarController.NavigationBarButtonName.SETTINGS)
        }
        super.onAttach(view)

        // When the fragments are already showing, they are kept, and only this controller is set
        // again as the menu's listener.
        if (!areFragmentsVisible()) {
            addFragments(view)
        } else {
            val fragment = getFragmentManager().findFragmentById(R.id.settings_fragment_menu)
            if (fragment is SettingsMenuFragment) {
                val settingsMenuFragment = fragment as SettingsMenuFragment?
                settingsMenuFragment!!.setListener(this)
            }
        }
    }

    override fun onDestroyView(view: View) {
        // Clears the live-instance marker before the fragments are removed, since this view is
        // going away.
        savedInstanceId = null
        removeFragments()
        super.onDestroyView(view)
    }

    private fun areFragmentsVisible(): Boolean {
        val fragmentManager = getFragmentManager()
        val containerFragment = fragmentManager.findFragmentById(R.id.settings_fragment_container)
        val menuFragment = fragmentManager.findFragmentById(R.id.settings_fragment_menu)
        // True when either pane holds a visible fragment.
        return containerFragment != null && containerFragment.isVisible || menuFragment != null && menuFragment.isVisible
    }

    private fun removeFragments() {
        val fragmentManager = getFragmentManager()
        val containerFragment = fragmentManager.findFragmentById(R.id.settings_fragment_container)
        val menuFragment = fragmentManager.findFragmentById(R.id.settings_fragment_menu)
        // A transaction is begun only when there is something to remove.
        if (containerFragment != null || menuFragment != null) {
            val transaction = fragmentManager.beginTransaction()
            if (containerFragment != null) transaction.remove(containerFragment)
            if (menuFragment != null) transaction.remove(menuFragment)
            transaction.commitAllowingStateLoss()
            fragmentManager.executePendingTransactions()
        }
    }

    /**
     * position is a section id, not a list index. An unknown id leaves fragment null: the id is
     * still stored, but selectSettingsItem returns early.
     */
    override fun onItemSelected(position: Int) {
        var fragment: Fragment? = null
        when (position) {
            ITEM_GENERAL -> fragment = GeneralFragment()
            ITEM_READING -> {
                fragment = ReadingFragment()
                fragment.listener = this
            }
            ITEM_HOTSPOT_SPONSORS -> fragment = ForHotSpotSponsorsFragment()
            ITEM_INFORMATION -> fragment = InformationFragment()
            ITEM_FOR_PUBLISHERS -> fragment = ForPublishersFragment()
            ITEM_DEBUG -> fragment = DebugInfoFragment()
        }
        // Stored before the swap so a recreated menu opens on this section.
        args.putInt(KEY_OPEN_SECTION, position)
        selectSettingsItem(fragment)
    }

    private fun selectSettingsItem(next: Fragment?) {
        if (next == null) return
        val fragmentManager = getFragmentManager()
        // Pops any entry on the back stack, such as the auto-translation screen, before replacing
        // the detail pane.
        fragmentManager.popBackStack()
        fragmentManager.beginTransaction()
                .replace(R.id.settings_fragment_container, next)
                .commit()
    }

    private fun getFragmentManager(): FragmentManager {
        return (activity as AppCompatActivity).supportFragmentManager
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the hotzone controller after the base handling.
        ServiceLocator.getInstance().hotzoneController.onActivityResult(activity, requestCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val activity = activity ?: return
        // Fencing is requested only when location was among the requested permissions and is now
        // granted.
        if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (PermissionHelper.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ServiceLocator.getInstance().hotzoneController.requestFencing(getActivity(), 22001, null)
            }
        }
    }

    override fun handleBack(): Boolean {
        val manager = (activity as AppCompatActivity).supportFragmentManager
        val fragment = manager.findFragmentById(R.id.settings_fragment_container)
        // Only the auto-translation screen is handled here: popping returns to the previous detail
        // fragment and resets the toolbar. Any other case returns false for the caller to handle.
        if (fragment is AutoTranslateSettingsFragment) {
            manager.popBackStack()
            toggleToolbarToMain()
            return true
        }

        return false
    }

    /**
     * Added to the back stack so handleBack or selectSettingsItem can pop back to the earlier
     * detail fragment; the toolbar switches to a back arrow only on non-tablets.
     */
    override fun navigateToAutoTranslation() {
        (activity as AppCompatActivity).supportFragmentManager.beginTransaction()
                .replace(R.id.settings_fragment_container, AutoTranslateSettingsFragment())
                .addToBackStack("AutoTranslateSettingsFragment")
                .commitAllowingStateLoss()
        if (!GlobalConfiguration.isTablet()) {
            toggleToolbarToAutoTranslation()
        }
    }

    private fun toggleToolbarToMain() {
        mToolbar?.let {
            it.title = getString(R.string.main_settings)
            // Clearing the icon hides the back arrow shown for the auto-translation screen.
            it.navigationIcon = null
        }
    }

    private fun toggleToolbarToAutoTranslation() {
        mToolbar?.let {
            it.title = getString(R.string.pref_auto_translate_title)
            it.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        }
    }

    companion object {
        /**
         * Exposed as a plain static field for Java callers.
         */
        @JvmField
        var savedInstanceId: String? = null

        private val KEY_OPEN_SECTION = "open_section"
        private val KEY_HIDE_TOOLBAR = "hideToolbar"

        const val ITEM_GENERAL = 1
        const val ITEM_READING = 2
        const val ITEM_HOTSPOT_SPONSORS = 3
        const val ITEM_INFORMATION = 4
        const val ITEM_FOR_PUBLISHERS = 5
        const val ITEM_DEBUG = 6

        /**
         * The default list includes hotspot sponsors and information; onCreateView may replace it,
         * and every instance shares the result.
         */
        var MenuItems = intArrayOf(ITEM_GENERAL, ITEM_READING, ITEM_HOTSPOT_SPONSORS, ITEM_INFORMATION, ITEM_FOR_PUBLISHERS)
        private val FIRST_REQUEST_CODE = 100
    }
}
