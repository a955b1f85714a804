/*
 * Shows interest search results in a dark-themed grid with a loading status overlay. bind waits
 * for layout, because the cell width comes from the measured view width. It then builds a cell
 * binder whose listener sends clicks to the view model and analytics and loads bitmaps with Glide.
 * It sets up the grid, restores the saved scroll position, and observes the view model's search
 * status and results. The view model and lifecycle owner are held weakly. On detach, the scroll
 * state is saved under a fixed key and the observers added in bind are removed through onClear.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.extenstions.doOnLayoutCompat
import com.evsanor.pressreader.android.extenstions.getCellsUntilEnd
import com.evsanor.pressreader.android.navigation.ConductorActivity
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.publications.adapter.SearchResultsInterestsAdapter
import com.evsanor.pressreader.android.publications.vm.SearchViewModel
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.bind
import com.evsanor.pressreader.android.view.decoration.VerticalSpacesItemDecoration
import java.lang.ref.WeakReference
import kotlin.math.max

class SearchResultsInterestsView(
    private val activity: ConductorActivity
) : FrameLayout(applyDarkTheme(activity as android.content.Context)) {

    private var viewModelReference: WeakReference<SearchViewModel> = WeakReference(null)
    private var lifeCycleOwnerReference: WeakReference<LifecycleOwner> = WeakReference(null)
    private var viewAdapter: SearchResultsInterestsAdapter? = null
    private lateinit var loadingStatusView: LoadingStatusView
    private lateinit var itemsRecycler: RecyclerView
    var onClear: (() -> Unit)? = null

    init {
        val inflater = LayoutInflater.from(applyDarkTheme(context))
        inflater.inflate(R.layout.search_results_interests_view, this).run {
            loadingStatusView =
                findViewById(R.id.search_results_interests_loading_status_view)
            itemsRecycler = findViewById(R.id.search_results_interests_items_view)
        }
        clipToPadding = false
    }

    companion object {
        fun applyDarkTheme(context: Context): ContextThemeWrapper {
            return ContextThemeWrapper(context, R.style.Theme_Pressreader_DarkHomefeed)
        }
    }

    /**
     * If this ran before layout, width would be 0 and the computed cell width would fall back to
     * the adapter's own value.
     */
    fun bind(lifecycleOwner: LifecycleOwner, viewModel: SearchViewModel) {
        doOnLayoutCompat {
            bindWhenMeasured(lifecycleOwner, viewModel)
        }
    }

    private fun bindWhenMeasured(
        lifecycleOwner: LifecycleOwner,
        viewModel: SearchViewModel
    ) {
        // Once the view model has been garbage-collected, every callback that reads it through
        // this reference does nothing.
        viewModelReference = WeakReference(viewModel)
        lifeCycleOwnerReference = WeakReference(lifecycleOwner)

        val cellBinder = SearchResultsInterestCellBinder().apply {
            listener = object : SearchResultsInterestCellBinder.Listener {
                override fun onInterestClicked(interest: Interest) {
                    viewModelReference.get()?.onInterestClicked(interest)
                    ServiceLocator.getInstance().analyticsTracker.PR_Search_Interest_Click(false)
                }

                override fun loadImage(url: String, width: Int, callback: (Bitmap) -> Unit) {
                    Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .into(object : CustomTarget<Bitmap>(width, Target.SIZE_ORIGINAL) {
                            override fun onLoadCleared(placeholder: Drawable?) {}
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                callback.invoke(resource)
                            }
                        })
                }
            }
        }
        val columns = context.resources.getInteger(R.integer.interest_grid_column_count)
        val spaces = context.resources.getDimension(R.dimen.search_result_interests_padding)
            .toInt()

        viewAdapter = SearchResultsInterestsAdapter(cellBinder, false).also {
            // Example: width 1080, 3 columns and 24 px spacing give (1080 - 4 * 24) / 3 = 328. The
            // max keeps the adapter's existing cellWidth if it is larger.
            it.cellWidth = max(it.cellWidth, (width - (columns + 1) * spaces) / columns)
        }
        val gridLayoutManager = GridLayoutManager(context, columns).also {
            it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Every position takes one span, so each result occupies exactly one column.
                override fun getSpanSize(position: Int): Int = 1
            }
        }
        val spacesItemDecoration = VerticalSpacesItemDecoration(spaces)

        itemsRecycler.layoutManager = gridLayoutManager
        // This reads the state that onDetachedFromWindow stores under the same key. Null is passed
        // when nothing has been saved or the view model is gone.
        gridLayoutManager.onRestoreInstanceState(
            viewModelReference.get()?.savedViewStates?.get(getViewStateKey())
        )
        // Only the decoration at index 0 is removed, so a repeated bind replaces one earlier
        // spacing decoration instead of stacking another.
        if (itemsRecycler.itemDecorationCount > 0) {
            itemsRecycler.removeItemDecorationAt(0)
        }
        itemsRecycler.addItemDecoration(spacesItemDecoration)
        // Spacing is applied as left and top padding only, while the decoration spaces the items.
        itemsRecycler.setPadding(spaces, spaces, 0, 0)
        itemsRecycler.adapter = viewAdapter

        itemsRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any vertical movement, in either direction, posts false to onResultsScrolled.
                if (dy != 0) {
                    viewModelReference.get()?.onResultsScrolled?.postValue(false)
                }

                // A negative count is skipped. Below 20 remaining cells, loadMoreInterests is
                // called on every scroll event, so the view model receives repeated requests while
                // the user stays in that range.
                val emptyCells = recyclerView.getCellsUntilEnd()
                if (emptyCells < 0) return
                if (emptyCells < 20) {
                    viewModelReference.get()?.loadMoreInterests()
                }
            }
        })

        // A null resource is ignored. Otherwise the resource draws its state into the loading view
        // with the "searching" text.
        val searchStatusObserver: Observer<in Resource<Boolean>> = Observer {
            it?.let {
                it.bind(
                    loadingStatusView,
                    resources.getString(R.string.searching)
                )
            }
        }

        val searchResultObserver: Observer<in Resource<List<Interest>>> = Observer {
            // A null resource, or one without data, shows an empty list.
            viewAdapter?.showInterests(it?.data() ?: emptyList(), false, false) {}
        }

        viewModel.interestsSearchStatus.observe(lifecycleOwner, searchStatusObserver)
        viewModel.interestsSearchResult.observe(lifecycleOwner, searchResultObserver)
        // onClear captures these exact observer instances, so removing them leaves other observers
        // of the same LiveData in place.
        onClear = {
            viewModelReference.get()?.interestsSearchStatus?.removeObserver(searchStatusObserver)
            viewModelReference.get()?.interestsSearchResult?.removeObserver(searchResultObserver)
        }
    }

    private fun getViewStateKey(): String {
        return "interestsTab"
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // The state is saved before onClear runs. If the view model has been collected, nothing is
        // saved and the observers cannot be removed through it.
        viewModelReference.get()?.savedViewStates?.put(
            getViewStateKey(),
            itemsRecycler.layoutManager?.onSaveInstanceState()
        )
        onClear?.invoke()
        onClear = null
    }
}
