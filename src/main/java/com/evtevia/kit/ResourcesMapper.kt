/*
 * Fills the shared image table in ComponentViewResourceProvider by pairing each ImageResources key
 * with one drawable resource id from the app's R class. A single top-level function makes one
 * registration call per pair, with no branching, no return value and no state of its own. Every
 * key and every drawable id is fixed at compile time, so what the table holds depends only on this
 * list.
 */
package com.evtevia.kit

import com.dralanor.scratch.viewmodel.android.layout.helper.ComponentViewResourceProvider
import com.evtevia.editions.R
import com.evtevia.kit.layout.ImageResources

/**
 * Takes no input and makes each call in source order. Code that resolves these keys through the
 * provider finds a pair only once this function has reached it, so it must run before that lookup.
 * Running it twice repeats the same pairs; what the provider does with a repeated key is decided
 * there, not here.
 */
fun registerImageResources() {
    // Phone and tablet previews are two separate keys with two separate drawables, so each device
    // type resolves to its own image.
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.APP_PREVIEW_DEVICE_PHONE,
        R.drawable.app_preview_device_phone
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.APP_PREVIEW_DEVICE_TABLET,
        R.drawable.app_preview_device_tablet
    )
    ComponentViewResourceProvider.registerImageResource(ImageResources.BIS_LOGO, R.drawable.bis_logo)
    ComponentViewResourceProvider.registerImageResource(ImageResources.EMAIL_BUTTON, R.drawable.icn_email)
    ComponentViewResourceProvider.registerImageResource(ImageResources.TWITTER_BUTTON, R.drawable.icn_twitter)

    // ARCHIVE_SECTION_BACKGROUND and BACKGROUND, further down, both point at
    // R.drawable.background. Replacing that one drawable therefore changes both keys; to give the
    // archive section its own image, change only this second argument.
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.ARCHIVE_SECTION_BACKGROUND,
        R.drawable.background
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.ARCHIVE_SECTION_ICON,
        R.drawable.icn_archives
    )
    // Five arrow keys follow, each with its own drawable. Nothing derives a drawable from a key
    // name, so adding a direction needs a new ImageResources key plus a new call here.
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.ARROW_DOWN,
        R.drawable.icn_arrow_down
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.ARROW_DOUBLE_DOWN,
        R.drawable.icn_arrow_double_down
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.ARROW_LEGEND,
        R.drawable.icn_arrow_legend
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.ARROW_LEFT,
        R.drawable.icn_arrow_left
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.ARROW_RIGHT,
        R.drawable.icn_arrow_right
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.BACKGROUND,
        R.drawable.background
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.CHECKMARK_ICON,
        R.drawable.icn_check_red
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.CIRCLED_ARROW_RIGHT,
        R.drawable.icn_circled_arrow_right
    )
    // Key names and drawable file names differ in several pairs, such as DOSSIER_ICON with
    // icn_folder; the pairing written in this list, not the names, decides which image appears.
    ComponentViewResourceProvider.registerImageResource(ImageResources.DOSSIER_ICON, R.drawable.icn_folder)
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.DOWNLOAD_AUTO_ICON,
        R.drawable.icn_download_settings
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.DOWNLOAD_WIFI_ICON,
        R.drawable.icn_wifi_settings
    )
    // Three external login keys each get their own icon; another login option would need its own
    // key and its own call here.
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.EXTERNAL_LOGIN_FACEBOOK,
        R.drawable.icn_facebook
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.EXTERNAL_LOGIN_GOOGLE,
        R.drawable.icn_google
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.EXTERNAL_LOGIN_APPLE,
        R.drawable.icn_apple
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.HOME_DOWNLOAD,
        R.drawable.icn_download
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.HOME_EDITION_DELETE,
        R.drawable.icn_delete
    )
    // HOME_IMAGE_PLACEHOLDER and IMAGE_PLACEHOLDER are separate keys with separate drawables, so
    // changing one placeholder image leaves the other key as it is.
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.HOME_IMAGE_PLACEHOLDER,
        R.drawable.icn_photo_placeholder
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.IMAGE_PLACEHOLDER,
        R.drawable.icn_bg_photo_placeholder
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.LATEST_SECTION_ICON,
        R.drawable.icn_today
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.MAIL_SENT,
        R.drawable.icn_mail_sent
    )
    // The main logo has four variants, each with its own key and drawable. A caller picks the
    // variant by key, so each variant resolves only if it keeps its own entry here.
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.MAIN_LOGO,
        R.drawable.icn_logo_main
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.MAIN_LOGO_GRAYSCALE,
        R.drawable.icn_logo_main_grayscale
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.MAIN_LOGO_WHITE,
        R.drawable.icn_logo_main_white
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.MAIN_LOGO_SPONSORED,
        R.drawable.icn_logo_sponsored
    )
    ComponentViewResourceProvider.registerImageResource(ImageResources.DRALANOR_LOGO, R.drawable.logo_dralanor)
    ComponentViewResourceProvider.registerImageResource(ImageResources.EVTEVIA_LOGO, R.drawable.logo_evtevia)
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.MODAL_CLOSE_BUTTON,
        R.drawable.icn_close
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.SETTINGS_BUTTON,
        R.drawable.ic_settings
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.SLIDESHOW_LEGEND,
        R.drawable.icn_photos
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.SPECIAL_SECTION_ICON,
        R.drawable.icn_special
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.SPECIAL_PLACEHOLDER_ICON,
        R.drawable.icn_special_placeholder
    )
    // STRIPS_HOME_MENU_CLOSE uses a different drawable from MODAL_CLOSE_BUTTON above, so the two
    // close icons can be changed independently.
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.STRIPS_HOME_MENU_CLOSE,
        R.drawable.icn_close_bold
    )
    // VIDEO_INFO_BUTTON and VIDEO_INFO_BUTTON_CLOSE are two keys for two drawables; switching
    // between them is up to the code that resolves the keys, and this table only supplies both.
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.VIDEO_INFO_BUTTON,
        R.drawable.icn_infophoto
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.VIDEO_INFO_BUTTON_CLOSE,
        R.drawable.icn_infophoto_close
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.WEATHER_WIND_ICON,
        R.drawable.icn_wind
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.WEATHER_HUMIDITY_ICON,
        R.drawable.icn_humidity
    )
    ComponentViewResourceProvider.registerImageResource(
        ImageResources.WEATHER_NETWORK_ICON,
        R.drawable.weather_network
    )
    ComponentViewResourceProvider.registerImageResource(ImageResources.SEARCH_ICON, R.drawable.icn_search_icon)
    ComponentViewResourceProvider.registerImageResource(ImageResources.BREAKING_NEWS_ICON, R.drawable.icn_phone_tabbar_breaking)
    ComponentViewResourceProvider.registerImageResource(ImageResources.MOST_POPULAR_ICON, R.drawable.icn_phone_tabbar_trending)
    ComponentViewResourceProvider.registerImageResource(ImageResources.DOWNLOAD_APP, R.drawable.icn_download_store)
    // LOADING_PLACEHOLDER and AD_NO_CONTENT_PLACEHOLDER are separate keys, so the loading state
    // and the not-found state each resolve to their own drawable.
    ComponentViewResourceProvider.registerImageResource(ImageResources.LOADING_PLACEHOLDER, R.drawable.icn_ad_loading)
    ComponentViewResourceProvider.registerImageResource(ImageResources.AD_NO_CONTENT_PLACEHOLDER, R.drawable.icn_ad_not_found)
    ComponentViewResourceProvider.registerImageResource(ImageResources.DEBUG_ICON, R.drawable.icn_debug)
    ComponentViewResourceProvider.registerImageResource(ImageResources.MENU_BUBBLE, R.drawable.icn_menu_bubble)
    ComponentViewResourceProvider.registerImageResource(ImageResources.HOME_LOGIN, R.drawable.icn_account)
    ComponentViewResourceProvider.registerImageResource(ImageResources.HOME_PROFILE, R.drawable.icn_profile_connected)
    ComponentViewResourceProvider.registerImageResource(ImageResources.EYE_ICON, R.drawable.icn_eye)
    ComponentViewResourceProvider.registerImageResource(ImageResources.TABLE_ICON, R.drawable.icn_table)
    ComponentViewResourceProvider.registerImageResource(ImageResources.TABLE_CTA_ARROW, R.drawable.icn_table_arrow)
    // The three fullscreen HTML onboarding keys map one for one to drawables of matching names.
    ComponentViewResourceProvider.registerImageResource(ImageResources.FULLSCREEN_HTML_ONBOARDING_DEVICE_ROTATION, R.drawable.fullscreen_html_onboarding_device_rotation)
    ComponentViewResourceProvider.registerImageResource(ImageResources.FULLSCREEN_HTML_ONBOARDING_HAND_HORIZONTAL, R.drawable.fullscreen_html_onboarding_hand_horizontal)
    ComponentViewResourceProvider.registerImageResource(ImageResources.FULLSCREEN_HTML_ONBOARDING_HAND_VERTICAL, R.drawable.fullscreen_html_onboarding_hand_vertical)
    // CROSSWORDS_ICON and MENU_CROSSWORDS are distinct keys with distinct drawables, as are the
    // WEATHER_ icon keys above and MENU_WEATHER, so a menu icon can change without touching the
    // other icon.
    ComponentViewResourceProvider.registerImageResource(ImageResources.CROSSWORDS_ICON, R.drawable.icn_crosswords)
    ComponentViewResourceProvider.registerImageResource(ImageResources.MENU_CROSSWORDS, R.drawable.icn_menu_crosswords)
    ComponentViewResourceProvider.registerImageResource(ImageResources.MENU_WEATHER, R.drawable.icn_menu_weather)
    ComponentViewResourceProvider.registerImageResource(ImageResources.PLAISIRS_LOGO, R.drawable.plaisirs_logo)
    ComponentViewResourceProvider.registerImageResource(ImageResources.DMAG_LOGO, R.drawable.dmag_logo)
    ComponentViewResourceProvider.registerImageResource(ImageResources.LIRE_LOGO, R.drawable.lire_logo)
    // The password hide and show icons are the last pair. Any ImageResources key left out of this
    // list gets no drawable from this function.
    ComponentViewResourceProvider.registerImageResource(ImageResources.PASSWORD_HIDE_ICON, R.drawable.icn_hide_password)
    ComponentViewResourceProvider.registerImageResource(ImageResources.PASSWORD_SHOW_ICON, R.drawable.icn_show_password)
}
