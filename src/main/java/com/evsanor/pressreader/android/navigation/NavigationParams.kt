/*
 * Holds the keys, and a few Int and String values, that screens use to put extras into Android
 * bundles and read them back, with one nested object per screen. Each constant is a compile-time
 * const val, so Kotlin inlines the literal wherever it is used; after changing a value, every
 * module that uses it must be recompiled. The objects hold no state, and the enclosing class has
 * no members of its own, so it only groups the objects under one name. Keys are unique only inside
 * one object: several strings repeat across objects, so two groups written into one bundle can
 * overwrite each other's entries.
 */
package com.evsanor.pressreader.android.navigation

/**
 * The class is split into inner classes for better logic of creation keys for bundle corresponding to screen.
 * The right way for using is to import inner object that you need as the example below:
 * import com.evsanor.pressreader.android.navigation.NavigationParams.LocalStoreParams
 */
@Suppress("ClassNaming")
class NavigationParams {

    /**
     * The CID and date keys carry a "new_order_" prefix, so they do not collide with the plain
     * "cid" and "date" keys of MyLibraryParams in a shared bundle.
     */
    object NewOrderParams {
        const val EXTRA_TITLE = "title"
        const val EXTRA_SERVICE_NAME = "service_name"
        const val EXTRA_EDITION_MODE = "edition_mode"
        const val EXTRA_CID = "new_order_cid"
        const val EXTRA_DATE = "new_order_date"
        /**
         * Bundle lookups match strings exactly and are case-sensitive, so this camelCase value can
         * only be read with this same constant.
         */
        const val EXTRA_FORCE_DOWNLOAD = "forceDownload"
        const val EXTRA_SUBSCRIBE_BUTTON_ENABLED = "subscribe_button_enabled"
        const val EXTRA_FAVORITES = "favorites"
    }

    object AccountsParams {
        const val EXTRA_SERVICE_ID = "service_id"
    }

    /**
     * EXTRA_SERVICE and EXTRA_SELECTED_SUBSCRIPTION have the same strings as the like-named keys
     * in PaymentConfirmationParams, so a value put in with one object's key can be read with the
     * other's.
     */
    object SubscriptionListParams {
        const val EXTRA_SERVICE = "extra_service"
        const val EXTRA_SUBSCRIPTION_LIST = "subscription_list"
        const val EXTRA_SELECTED_SUBSCRIPTION = "selected_subscription"
    }

    object LocalStoreParams {
        const val EXTRA_COUNTRY = "countrycode"
        const val EXTRA_REGION = "region"
        const val EXTRA_CATEGORY = "category"
        const val EXTRA_FILTER = "filter"
        const val EXTRA_FILTER_SEQUENCE = "sequence"
        const val EXTRA_REPORT_LIST_INDEX = "list_index"
        const val EXTRA_LANGUAGE_ISO_CODE = "language_iso_code"
        const val EXTRA_PUBLICATION_TYPE = "publication_type"
        const val EXTRA_SEARCH_TEXT = "search_text"
        const val EXTRA_HIDE_SEARCH = "hide_search"
        const val EXTRA_DOCUMENT_ID = "document_id"
        const val EXTRA_SKIP_HUB_PAGE = "skip_hub_page"
        /**
         * Same string as RadioParams.EXTRA_ISSUE_CID, so in one bundle both names refer to a
         * single entry.
         */
        const val EXTRA_ISSUE_CID = "issue_cid"
    }

    object PaymentConfirmationParams {
        /**
         * The name says issue, but the stored key is "selected_cid"; any code that builds the
         * bundle without this constant must use the string value.
         */
        const val EXTRA_SELECTED_ISSUE = "selected_cid"
        const val EXTRA_SELECTED_NEWSPAPER_BUNDLE_INFO = "selected_newspaper_bundle"
        const val EXTRA_SELECTED_BUNDLE_PRODUCT = "selected_bundle_product"
        const val EXTRA_SELECTED_BUNDLE = "selected_bundle"
        const val EXTRA_SELECTED_SUBSCRIPTION = "selected_subscription"
        const val EXTRA_GET_ISSUES_RESPONSE = "get_issues_response"
        const val EXTRA_BILLING_INFO = "billing_info"
        const val EXTRA_SERVICE = "extra_service"
        const val EXTRA_CREATED_SERVICE = "extra_created_service"
    }

