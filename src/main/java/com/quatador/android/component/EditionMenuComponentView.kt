/*
 * Renders an edition menu from an EditionMenuComponent and animates it open or closed on command.
 * Setting the component inflates the root component, looks up the header, content, background and
 * button views by id, and subscribes to menu commands, button colour and header shadow. After the
 * first layout, the header and content are pushed off-screen. Each OPEN_MENU or other command
 * plays an AnimatorSet and, when it ends, reports the same command back to the datasource. All
 * subscriptions share one subscription manager, which is cancelled when the view is detached.
 */
package com.quatador.android.component

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import com.dralanor.scratch.core.event.SCRATCHObservableCallback
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.viewmodel.android.layout.component.AndroidComponentView
import com.dralanor.scratch.viewmodel.android.layout.helper.setBackgroundColor
import com.dralanor.scratch.viewmodel.android.layout.helper.setChildComponents
import com.dralanor.scratch.viewmodel.android.layout.helper.setComponent
import com.dralanor.scratch.viewmodel.android.layout.helper.setShadow
import com.dralanor.scratch.viewmodel.layout.component.Component
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentMeta
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponentMeta
import com.evtevia.kit.layout.evtevia.EditionMenuComponent
import com.evtevia.kit.layout.evtevia.EditionMenuComponent.MenuCommand
import com.evtevia.kit.layout.evtevia.EditionMenuComponentMeta
import com.evtevia.kit.layout.evtevia.EditionMenuDatasource

class EditionMenuComponentView: FrameLayout, AndroidComponentView
{
    // Animation timings in milliseconds, applied through ObjectAnimator duration and startDelay.
    private val MENU_HEADER_ANIMATION_DURATION = 200L
    private val MENU_CONTENT_ANIMATION_DURATION = 200L
    private val MENU_CONTENT_ANIMATION_DELAY = 100L
    private val MENU_BACKGROUND_ANIMATION_DURATION = 50L

    override var subscriptionManager: SCRATCHSubscriptionManager = SCRATCHSubscriptionManager()

    // Taken from the bound component; it is told when each open or close animation finishes.
    private var menuDatasource: EditionMenuDatasource? = null

