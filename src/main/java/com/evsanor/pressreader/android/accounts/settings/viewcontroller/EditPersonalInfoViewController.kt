/*
 * Shows the edit-personal-info form as a dialog child. onCreateView injects the profile
 * repository, builds an EditPersonalInfoView from the "user_info" argument and wires its close,
 * save and layout-change events. It then sets the preferred service and calls initView with the
 * repository. It also clears the user-settings flag that requests user info, and updateDialogSize
 * sizes the dialog from the built view's measured parts.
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
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.accounts.di.AccountsComponent
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.accounts.settings.view.EditPersonalInfoView
import com.evsanor.pressreader.android.core.net.repository.UserProfileRepository
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.view.model.UserInfo
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import com.evsanor.pressreader.android.viewcontroller.DialogChildController
import com.evsanor.pressreader.android.viewcontroller.requestDialogLayout
import javax.inject.Inject

class EditPersonalInfoViewController : BaseViewController, DialogChildController {
    private lateinit var mEditPersonalInfoView: EditPersonalInfoView

    /**
     * Filled by AccountsComponent.inject in onCreateView; it must be set before initView below
     * receives it.
     */
    @Inject lateinit var userProfileRepository: UserProfileRepository

    constructor(args: Bundle) : super(args)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // Has to come before the view is built, because initView(userProfileRepository) reads the
        // lateinit field injected here.
        AccountsComponent.component.inject(this)

        mEditPersonalInfoView =
            EditPersonalInfoView(activity, args.getParcelable<UserInfo>("user_info")).apply {
                id = R.id.root_view

                // close and saved work as in the change-password screen: saved returns RESULT_OK
                // with EXTRA_PROFILE_UPDATED true, and close finishes with no result.
                listener = object : BaseUserInfoView.Listener {
                    override fun close() {
                        hideKeyboard()
                        finish()
                    }

                    override fun saved() {
                        hideKeyboard()
                        Intent().apply {
                            putExtra("EXTRA_PROFILE_UPDATED", true)
                        }.also {
                            finish(Activity.RESULT_OK, it)
                        }
                    }

                    override fun layoutChanged() {
                        // The qualified this points at the controller, not at the
                        // EditPersonalInfoView that the enclosing apply makes the receiver.
                        requestDialogLayout(this@EditPersonalInfoViewController)
                    }
                }
                // A missing "preferred_service" argument reaches setService as -1L.
                setService(args.getLong("preferred_service", -1L))
                initView(userProfileRepository)
            }

        // Runs every time the view is created, before the user saves or closes, so the request
        // flag is cleared even when the form is dismissed unchanged.
        ServiceLocator.getInstance().userSettings.setRequestUserInfo(false)

        return mEditPersonalInfoView
    }

    fun hideKeyboard() {
        view?.also {
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager)?.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    override fun updateDialogSize(maxHeight: Int, outSize: Point) {
        outSize.apply {
            // Height is the content view plus the toolbar, e.g. content_view 600 px and toolbar
            // 112 px give y = 712; before layout both heights read 0.
            val contentHeight = mEditPersonalInfoView.findViewById<View>(R.id.content_view).height
            y = contentHeight + mEditPersonalInfoView.toolbar.height
            // Fully qualified because the imported R is the app module's, while dialog_width is
            // read from the accounts module's resources; the width is 0 when resources is null.
            x = resources?.getDimensionPixelOffset(com.evsanor.pressreader.android.accounts.R.dimen.dialog_width) ?: 0
        }
    }
}