    object PremiumConfirmationParams {
        /**
         * These four keys are upper-case strings equal to their own names, unlike most other
         * groups.
         */
        const val NEWSPAPER_INFO = "NEWSPAPER_INFO"
        const val ISSUE_SCHEDULE_KEY = "ISSUE_SCHEDULE_KEY"
        const val INCLUDE_SUPPLEMENTS = "INCLUDE_SUPPLEMENTS"
        const val SKIP_DOWNLOAD = "SKIP_DOWNLOAD"
        const val TYPE_KEY = "PremiumConfirmationViewControllerType"
        /**
         * Plain Int values stored under TYPE_KEY. The reader tells the types apart only by number,
         * so changing 0, 1 or 2 changes the meaning of any bundle built with the old numbers.
         */
        const val TYPE_SUBSCRIPTION = 0
        const val TYPE_ISSUE_SUBSCRIPTION = 1
        const val TYPE_SINGLE_ISSUE = 2
    }

    object PaymentOptionsParams {
        const val EXTRA_CIDS = "cids"
        const val EXTRA_NOT_ALLOW_BUYING_SINGLE_ISSUE = "not_allow_buying_single_issue"
        const val EXTRA_SHOW_SINGLE_ISSUE_AS_LATEST = "show_single_issue_as_latest"
    }

    object NewspaperViewParams {
        const val EXTRA_PARAM_ISSUE_ID = "issue_id"
        const val EXTRA_PARAM_ARTICLE_ID = "article_id"
        const val EXTRA_PARAM_FOLDER = "issue_folder"
        const val EXTRA_PARAM_PASSWORD = "issue_password"
        const val EXTRA_PARAM_KEY_FILE_PATH = "key_codes_file_path"
        const val EXTRA_PARAM_MID = "issue_mid"
        const val EXTRA_PAGE_NUMBER = "page_number"
        /**
         * Int constants placed among the string keys. The values 1 and 3 are distinct, and 2 is
         * not used in this group.
         */
        const val RESULT_NO_MY_LIBRARY_ITEM_SELECTED = 1
        const val RESULT_GOTO_ARTICLE = 3
        const val MY_LIBRARY = "my_library_text"
    }

    object RadioParams {
        const val EXTRA_ISSUE_BACK_PAGEVIEW = "issue_back_pageview"
        const val EXTRA_ISSUE_SERVICE = "issue_service_name"
        const val EXTRA_ISSUE_CID = "issue_cid"
        const val EXTRA_ISSUE_DATE = "issue_date"
        const val EXTRA_ISSUE_PAGE = "issue_page"
        const val EXTRA_ISSUE_TITLE = "issue_title"
        const val EXTRA_ISSUE_ARTICLE = "issue_article_id"
        const val EXTRA_SHARED_OBJECT_KEY = "shared_object_key"
    }

    object NewsfeedParams {
        const val EXTRA_PROFILE_ID = "profileId"
        const val EXTRA_ARTICLE_ID = "articleId"
        /**
         * "mode" is also the string of RegistrationParams.EXTRA_MODE, so the two cannot both be
         * stored in one bundle.
         */
        const val EXTRA_MODE = "mode"
        const val EXTRA_REOPEN_WITHOUT_FEED = "no_feed"
        const val EXTRA_BOOKMARK_ID = "bookmarkId"
    }

    object CreatePostParams {
        const val EXTRA_ARTICLE_ID = "article_id"
    }

    object AuthorizationParams {
        const val EXTRA_SERVER_URL = "SERVER_URL"
        const val EXTRA_IS_SKIPPING_TO_EMAIL_LOGIN = "is_skipping_to_email_login"
        const val EXTRA_SKIP_REGISTRATION_CONFIRMATION = "skip_registration_confirmation"
        const val EXTRA_OPEN_BOOKMARKS = "open_bookmarks"
        const val EXTRA_BACK_COMMAND = "back_command"
        const val EXTRA_USERNAME = "username"
        /**
         * Both this key and EXTRA_RECOVERY_PASSWORD hold only key names; the values stored under
         * them come from the caller.
         */
        const val EXTRA_PASSWORD = "password"
        const val EXTRA_RECOVERY_PASSWORD = "recovery_password"
        const val EXTRA_IS_SIGN_UP = "is_user_signing_up"
        const val EXTRA_PROVIDER = "provider"
        const val EXTRA_SHOW_ONBOARDING_TEXT = "show_onboarding_text"
        const val EXTRA_SHOW_SKIP_BUTTON = "show_skip_button"
    }

