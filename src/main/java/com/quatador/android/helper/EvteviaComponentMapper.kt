/*
 * Registers which Android view builds each Evtevia layout component type. It passes each component
 * class to the library's addComponent, together with a factory lambda that constructs the matching
 * view from a context, attribute set and default style. The class holds no state, and all of the
 * mapping happens inside registerComponents, so it registers nothing until that method is called.
 */
package com.quatador.android.helper

import com.dralanor.scratch.viewmodel.android.layout.addComponent
import com.dralanor.scratch.viewmodel.android.layout.component.ImageComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.LabelComponentView
import com.dralanor.scratch.viewmodel.android.layout.component.SwipeablePageComponentView
import com.evtevia.kit.layout.evtevia.AdComponent
import com.evtevia.kit.layout.evtevia.CalendarComponent
import com.evtevia.kit.layout.evtevia.EditionMenuComponent
import com.evtevia.kit.layout.evtevia.HorizontalScrollComponent
import com.evtevia.kit.layout.evtevia.HtmlLabelComponent
import com.evtevia.kit.layout.evtevia.HtmlPageComponent
import com.evtevia.kit.layout.evtevia.EvteviaImageComponentImpl
import com.evtevia.kit.layout.evtevia.EvteviaLabelComponentImpl
import com.evtevia.kit.layout.evtevia.UncancelableEditionMenuComponent
import com.evtevia.kit.layout.evtevia.UncancelableSwipeablePageComponent
import com.evtevia.kit.layout.evtevia.VideoComponent
import com.evtevia.kit.layout.evtevia.ZoomableImageComponent
import com.evtevia.kit.viewmodel.home.strips.impl.StripsHomeMenuComponent
import com.quatador.android.component.AdComponentView
import com.quatador.android.component.CalendarComponentView
import com.quatador.android.component.EditionMenuComponentView
import com.quatador.android.component.HorizontalScrollComponentView
import com.quatador.android.component.HtmlLabelComponentView
import com.quatador.android.component.HtmlPageComponentView
import com.quatador.android.component.StripsHomeMenuComponentView
import com.quatador.android.component.VideoComponentView
import com.quatador.android.component.ZoomableImageComponentView

class EvteviaComponentMapper {

    /**
     * Makes thirteen registrations in a fixed list. Two component types share one view class, and
     * three types use the library's own generic views instead of app views.
     */
    fun registerComponents() {
        // Each lambda passes its three arguments unchanged to the view constructor, in the same
        // shape as Android's View(Context, AttributeSet, int) constructor, so a view can be built
        // both with and without XML attributes.
        addComponent(AdComponent::class) { context, attrs, defStyle -> AdComponentView(context, attrs, defStyle) }
        addComponent(CalendarComponent::class) { context, attrs, defStyle -> CalendarComponentView(context, attrs, defStyle) }
        addComponent(EditionMenuComponent::class) { context, attrs, defStyle -> EditionMenuComponentView(context, attrs, defStyle) }
        // StripsHomeMenuComponent comes from the home strips viewmodel package rather than the
        // layout package, but it is registered the same way as the layout components.
        addComponent(StripsHomeMenuComponent::class) { context, attrs, defStyle -> StripsHomeMenuComponentView(context, attrs, defStyle) }
        addComponent(HtmlLabelComponent::class) { context, attrs, defStyle -> HtmlLabelComponentView(context, attrs, defStyle) }
        // The Evtevia label and image implementations use the library's generic label and image
        // views, not kit-specific ones.
        addComponent(EvteviaLabelComponentImpl::class) { context, attrs, defStyle -> LabelComponentView(context, attrs, defStyle) }
        addComponent(EvteviaImageComponentImpl::class) { context, attrs, defStyle -> ImageComponentView(context, attrs, defStyle) }
        // The view classes here come from com.quatador.android.component, so changing how any of
        // these components looks means editing that app view, not the kit component.
        addComponent(VideoComponent::class) { context, attrs, defStyle -> VideoComponentView(context, attrs, defStyle) }
        addComponent(ZoomableImageComponent::class) { context, attrs, defStyle -> ZoomableImageComponentView(context, attrs, defStyle) }
        addComponent(HorizontalScrollComponent::class) { context, attrs, defStyle -> HorizontalScrollComponentView(context, attrs, defStyle) }
        addComponent(HtmlPageComponent::class) { context, attrs, defStyle -> HtmlPageComponentView(context, attrs, defStyle) }
        // The uncancelable edition menu reuses EditionMenuComponentView, the view also registered
        // for EditionMenuComponent, so both component types render with one view class.
        addComponent(UncancelableEditionMenuComponent::class) { context, attrs, defStyle -> EditionMenuComponentView(context, attrs, defStyle) }
        // The uncancelable swipeable page maps to the library's generic SwipeablePageComponentView
        // rather than to an app-specific view.
        addComponent(UncancelableSwipeablePageComponent::class) { context, attrs, defStyle -> SwipeablePageComponentView(context, attrs, defStyle) }
    }
}
