/*
 * Hosts one child controller inside a CustomDialog window, with the child's router container
 * placed in an inflated wrapper layout instead of this controller's own view. onCreateView builds
 * an empty placeholder view, inflates the wrapper, and either takes the child back from a restored
 * backstack or sets it as the root. onAttach creates the dialog once and shows it, and onDetach
 * only hides it. On tablets the wrapper is centered and sized through layout-change callbacks to a
 * DialogChildController; otherwise it fills the window. The controller finishes when the dialog is
 * dismissed, on an outside tap, or when the child's router empties.
 */
package com.evsanor.pressreader.android.viewcontroller

import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.view.RoundedDrawer
import com.evsanor.pressreader.android.view.RoundedFrameLayout

class DialogViewController : BaseViewController,
    ControllerChangeHandler.ControllerChangeListener,
    View.OnLayoutChangeListener,
    CustomDialog.Listener {

    private lateinit var childRouter: Router
    /**
     * When true, a tap outside the content goes through the dialog's back handling instead of
     * calling finish directly; only the two-argument constructor sets it.
     */
    private var isTapOutsideTriggeringBackPressed: Boolean = false

    /**
     * After a restore this is replaced by the controller found in the child router's backstack,
     * not the constructor argument.
     */
    var childController: BaseViewController? = null

    private lateinit var dialogContent: View
    private var dialog: CustomDialog? = null
    private lateinit var routerContainer: ViewGroup
    /**
     * Container height at the last size update; a layout pass with the same height is skipped, and
     * resetting it to zero forces the next pass to recompute.
     */
    private var lastViewHeight: Int = 0
    /**
     * Filled by the child's updateDialogSize; y is then capped to the container height before
     * being applied to the router container.
     */
    private val lastDialogContentSize = Point()

    /**
     * Used when the controller is rebuilt from arguments; childController stays null until
     * onCreateView recovers it from the child router.
     */
    constructor(arguments: Bundle?) : super(arguments)

    constructor(controller: BaseViewController) : this(null) {
        childController = controller
    }

    constructor(controller: BaseViewController, isTapOutsideTriggeringBackPressed: Boolean): this(controller) {
        this.isTapOutsideTriggeringBackPressed = isTapOutsideTriggeringBackPressed
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // This view is an empty transparent placeholder; the visible content lives in
        // dialogContent, which goes into the dialog window.
        return View(container.context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.TRANSPARENT)
            dialogContent = inflater.inflate(R.layout.dialog_wrapper_layout, null, false)
            routerContainer = dialogContent.findViewById(R.id.viewcontroller_container)
            // Consuming clicks on the content keeps them from reaching the outer container's
            // listener, which would close the dialog.
            routerContainer.setOnClickListener {
                // swallow the touch event
            }
            childRouter = getChildRouter(routerContainer).apply {
                // A restored router already holds the child, so it is reused from the bottom of
                // the backstack instead of pushing a second root.
                if (backstackSize > 0) {
                    childController = backstack[0].controller as BaseViewController
                } else {
                    childController?.let {
                        setRoot(RouterTransaction.with(it))
                    }
                }
            }
            childController?.let {
                // Listening on the child's router lets onChangeCompleted finish this dialog once
                // the child is popped and nothing remains.
                it.router?.addChangeListener(this@DialogViewController)
            }
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The dialog is reused across detach and attach, because onDetach only hides it.
        createDialogIfNeeded()
        dialog?.show()
        // Any dismissal finishes this controller; onDestroyView removes this listener before its
        // own dismiss.
        dialog?.setOnDismissListener { finish() }
    }

    private fun createDialogIfNeeded() {
        if (dialog == null) createDialog(dialogContent)
    }

    private fun createDialog(content: View) {

        val dialog = CustomDialog(content.context, R.style.Theme_Pressreader_ControllerDialog)
        val window = dialog.window!!
        // Tablet: rounded corners, elevation and a centered wrap-content box. Otherwise:
        // full-window content with the input-method window animation.
        val contentParams = if (isDialogMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                (dialogContent as? RoundedFrameLayout)?.setCornerRadius(
                        content.resources.getDimension(R.dimen.dialog_corner_radius), RoundedDrawer.Mode.ABSOLUTE)
                dialogContent.elevation = GlobalConfiguration.getDimensionSize(24).toFloat()
            }
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
        } else {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                window.setWindowAnimations(android.R.style.Animation_InputMethod)
            }
        }
        dialog.setContentView(content, contentParams)
        // The content's parent frame acts as the outside area: it receives the outside taps and,
        // on tablets, the layout changes used for sizing.
        val container = content.parent as ViewGroup
        listenLayoutChangesIfNeeded(container)
        container.setOnClickListener {
            if (isTapOutsideTriggeringBackPressed)
                dialog.onBackPressed()
            else
                finish()
        }

        // A full-screen window with 0.8 dim and a transparent background, so the dim shows around
        // the content and the whole screen is tappable.
        val params = WindowManager.LayoutParams()
        params.copyFrom(window.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.dimAmount = 0.8f
        window.attributes = params
        window.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setListener(this)
        this.dialog = dialog
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Hides instead of dismissing so the same dialog can be shown again on the next attach.
        dialog?.hide()
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        // Skips drawing the first frame after the view state is restored
        if (isDialogMode()) this.view?.let {
            it.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    it.viewTreeObserver.removeOnPreDrawListener(this)
                    return false
                }
            })
        }
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        dialog?.let {
            // The listeners are cleared before dismiss so the teardown dismissal does not call
            // finish or reach back into this controller.
            it.setOnDismissListener(null)
            it.setListener(null)
            it.dismiss()
        }
        dialog = null
        // Resets the cached sizes so a recreated view computes its dialog size from scratch.
        clearDialogContentSize()
        view.removeOnLayoutChangeListener(this)
        childController?.router?.removeChangeListener(this)
        hideKeyboard(view.windowToken)
    }

    override fun onBackPressed() {
        // Finishes only on an explicit false; with no child the result is null and nothing
        // happens.
        if (childController?.handleBack() == false) {
            finish()
        }
    }

    override fun onChangeStarted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {

    }

    override fun onChangeCompleted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {
        // The dialog ends when the child is the controller being left and its router is empty; a
        // missing router counts as size 0.
        if (from == childController && (childController?.router?.backstackSize ?: 0) == 0) {
            childController?.router?.removeChangeListener(this)
            finish()
        }
    }

    fun listenLayoutChangesIfNeeded(view: View) {
        // Full-window layouts never need resizing, so only tablets listen.
        if (isDialogMode()) view.addOnLayoutChangeListener(this)
    }

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        v?.let { onLayoutChanged(it) }
    }

    private fun isDialogMode() = GlobalConfiguration.isTablet()

    private fun onLayoutChanged(v: View) {
        // Example: the container height changes from 1200 to 900 and the child sets the point to
        // (600, 1000). y is capped to 900, and the params become 600x900 if they differ. A second
        // pass at 900 returns early.
        val lp = routerContainer.layoutParams ?: return
        (childController as? DialogChildController)?.let { dialogChild ->
            val height: Int = v.height
            if (v.height == lastViewHeight) return@let
            lastViewHeight = v.height
            dialogChild.updateDialogSize(height, lastDialogContentSize)
            if (lastDialogContentSize.y > height) {
                lastDialogContentSize.y = height
            }
            if (lp.height != lastDialogContentSize.y || lp.width != lastDialogContentSize.x) {
                lp.height = lastDialogContentSize.y
                lp.width = lastDialogContentSize.x
                dialogContent.requestLayout()
            }
        }
    }

    /**
     * Zeroing lastViewHeight guarantees that the next layout change recomputes the size; this is
     * reached through requestDialogLayout.
     */
    fun clearListViewHeight() {
        clearDialogContentSize()
        dialogContent.requestLayout()
    }

    fun setDialogVisibility(isVisble: Boolean) {
        // INVISIBLE keeps the content's space, so the dialog size does not change while it is
        // hidden.
        dialogContent.visibility = if (isVisble) View.VISIBLE else View.INVISIBLE
    }

    private fun clearDialogContentSize() {
        lastDialogContentSize.x = 0
        lastDialogContentSize.y = 0
        lastViewHeight = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        childController?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Exposes the child so that results and permission callbacks routed through
     * getCurrentController reach it.
     */
    override fun getCurrentController(): BaseViewController? {
        return childController
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        getCurrentController()?.apply {
            onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
