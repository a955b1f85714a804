/*
 * Shows the account's profile photo as a navigation bar button and hides its text title for
 * registered users. While attached, it renders the current service at once, then again for every
 * service the view model emits, switching to the main thread first; detaching drops that
 * subscription. inflate must have run for the photo and title to be found, because updatePhoto
 * silently skips them while they are null.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.navigation.NavigationBarController
import com.evsanor.pressreader.android.vm.AccountVM
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class NavigationBarButtonProfile(context: Context, attrs: AttributeSet?) : NavigationBarButton(context, attrs) {
    /**
     * Emptied with clear() on detach rather than disposed, so a later attach can add a new
     * subscription to the same container.
     */
    private val subscriptions = CompositeDisposable()
    private val viewModel = AccountVM()
    private var profilePhoto: AvatarView? = null
    private var title: TextView? = null

    override fun inflate(context: Context) {
        // With attachToRoot true, inflate returns this view itself, so both lookups below search
        // the same tree.
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.navigation_bar_button_profile, this as ViewGroup, true)
        profilePhoto = inflatedView.findViewById(R.id.profile_photo)
        title = findViewById(R.id.title)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Renders the current state first, so the button is correct before the flowable emits
        // anything.
        updatePhoto(viewModel.service)
        subscriptions.add(viewModel.serviceAddedFlowable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { service -> updatePhoto(service) })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscriptions.clear()
    }

    private fun updatePhoto(service: Service?) {
        profilePhoto?.load(service?.userDisplayName, service?.profilePhotoUrl)
        // A null service counts as unregistered, so the title stays visible when no account is
        // available.
        val isRegisteredUser = service?.isRegisteredUser ?: false
        title?.visibility = if (isRegisteredUser) View.GONE else View.VISIBLE
    }

    override fun init(index: Int,
                      name: NavigationBarController.NavigationBarButtonName?,
                      titleRes: Int,
                      resourceId: Int,
                      activeResourceId: Int,
                      isVerticalLayout: Boolean,
                      onClickAction: OnClickListener?,
                      mapper: NavigationBarController.AnalyticsNavigationBarButtonNameMapper) {

        // The top margin is set after the base setup and only when the view holds LinearLayout
        // params; the dimension is truncated to whole pixels by toInt.
        super.init(index, name, titleRes, resourceId, activeResourceId, isVerticalLayout, onClickAction, mapper)

        (layoutParams as? LinearLayout.LayoutParams)?.let { layoutParams ->
            layoutParams.topMargin = context.resources.getDimension(R.dimen.navigation_bar_big_tablet_profile_padding).toInt()
        }
    }
}