    object TrialAccessParams {
        /**
         * Upper-case strings like these two are compared exactly wherever they are looked up, so
         * renaming either one breaks every lookup that uses the old text.
         */
        const val CONFIG_DAYS_LEFT = "DAYS_LEFT_ON_FREE_TRIAL"
        const val CONFIG_COMPLIMENTARY_EXPIRED = "IS_FREE_TRIAL_EXPIRED"
    }

    object PremiumLandingParams {
        const val EXTRA_NEWSPAPER_INFO = "newspaper_info"
        const val EXTRA_IS_LONG = "is_long"
        const val EXTRA_PROCESS_AFTER_SIGN_IN = "process_after_sign_in"
    }

    object RegistrationParams {
        const val EXTRA_MODE = "mode"
        const val EXTRA_PREFERRED_SERVICE = "preferred_service"
        const val EXTRA_NAVIGATE_TRIAL_SUBSCRIPTION = "promo_subscription"
        const val EXTRA_NAVIGATE_TRIAL_DIALOG = "navigate_to_trial_dialog"
        const val EXTRA_AUTHORIZED_ON_OTHER_HOST = "authorized_on_other_host"
        const val EXTRA_UPDATE_MODE = "update_mode"
        const val EXTRA_APPLY_DISCOUNT_PROMOCODE = "apply_discount_promocode"
        const val EXTRA_RETURN_TO_PAYMENT = "return_to_payment"
        const val EXTRA_SUBSCRIPTION_PLAN_ID = "subscription_plan_id"
        const val EXTRA_SKIP_TO_BILLING_INFO = "skip_to_billing_info"

        /**
         * Each non-zero mode is a separate bit, so modes can be joined with or, for example 0x2 or
         * 0x4 gives 0x6, which differs from every single mode. ALL is 0 and sets no bit, so or-ing
         * it into another mode leaves that mode unchanged.
         */
        const val EXTRA_ARG_MODE_ALL = 0x0
        const val EXTRA_ARG_MODE_BILLING = 0x2
        const val EXTRA_ARG_MODE_SUBSCRIPTION = 0x4
        const val EXTRA_ARG_MODE_PERSONAL_INFO = 0x8
    }

    object PublicationDetailsPopupParams {
        /**
         * "CID" is also the value of CollectionParams.CID, so both names address the same bundle
         * entry.
         */
        const val CID = "CID"
        const val SERVICE_NAME = "SERVICE_NAME"
        const val DATES = "DATES"
        const val SCHEDULE = "SCHEDULE"
    }

    object MyLibraryParams {
        /**
         * The string "issue_id" equals NewspaperViewParams.EXTRA_PARAM_ISSUE_ID even though the
         * constant's name differs.
         */
        const val EXTRA_OPEN_ISSUE = "issue_id"
        const val EXTRA_CID = "cid"
        const val EXTRA_DATE = "date"
        const val EXTRA_TITLE = "title"
    }

    object GiftCampaignParams {
        /**
         * Same string as MyLibraryParams.EXTRA_CID, so these two entries overwrite each other if
         * put into one bundle.
         */
        const val EXTRA_CAMPAIGN_CID = "cid"
        const val EXTRA_CAMPAIGN_ID = "campaignId"
    }

    object EditPersonalInfoParams {
        const val EXTRA_USER_INFO = "user_info"
    }

    object OpinionsParams {
        const val PARAM_SEARCH = "search"
        const val PARAM_TREND = "trend"
        /**
         * The four bound keys, and PARAM_SEARCH, have the same strings as in HotspotMapParams, so
         * the same keys serve bundles for either screen.
         */
        const val PARAM_NORTH_EASY_LAT = "northEastLat"
        const val PARAM_NORTH_EAST_LNG = "northEastLng"
        const val PARAM_SOUTH_WEST_LAT = "southWestLat"
        const val PARAM_SOUTH_WEST_LGN = "southWestLng"
        const val PARAM_NAME = "name"
        const val EXTRA_OPINION = "opinion"
    }