    // Looked up by id after the component's children are inflated; each stays null when the
    // component gives no id or no matching view exists.
    private var menuHeaderView: View? = null
    private var menuContentView: View? = null
    private var menuAnimatedButton: View? = null
    private var backgroundView: View? = null

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)
    {
        // Registers a one-shot layout listener, so the hidden start positions are computed from
        // real measured sizes.
        prepareInitialViews()
    }

    override var component: Component? = null
        set(value)
        {
            field = value

            // The base binding runs for any component; the menu-specific wiring below runs only
            // for an EditionMenuComponent.
            setComponent(field)

            field?.let { component ->
                if (component is EditionMenuComponent) {
                    menuDatasource = component.menuDatasource

                    // Commands are delivered on the UI thread because the handler starts view
                    // animations; a null command is ignored.
                    component.observeOne(EditionMenuComponentMeta.menuCommand).observeOn(UiThreadDispatchQueue.newInstance())?.subscribe(object : SCRATCHObservableCallback<MenuCommand>(subscriptionManager)
                    {
                        override fun onEvent(menuCommand: MenuCommand?)
                        {
                            menuCommand?.let {
                                animateMenu(menuCommand)
                            }
                        }
                    })

                    // The callback null-checks menuAnimatedButton because that field is only
                    // filled by the id lookups at the end of this setter.
                    component.menuAnimatedButton.observeOne(AnimationComponentMeta.backgroundColor).observeOn(UiThreadDispatchQueue.newInstance())?.subscribe(object : SCRATCHObservableCallback<ComponentRGBColor>(subscriptionManager)
                    {
                        override fun onEvent(color: ComponentRGBColor?)
                        {
                            color?.let {
                                menuAnimatedButton?.let {
                                    it.setBackgroundColor(color)
                                }
                            }
                        }
                    })

                    component.menuHeaderView.observeOne(ViewComponentMeta.shadow).observeOn(UiThreadDispatchQueue.newInstance())?.subscribe(object : SCRATCHObservableCallback<String>(subscriptionManager)
                    {
                        override fun onEvent(shadow: String?)
                        {
                            shadow?.let {
                                menuHeaderView?.let {
                                    it.setShadow(shadow)
                                }
                            }
                        }
                    })

                    // Must run before the findViewById lookups below, since the header, content,
                    // background and button views only exist once the root component is inflated.
                    setChildComponents(listOf(component.rootComponent))

                    component.headerViewId?.let {
                        menuHeaderView = findViewById(it)
                    }

                    component.contentViewId?.let {
                        menuContentView = findViewById(it)
                    }

                    component.backgroundViewId?.let {
                        backgroundView = findViewById(it)
                    }

                    component.menuAnimatedButton?.let {
                        it.viewId?.let {
                            menuAnimatedButton = findViewById(it)
                        }
                    }
                }
            }
        }

    override fun onDetachedFromWindow()
    {
        super.onDetachedFromWindow()

        // Ends the command, colour and shadow subscriptions, so no animation or style change
        // reaches a detached view.
        subscriptionManager.cancel()
    }

    // Once laid out, move the header and content off-screen so only the menu button remains visible.
    private fun prepareInitialViews()
    {
        viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener
        {
            override fun onGlobalLayout()
            {
                // Removed on the first call, so the off-screen offsets are applied only once and
                // later layouts do not reset positions changed by animations.
                viewTreeObserver.removeOnGlobalLayoutListener(this)

                val headerWidth = menuHeaderView?.width?.toFloat() ?: 0f
                val menuButtonWidth = menuAnimatedButton?.width?.toFloat() ?: 0f
                // Leaves only a strip as wide as the button showing. For example, a 300 px header
                // and a 48 px button give x = -300 + 48 = -252. If the views are still null at
                // this first layout, nothing is moved.
                menuHeaderView?.x = -headerWidth + menuButtonWidth

                val menuContentViewHeight = menuContentView?.height?.toFloat() ?: 0f
                // Moves the content up by its own height plus the button width, using the width
                // rather than a height as the extra offset.
                menuContentView?.y = -menuContentViewHeight - menuButtonWidth
            }
        })
    }

    private fun animateMenu(menuCommand: MenuCommand)
    {
        // Any command other than OPEN_MENU closes the menu. In both cases the datasource gets the
        // same command back once the whole set ends.
        if (menuCommand == MenuCommand.OPEN_MENU) {
            animateOpen(object: AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)

                    menuDatasource?.animationFinished(menuCommand)
                }
            })
        }
        else {
            animateClose(object: AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)

                    menuDatasource?.animationFinished(menuCommand)
                }
            })
        }
    }

    private fun animateOpen(animatorListener: AnimatorListenerAdapter)
    {
        // Opening and closing need only the header and content. The background is optional.
        if (menuHeaderView != null && menuContentView != null)
        {
            // Opening animates both views' translations to 0, back to their laid-out positions.
            val animMenuHeaderView = ObjectAnimator.ofFloat(menuHeaderView, View.TRANSLATION_X, 0f)
            animMenuHeaderView.interpolator = AccelerateDecelerateInterpolator()
            animMenuHeaderView.duration = MENU_HEADER_ANIMATION_DURATION

            val animMenuContentView = ObjectAnimator.ofFloat(menuContentView, View.TRANSLATION_Y, 0f)
            animMenuContentView.interpolator = AccelerateDecelerateInterpolator()
            animMenuContentView.duration = MENU_CONTENT_ANIMATION_DURATION
            animMenuContentView.startDelay = MENU_CONTENT_ANIMATION_DELAY

            // Made visible before its alpha rises to 1, so the fade-in can be seen.
            backgroundView?.visibility = View.VISIBLE
            val animBackground = ObjectAnimator.ofFloat(backgroundView, View.ALPHA, 1f)
            animBackground.duration = MENU_BACKGROUND_ANIMATION_DURATION

            val animatorSet = AnimatorSet()
            // Opening runs the background fade first (when there is a background), then the header
            // slide, then the content slide. The content also waits its own 100 ms delay, so a full
            // open takes 50 + 200 + 100 + 200 = 550 ms.
            val openBuilder = animatorSet.play(animMenuHeaderView).before(animMenuContentView)
            if (backgroundView != null) openBuilder.after(animBackground)
            animatorSet.addListener(animatorListener)
            animatorSet.start()
        }
    }

    // If the header or content view is missing, no animation starts and the datasource is never
    // told the command finished.
    private fun animateClose(animatorListener: AnimatorListenerAdapter)
    {
        if (menuHeaderView != null && menuContentView != null)
        {
            val menuButtonWidth = menuAnimatedButton?.width?.toFloat() ?: 0f
            val menuHeaderWidth = menuHeaderView?.width?.toFloat() ?: 0f
            // Targets the same offsets as the hidden start positions: header width minus button
            // width to the left, and content height plus button width upward.
            val animMenuHeaderView = ObjectAnimator.ofFloat(menuHeaderView, View.TRANSLATION_X, -menuHeaderWidth + menuButtonWidth)
            animMenuHeaderView.interpolator = AccelerateDecelerateInterpolator()
            animMenuHeaderView.duration = MENU_HEADER_ANIMATION_DURATION
            // On close, the delay is on the header, so the content slides away before the header
            // follows.
            animMenuHeaderView.startDelay = MENU_CONTENT_ANIMATION_DELAY

            val menuContentViewHeight = menuContentView?.height?.toFloat() ?: 0f
            val animMenuContentView = ObjectAnimator.ofFloat(menuContentView, View.TRANSLATION_Y, -menuContentViewHeight - menuButtonWidth)
            animMenuContentView.interpolator = AccelerateDecelerateInterpolator()
            animMenuContentView.duration = MENU_CONTENT_ANIMATION_DURATION

            // Hidden at once, before its alpha animation runs.
            backgroundView?.visibility = View.GONE
            val animBackground = ObjectAnimator.ofFloat(backgroundView, View.ALPHA, 0f)
            animBackground.duration = MENU_BACKGROUND_ANIMATION_DURATION

            val animatorSet = AnimatorSet()
            // Close order: background fade, then content slide, then the header with its 100 ms
            // delay. That gives the same 50 + 200 + 100 + 200 = 550 ms as opening.
            animatorSet.play(animMenuContentView).after(animBackground).before(animMenuHeaderView)
            animatorSet.addListener(animatorListener)
            animatorSet.start()
        }
    }
}
