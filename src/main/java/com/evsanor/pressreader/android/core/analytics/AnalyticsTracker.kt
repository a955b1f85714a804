/*
 * Declares the contract for reporting user activity as analytics events, covering screen views,
 * sign-in and sign-up, usage thresholds, translation, banners, bookmarks, search, navigation
 * between stories and purchase funnel steps. Callers pass the current Activity, domain objects
 * such as Article, Newspaper or MyLibraryItem, or one of the nested enums, whose value string
 * supplies a label that differs from the constant name. Several methods have empty default bodies,
 * so an implementation may leave them as no-ops. The four-argument storiesNavigation forwards to
 * the five-argument one.
 */
package com.evsanor.pressreader.android.core.analytics

import android.app.Activity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.MediaContent
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

interface AnalyticsTracker {

    enum class SharedContent {
        Article,
        Issue,
        Comment,
        Campaign
    }

    /**
     * Labels do not always follow the constant names: Newspaper carries "Issue replica" and
     * Onboarding_Titles carries "Onboarding Publications".
     */
    enum class SearchContext(val value: String) {
        ForYou("For You"),
        Publications("Publications"),
        Onboarding_Interest("Onboarding Interests"),
        Onboarding_Titles("Onboarding Publications"),
        Newspaper("Issue replica")
    }

    /**
     * Passed to PR_Payment_Confirmation_Displayed; BundleSubscription carries "Bundle" and
     * PremiumSubscription carries "Subscription".
     */
    enum class PaymentConfirmationType(val value: String) {
        SingleCopy("Single Copy"),
        BundleSubscription("Bundle"),
        PremiumSubscription("Subscription")
    }

    fun screen_auth_sign_in(context: Activity)
    fun screen_auth_sign_up(context: Activity)
    fun screen_auth_social_sign_up(context: Activity)
    fun screen_free_trial(context: Activity)
    fun screen_expired_free_trial(context: Activity)
    fun screen_user_subscriptions(context: Activity)
    fun screen_home_latest_news(context: Activity)
    fun screen_home_latest_issues(context: Activity)
    fun screen_explore_online_stories(context: Activity)
    fun screen_explore_publication_details(context: Activity)
    /**
     * Has an empty default body, so an implementation that does not override it records nothing
     * for this screen.
     */
    fun screen_explore_editions_screen(context: Activity) {}
    fun screen_explore_supplement_screen(context: Activity)
    fun screen_welcome(context: Activity)
    fun screen_splash(context: Activity)
    fun login(method: String, service: Service)
    fun sign_up(method: String)
    fun PR_Signin_Form()
    fun PR_Signup_Form()
    fun PR_Threshold_10issuesopen()
    fun PR_Threshold_10articlesFeed()
    fun PR_Threshold_30articlesFeed()
    /**
     * Empty default body, so overriding is optional.
     */
    fun PR_Payment_Restore(contentId: String, contentName: String) {}
    fun PR_Issue_Date_Changed(age: Int)
    fun PR_Email_Permission(permission: String, isGranted: Boolean)
    fun PR_MySubscriptions(activity: Activity)
    fun PR_Account_Delete(result: Boolean)
    fun PR_BillingInfo_Form()
    fun PR_Article_Text(context: Activity, article: Article)
    fun PR_Accounts(context: Activity)
    fun PR_Interests_Card()
    fun PR_Interest_Added(interest: String)
    fun PR_Interest_Removed(interest: String)
    /**
     * Empty default body, and the library item may be null.
     */
    fun BE_Replica_Page_Impression(libraryItem: MyLibraryItem?) {}
    fun PR_Payment_Confirmation_Displayed(type: PaymentConfirmationType)
    fun PR_Onboarding_Interests(context: Activity)
    fun PR_Onboarding_Titles(context: Activity)
    fun PR_PremiumSubscriptionPurchased()
    fun PR_BundleSubscriptionPurchased()

    /**
     * Passed as flowType to PR_Auto_Translation_Pair and PR_Auto_Translation_Pair_Remove; values
     * are lowercase snake case, e.g. FEED_ARTICLE carries "feed_article".
     */
    enum class AutoTranslationPairFlowType(val value: String) {
        DOWNLOADED_ARTICLE("downloaded_article"),
        FEED_ARTICLE("feed_article"),
        DOWNLOADED_ISSUE("downloaded_issue"),
        FEED("feed"),
        SETTINGS("settings")
    }

    /**
     * The first overload requires a non-null type and action. The second takes every argument as
     * nullable, adds issue date, slug and page number, and has an empty default body.
     */
    fun richMediaTracking(type: MediaContent.MediaContentType, action: String)
    fun richMediaTracking(
        type: MediaContent.MediaContentType?,
        action: String?,
        issueDate: String?,
        issueSlug: String?,
        pageNumber: String?
    ) {}
    /**
     * The argument order is to before from here and in the auto-translation pair methods, whereas
     * PR_Translate takes from first, so positional arguments are easy to swap.
     */
    fun PR_Translated_Issue(issueCid: String, issueDate: String, to: String, from: String)

