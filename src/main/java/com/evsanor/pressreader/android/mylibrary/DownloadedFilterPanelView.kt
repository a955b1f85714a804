/*
 * Shows a vertical list of filter entries built from a view model's item stream. Construction
 * inflates the panel layout and installs a filter adapter whose clicks open the chosen entry
 * through the model, so bind must run before any click reaches the lateinit model. bind turns each
 * emission of model.items into adapter entries, subscribing on the io scheduler and delivering to
 * the adapter on the main thread. The subscription is cleared on detach and set up again on attach
 * when a model was bound earlier.
 */
package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.mylibrary.vm.DownloadedViewViewModel
import com.evsanor.pressreader.android.publications.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DownloadedFilterPanelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private val compositeDisposable = CompositeDisposable()

    private lateinit var model: DownloadedViewViewModel
    private var myLibraryFilterAdapter: MyLibraryFilterAdapter? = null

    init {
        init(context)
    }

    /**
     * Forwards the popup flag to the adapter installed during construction; the cast depends on
     * that adapter still being the one attached to the list.
     */
    fun setIsPopup(isPopup: Boolean) {
        (findViewById<RecyclerView>(R.id.recycler_view).adapter as MyLibraryFilterAdapter).setIsPopup(isPopup)
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.my_library_filter_panel_view, this)

        myLibraryFilterAdapter = MyLibraryFilterAdapter(context).apply {
            setListener {
                model.openItem(it.item)
            }
        }

        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = myLibraryFilterAdapter
        }
    }

    /**
     * Clearing first drops any earlier stream, so binding a second model leaves only one
     * subscription writing to the adapter.
     */
    fun bind(model: DownloadedViewViewModel) {
        this.model = model
        compositeDisposable.clear()
        // Only MyLibraryItem entries reach the filter adapter; other item types in the emission
        // are dropped by filterIsInstance.
        compositeDisposable.add(
            model.items
                .map { myLibraryItems ->
                    myLibraryFilterAdapter?.filterItems(myLibraryItems.filterIsInstance<MyLibraryItem>().toMutableList())
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { items ->
                    updateData(items!!.toMutableList())
                }
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // An empty container means a detach cleared it, so the stream is restored; the
        // isInitialized check skips attaches that happen before any bind call.
        if (::model.isInitialized && compositeDisposable.size() == 0) {
            bind(model)
        }
    }

    /**
     * clear, unlike dispose, leaves the container usable, which lets onAttachedToWindow add a new
     * subscription later.
     */
    override fun onDetachedFromWindow() {
        compositeDisposable.clear()
        super.onDetachedFromWindow()
    }

    private fun updateData(
        list: List<MyLibraryFilterAdapter.Item>
    ) {
        (findViewById<RecyclerView>(R.id.recycler_view).adapter as MyLibraryFilterAdapter).setData(list)
    }
}
