/*
 * Hosts another BaseViewController inside a PopupWindow. onCreateView returns a transparent
 * full-size placeholder and inflates a wrapper whose container backs a child router, where the
 * child is either restored from that router's backstack or set as its root. onAttach builds the
 * window once and shows it through an overridden showAsDropDown that places it near the anchor in
 * popup mode (tablet or forced) or full screen otherwise. Dismissing the window, or popping the
 * child so its router's backstack empties, calls finish(). Activity and permission results are
 * forwarded to the child.
 */
package com.evsanor.pressreader.android.viewcontroller

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.view.ViewUtils

import java.lang.ref.WeakReference

class PopupViewController : BaseViewController, ControllerChangeHandler.ControllerChangeListener {

    /**
     * Used as pixel sizes only in popup mode; a popupHeight of 0 makes the window wrap its content
     * height.
     */
    var popupWidth = GlobalConfiguration.getDimensionSize(400)
    var popupHeight = GlobalConfiguration.getDimensionSize(400)
    /**
     * Vertical shift from the anchor's top, applied in popup mode only when the popup fits above
     * the screen bottom.
     */
    var popupOffset = 0
    /**
     * Set to use the anchored, sized popup even when the device is not a tablet.
     */
    var isForcedPopupMode = false

    private lateinit var routerContainer: ViewGroup

    private lateinit var childRouter: Router
    private lateinit var popupContent: View

    private var childController: BaseViewController? = null
    private var popupWindow: PopupWindow? = null
    /**
     * Held weakly; if the anchor is gone, the popup anchors to this controller's own view.
     */
    private var popupAnchorView: WeakReference<View>? = null

    /**
     * The child is only stored here and is installed as the root in onCreateView if the child
     * router has no backstack yet.
     */
    constructor(controller: BaseViewController) : this(null as Bundle?) {
        childController = controller
    }

    constructor(arguments: Bundle?) : super(arguments)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val returned = View(container.context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.TRANSPARENT)
        }
        popupContent = inflater.inflate(R.layout.popup_wrapper_layout, null, false).also {
            routerContainer = it.findViewById(R.id.popup_viewcontroller_container)
            // Consume clicks so they don't reach the views below
            routerContainer.setOnClickListener { }
            childRouter = getChildRouter(routerContainer)

            // After recreation the child router already holds the child, so it is read back from
            // the bottom of the backstack.
            if (childRouter.backstackSize > 0) {
                childController = childRouter.backstack[0].controller as BaseViewController?
            } else {
                childController?.let { childRouter.setRoot(RouterTransaction.with(it)) }
            }
            // Lets onChangeCompleted see the child being popped so the popup can close with it.
            childController?.router?.addChangeListener(this)
        }

        return returned
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the size survives recreation; popupOffset, forced mode and the anchor fall back to
        // their defaults.
        outState.putInt("popupWidth", popupWidth)
        outState.putInt("popupHeight", popupHeight)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        popupWidth = savedInstanceState.getInt("popupWidth")
        popupHeight = savedInstanceState.getInt("popupHeight")
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        createPopupIfNeeded()
        popupWindow?.showAsDropDown(popupAnchorView?.get() ?: view)
        // Any dismissal, such as a tap outside the focusable window, finishes this controller.
        popupWindow?.setOnDismissListener { finish() }
    }

    private fun createPopupIfNeeded() {
        if (popupWindow == null) {
            createPopup(popupContent)
        }
    }

    private fun createPopup(content: View) {

        popupWindow = PopupWindow(content.context)
        // Position the popup depending on the mode instead of dropping it down from the anchor
        popupWindow = object : PopupWindow(content.context) {
            override fun showAsDropDown(anchor: View?) {
                showPopup(anchor)
            }
        }.apply {
            contentView = content
            width = if (isPopupMode()) popupWidth else ViewGroup.LayoutParams.MATCH_PARENT
            // With popupHeight 0, WRAP_CONTENT is used.
            height = if (isPopupMode()) (if (popupHeight == 0) ViewGroup.LayoutParams.WRAP_CONTENT else popupHeight) else ViewGroup.LayoutParams.MATCH_PARENT
            // Focusable so the popup takes input and can be dismissed by touches outside it.
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun showPopup(anchor: View?) {
        var anchor: View? = anchor ?: view ?: return
        if (isPopupMode()) {
            showTabletPopup(anchor!!)
        } else {
            showPhonePopup(anchor!!)
        }
    }

    private fun showTabletPopup(anchor: View) {

        if (popupWindow == null) return

        val anchorRootView = anchor.rootView
        val anchorVisibleRect = Rect()
        anchor.getGlobalVisibleRect(anchorVisibleRect)

        val screenHeight = ViewUtils.getScreenSize().second
        val offsetHeight = popupOffset
        // Aligns the popup's right edge with the anchor's: width 500, anchor left 600 and width
        // 100 give offsetX -400, so x = 200 and the right edge is 700.
        var offsetX = -popupWindow!!.width + anchor.width
        // If that would go past the left screen edge, the popup starts at the anchor's left
        // instead, e.g. anchor left 300 gives 300 - 400 < 0, so offsetX is 0.
        offsetX = if (anchorVisibleRect.left + offsetX < 0) 0 else offsetX

        // Shifts the popup up just enough to keep its bottom on screen: top 900, height 500 and
        // screen height 1200 give offsetY -200, so y = 700.
        val offsetY = if (anchorVisibleRect.top + popupWindow!!.height > screenHeight) {
            -(anchorVisibleRect.top + popupWindow!!.height - screenHeight)
        } else {
            offsetHeight
        }

        popupWindow?.showAtLocation(anchorRootView, Gravity.NO_GRAVITY, anchorVisibleRect.left + offsetX, anchorVisibleRect.top + offsetY)
    }

    private fun showPhonePopup(anchor: View) {
        popupWindow?.showAtLocation(anchor.rootView, Gravity.NO_GRAVITY, 0, 0)
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Cleared first so this dismiss does not call finish() again during teardown.
        popupWindow?.setOnDismissListener(null)
        popupWindow?.dismiss()
        popupWindow = null
        childController?.router?.removeChangeListener(this)
        this.hideKeyboard(view.windowToken)
    }

    override fun onChangeStarted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {

    }

    override fun onChangeCompleted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {
        // Closes only when the child itself was removed and its router's backstack is now empty.
        if (from == childController && (childController?.router?.backstackSize ?: 0) == 0) {
            childController?.router?.removeChangeListener(this)
            finish()
        }
    }

    private fun isPopupMode() = isForcedPopupMode || GlobalConfiguration.isTablet()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        childController?.onActivityResult(requestCode, resultCode, data)
    }

    override fun getCurrentController() = childController

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        currentController?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun setAnchorView(anchorView: View?) {
        // A null anchor is ignored, keeping any previously set anchor.
        anchorView?.let { this@PopupViewController.popupAnchorView = WeakReference(it) }
    }
}
