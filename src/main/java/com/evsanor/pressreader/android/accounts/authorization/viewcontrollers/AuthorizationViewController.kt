/*
 * Runs a sign-in screen as a Conductor controller whose ViewFlipper holds a social-provider page,
 * an email/password form and a password-recovery page. bindView reads the arguments bundle, builds
 * the provider buttons and wires every listener. It then removes the first page whenever social
 * sign-in is off or skipped. Sign-in goes either through onProviderClick for a social provider or
 * through onSignInClicked and authorize for the form; both hand a DeviceAuthorizationChecker built
 * by the navigation controller its callbacks. Every outcome ends in finished, which can ask for
 * email consent, post a trial-banner event, open the local store or bookmarks, or close with a
 * result intent. The flipper's page index and isFirstPageSkipped are shared by navigation, back
 * handling, state saving and dialog sizing.
 */
package com.evsanor.pressreader.android.accounts.authorization.viewcontrollers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.InputType
import android.text.Spannable
import android.text.TextUtils
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.evsanor.pressreader.android.accounts.R
import com.evsanor.pressreader.android.accounts.authorization.view.OvalButton
import com.evsanor.pressreader.android.accounts.providers.Email
import com.evsanor.pressreader.android.core.NetworkConnectionChecker
import com.evsanor.pressreader.android.core.UserNotification
import com.evsanor.pressreader.android.core.analytics.AnalyticsService
import com.evsanor.pressreader.android.core.auth.DeviceAuthorizationChecker
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.configuration.GeneralInfo
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.events.ManualSignInEvent
import com.evsanor.pressreader.android.core.net.AccountManagmentService
import com.evsanor.pressreader.android.core.utils.LicenseLinkMovementMethod
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.socialSignIn.SocialSignInManager
import com.evsanor.pressreader.android.socialSignIn.SocialSingInProvider
import com.evsanor.pressreader.android.view.rx.RxProgressDialog
import com.evsanor.pressreader.android.view.utils.getTextTrimmed
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import com.evsanor.pressreader.android.viewcontroller.DialogChildController
import com.evsanor.pressreader.android.viewcontroller.requestDialogLayout
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList

/**
 * Every screen option comes from the arguments bundle through the computed properties below. View
 * references are set in bindView and cleared in onDestroyView, so callbacks that fire after the
 * view is gone reach the views through null-safe access.
 */
