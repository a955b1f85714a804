/*
 * Shows a crossword tile for a page template. When a `CrosswordComponent` is assigned, the view
 * subscribes to its crossword view data. On each emission it stores the data and tints the button
 * and title with the component's colour. Tapping the button launches the crosswords screen with
 * that colour and the latest data, and taps before any data arrives do nothing. The subscription
 * is held by `subscriptionManager` and cancelled when the view leaves the window.
 */
package com.evtevia.editions.pages.templates

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.viewmodel.android.layout.component.AndroidComponentView
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewSyncDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.helper.setComponent
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.evtevia.Henson
import com.evtevia.editions.R
import com.evtevia.editions.component.CrosswordComponent
import com.evtevia.editions.component.CrosswordComponentMeta
import com.evtevia.editions.util.PressOverlayHelper
import com.evtevia.editions.viewdata.CrosswordViewData

class GamesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), AndroidComponentView {
    override var subscriptionManager = SCRATCHSubscriptionManager()

    override var component: Component? = null
        set(value) {
            // Lets child views draw outside this frame's bounds.
            clipChildren = false

            field = value

            // Any other component type, or null, is still stored in `field` but sets up no binding
            // or subscription.
            value?.let { it as? CrosswordComponent }?.let { component ->
                setComponent(component)

                // Emissions are delivered through `ComponentViewSyncDispatchQueue` before they
                // touch the views.
                component.observeOne(CrosswordComponentMeta.crosswordViewData).observeOn(
                    ComponentViewSyncDispatchQueue()
                ).subscribe(subscriptionManager) { crosswordViewData ->
                    updateCrosswordViewData(crosswordViewData)
                }
            }
        }

    @BindView(R.id.games_crossword)
    lateinit var crosswordBtn: Button

    @BindView(R.id.games_crossword_title)
    lateinit var crosswordTitle: TextView

    var crosswordViewData: CrosswordViewData? = null

    init {
        inflate(context, R.layout.template_games, this)
        ButterKnife.bind(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the crossword subscription; it is set up again only when `component` is assigned
        // once more.
        subscriptionManager.cancel()
    }

    fun updateCrosswordViewData(crosswordViewData: CrosswordViewData) {
        this.crosswordViewData = crosswordViewData

        crosswordBtn.background =
            PressOverlayHelper.createCirclePressOverlayDrawable(getSectionColor(), Color.WHITE)
        // An alpha of 230 out of 255 leaves the button background slightly translucent.
        crosswordBtn.background.alpha = 230

        crosswordTitle.setBackgroundColor(getSectionColor())
    }

    /**
     * Turns the component's color into text, which must be a form `Color.parseColor` accepts, such
     * as "#RRGGBB"; other text throws `IllegalArgumentException`. With a null component the text
     * is "null", which also throws.
     */
    private fun getSectionColor() = Color.parseColor(component?.color.toString())

    @OnClick(R.id.games_crossword)
    internal fun onLaunchCrosswordClick() {
        // Does nothing until the first crossword view data has arrived, because the intent needs
        // both the colour and the data.
        crosswordViewData?.let {
            context.startActivity(
                Henson.with(context).gotoCrosswordsActivity()
                    .color(getSectionColor())
                    .crosswordViewData(it)
                    .build()
            )
        }
    }
}
