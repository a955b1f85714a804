/*
 * Builds navigation bar buttons into a bar view or into a lazily created popup, and later marks
 * which of them is active. Subclasses decide which buttons exist through setupNavigationBar and
 * updateNavigationBar, calling the addNavigationButton variants that construct and append the
 * button views. setNavigationButtonActive first updates the popup items, because whether one of
 * them matched decides if the MORE bar button is highlighted. The analytics mapper turns each
 * button name into a label and is handed to every button and to the popup.
 */
package com.evsanor.pressreader.android.navigation

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bluelinelabs.conductor.Router
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.view.NavigationBarButton
import com.evsanor.pressreader.android.view.NavigationBarButtonProfile
import com.evsanor.pressreader.android.viewcontroller.BaseViewController

abstract class NavigationBarController {

    /**
     * Null until the first popup item is added; every reader checks for null before touching it.
     */
    protected var navigationBarPopup: NavigationBarPopup? = null
    /**
     * Written only by setNavigationButtonActive and left unchanged when no bar child ends up
     * active.
     */
    var activeNavigationButton: NavigationBarButtonName? = null
        private set

    /**
     * The when is exhaustive, so a new enum constant needs a branch here; paired names share a
     * label, e.g. BOOKMARKS and BOOKMARKS_ANON both map to "Bookmarks".
     */
    protected open val analyticsMapper: AnalyticsNavigationBarButtonNameMapper = object : AnalyticsNavigationBarButtonNameMapper {
        override fun map(name: NavigationBarButtonName): String = when (name) {
            NavigationBarButtonName.HOME -> "For You"
            NavigationBarButtonName.MY_LIBRARY -> "Downloaded"
            NavigationBarButtonName.MORE -> "More"
            NavigationBarButtonName.LOCAL_STORE -> "Browse"
            NavigationBarButtonName.BOOKMARKS, NavigationBarButtonName.BOOKMARKS_ANON -> "Bookmarks"
            NavigationBarButtonName.EXIT -> "Exit"
            NavigationBarButtonName.HOTSPOT_MAP -> "Hotspot Map"
            NavigationBarButtonName.ACCOUNTS, NavigationBarButtonName.ACCOUNTS_TABLET -> "Accounts"
            NavigationBarButtonName.SETTINGS -> "Settings"
            NavigationBarButtonName.BLOG -> "Blog"
            NavigationBarButtonName.HELP_CENTER -> "Help Center"
            NavigationBarButtonName.SIGNIN -> "Sign in"
        }
    }

    /**
     * Items are appended in call order; name must be non-null, and on the first call so must
     * activity, or the !! operators throw.
     */
    fun addNavigationButtonToPopup(name: NavigationBarButtonName?,
                                   activity: Context?,
                                   titleStringRes: Int,
                                   iconResource: Int,
                                   activeIconResource: Int,
                                   onClickListener: View.OnClickListener?) {
        if (navigationBarPopup == null) {
            // The Context is cast to Activity, so a non-Activity context fails here with a
            // ClassCastException.
            setupNavigationBarPopup(activity as Activity?)
        }

        val navigationItem = NavigationBarPopup.NavigationItem(name!!, titleStringRes, iconResource, activeIconResource, onClickListener)
        navigationBarPopup!!.items.add(navigationItem)
    }

    private fun setupNavigationBarPopup(activity: Activity?) {
        navigationBarPopup = NavigationBarPopup(activity!!, analyticsMapper)
    }

    /**
     * Only a LinearLayout with vertical orientation counts as vertical; any other ViewGroup is
     * treated as horizontal when the button lays itself out.
     */
    private fun isNavigationBarVertical(navigationBar: ViewGroup): Boolean {
        return navigationBar is LinearLayout && navigationBar.orientation == LinearLayout.VERTICAL
    }

    /**
     * When userPopup is true, index and navigationBar are ignored and the item goes to the popup
     * instead of the bar.
     */
    fun addNavigationButton(index: Int,
                            userPopup: Boolean,
                            name: NavigationBarButtonName,
                            activity: Context?,
                            navigationBar: ViewGroup,
                            titleStringRes: Int,
                            iconResource: Int,
                            activeIconResource: Int,
                            onClickListener: View.OnClickListener?) {
        if (userPopup) {
            addNavigationButtonToPopup(name, activity, titleStringRes, iconResource, activeIconResource, onClickListener)
        } else {
            addNavigationButton(index, name, activity, navigationBar, titleStringRes, iconResource, activeIconResource, onClickListener)
        }
    }

    /**
     * ACCOUNTS_TABLET gets the profile button variant, which needs a non-null activity; the button
     * is always appended at the end, and index is only passed to init, not used as a position.
     */
    fun addNavigationButton(index: Int,
                            name: NavigationBarButtonName,
                            activity: Context?,
                            navigationBar: ViewGroup,
                            titleStringRes: Int,
                            iconResource: Int,
                            activeIconResource: Int,
                            onClickListener: View.OnClickListener?) {

        val button = if (name == NavigationBarButtonName.ACCOUNTS_TABLET) {
            NavigationBarButtonProfile(activity!!, null)
        } else {
            NavigationBarButton(activity, null)
        }
        button.init(index, name, titleStringRes,
                iconResource,
                activeIconResource,
                isNavigationBarVertical(navigationBar),
                onClickListener, analyticsMapper)
        navigationBar.addView(button)
    }

