/*
 * Shows a ReusableListComponent's child components as a grid inside a pull-to-refresh container.
 * Assigning `component` cancels earlier subscriptions, binds the component and sets up the grid's
 * spacing and insets. It turns the pull gesture on only when the component has a refresh action,
 * then subscribes to the child list. Each emitted list goes to the inner adapter and stops any
 * refresh spinner. Each row holder wraps a FrameLayout in which the child's view is created or
 * reused, and detaching from the window cancels the subscriptions.
 */
package com.dralanor.scratch.viewmodel.android.layout.component

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.viewmodel.android.layout.createOrReuseChildren
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewSyncDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.helper.convertSize
import com.dralanor.scratch.viewmodel.android.layout.helper.dpToPx
import com.dralanor.scratch.viewmodel.android.layout.helper.setComponent
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentMeta

open class KITReusableList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    SwipeRefreshLayout(context, attrs), AndroidComponentView {
    override var component: Component? = null
        set(value) {
            field = value
            // Replacing the manager means events from a previously assigned component can no
            // longer update the adapter.
            subscriptionManager.cancel()
            subscriptionManager = SCRATCHSubscriptionManager()

            (value as? ReusableListComponent)?.let { reusableListComponent ->
                // Top-level binding helper, not this property's setter
                setComponent(reusableListComponent)

                recyclerView.adapter = customAdapter

                configureRecyclerView(reusableListComponent)

                // The refresh listener set in init performs this action, so without one the
                // gesture stays off.
                isEnabled = reusableListComponent.onPullToRefreshAction != null

                val childComponentsPublisher = reusableListComponent
                    .observeOne(ViewComponentMeta.childComponents)
                    .observeOn(ComponentViewSyncDispatchQueue())

                // The publisher is nullable here. When it is null, the adapter keeps whatever list
                // it already had.
                childComponentsPublisher
                    ?.subscribe(object : SCRATCHObservableCallback<List<Component>>(subscriptionManager) {
                        override fun onEvent(childComponents: List<Component>) {
                            customAdapter.childComponents = childComponents
                            // A refresh only ends when a new child list arrives, so the spinner
                            // stays until the refresh action causes an emission.
                            isRefreshing = false
                        }
                    })
            }
        }

    private var decorationItem: GridSpacingItemDecoration? = null
    override var subscriptionManager = SCRATCHSubscriptionManager()
    val customAdapter = Adapter(context)
    /**
     * The layout params are set after addView because addView gives the child default params, so
     * `layoutParams` is not null at this point.
     */
    val recyclerView = RecyclerView(context, attrs).apply {
        this@KITReusableList.addView(this)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    init {
        setOnRefreshListener {
            (component as? ReusableListComponent)?.onPullToRefreshAction?.perform()
        }
    }

    inner class Adapter(val context: Context) : RecyclerView.Adapter<Adapter.CustomViewHolder>() {
        var childComponents: List<Component>? = null
            set(value) {
                field = value
                // The count is cached so that a null list reports zero items.
                childItemCount = value?.size ?: 0
                // Every row is rebound, because the adapter does not compute which items changed.
                notifyDataSetChanged()
            }

        private var childItemCount: Int = 0

        override fun getItemCount(): Int = childItemCount

        /**
         * Rows whose reusableIdentifier converts to the same number share recycled holders. A
         * missing identifier falls back to type 0.
         */
        override fun getItemViewType(position: Int): Int = childComponents?.get(position)?.reusableIdentifier?.toInt() ?: 0

        override fun onBindViewHolder(viewHolder: CustomViewHolder, position: Int) {
            childComponents?.let { viewHolder.component = it[position] }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
            return CustomViewHolder(FrameLayout(context, null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // Clipping is turned off here and on the list itself, so child views may draw past
                // their cell bounds.
                clipToPadding = false
                clipChildren = false
            })
        }

        inner class CustomViewHolder(val view: ViewGroup) : RecyclerView.ViewHolder(view) {
            var component: Component? = null
                set(value) {
                    // The single component is wrapped in a list, so the helper builds or reuses
                    // exactly one child view inside the holder's FrameLayout.
                    value?.let { createOrReuseChildren(this@Adapter.context, view, arrayListOf(it)) }
                }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Nothing resubscribes when the view is attached again, unless `component` is assigned
        // again.
        subscriptionManager.cancel()
    }

    private fun configureRecyclerView(reusableListComponent: ReusableListComponent) {
        // rowCount becomes the grid's span count, and a null value gives one span.
        val spanCount = reusableListComponent.rowCount ?: 1

        recyclerView.layoutManager =
            GridLayoutManager(context, spanCount)

        // Spacing is given in dp and converted to whole pixels. A missing value gives no spacing.
        val itemSpacing = dpToPx(reusableListComponent.itemSpacing ?: 0).toInt()
        val lineSpacing = dpToPx(reusableListComponent.lineSpacing ?: itemSpacing).toInt()

        clipToPadding = false
        clipChildren = false

        recyclerView.clipToPadding = false
        recyclerView.clipChildren = false

        // The old decoration is removed first, so assigning a new component does not stack extra
        // spacing on top.
        decorationItem?.let { recyclerView.removeItemDecoration(it) }
        decorationItem =
            GridSpacingItemDecoration(
                spanCount,
                itemSpacing,
                lineSpacing,
                extractPadding(reusableListComponent)
            )

        recyclerView.addItemDecoration(decorationItem!!)
    }

    /**
     * Each inset is a size string converted against this view. A missing side counts as "0".
     */
    private fun extractPadding(reusableListComponent: ReusableListComponent): Rect {
        return Rect(
            convertSize(this, reusableListComponent.leftInset() ?: "0"),
            convertSize(this, reusableListComponent.topInset() ?: "0"),
            convertSize(this, reusableListComponent.rightInset() ?: "0"),
            convertSize(this, reusableListComponent.bottomInset() ?: "0")
        )
    }
}
