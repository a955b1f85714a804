/*
 * Shows the change-password screen as a dialog child. onCreateView builds a ChangePasswordView
 * from the "preferred_service" and "user_info" arguments and attaches a listener. That listener
 * hides the keyboard and then finishes the controller, either plainly on close or with RESULT_OK
 * on save. updateDialogSize reads the view built there, so it has to run after onCreateView.
 */
package com.evsanor.pressreader.android.accounts.settings.viewcontroller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evsanor.pressreader.android.accounts.R
import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.model.UserInfo
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import com.evsanor.pressreader.android.viewcontroller.DialogChildController

class ChangePasswordViewController : BaseViewController, DialogChildController {
    /**
     * Set only in onCreateView; updateDialogSize reads it, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var changePasswordView: ChangePasswordView

    constructor(extras: Bundle) : super(extras)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        changePasswordView = ChangePasswordView(activity).apply {
            // getParcelable returns null when a key is absent, so initView can receive null for
            // either value.
            initView(args.getParcelable<Service>("preferred_service"),
                args.getParcelable<UserInfo>("user_info"))
            listener = object : ChangePasswordView.Listener {
                override fun close() {
                    // The keyboard is hidden before finish while the controller's view can still
                    // supply a window token; once the view is gone, hideKeyboard does nothing.
                    hideKeyboard()
                    finish()
                }

                override fun saved() {
                    hideKeyboard()
                    Intent().apply {
                        putExtra("EXTRA_PROFILE_UPDATED", true)
                    }.also {
                        // The caller gets RESULT_OK with EXTRA_PROFILE_UPDATED set to true;
                        // close() finishes without this result.
                        finish(Activity.RESULT_OK, it)
                    }
                }
            }
        }

        return changePasswordView
    }

    fun hideKeyboard() {
        // Does nothing when the view is null, the activity is null, or the system service is not
        // an InputMethodManager.
        view?.also {
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager)?.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    override fun updateDialogSize(maxHeight: Int, outSize: Point) {
        outSize.apply {
            y = changePasswordView.contentHeight
            // Width comes from the dialog_width dimension, falling back to 0 when resources is
            // null; height is whatever the view reports as contentHeight.
            x = resources?.getDimensionPixelOffset(R.dimen.dialog_width) ?: 0
        }
    }
}