    /**
     * Works like addNavigationButton but targets the layout from getNavigationBarTopLayout; with
     * the base implementation that layout is null, so nothing is added.
     */
    fun addNavigationButtonToTop(index: Int,
                                 name: NavigationBarButtonName,
                                 activity: Context?,
                                 navigationBar: ViewGroup,
                                 titleStringRes: Int,
                                 iconResource: Int,
                                 activeIconResource: Int,
                                 onClickListener: View.OnClickListener?) {
        val navigationBarTopLayout = getNavigationBarTopLayout(navigationBar)
        if (navigationBarTopLayout != null) {
            val button = if (name == NavigationBarButtonName.ACCOUNTS_TABLET) {
                NavigationBarButtonProfile(activity!!, null)
            } else {
                NavigationBarButton(activity, null)
            }
            button.init(index, name, titleStringRes,
                    iconResource,
                    activeIconResource,
                    isNavigationBarVertical(navigationBar),
                    onClickListener, analyticsMapper)
            navigationBarTopLayout.addView(button)

        }
    }

    /**
     * Searches popup items first, then the children of navigation_bar; the controller must be
     * attached, since its activity is dereferenced with !!.
     */
    fun hasNavigationButton(controller: BaseViewController, buttonName: NavigationBarButtonName): Boolean {
        if (navigationBarPopup != null) {
            for (item in navigationBarPopup!!.items) {
                if (item.name == buttonName) {
                    return true
                }
            }
        }

        val activity = controller.activity
        val navigationBar = activity!!.findViewById<ViewGroup>(R.id.navigation_bar)
        if (navigationBar != null) {
            val count = navigationBar.childCount
            if (count > 0) {
                for (i in 0 until count) {
                    // Each child is cast to NavigationBarButton, so the bar must hold only such
                    // buttons or this throws.
                    val button = navigationBar.getChildAt(i) as NavigationBarButton
                    if (button.name() == buttonName) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Acts only for controllers on the main router; controllers shown on another router leave the
     * bar unchanged, and a detached controller or a missing bar is logged and skipped.
     */
    fun setNavigationButtonActive(controller: BaseViewController, buttonName: NavigationBarButtonName) {
        if (controller.router != null && controller.router == controller.mainRouter) {
            if (controller.activity == null) {
                Timber.e("setNavigationButtonActive", "View controller is not attached to activity")
                return
            }
            val activity = controller.activity
            val navigationBar = activity!!.findViewById<ViewGroup>(R.id.navigation_bar)
            if (navigationBar == null) {
                Timber.e("setNavigationButtonActive", "Cannot find navigationBar")
                return
            }

            // This pass must run before the bar loop. Example: for SETTINGS held in the popup,
            // popupActive becomes true, the bar has no SETTINGS child, so MORE is highlighted and
            // activeNavigationButton becomes MORE.
            var popupActive = false
            if (navigationBarPopup != null) {
                for (item in navigationBarPopup!!.items) {
                    val active = item.name == buttonName
                    item.isActive = active
                    if (active) {
                        popupActive = true
                    }
                }
            }
            val count = navigationBar.childCount
            if (count > 0) {
                for (i in 0 until count) {
                    val button = navigationBar.getChildAt(i) as NavigationBarButton
                    // The MORE button is highlighted while the active item sits in the popup
                    button.isActive = button.name() == buttonName || popupActive && button.name() == NavigationBarButtonName.MORE
                    // If several children are active, the last one in child order wins.
                    if (button.isActive) {
                        activeNavigationButton = button.name()
                    }
                }
            }
        }
    }

    /**
     * False when no popup item was ever added.
     */
    fun isNavigationPopupVisible(): Boolean = navigationBarPopup != null && navigationBarPopup!!.isPopupVisible

    /**
     * Hook for subclasses with a top area; the base returns null, which turns
     * addNavigationButtonToTop into a no-op.
     */
    open fun getNavigationBarTopLayout(navigationBar: ViewGroup?): ViewGroup? = null

    open fun isNavigationBarVisible(): Boolean = true

    /**
     * Note that activity precedes navigationBar here, while updateNavigationBar takes them in the
     * opposite order.
     */
    abstract fun setupNavigationBar(
        mainRouter: Router?,
        dialogRouter: Router?,
        activity: Context?,
        navigationBar: ViewGroup?
    )

    abstract fun updateNavigationBar(
        mainRouter: Router?,
        dialogRouter: Router?,
        navigationBar: ViewGroup?,
        activity: Context?
    )

    /**
     * MORE is special in setNavigationButtonActive, and ACCOUNTS_TABLET selects the profile button
     * view.
     */
    enum class NavigationBarButtonName {
        HOME,
        MY_LIBRARY,
        MORE,
        LOCAL_STORE,
        BOOKMARKS,
        BOOKMARKS_ANON,
        HOTSPOT_MAP,
        ACCOUNTS,
        ACCOUNTS_TABLET,
        SETTINGS,
        BLOG,
        HELP_CENTER,
        SIGNIN,
        EXIT
    }

    /**
     * Declared as a fun interface so subclasses can supply the mapper as a lambda.
     */
    fun interface AnalyticsNavigationBarButtonNameMapper {
        fun map(name: NavigationBarButtonName): String
    }
}