class AuthorizationViewController(arguments: Bundle) : BaseViewController(arguments),
        DialogChildController, EmailConsentViewController.Listener {

    /**
     * Bundle key under which onSaveViewState stores the id of the page the flipper shows, so
     * onRestoreViewState can step the flipper back to it.
     */
    private val RestoreViewStateKey = "Restore_View_State_Key"
    private var mUserNotification: UserNotification = ServiceLocator.getInstance().userNotification
    private var mAnalyticsTracker: AnalyticsService = ServiceLocator.getInstance().analyticsTracker
    var mSocialSigninManager: SocialSignInManager = ServiceLocator.getInstance().socialSignInManager
    private var mGeneralInfo: GeneralInfo? = ServiceLocator.getInstance().generalInfo
    /**
     * Set from the "SERVER_URL" argument at the start of bindView. While it is null or empty,
     * isLocalServer is false, so properties read before bindView runs treat the server as remote.
     */
    private var mServerUrl: String? = null
    private var mToolbar: ViewGroup? = null
    private var mRootView: ViewGroup? = null
    private var mViewFlipper: ViewFlipper? = null
    var mProgressBar: ProgressBar? = null
    private var mSkipButton: View? = null
    private var mDialogBack: ImageView? = null
    private var mDialogClose: ImageView? = null
    private var mDialogSkipButton: TextView? = null
    /**
     * Assigned only in authorize, so it holds the checker of the latest email sign-in attempt.
     */
    private lateinit var mChecker: DeviceAuthorizationChecker
    /**
     * Both flags are read from the arguments at the end of bindView. finished uses
     * mNavigateToTrialBanner to post an event instead of building a result, and signUp uses
     * mIsReturnToPayment to decide whether registration gets a copy of every argument.
     */
    private var mNavigateToTrialBanner = false
    private var mIsReturnToPayment = false

    val needShowOnboardingText: Boolean
        get() = args.getBoolean("show_onboarding_text")

    /**
     * True for a local server, when the caller asks for it, or when a "username" argument is
     * present. In each case the social-provider page is dropped and the email form shows first.
     */
    private val isSkippingToEmailLogin: Boolean
        get() = isLocalServer || args.getBoolean("is_skipping_to_email_login") || args.containsKey("username")

    val isUserSigningUp: Boolean
        get() = args.getBoolean("is_user_signing_up")

    val needShowSkipButton: Boolean
        get() = args.getBoolean("show_skip_button")

    /**
     * Social sign-in needs a remote server, the feature flag and a primary service.
     * isShowSocialNetworks further requires the manager to hold at least one provider.
     */
    val isEnabledSocialNetworks: Boolean
        get() = !isLocalServer && isSocialSignInEnabled && ServiceLocator.getInstance().serviceManager.primaryService != null

    private val isLocalServer: Boolean
        get() = !TextUtils.isEmpty(mServerUrl)

    private val isSocialSignInEnabled: Boolean
        get() = appConfiguration.features.isSocialSigninEnabled

    private val isMandatoryAuthorization: Boolean
        get() = appConfiguration.oemParams.mandatoryAuthorization

    private val isShowSocialNetworks: Boolean
        get() = isEnabledSocialNetworks && !mSocialSigninManager.isEmpty()

    private val isRecoveryPassword: Boolean
        get() = args.getBoolean("recovery_password", false)

    private var userName: TextInputLayout? = null
    private var password: TextInputLayout? = null
    private var clientName: TextInputLayout? = null
    private var recoveryUserName: TextInputLayout? = null
    /**
     * Used only when the Email provider opens registration while isUserSigningUp is set.
     */
    private val REGISTRATION_REQUEST_CODE = 2099
    /**
     * bindNewSocialProvidersViews posts a relayout to this handler after it rebuilds the provider
     * buttons.
     */
    private val handler: Handler = Handler()
    /**
     * Set by removeFirstPage. updateNavigation shows the toolbar skip button only once this is
     * true, and skipNewSocialAuthorizationView checks it so that path does not remove page zero a
     * second time.
     */
    private var isFirstPageSkipped = false
    private val appConfiguration: AppConfiguration = ServiceLocator.getInstance().appConfiguration


    /**
     * Runs before onCreateView. It records that the form was opened, then closes the controller at
     * once when the SDK settings forbid adding an account.
     */
    init {
        mAnalyticsTracker.PR_Signin_Form()
        if (!appConfiguration.sdkSettings.allowAddAccount) {
            Toast.makeText(activity, "SDK does not permit to add account", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    /**
     * The layout is inflated without attaching it to the container, and bindView wires every
     * listener before the view is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.authorization_social, container, false)
        bindView(view)
        return view
    }

    /**
     * Drops the view references so the controller, which can outlive its view, keeps none of the
     * old view tree.
     */
    override fun onDestroyView(view: View) {
        mRootView = null
        mToolbar = null
        mViewFlipper = null
        mProgressBar = null
        mSkipButton = null
        mDialogBack = null
        mDialogClose = null
        userName = null
        password = null
        clientName = null
        recoveryUserName = null

        super.onDestroyView(view)
    }

    /**
     * Advances the flipper one page at a time until the shown page's id matches the saved id. The
     * loop runs at most childCount + 1 steps. For example, with three pages and the saved id on
     * the third, showNext runs twice and the loop breaks.
     */
    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        if (mViewFlipper != null) {
            val childCount = mViewFlipper!!.childCount
            var i = 0
            while (i <= childCount) {
                val v = mViewFlipper!!.currentView
                if (v != null && v.id == savedViewState.getInt(RestoreViewStateKey)) {
                    break
                } else {
                    mViewFlipper!!.showNext()
                }
                i++
            }
        }
        super.onRestoreViewState(view, savedViewState)
    }

    /**
     * The page id is saved rather than the index because removeFirstPage shifts the index of every
     * remaining page.
     */
    override fun onSaveViewState(view: View, outState: Bundle) {
        if (mViewFlipper != null) {
            val v = mViewFlipper!!.currentView
            if (v != null) {
                outState.putInt(RestoreViewStateKey, v.id)
            }
        }
        super.onSaveViewState(view, outState)
    }

    private fun bindView(view: View) {
        // This must be read first: isLocalServer, and through it isSkippingToEmailLogin and
        // isEnabledSocialNetworks, depend on mServerUrl.
        mServerUrl = args.getString("SERVER_URL")
        mRootView = view.findViewById(R.id.root_view)

        mViewFlipper = view.findViewById(R.id.view_flipper)
        mProgressBar = view.findViewById(R.id.onboarding_authorization_progress)

        mSkipButton = view.findViewById(R.id.skip_button)

        userName = view.findViewById(R.id.authorization_user_name)
        password = view.findViewById(R.id.authorization_password)
        // Done on the password field submits only when both username and password are non-empty
        // after trimming. The listener returns false, so the event is not reported as handled.
        password?.editText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (!TextUtils.isEmpty(userName.getTextTrimmed()) &&
                        !TextUtils.isEmpty(password.getTextTrimmed())) {
                    onSignInClicked()
                }
            }
            false
        }
        clientName = view.findViewById(R.id.authorization_client_name)
        recoveryUserName = view.findViewById(R.id.recovery_user_name)

        mToolbar = view.findViewById(R.id.toolbar)
        if (mToolbar != null) {
            mDialogBack = mToolbar!!.findViewById(R.id.dialog_back)
            mDialogClose = mToolbar!!.findViewById(R.id.dialog_close)
            mDialogSkipButton = mToolbar!!.findViewById(R.id.dialog_confirm)
            mToolbar!!.findViewById<View>(R.id.dialog_title).visibility = View.GONE
        }

        // With social sign-in off or skipped, the close button takes the place of back, the
        // provider page is removed and focus moves into the form. Otherwise updateNavigation runs
        // now and again on every layout change of the flipper, resetting the toolbar buttons each
        // time.
        if (!(isEnabledSocialNetworks && !isSkippingToEmailLogin)) {
            if (mDialogClose != null) {
                mDialogClose!!.setImageResource(R.drawable.ic_close)
                mDialogClose!!.setOnClickListener { finish() }
                mDialogClose!!.visibility = View.VISIBLE
            }
            mDialogBack?.visibility = View.GONE
            skipNewSocialAuthorizationView()
            requestFocusForInputFields()
        } else {
            updateNavigation()
            mViewFlipper?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    updateNavigation()
                }
            })
        }

        // The sign-up button shows only for a remote server with no authorized primary service,
        // and only when the register feature is not hidden.
        var showSignUp = !isLocalServer && !(ServiceLocator.getInstance().serviceManager.isPrimaryAuthorized)
        showSignUp = showSignUp && !(appConfiguration.features.isHideRegister)

        // On tablets the sign-in label and its divider are hidden.
        if (GlobalConfiguration.isTablet()) {
            updateSocialView(view, false)
        }

        val signUp = view.findViewById<MaterialButton>(R.id.authorization_btn_signup)
        if (showSignUp) {
            signUp.visibility = View.VISIBLE
            signUp.setOnClickListener { signUp() }
        } else {
            signUp.visibility = View.GONE
        }

        bindLogoAndGradientBackground(view)

        if (GlobalConfiguration.isTablet()) {
            makeClosableOnTapOutside(view)
            val btnClose = view.findViewById<View>(R.id.btn_close)
            btnClose?.setOnClickListener { finish() }
        }

        // The agreement string is HTML and is parsed into a Spannable so its links become URLSpans
        // on the text view.
        val tvAgreeText = view.findViewById<TextView>(R.id.user_agree_text)
        if (tvAgreeText != null) {
            tvAgreeText.movementMethod = LicenseLinkMovementMethod.getInstance(activity)
            val agreeText = tvAgreeText.context.getString(R.string.onboarding_authorization_agree_text)
            val agreeTextWithLinks = HtmlCompat.fromHtml(agreeText, HtmlCompat.FROM_HTML_MODE_LEGACY) as Spannable
            for (span in agreeTextWithLinks.getSpans(0, agreeTextWithLinks.length, URLSpan::class.java)) {
                val l = URLSpan(agreeTextWithLinks.toString())
                agreeTextWithLinks.setSpan(l, agreeTextWithLinks.getSpanStart(span), agreeTextWithLinks.getSpanEnd(span), 0)
            }
            tvAgreeText.text = agreeTextWithLinks
        }

        // Provider buttons are built only when the form is not being skipped to and social sign-in
        // is on. bindNewSocialProvidersViews then checks isEnabledSocialNetworks again.
        if (!isSkippingToEmailLogin && isSocialSignInEnabled) {
            bindNewSocialProvidersViews(view)
        }

        // A "provider" argument starts that provider's sign-in at once. The manager looks the
        // provider up by name while a progress dialog shows, and a provider that is found goes
        // through onProviderClick as if it had been tapped. An error only hides the dialog and
        // prints the trace.
        val providerName = args.getString("provider")
        if (!TextUtils.isEmpty(providerName)) {
            showProgressDialog(null)
            subscription.add(mSocialSigninManager.get(providerName!!).subscribe({
                hideProgressDialog()
                it?.let{ onProviderClick(it) }
            }){
                hideProgressDialog()
                it.printStackTrace()
            })
        }

        // The client name defaults to the system model and is fully selected, so typing replaces
        // it.
        clientName?.editText?.let{
            it.setText(mGeneralInfo!!.systemModel)
            it.selectAll()
        }

        // Prefills from the arguments. A "username" argument also makes isSkippingToEmailLogin
        // true, so the form is already the first page.
        if(args.containsKey("username")) {
            userName?.editText?.setText(args.getString("username"))
        }
        if(args.containsKey("password")) {
            password?.editText?.setText(args.getString("password"))
        }

        bindAuthorizationButton(view)

        // The recovery send button handles an empty trimmed username by showing an error and
        // focusing that field. Otherwise it clears the error and checks the network: with a
        // connection, recovery runs. Without one, the target controller gets onActivityResult(0,
        // 0, null) and this controller finishes.
        view.findViewById<View>(R.id.recovery_btn_recovery)?.setOnClickListener {
            val userName: String = recoveryUserName.getTextTrimmed()
            if (!TextUtils.isEmpty(userName)) {
                setErrorMessage(recoveryUserName ?: return@setOnClickListener, null)
                NetworkConnectionChecker(activity)
                        .setPositiveResult ({ recovery(view, userName) })
                        .setNegativeResult { ->
                            targetController?.onActivityResult(0, 0, null)
                            finish()
                        }
                        .check()
            } else {
                setErrorMessage(recoveryUserName ?: return@setOnClickListener, it.context.getString(R.string.error_empty_username))
                recoveryUserName?.requestFocus()
            }
        }

        bindRecoveryButton(view)


        // For a local server the username takes plain text with a login-id hint, the password
        // field loses its compound drawables, and the forgot-password link is hidden.
        if (isLocalServer) {
            view.findViewById<EditText>(R.id.authorization_user_name_edit).apply {
                inputType = InputType.TYPE_CLASS_TEXT
            }
            userName?.hint = view.resources.getString(R.string.login_id)
            view.findViewById<EditText>(R.id.authorization_password_edit).setCompoundDrawables(null, null, null, null)
            val forgotPassword = view.findViewById<View>(R.id.authorization_btn_recovery)
            forgotPassword?.visibility = View.GONE
        }

        // The forgot-password link is also hidden whenever registration is hidden, for local and
        // remote servers alike.
        if (ServiceLocator.getInstance().appConfiguration.features.isHideRegister) {
            view.findViewById<View>(R.id.authorization_btn_recovery)?.visibility = View.GONE
        }

        mNavigateToTrialBanner = args.getBoolean("navigate_to_trial_dialog", false)
        mIsReturnToPayment = args.getBoolean("return_to_payment", false)

        // removeFirstPage drops whatever page sits at index 0 at this point, and every remaining
        // page shifts down by one.
        if (isRecoveryPassword)
            removeFirstPage()

        setupUserNameEditTextListener(view)
    }

    /**
     * The social sign-up screen is tracked only when provider buttons can show.
     */
    override fun onAttach(view: View) {
        if (isShowSocialNetworks) {
            activity?.let { ServiceLocator.getInstance().analyticsTracker.screen_auth_social_sign_up(it) }
        }
        super.onAttach(view)
    }

    /**
     * Shows the keyboard when the username field gains focus. Losing focus does nothing here.
     */
    private fun setupUserNameEditTextListener(view: View) {
        view.findViewById<EditText>(R.id.authorization_user_name_edit)
                .setOnFocusChangeListener { editText, hasFocus ->
                    if (hasFocus) {
                        showKeyboard(hasFocus, editText)
                    }
                }
    }

    /**
     * When a username is already filled and the password is empty, focus goes to the password with
     * the Done action, so that key submits through the listener set in bindView. In every other
     * case the username gets focus with the Next action.
     */
    private fun requestFocusForInputFields() {
        if (userName?.editText?.text.toString().trim { it <= ' ' }.isNotEmpty()) {
            if (password?.editText?.text.toString().trim { it <= ' ' }.isEmpty()) {
                password?.editText?.imeOptions = EditorInfo.IME_ACTION_DONE
                password?.requestFocus()
                return
            }
        }
        userName?.editText?.imeOptions = EditorInfo.IME_ACTION_NEXT
        userName?.requestFocus()
    }

    /**
     * Hides the close button. Both skip buttons finish with result code 2, which is neither
     * RESULT_OK nor RESULT_CANCELED. Back shows only when there is no skip button and
     * authorization is not mandatory. The toolbar skip button also needs the first page removed.
     * Each call replaces the listeners set by the previous call.
     */
    private fun updateNavigation() {
        if (mDialogClose != null) {
            mDialogClose!!.visibility = View.GONE
        }
        if (mSkipButton != null) {
            mSkipButton!!.visibility = if (needShowSkipButton) View.VISIBLE else View.GONE
            mSkipButton!!.setOnClickListener { finished(2) }
        }
        if (mDialogBack != null) {
            mDialogBack!!.setOnClickListener { onBackPressed() }
            mDialogBack!!.visibility = (if (!needShowSkipButton && !isMandatoryAuthorization) View.VISIBLE else View.GONE)
        }
        if (mDialogSkipButton != null) {
            mDialogSkipButton!!.text = getString(R.string.onboarding_authorization_skip)
            mDialogSkipButton!!.visibility = (if (needShowSkipButton && isFirstPageSkipped) View.VISIBLE else View.GONE)
            mDialogSkipButton!!.setOnClickListener { finished(2) }
        }
    }

    /**
     * Hides the keyboard, then pops the current controller when the router has a backstack, and
     * otherwise passes back to the activity.
     */
    private fun onBackPressed() {
        showKeyboard(false)
        if (router != null && router.backstackSize > 0) {
            router.popCurrentController()
        } else {
            activity?.onBackPressed()
        }
    }

    /**
     * Each emission of sign-in options clears the container and rebuilds it. An empty option map
     * removes the provider page instead. After the title is set and the spinner hidden, a relayout
     * is posted so the dialog is sized with the new buttons. The posted work is skipped once the
     * activity is gone or finishing. Without the container, or with social sign-in off, the
     * provider page is skipped.
     */
    private fun bindNewSocialProvidersViews(view: View) {
        val context = view.context
        val socialProvidersView = view.findViewById<ViewGroup>(R.id.authorization_onboarding_container)
        if (isEnabledSocialNetworks && socialProvidersView != null) {
            subscription.add(mSocialSigninManager.signInOptions.subscribe { oemParams ->
                socialProvidersView.removeAllViews()
                val providers = oemParams.values
                if (providers.size == 0) {
                    removeFirstPage()
                } else {
                    addSocialButtons(providers, context, socialProvidersView)
                }
                handleTitleAndCaption(view)
                if (mProgressBar != null) {
                    mProgressBar!!.visibility = View.GONE
                }

                handler.post(Runnable {
                    val currentActivity = activity
                    if (currentActivity != null && !currentActivity.isFinishing) {
                        requestDialogLayout()
                        mRootView?.requestLayout()
                    }
                })
            })
        } else {
            skipNewSocialAuthorizationView()
        }
    }

    /**
     * Email is always appended after the server's providers. Up to four entries all become
     * full-width buttons. With more, the first three become full-width buttons, a header goes
     * before the fourth, and the fourth onward become round buttons in one row added last. For
     * example, five providers plus Email make six entries: three full-width buttons, the header,
     * and a row of three round buttons.
     */
    private fun addSocialButtons(providers: Collection<SocialSingInProvider>, context: Context,
                                 socialProvidersView: ViewGroup) {

        val providerList = LinkedList<SocialSingInProvider>()
        for (provider in providers) {
            providerList.add(provider)
        }
        providerList.add(Email(context))

        if (providerList.size <= 4) {
            for (provider in providerList) {
                addRectButton(provider, context, socialProvidersView)
            }
        } else {
            val ovalButtonsContainer = generateOvalButton(context)
            // One fixed size is passed to every round button so all circles match.
            val size = GlobalConfiguration.getDimensionSize(64)
            var i = 0
            for (provider in providerList) {
                i++
                if (i < 4) {
                    addRectButton(provider, context, socialProvidersView)
                } else {
                    if (i == 4) {
                        val ovalText = LayoutInflater.from(context).inflate(R.layout.authorization_text,
                                socialProvidersView, false)
                        socialProvidersView.addView(ovalText)
                    }
                    addRoundButton(provider, context, ovalButtonsContainer, size)
                }
            }
            socialProvidersView.addView(ovalButtonsContainer)
        }
    }

    /**
     * The title is always the sign-in string. The caption switches to the humanised text only when
     * onboarding text is requested and the experiment variant is 1. The secondary caption is
     * hidden when its layout text is empty.
     */
    private fun handleTitleAndCaption(view: View) {
        val title = view.findViewById<TextView>(R.id.authorization_onboarding_title)
        var htmlTitle: String? = resources?.getString(R.string.sign_in)
        if (title != null) {
            title.visibility = View.VISIBLE
            title.gravity = Gravity.NO_GRAVITY
            title.text = htmlTitle
        }

        val captionText = view.findViewById<TextView>(R.id.authorization_onboarding_caption)
        var caption: String? = resources?.getString(R.string.sign_in_caption)

        if (needShowOnboardingText && appConfiguration.experimentSettings.signInTextsVariant == 1) {
            caption = resources?.getString(R.string.onboarding_authorization_sign_in_or_create_humanised)
        }

        captionText?.visibility = if (caption.isNullOrEmpty()) View.GONE else View.VISIBLE
        captionText?.text = caption
        captionText?.visibility = View.VISIBLE

        val authCaption = view.findViewById<TextView>(R.id.auth_cation)
        if (authCaption != null) {
            val text = authCaption.text
            if (text == null || text.isEmpty()) {
                authCaption.visibility = View.GONE
            }
        }
    }

    /**
     * Clipping is turned off so the round buttons may draw past their own bounds inside the row.
     */
    private fun generateOvalButton(context: Context): LinearLayout {
        val ovalButtonsContainer = LinearLayout(context)
        ovalButtonsContainer.clipChildren = false
        ovalButtonsContainer.clipToPadding = false
        ovalButtonsContainer.orientation = LinearLayout.HORIZONTAL
        ovalButtonsContainer.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        ovalButtonsContainer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        return ovalButtonsContainer
    }

    /**
     * Text, colours, icon and description are applied only when the inflated root is a
     * MaterialButton. The click listener and the addView call apply either way. The label reads as
     * the continue-with string, a space, then the provider title.
     */
    fun addRectButton(provider: SocialSingInProvider, context: Context, parent: ViewGroup) {
        val childView = LayoutInflater.from(context).inflate(R.layout.authorization_social_rect_button, parent, false)
        if (childView is MaterialButton) {
            childView.text = resources!!.getString(R.string.continue_with) + " " + provider.onboardingTitle
            childView.setBackgroundColor(resources!!.getColor(provider.onboardingColorResource))
            childView.setTextColor(resources!!.getColor(provider.textColorResource))
            childView.icon = resources?.getDrawable(provider.onboardingIconResource)
            childView.contentDescription = provider.getContentDescription(context)
        }
        childView.setOnClickListener { onProviderClick(provider) }
        parent.addView(childView)
    }

    /**
     * Each item gets width 0 and weight 1, so the row splits its width evenly; three round buttons
     * each get a third. A positive overrideSize makes the oval a centred square of that size.
     */
    private fun addRoundButton(provider: SocialSingInProvider, context: Context, socialProvidersView: LinearLayout, overrideSize: Int = 0) {
        val view = LayoutInflater.from(context).inflate(R.layout.authorization_social_round_button, socialProvidersView, false)
        val button = view.findViewById<OvalButton>(R.id.authorization_social_round_button_oval_button)
        val text = view.findViewById<TextView>(R.id.authorization_social_round_button_text)
        text.text = provider.onboardingTitle

        val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.weight = 1f
        view.layoutParams = params
        if (overrideSize > 0) {
            val buttonParams = LinearLayout.LayoutParams(overrideSize, overrideSize)
            buttonParams.gravity = Gravity.CENTER
            button.layoutParams = buttonParams
        }

        button.contentDescription = provider.getContentDescription(context)
        button.setImageResource(provider.onboardingIconResource)
        button.setColor(ContextCompat.getColor(context, provider.onboardingColorResource))
        button.setBorderColor(ContextCompat.getColor(context, provider.onboardingColorResource))

        button.setOnClickListener { onProviderClick(provider) }
        socialProvidersView.addView(view)
    }

    /**
     * Removes the provider page only if it has not been removed already, then hides the loading
     * spinner.
     */
    fun skipNewSocialAuthorizationView() {
        if (!isFirstPageSkipped) {
            removeFirstPage()
        }
        if (mProgressBar != null) {
            mProgressBar!!.visibility = View.GONE
        }
    }

    /**
     * Removes index 0 without checking which page it is. It sets the flag first, so the
     * updateNavigation call that follows can show the toolbar skip button.
     */
    fun removeFirstPage() {
        isFirstPageSkipped = true
        mViewFlipper?.removeViewAt(0)
        updateNavigation()
    }

    private fun bindAuthorizationButton(view: View) {
        view.findViewById<MaterialButton>(R.id.authorization_btn_authorize)?.setOnClickListener {
            onSignInClicked()
        }
    }

    /**
     * Checks the client name, then the password, then the username, and each check sets or clears
     * that field's error. Because each empty field requests focus in turn, the last empty one
     * keeps it. For example, with an empty password and username, both show errors and the
     * username is focused. With all three filled, a network check runs; without a connection this
     * controller is popped.
     */
    private fun onSignInClicked() {
        val clientName: String = clientName?.getTextTrimmed() ?: ""
        if (TextUtils.isEmpty(clientName)) {
            setErrorMessage(this.clientName ?: return, this.clientName?.context?.getString(R.string.error_empty_clientname))
            this.clientName?.requestFocus()
        } else {
            setErrorMessage(this.clientName ?: return, null)
        }

        val userPass: String = password?.getTextTrimmed() ?: ""
        if (TextUtils.isEmpty(userPass)) {
            setErrorMessage(password ?: return, password?.context?.getString(R.string.error_empty_password))
            password?.requestFocus()
        } else {
            setErrorMessage(password ?: return, null)
        }

        val userName: String = userName?.getTextTrimmed() ?: ""
        if (TextUtils.isEmpty(userName)) {
            setErrorMessage(this.userName ?: return, this.userName?.context?.getString(R.string.error_empty_username))
            this.userName?.requestFocus()
        } else {
            setErrorMessage(this.userName ?: return, null)
        }

        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPass) && !TextUtils.isEmpty(clientName)) {
            NetworkConnectionChecker(this.userName?.context)
                    .setPositiveResult { authorize(userName, userPass, clientName) }
                    .setNegativeResult { router.popController(this) }
                    .check()
        }
    }

    /**
     * A configured recovery URL opens in an external viewer. Otherwise the username is copied into
     * the recovery field, Done there sends recovery for a non-empty trimmed name, and the flipper
     * slides on to the next page. The link's paint flags are ORed with a flag taken from an
     * integer resource.
     */
    private fun bindRecoveryButton(view: View) {
        val recovery = view.findViewById<TextView>(R.id.authorization_btn_recovery) ?: return
        recovery.setOnClickListener {
            if (appConfiguration.oemParams.passwordRecoveryUrl.isNotEmpty()) {
                pageController.launchExternalWebViewer(activityAsBase,
                        appConfiguration.oemParams.passwordRecoveryUrl)
            } else {
                recoveryUserName?.editText?.setText(userName?.editText?.text)

                recoveryUserName?.editText?.imeOptions = EditorInfo.IME_ACTION_DONE
                recoveryUserName?.editText?.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (!TextUtils.isEmpty(recoveryUserName.getTextTrimmed())) {
                            recovery(view, recoveryUserName.getTextTrimmed())
                        }
                    }
                    false
                }

                mViewFlipper?.setInAnimation(it.context, R.anim.slide_left_in)
                mViewFlipper?.setOutAnimation(it.context, R.anim.slide_left_out)
                mViewFlipper?.showNext()
            }
        }
        recovery.paintFlags = recovery.paintFlags or view.resources.getInteger(R.integer.authorization_recovery_paing_flag)
    }

    /**
     * The gradient ends at the logo's bottom on tablets and at the logo's vertical middle
     * elsewhere. For example, a logo with top 100 and height 60 gives a height of 130 on a phone.
     * Layout params are reassigned only when the height changes, so a stable layout is not relaid
     * every frame.
     */
    private fun bindLogoAndGradientBackground(view: View) {
        val isTablet = GlobalConfiguration.isTablet()
        val logo = view.findViewById<View>(R.id.logo1)
        val gradientBackground = view.findViewById<View>(R.id.gradient_background)
        if (gradientBackground != null && logo != null && gradientBackground.visibility == View.VISIBLE) {
            // Keeps the gradient background ending at the logo
            val adjustLogo = {
                val gradientHeight = if (isTablet) logo.bottom else logo.top + logo.height / 2
                val params = gradientBackground.layoutParams
                if (params != null && params.height != gradientHeight) {
                    params.height = gradientHeight
                    gradientBackground.layoutParams = params
                }
            }
            // The height is recomputed before every draw and on every scroll. Returning true lets
            // the draw go ahead.
            view.viewTreeObserver.addOnPreDrawListener {
                adjustLogo.invoke()
                true
            }
            view.viewTreeObserver.addOnScrollChangedListener {
                adjustLogo.invoke()
            }
        }
    }

    /**
     * For native registration with a dialog router, a one-shot listener pops this controller once
     * a change completes from a controller whose current controller is this one, then unregisters
     * itself. Registration gets either a full copy of the arguments, when returning to payment, or
     * an empty bundle. In both cases the four boolean flags are copied in, with any missing flag
     * set to false.
     */
    private fun signUp() {
        val dialogRouter = dialogRouter
        if (!appConfiguration.oemParams.useWebRegistration && dialogRouter != null) {
            val changeHandler = object : ControllerChangeHandler.ControllerChangeListener {

                override fun onChangeStarted(to: Controller?, from: Controller?, isPush: Boolean,
                                             container: ViewGroup, handler: ControllerChangeHandler) {
                }

                override fun onChangeCompleted(to: Controller?, from: Controller?, isPush: Boolean,
                                               container: ViewGroup, handler: ControllerChangeHandler) {
                    if (from is BaseViewController && from.getCurrentController() === this@AuthorizationViewController) {
                        dialogRouter.removeChangeListener(this)
                        try {
                            router.popController(this@AuthorizationViewController)
                        } catch (ex: NullPointerException) {
                        }
                    }
                }
            }
            dialogRouter.addChangeListener(changeHandler)
        }
        val args = if (mIsReturnToPayment) Bundle(args) else Bundle()

        for (key in arrayListOf<String>("navigate_to_trial_dialog", "show_skip_button",
                "show_onboarding_text", "skip_registration_confirmation")) {
            args.putBoolean(key, this.args.getBoolean(key, false))
        }
        dialogRouter?.let { ServiceLocator.getInstance().navigationController!!.openRegistration(it, args, requestCode) }
    }

    private fun createBackgroundShape(provider: SocialSingInProvider, context: Context): Drawable {
        val resources = context.resources
        val shape = GradientDrawable()
        shape.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics)
        shape.setColor(ContextCompat.getColor(context, provider.colorResource))
        shape.setStroke(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt(),
                ContextCompat.getColor(context, provider.borderColorResource))
        return shape
    }

    /**
     * Email either opens registration, when signing up, or slides to the form and sets its focus.
     * Any other provider needs a primary service. Without one, device authorization runs on the io
     * scheduler behind a progress dialog, and a non-null result retries this method; an error
     * shows an alert. With a primary service the provider's login starts, and the third argument
     * is true when the primary service is not a device account.
     */
    private fun onProviderClick(provider: SocialSingInProvider) {
        if (provider is Email) {
            if (isUserSigningUp) {
                ServiceLocator.getInstance().navigationController!!
                        .openRegistration(router!!, null, REGISTRATION_REQUEST_CODE)
            } else {
                mViewFlipper?.setInAnimation(activity, R.anim.slide_left_in)
                mViewFlipper?.setOutAnimation(activity, R.anim.slide_left_out)
                mViewFlipper?.showNext()

                requestFocusForInputFields()
            }
            return
        }
        val primaryService = ServiceLocator.getInstance().serviceManager.primaryService
        val providerId = provider.id
        if (primaryService == null) {
            subscription.add(Single.fromCallable { ServiceLocator.getInstance().deviceAuthorizationManager.authorize() }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).compose(RxProgressDialog(activity)).subscribe( {
                        if (it != null) {
                            onProviderClick(provider)
                        }
                    }, {
                        val currentActivity = activity
                        if (currentActivity != null && !currentActivity.isFinishing) {
                            mUserNotification.createAlertDialog(currentActivity,
                                    currentActivity.getString(R.string.error_dialog_title),
                                    currentActivity.getString(R.string.error_user_authorization)).show()
                        }
                    }))
        } else {
            provider.requestLogin(activity, primaryService, !primaryService.isDeviceAccount, null, object : SocialSingInProvider.LibraryLinkProviderCallback, SocialSingInProvider.SocialSingInProviderCallback {
                // The auth key, the system model and the provider id go to a checker. On
                // authorization a new user is logged as a sign-up and anyone else as a login.
                // isUserNew is then passed on as allowAskingEmailConsent, so only new users see
                // the email-consent dialog before the result.
                override fun onAuthorized(authKey: String, isUserNew: Boolean) {
                    val checker = ServiceLocator.getInstance().navigationController.buildDeviceAuthorizationChecker(activity!!)
                    checker.setProgressListener(object : DeviceAuthorizationChecker.ProgressDialogPresenter {
                                override fun show() {
                                    showProgressDialog(null)
                                }

                                override fun hide() {
                                    hideProgressDialog()
                                }
                            })
                            .setAuthorization { _, _ ->
                                if (isUserNew) {
                                    mAnalyticsTracker.sign_up(providerId)
                                } else if (!isUserNew) {
                                    mAnalyticsTracker.login(providerId, primaryService)
                                }
                                hideProgressDialog()
                                finished(Activity.RESULT_OK, isUserNew)
                            }
                            .setNegativeResult {
                                hideProgressDialog()
                                finished(Activity.RESULT_CANCELED)
                            }
                    checker.authorizeByAuthKey(authKey, mGeneralInfo!!.systemModel, providerId)
                }

                // A linked library card is logged as a login, yet the controller closes with
                // RESULT_CANCELED.
                override fun onLibraryCardLinked() {
                    mAnalyticsTracker.login(providerId, primaryService)
                    hideProgressDialog()
                    finished(Activity.RESULT_CANCELED)
                }

                // An empty message is replaced by the generic authorization error. No dialog is
                // shown once the activity is gone or finishing.
                override fun onError(message: String?) {
                    val currentActivity = activity
                    if (currentActivity != null && !currentActivity.isFinishing) {
                        mUserNotification.createAlertDialog(currentActivity,
                                currentActivity.getString(R.string.error_dialog_title),
                                if (TextUtils.isEmpty(message)) currentActivity.getString(R.string.error_user_authorization) else message).show()
                    }
                }
            })
        }
    }

    private fun updateSocialView(view: View, show: Boolean) {
        val label = view.findViewById<View>(R.id.sign_in_label)
        label?.visibility = if (show) View.VISIBLE else View.GONE
        val divider = view.findViewById<View>(R.id.sign_in_divider)
        divider?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * In recovery mode the content is the recovery frame plus the paddings of the scroll frame and
     * the container, and the toolbar counts alone. Otherwise the content is the taller of the main
     * frame and the onboarding root, and those paddings join the toolbar. A fixed margin from
     * getDimensionSize(32) is then added. For example, toolbar 56, frames 400 and 500, and
     * paddings 16 and 24 give 500 + 96 plus the margin. The width is 0 when resources are
     * unavailable.
     */
    override fun updateDialogSize(maxHeight: Int, outSize: Point) {
        val height: Int = mToolbar?.measuredHeight ?: 0
        val desiredContentHeight: Int
        val desiredToolbarHeight: Float

        if (isRecoveryPassword) {
            desiredContentHeight = getViewHeightSafe(R.id.recovery_view_frame) + getHeightPaddingsSafe(R.id.main_scrool_frame) +
                    getHeightPaddingsSafe(R.id.authorization_container)
            desiredToolbarHeight = height.toFloat()
        } else {
            desiredContentHeight = maxOf(getViewHeightSafe(R.id.main_frame), getViewHeightSafe(R.id.authorization_onboarding_root_view))
            desiredToolbarHeight = height.toFloat() + getHeightPaddingsSafe(R.id.main_scrool_frame) +
                    getHeightPaddingsSafe(R.id.authorization_container)
        }

        outSize.y = desiredContentHeight + desiredToolbarHeight.toInt() + GlobalConfiguration.getDimensionSize(32)
        outSize.x = resources?.getDimensionPixelOffset(R.dimen.dialog_width_auth) ?: 0
    }

    /**
     * Error display stays enabled and a null message clears the shown error text.
     */
    private fun setErrorMessage(ctl: TextInputLayout, message: String?) {
        ctl.isErrorEnabled = true
        ctl.error = message
    }

    /**
     * Shows progress and locks the recovery form, then handles the result on the main thread. On
     * success a dialog's OK either slides back to the form or, in recovery-only mode, notifies the
     * target controller and finishes. The sign-in username is also filled with the recovered name.
     * On failure the throwable's message is shown.
     */
    private fun recovery(view: View, userName: String) {
        showProgressDialog(null)
        setRecoveryInProgress(true)

        subscription.add(AccountManagmentService.recoverPassword(userName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideProgressDialog()
                    setRecoveryInProgress(false)

                    AlertDialog.Builder(activity!!, R.style.Theme_Pressreader_Info_Dialog_Alert)
                            .setTitle(R.string.password_recovery)
                            .setMessage(HtmlCompat.fromHtml(activity!!.getString(R.string.password_recovery_success,
                                    userName), HtmlCompat.FROM_HTML_MODE_LEGACY))
                            .setPositiveButton(activity!!.getString(R.string.btn_ok)) { dialog, _ ->
                                dialog.dismiss()
                                if (!isRecoveryPassword) {
                                    mViewFlipper?.setInAnimation(activity, R.anim.slide_right_in)
                                    mViewFlipper?.setOutAnimation(activity, R.anim.slide_right_out)
                                    mViewFlipper?.showPrevious()
                                } else {
                                    targetController?.onActivityResult(0, 0, null)
                                    finish()
                                }
                            }.show()
                    if (!isRecoveryPassword) {
                        view.findViewById<EditText>(R.id.authorization_user_name_edit)?.setText(userName)
                    }
                }, {
                    hideProgressDialog()
                    setRecoveryInProgress(false)

                    AlertDialog.Builder(activity!!)
                            .setTitle(R.string.error_dialog_title)
                            .setMessage(it.message)
                            .setPositiveButton(activity!!.getString(R.string.btn_ok)) { dialog, _ -> dialog.dismiss() }.show()
                }))
    }

    private fun setRecoveryInputStatus(state: Boolean) {
        view?.findViewById<TextInputLayout>(R.id.recovery_user_name)?.isEnabled = state

    }

    /**
     * True disables the field and the button, blanks the label and shows the spinner. False
     * restores the send label and hides the spinner.
     */
    private fun setRecoveryInProgress(state: Boolean) {
        val isEnabled = !state
        setRecoveryInputStatus(isEnabled)
        val btnRecovery = view?.findViewById<MaterialButton>(R.id.recovery_btn_recovery)
        if (state) {
            btnRecovery?.text = ""
            btnRecovery?.isEnabled = false
            val progressBar = view?.findViewById<ProgressBar>(R.id.recovery_progressbar)
            progressBar?.visibility = View.VISIBLE
        } else {
            btnRecovery?.setText(R.string.btn_send)
            btnRecovery?.isEnabled = true
            val progressBar = view?.findViewById<ProgressBar>(R.id.recovery_progressbar)
            progressBar?.visibility = View.GONE
        }
    }

    /**
     * Consumes back while the flipper is past its first page, sliding one page back. At page 0 it
     * returns false, leaving back to the router.
     */
    override fun handleBack(): Boolean {
        if (mViewFlipper!!.displayedChild > 0) {
            mViewFlipper?.setInAnimation(activity, R.anim.slide_right_in)
            mViewFlipper?.setOutAnimation(activity, R.anim.slide_right_out)
            mViewFlipper?.showPrevious()
            return true
        }
        return false
    }

    /**
     * Nothing happens if the activity is finishing. Authorization logs an email login only when
     * authorized, but finishes with RESULT_OK either way, while the negative result cancels.
     * Progress locks the form, and the server URL is passed on even when null for a remote server.
     */
    private fun authorize(userName: String, userPass: String, clientName: String) {
        if (activity!!.isFinishing) {
            return
        }
        val navigationController = ServiceLocator.getInstance().navigationController
        mChecker = navigationController.buildDeviceAuthorizationChecker(activity!!)
        mChecker.setAuthorization { authorized, service ->
            if (authorized) {
                mAnalyticsTracker.login("email", service)
            }
            finished(Activity.RESULT_OK)
        }
        mChecker.setNegativeResult { finished(Activity.RESULT_CANCELED) }
        mChecker.setProgressListener(object : DeviceAuthorizationChecker.ProgressDialogPresenter {
            override fun show() {
                setAuthorizationInProgress(true)
            }

            override fun hide() {
                setAuthorizationInProgress(false)
            }
        })
        mChecker.setServerUrl(mServerUrl)
        mChecker.authorize(userName, userPass, clientName)
    }

    private fun setInputStatus(state: Boolean) {
        userName?.isEnabled = state
        password?.isEnabled = state
        if (view != null) {
            view?.findViewById<TextInputLayout>(R.id.authorization_client_name)?.isEnabled = state
        }
    }

    /**
     * Locks every input, the sign-in and sign-up buttons, and blanks the sign-in label while the
     * spinner runs. False reverses each step.
     */
    private fun setAuthorizationInProgress(state: Boolean) {
        val isEnabled = !state

        setInputStatus(isEnabled)

        val btnAuthorize = view?.findViewById<MaterialButton>(R.id.authorization_btn_authorize)

        if (state) {
            btnAuthorize?.setText("")
            btnAuthorize?.isEnabled = false
            view?.findViewById<MaterialButton>(R.id.authorization_btn_signup)?.isEnabled = false
            view?.findViewById<ProgressBar>(R.id.authorization_progressbar)?.visibility = View.VISIBLE

        } else {
            btnAuthorize?.setText(R.string.sing_in)
            btnAuthorize?.isEnabled = true
            view?.findViewById<MaterialButton>(R.id.authorization_btn_signup)?.isEnabled = true
            view?.findViewById<ProgressBar>(R.id.authorization_progressbar)?.visibility = View.GONE
        }
    }

    /**
     * The listener is attached only when the navigation controller returns an
     * EmailConsentViewController. Submitting consent then reaches onSubmitEmailConsent.
     */
    private fun askEmailConsent() {
        val controller = ServiceLocator.getInstance().navigationController.openEmailConsent(dialogRouter, Bundle(), -1)
        if (controller is EmailConsentViewController) {
            controller.listener = this
        }
    }

    /**
     * Finishes with consent asking off, so the consent dialog cannot open a second time.
     */
    override fun onSubmitEmailConsent() {
        finished(Activity.RESULT_OK, false)
    }

    /**
     * This entry point never asks for email consent.
     */
    protected fun finished(resultCode: Int) {
        finished(resultCode, false)
    }

    /**
     * An OK result that allows it opens email consent and stops there. The trial-banner path posts
     * ManualSignInEvent and closes with no data. Otherwise result data exists only when
     * requestForResult is non-zero and a back_command is set, and the local store or bookmarks
     * flags close through their own paths. The created service is attached only to an OK result
     * that already has data.
     */
    private fun finished(resultCode: Int, allowAskingEmailConsent: Boolean) {
        if (allowAskingEmailConsent && resultCode == Activity.RESULT_OK) {
            askEmailConsent()
            return
        }
        var resultData: Intent? = null
        if (mNavigateToTrialBanner) {
            RxBus.getDefault()
                    .postEvent(ManualSignInEvent(ServiceLocator.getInstance().serviceManager.lastService))
        } else {
            if (args.getInt("requestForResult") != 0) {
                val cmd = args.getInt("back_command", -1)
                if (cmd != -1) {
                    resultData = Intent()
                    resultData.putExtra("back_command", cmd)
                }
            }
            if (args.getBoolean("toLocalStore", false)) {
                openLocalStore(resultCode, resultData)
                return
            }
            if (args.getBoolean("open_bookmarks", false)) {
                openBookmarks(resultCode, resultData)
                return
            }
        }

        if (resultCode == Activity.RESULT_OK && resultData != null) {
            resultData.putExtra("extra_created_service", ServiceLocator.getInstance().serviceManager.lastService as Parcelable?)
        }
        finish(resultCode, resultData)
    }

    /**
     * The main router is fetched from the activity before finish runs, and the local store opens
     * on it after this controller closes.
     */
    private fun openLocalStore(resultCode: Int, resultData: Intent?) {
        val mainRouter = NavigationController.getConductorMainRouter(activity)
        finish(resultCode, resultData)
        if (mainRouter != null) {
            ServiceLocator.getInstance().navigationController.openLocalStore(mainRouter)
        }
    }

    /**
     * The same order as openLocalStore applies, opening bookmarks on the main router after
     * finishing.
     */
    private fun openBookmarks(resultCode: Int, resultData: Intent?) {
        val mainRouter = NavigationController.getConductorMainRouter(activity)
        finish(resultCode, resultData)
        if (mainRouter != null) {
            ServiceLocator.getInstance().navigationController.openBookmarks(mainRouter)
        }
    }

    /**
     * Activity results reach the social sign-in manager only when providers can show. The returned
     * disposable joins subscription.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (isShowSocialNetworks) {
            subscription.add(mSocialSigninManager.onActivityResult(requestCode, resultCode, data))
        }
    }

    /**
     * Permission results are forwarded to the social sign-in manager under the same condition as
     * activity results.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (isShowSocialNetworks) {
            mSocialSigninManager.onRequestPermissionsResult(permissions, grantResults)
        }
    }

    /**
     * On tablets a tap on the dialog background closes the controller.
     */
    private fun makeClosableOnTapOutside(it: View) {
        val backgroundView = it.findViewById<View>(R.id.dialog_background)
        backgroundView?.setOnClickListener { _ -> finish() }
    }
}
