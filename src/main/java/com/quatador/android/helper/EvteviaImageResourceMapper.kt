/*
 * Registers a drawable resource id for each image key used by the shared component views, so those
 * views can resolve the keys into this app's own drawables. Most keys are paired with a fixed
 * R.drawable constant. Weather icons are resolved by name at runtime instead. The method takes a
 * Context only for that lookup.
 */
package com.quatador.android.helper

import android.content.Context
import com.dralanor.scratch.viewmodel.ImageResource
import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewResourceProvider
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponentImageResources
import com.evtevia.kit.layout.CinemaRatingResources
import com.evtevia.kit.layout.ImageResources
import com.evtevia.kit.layout.WeatherResources
import com.quatador.android.R

class EvteviaImageResourceMapper {
    /**
     * Each call hands one key and drawable id to ComponentViewResourceProvider; the fixed pairs
     * and the weather loop do not depend on each other, so their order here carries no meaning.
     */
    fun registerImageResources(context: Context) {
        ComponentViewResourceProvider.registerImageResource(ImageResources.NOTIFICATIONS_SETTING_BUTTON, R.drawable.icn_goto_settings)
        ComponentViewResourceProvider.registerImageResource(ImageResources.SHARE_BUTTON, R.drawable.icn_share)

        ComponentViewResourceProvider.registerImageResource(ImageResources.READER_MODE_BUTTON, R.drawable.icn_reader_mode)
        ComponentViewResourceProvider.registerImageResource(ImageResources.TEXT_SIZE_BUTTON, R.drawable.icn_type_size)

        ComponentViewResourceProvider.registerImageResource(ImageResources.NO_DATA_DEFAULT_ICON, R.drawable.icn_not_found_generic_news_on_black)
        ComponentViewResourceProvider.registerImageResource(ImageResources.NO_DATA_CINEMA_ICON, R.drawable.ic_icn_not_found_movie)
        ComponentViewResourceProvider.registerImageResource(ImageResources.NO_DATA_WEATHER_ICON, R.drawable.icn_not_found_weather)

        ComponentViewResourceProvider.registerImageResource(ImageResources.WEATHER_WIND_ICON, R.drawable.icn_wind)
        ComponentViewResourceProvider.registerImageResource(ImageResources.WEATHER_HUMIDITY_ICON, R.drawable.icn_humidity)
        ComponentViewResourceProvider.registerImageResource(ImageResources.WEATHER_NETWORK_ICON, R.drawable.weather_network)

        ComponentViewResourceProvider.registerImageResource(ImageResources.DOWNLOAD_APP, R.drawable.icn_download_store)
        ComponentViewResourceProvider.registerImageResource(ImageResources.VIDEO_PLAY_BUTTON, R.drawable.ic_videolarge_play)
        ComponentViewResourceProvider.registerImageResource(ImageResources.POSITION_ICON, R.drawable.icn_pin)
        ComponentViewResourceProvider.registerImageResource(ImageResources.ARROW_FILLED_DOWN, R.drawable.ic_arrow_filled_down)
        ComponentViewResourceProvider.registerImageResource(ImageResources.CINEMA_MOVIE_PLACEHOLDER, R.drawable.cinema_movie_placeholder)
        ComponentViewResourceProvider.registerImageResource(ImageResources.SETTINGS_EMAIL_BUTTON, R.drawable.icn_settings_email)


        // Cinema rating keys use their own resource enum but go into the same provider as the
        // general ImageResources keys above.
        ComponentViewResourceProvider.registerImageResource(CinemaRatingResources.RATING_PENDING, R.drawable.ic_rating_pending)
        ComponentViewResourceProvider.registerImageResource(CinemaRatingResources.RATING_G, R.drawable.ic_rating_general)
        ComponentViewResourceProvider.registerImageResource(CinemaRatingResources.RATING_13, R.drawable.ic_rating_13)
        ComponentViewResourceProvider.registerImageResource(CinemaRatingResources.RATING_16, R.drawable.ic_rating_16)
        ComponentViewResourceProvider.registerImageResource(CinemaRatingResources.RATING_18, R.drawable.ic_rating_18)

        // Every WeatherResources constant is matched to a drawable whose name is the constant's
        // name in lower case, so a constant named FOG_DAY is looked up as "drawable/fog_day" in
        // this app's package. Passing null as the type works because the type is already part of
        // the "drawable/" prefix. Resources.getIdentifier returns 0 when no drawable has that
        // name, so adding a constant needs a drawable with the matching name.
        for (iconImage in WeatherResources.values()) {
            ComponentViewResourceProvider.registerImageResource(
                iconImage,
                context.resources.getIdentifier(
                    "drawable/${iconImage.name.lowercase()}",
                    null,
                    context.packageName
                )
            )
        }

        // Previous and next arrows for the swipeable page component are registered under that
        // component's own key type.
        ComponentViewResourceProvider.registerImageResource(SwipeablePageComponentImageResources.PREVIOUS_ICON, R.drawable.ic_previous)
        ComponentViewResourceProvider.registerImageResource(SwipeablePageComponentImageResources.NEXT_ICON, R.drawable.ic_next)
    }
}
