/*
 * Shows an empty-interests screen that switches between a progress bar and an empty card, driven
 * by the isLoading LiveData of EmptyUserInterestsViewModel. onCreateView injects dependencies,
 * builds the view model and registers its observer, then inflates the layout and adds the
 * code-built empty card to the container. The observer reaches the views through nullable fields,
 * so a value that arrives while they are null changes nothing. The card's button forwards to the
 * parent controller through the Listener interface.
 */
package com.evsanor.pressreader.android.userinterests

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.di.ConductorInjection
import com.evsanor.pressreader.android.view.LinearViewBuilder
import com.evsanor.pressreader.android.view.addEmptyInterests
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import javax.inject.Inject

class EmptyUserInterestsViewController(bundle: Bundle) : BaseViewController(bundle) {

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory
    private var progressBar: ProgressBar? = null
    private lateinit var viewModel: EmptyUserInterestsViewModel
    private var emptyView: ViewGroup? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // Injection must come before initializeViewModel, which reads the lateinit factory and
        // would throw if it were still unset.
        ConductorInjection.component?.inject(this)
        initializeViewModel()

        val view = inflater.inflate(R.layout.userinterests_empty, container, false) as ViewGroup

        view.findViewById<Toolbar>(R.id.toolbar).apply {
            navigationIcon = ContextCompat.getDrawable(container.context, R.drawable.ic_arrow_back_white_24dp)
            setNavigationOnClickListener {
                parentController?.handleBack()
            }
        }
        progressBar = view.findViewById(R.id.progressbar)
        emptyView = createEmptyView(container.context)
        // The card is vertically centered inside the FrameLayout and spans its full width.
        val layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        emptyView?.layoutParams = layoutParams
        view.findViewById<FrameLayout>(R.id.container).addView(emptyView)

        return view
    }

    /**
     * Dropping the view references lets the destroyed views be released, and any later loading
     * updates then do nothing.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        progressBar = null
        emptyView = null
    }

    private fun initializeViewModel() {
        // The view model comes from this controller's own viewModelStore, so it is scoped to that
        // store rather than created anew on each call.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(EmptyUserInterestsViewModel::class.java)
        // Null values are skipped, and the two views always get opposite visibility: true shows
        // only the progress bar, false shows only the card.
        viewModel.isLoading.observe(this, Observer {
            it?.let { isLoading ->
                emptyView?.visibility = if (isLoading) GONE else VISIBLE
                progressBar?.visibility = if (isLoading) VISIBLE else GONE
            }
        })
    }

    /**
     * Each findViewById result is used null-safely, so an id absent from the built layout is
     * skipped instead of crashing.
     */
    fun createEmptyView(context: Context): ViewGroup {
        return LinearViewBuilder(context).addEmptyInterests().build().apply {
            findViewById<TextView>(R.id.newsfeed_recommended_card_second_title)?.setText(R.string.newsfeed_recommended_card_empty)
            findViewById<TextView>(R.id.newsfeed_recommended_card_second_text)?.setText(R.string.newsfeed_recommended_card_empty_description)
            findViewById<TextView>(R.id.newsfeed_recommended_card_button)?.apply {
                setText(R.string.onboarding_choose_interests)
                setOnClickListener {
                    getListener()?.openOnboarding()
                }
            }
        }
    }

    /**
     * Returns null when the parent is missing or does not implement Listener, and the button click
     * then does nothing.
     */
    fun getListener(): Listener? = parentController as? Listener

    interface Listener {
        fun openOnboarding()
    }
}