    /**
     * Passed to PR_Auto_Translation_Pair_PopUp; every value is lowercase.
     */
    enum class AutoTranslationPairPopUpAction(val value: String) {
        PRESENTED("presented"),
        ALLOWED("allowed"),
        DENIED("denied")
    }

    fun PR_Auto_Translation_Pair_PopUp(action: AutoTranslationPairPopUpAction)
    fun PR_Auto_Translation_Pair(
        isAdded: Boolean,
        to: String,
        from: String,
        flowType: AutoTranslationPairFlowType
    )

    fun PR_Auto_Translation_Pair_Remove(
        to: String,
        from: String,
        flowType: AutoTranslationPairFlowType
    )

    /**
     * PR_Banner takes one constant from each of BannerType, BannerAction and BannerContext.
     */
    enum class BannerType(val value: String) {
        PremiumTrial("Premium Trial"),
        HotSpotServices("HotSpot Services"),
        Personalization("Personalization"),
        PersonalizationCompleted("Personalization Completed"),
        Books("Books")
    }

    enum class BannerContext(val value: String) {
        ForYou("For You"),
        Publications("Publications"),
        Accounts("Accounts")
    }

    enum class BannerAction(val value: String) {
        Close("close"),
        Proceed("proceed"),
        Presented("presented")
    }

    fun PR_Banner(card: BannerType, action: BannerAction, context: BannerContext)

    fun PR_Shared(content: SharedContent, title: String)
    fun PR_Favorite_Removed(newspaper: Newspaper)
    fun PR_Favorite_Added(newspaper: Newspaper)
    fun PR_UI_SubscribeToReadButton(copy: String)
    fun PR_AutoDownload_Switched(newspaper: Newspaper, subscribed: Boolean)
    fun PR_Search_Dropdown_Clicked(context: Activity, type: String, term: String)
    fun PR_Bookmarks(context: Activity, collection: Collection)
    fun PR_Bookmark_Changed(article: Article, action: String)
    fun PR_Main_Menu(selection: String)
    fun PR_Catalog(context: Activity, path: String)
    /**
     * Empty default body, unlike PR_Downloaded, which every implementation must provide.
     */
    fun PR_DownloadCompleted(item: MyLibraryItem) {}
    fun PR_Downloaded(context: Activity)
    fun PR_Auto_Translated_On(on: Boolean)
    fun PR_Translate(from: String, to: String)
    fun PR_Search_Activated(context: Activity, term: String)
    fun PR_Search(context: Activity, term: String, contextName: SearchContext)
    fun PR_Feed_Flow(context: Activity)
    fun PR_Issue_Order(context: Activity, newspaper: Newspaper)
    fun PR_Hotspot_Map(context: Activity)
    fun PR_Issue_Flow(context: Activity, newspaper: MyLibraryItem)
    fun PR_Replica(context: Activity, newspaper: MyLibraryItem)
    fun PR_Listen(context: Activity, newspaper: Newspaper)
    fun PR_Settings(context: Activity, section: String)
    fun PR_Onboarding_Finished()

    fun PR_Comments(context: Activity, article: Article)
    fun PR_All_Payment_Options()
    fun PR_TrialSubscriptionStarted()
    fun PR_SingleIssuePurchased()

    /**
     * Takes no arguments and has an empty default body.
     */
    fun PR_SourceAndFeed() {}

    /**
     * Convenience overload that forwards to the five-argument version with previousArticle set to
     * null.
     */
    fun storiesNavigation(
        navigationType: String,
        direction: String,
        article: Article,
        isReplicaView: Boolean
    ) {
        storiesNavigation(navigationType, direction, article, null, isReplicaView)
    }

    /**
     * Implementations must accept a null previousArticle, because the four-argument overload
     * always passes null.
     */
    fun storiesNavigation(
        navigationType: String,
        direction: String,
        article: Article,
        previousArticle: Article?,
        isReplicaView: Boolean
    )

    /**
     * The amount is a Double paired with a separate currency string.
     */
    fun ecommerce_purchase(value: Double, currency: String)

    /**
     * The newspaper may be null here and in add_to_cart and view_item.
     */
    fun view_item_list(content: Newspaper?)

    fun add_to_cart(item: PurchaseItem, content: Newspaper?)

    fun view_item(item: PurchaseItem, content: Newspaper?)

    fun trackReplicaPage(libraryItem: MyLibraryItem?)

    fun add_payment_info()

    /**
     * Unknown gives a category for items that are neither a subscription nor a single copy.
     */
    enum class PurchaseItemCategory(val value: String) {
        Subscription("subscription"),
        SingleCopy("single_copy"),
        Unknown("unknown")
    }

    /**
     * As a data class, equality and hashCode compare all eight fields. The value field is stored
     * alongside price and quantity, and nothing here computes it from them.
     */
    data class PurchaseItem(
        val itemId: String,
        val itemName: String,
        val itemCategory: PurchaseItemCategory,
        val price: Double,
        val currency: String,
        val quantity: Int,
        val value: Double,
        val isPremium: Boolean
    )
}