    object EditAccountParams {
        const val EXTRA_EDITED_USER_NAME = "EXTRA_EDITED_USER_NAME"
        const val EXTRA_SUBSCRIPTION_CHANGED = "EXTRA_SUBSCRIPTION_CHANGED"
    }

    object HotspotMapParams {
        const val PARAM_SEARCH = "search"
        const val PARAM_NORTH_EASY_LAT = "northEastLat"
        const val PARAM_NORTH_EAST_LNG = "northEastLng"
        const val PARAM_SOUTH_WEST_LAT = "southWestLat"
        const val PARAM_SOUTH_WEST_LGN = "southWestLng"
    }

    object CollectionsParams {
        /**
         * Values here are upper-case strings equal to their names, so the name shows the stored
         * key exactly.
         */
        const val SELECTED_COLLECTION = "SELECTED_COLLECTION"
        const val COLLECTIONS = "COLLECTIONS"
        const val COLLECTIONS_PROFILE_ID = "COLLECTIONS_PROFILE_ID"
        const val COLLECTIONS_CID = "COLLECTIONS_CID"
        const val SELECTED_COLLECTION_PROFILE_ID = "SELECTED_COLLECTION_PROFILE_ID"
    }

    object ChannelsParams {
        const val SELECTED_CID = "SELECTED_CID"
        const val CHANNEL_CIDS = "CHANNEL_CIDS"
    }

    object SearchParams {
        const val EXTRA_OPENED_FROM_DOWNLOADED = "opened_from_downloaded"
    }

    object CollectionParams {
        const val CID = "CID"
        const val COLLECTION = "COLLECTION"
        const val COLLECTION_PROFILE_ID = "COLLECTION_PROFILE_ID"
    }

    object OnboardingIntroParams {
        /**
         * Both onboarding objects use "MODE_KEY" as the key, so the two objects' modes share one
         * slot; their mode values are all different strings.
         */
        const val MODE_KEY = "MODE_KEY"
        const val MODE_INTRO = "MODE_INTRO"
        const val MODE_UPGRADE = "MODE_UPGRADE"
    }

    object OnboardingParams {
        const val MODE_KEY = "MODE_KEY"
        const val MODE_ADD_INTERESTS = "MODE_ADD_INTERESTS"
        const val MODE_EDIT_INTERESTS = "MODE_EDIT_INTERESTS"
        const val MODE_EDIT_PUBLICATIONS = "MODE_EDIT_PUBLICATIONS"
        const val MODE_FULL = "MODE_FULL"

        /**
         * Each destination value is simply its own name as a string, so readers choose a
         * destination by plain string equality with these constants.
         */
        const val DESTINATION_SCREEN_KEY = "DESTINATION_SCREEN_KEY"
        const val DESTINATION_SCREEN_SIGN_UP = "DESTINATION_SCREEN_SIGN_UP"
        const val DESTINATION_SCREEN_LOCAL_STORE = "DESTINATION_SCREEN_LOCAL_STORE"
        const val DESTINATION_SCREEN_HOME = "DESTINATION_SCREEN_HOME"
        const val DESTINATION_SCREEN_BACK = "DESTINATION_SCREEN_BACK"

        /**
         * Used as a key like DESTINATION_SCREEN_KEY, separate from the mode and destination values
         * above.
         */
        const val RESULT_HAS_CHANGES = "RESULT_HAS_CHANGES"
    }

    object ArticleViewParams {
        /**
         * These two keys carry the package name as a prefix, which keeps them apart from the short
         * keys such as "article_id" used by other groups.
         */
        const val EXTRA_ARTICLE_ID_NAME = "com.evsanor.pressreader.android.ArticleId"
        const val EXTRA_ISSUE_ID = "com.evsanor.pressreader.android.ISSUE_ID"
    }

    object ActionViewParams {
        const val EXTRA_URL = "url"
    }

    object SettingsParams {
        const val EXTRA_OPEN_SECTION = "open_section"
    }

    object BookReaderParams {
        /**
         * Short strings shared by no other group in this class.
         */
        const val KEY_BOOK = "book"
        const val KEY_IS_SAMPLE = "is_sample"
    }
}
