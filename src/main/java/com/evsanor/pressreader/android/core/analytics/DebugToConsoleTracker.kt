/*
 * Implements the analytics, self-publishing analytics and search analytics tracker contracts by
 * turning each event call into one log line under the tag "Analytics", instead of sending it
 * anywhere. Each override builds a message from the event name and some of its arguments, then
 * hands it to Timber.d. Nothing is stored or returned, so calls can come in any order and can
 * repeat. The injected HotzoneController is the only outside state; the two sponsor PDF events
 * read it to add the current hotspot id and category. Null newspaper content and missing hotzone
 * values are replaced by fixed placeholders, so a line is still written.
 */
package com.evsanor.pressreader.android.core.analytics

import android.app.Activity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.hotzone.HotzoneController
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.MediaContent
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import javax.inject.Inject

/**
 * Its one collaborator, hotzoneController, comes through the injected constructor and is only
 * read, by the sponsor PDF methods. None of the Activity parameters the overrides take is used
 * here.
 */
class DebugToConsoleTracker @Inject constructor(
    private val hotzoneController: HotzoneController
) : AnalyticsTracker, SelfPubAnalyticsTracker, SearchAnalyticsTracker {

    /**
     * The raw search term is appended after a space, so an empty term gives a message that ends in
     * that space.
     */
    override fun PR_Search_Activated(context: Activity, term: String) {

        Timber.d("Analytics", "PR_Search_Activated $term")

    }

    /**
     * The type comes before the term: type "history" and term "news" log as
     * "PR_Search_Dropdown_Clicked history news".
     */
    override fun PR_Search_Dropdown_Clicked(context: Activity, type: String, term: String) {
        Timber.d("Analytics", "PR_Search_Dropdown_Clicked $type $term")

    }

    override fun PR_All_Payment_Options() {
        Timber.d("Analytics", "PR_All_Payment_Options")

    }

    /**
     * Each nullable content field falls back to its own placeholder, so with content null the line
     * ends "<NO CONTENT_ID> <NO CONTENT_NAME> <NO CONTENT_CATEGORY>". The category is read through
     * content.type.analyticsName, so content with a null type gets the category placeholder but
     * keeps its cid and slug.
     */
    override fun view_item(item: AnalyticsTracker.PurchaseItem, content: Newspaper?) {

        Timber.d(
            "Analytics",
            "view_item ${item.itemId} ${item.itemName} ${item.itemCategory.value} ${content?.cid
                ?: "<NO CONTENT_ID>"} ${content?.slug ?: "<NO CONTENT_NAME>"} ${content?.type?.analyticsName
                ?: "<NO CONTENT_CATEGORY>"}"
        )
    }

    /**
     * Uses the same placeholder scheme as view_item but has no purchase item, so only the three
     * content values follow the event name.
     */
    override fun view_item_list(content: Newspaper?) {
        Timber.d(
            "Analytics",
            "view_item_list ${content?.cid ?: "<NO CONTENT_ID>"} ${content?.slug
                ?: "<NO CONTENT_NAME>"} ${content?.type?.analyticsName ?: "<NO CONTENT_CATEGORY>"}"
        )
    }

    /**
     * Price and value are formatted with "%.2f", which uses the default locale, so 4.5 logs as
     * 4.50 and 10.0 as 10.00, and some locales print a comma instead of a dot. Currency and
     * quantity are written unformatted between them, and the content fields follow with the same
     * placeholders as view_item.
     */
    override fun add_to_cart(item: AnalyticsTracker.PurchaseItem, content: Newspaper?) {
        Timber.d(
            "Analytics",
            "add_to_cart ${item.itemId} ${item.itemName} ${item.itemCategory.value} ${"%.2f".format(
                item.price
            )} ${item.currency} ${item.quantity} ${"%.2f".format(item.value)} ${content?.cid
                ?: "<NO CONTENT_ID>"} ${content?.slug ?: "<NO CONTENT_NAME>"} ${(content?.type?.analyticsName)
                ?: "<NO CONTENT_CATEGORY>"}"
        )

    }

    /**
     * The action comes before the slug, for example "PR_Bookmark_Changed added for some-slug".
     */
    override fun PR_Bookmark_Changed(article: Article, action: String) {
        Timber.d("Analytics", "PR_Bookmark_Changed $action for ${article.slug}")
    }

    override fun PR_Email_Permission(permission: String, isGranted: Boolean) {
        Timber.d("Analytics", "PR_Email_Permission $permission $isGranted")
    }

    /**
     * Logs type.value rather than the type object itself.
     */
    override fun PR_Payment_Confirmation_Displayed(type: AnalyticsTracker.PaymentConfirmationType) {
        Timber.d("Analytics", "PR_Payment_Confirmation_Displayed: ${type.value}")
    }

    /**
     * Reads hotzoneController.lastStatus for the hotspot id and category, and logs either one as
     * "0" when it is null or empty. A missing hotzone gives "hotspotId=0, industry=0", while id
     * "h7" with an empty category gives "hotspotId=h7, industry=0". The message keeps a trailing
     * space after the industry value.
     */
    override fun PR_SponsorPDF_tap_Carousel(
        activity: Activity,
        listPosition: Int,
        title: String
    ) {
        val hotspotId =
            if (hotzoneController.lastStatus.id.isNullOrEmpty()) "0" else hotzoneController.lastStatus.id
        // The industry value follows the same null-or-empty-to-"0" rule as hotspotId, but the two
        // are checked independently.
        val industry = if (hotzoneController.lastStatus.category.isNullOrEmpty()) "0" else {
            hotzoneController.lastStatus.category
        }
        Timber.d(
            "Analytics",
            "PR_SponsorPDF_tap_Carousel for $title, listPosition=$listPosition, hotspotId=$hotspotId, industry=$industry "
        )
    }

    /**
     * Uses the same hotzone lookup and "0" fallbacks as PR_SponsorPDF_tap_Carousel, and only the
     * event name in the message differs. Both must be edited together to keep their output in the
     * same form.
     */
    override fun PR_SponsorPDF_tap_WelcomeMessage(
        activity: Activity,
        listPosition: Int,
        title: String
    ) {
        val hotspotId =
            if (hotzoneController.lastStatus.id.isNullOrEmpty()) "0" else hotzoneController.lastStatus.id
        val industry = if (hotzoneController.lastStatus.category.isNullOrEmpty()) "0" else {
            hotzoneController.lastStatus.category
        }
        Timber.d(
            "Analytics",
            "PR_SponsorPDF_tap_WelcomeMessage for $title, listPosition=$listPosition, hotspotId=$hotspotId, industry=$industry "
        )
    }

    /**
     * The source comes first: from "en" and to "fr" gives "PR_Translate en to fr".
     */
    override fun PR_Translate(from: String, to: String) {
        Timber.d("Analytics", "PR_Translate $from to $to")
    }

    override fun PR_Interest_Added(interest: String) {
        Timber.d("Analytics", "PR_Interest_Added $interest")

    }

    override fun PR_Interest_Removed(interest: String) {
        Timber.d("Analytics", "PR_Interest_Removed $interest")

    }

    override fun PR_Interests_Card() {
        Timber.d("Analytics", "PR_Interests_Card")

    }

    /**
     * Each argument is logged through its value property, in card, action, context order.
     */
    override fun PR_Banner(
        card: AnalyticsTracker.BannerType,
        action: AnalyticsTracker.BannerAction,
        context: AnalyticsTracker.BannerContext
    ) {
        Timber.d("Analytics", "PR_Banner ${card.value} ${action.value} ${context.value}")
    }

    /**
     * Identifies the newspaper only by its slug; PR_Favorite_Removed below uses the same format.
     */
    override fun PR_Favorite_Added(newspaper: Newspaper) {
        Timber.d("Analytics", "PR_Favorite_Added ${newspaper.slug}")
    }

    override fun PR_Favorite_Removed(newspaper: Newspaper) {
        Timber.d("Analytics", "PR_Favorite_Removed ${newspaper.slug}")
    }

    /**
     * subscribed is written as true or false after the slug.
     */
    override fun PR_AutoDownload_Switched(newspaper: Newspaper, subscribed: Boolean) {
        Timber.d("Analytics", "PR_AutoDownload_Switched ${newspaper.slug} $subscribed")
    }

    /**
     * The message carries a "screen_" prefix that the method name lacks. Several other
     * screen-style overrides below do the same, so search the log for the prefixed text.
     */
    override fun PR_Listen(context: Activity, newspaper: Newspaper) {
        Timber.d("Analytics", "screen_PR_Listen ${newspaper.slug}")
    }

    override fun PR_Comments(context: Activity, article: Article) {
        Timber.d("Analytics", "screen_PR_Comments ${article.slug}")
    }


    /**
     * Prefixed with "event_" rather than "screen_", as are login, sign_up and PR_Signin_Form.
     */
    override fun PR_Signup_Form() {
        Timber.d("Analytics", "event_PR_Signup_Form")
    }

    /**
     * Only the method is logged; service is taken to meet the interface but is not written.
     */
    override fun login(method: String, service: Service) {
        Timber.d("Analytics", "event_login method=$method")
    }

    override fun sign_up(method: String) {
        Timber.d("Analytics", "event_sign_up  method=$method")
    }

    override fun PR_Onboarding_Interests(context: Activity) {
        Timber.d("Analytics", "screen_PR_Onboarding_Interests")
    }


    /**
     * content is interpolated directly, so its toString decides how it appears. Most typed
     * arguments elsewhere in this class are logged through .value instead.
     */
    override fun PR_Shared(content: AnalyticsTracker.SharedContent, title: String) {
        Timber.d("Analytics", "PR_Shared $content $title")
    }

    override fun PR_Onboarding_Titles(context: Activity) {
        Timber.d("Analytics", "screen_PR_Onboarding_Titles")
    }

    override fun PR_Onboarding_Finished() {
        Timber.d("Analytics", "PR_Onboarding_Finished")
    }

    override fun PR_Article_Text(context: Activity, article: Article) {
        Timber.d("Analytics", "screen_PR_Article_Text ${article.slug}")
    }

    override fun PR_BillingInfo_Form() {
        Timber.d("Analytics", "PR_BillingInfo_Form")
    }

    /**
     * age is logged as given, with no unit or range check.
     */
    override fun PR_Issue_Date_Changed(age: Int) {
        Timber.d("Analytics", "PR_Issue_Date_Changed age=$age")
    }

    override fun add_payment_info() {
        Timber.d("Analytics", "add_payment_info")
    }


    /**
     * contextName is written through toString, like content in PR_Shared, rather than through a
     * value property.
     */
    override fun PR_Search(
        context: Activity,
        term: String,
        contextName: AnalyticsTracker.SearchContext
    ) {
        Timber.d("Analytics", "screen_PR_Search $term on $contextName")
    }

    override fun PR_Hotspot_Map(context: Activity) {
        Timber.d("Analytics", "screen_PR_Hotspot_Map")
    }

    /**
     * The collection is identified in the log only by its name.
     */
    override fun PR_Bookmarks(context: Activity, collection: Collection) {
        Timber.d("Analytics", "screen_PR_Bookmarks ${collection.name}")
    }

    override fun PR_Feed_Flow(context: Activity) {
        Timber.d("Analytics", "screen_PR_Feed_Flow")
    }

    override fun PR_Catalog(context: Activity, path: String) {
        Timber.d("Analytics", "screen_PR_Catalog $path")
    }

    override fun PR_Signin_Form() {
        Timber.d("Analytics", "event_PR_Signin_Form")
    }

    override fun PR_Issue_Order(context: Activity, newspaper: Newspaper) {
        Timber.d("Analytics", "screen_PR_Issue_Order ${newspaper.slug}")
    }

    override fun PR_Accounts(context: Activity) {
        Timber.d("Analytics", "screen_PR_Accounts")
    }

    /**
     * Takes a MyLibraryItem and logs the slug of its issue; PR_Issue_Flow below reads the same
     * field.
     */
    override fun PR_Replica(context: Activity, newspaper: MyLibraryItem) {
        Timber.d("Analytics", "screen_PR_Replica ${newspaper.issue.slug}")
    }

    override fun PR_Issue_Flow(context: Activity, newspaper: MyLibraryItem) {
        Timber.d("Analytics", "screen_PR_Issue_Flow ${newspaper.issue.slug}")
    }

    override fun PR_Downloaded(context: Activity) {
        Timber.d("Analytics", "screen_PR_Downloaded")
    }

    override fun PR_Settings(context: Activity, section: String) {
        Timber.d("Analytics", "screen_PR_Settings $section")
    }

    /**
     * Uses the same locale-dependent "%.2f" formatting as add_to_cart, so 9.99 logs as 9.99 and
     * 10.0 as 10.00.
     */
    override fun ecommerce_purchase(value: Double, currency: String) {
        Timber.d("Analytics", "ecommerce_purchase ${"%.2f".format(value)} $currency")
    }

    override fun PR_SingleIssuePurchased() {
        Timber.d("Analytics", "PR_SingleIssuePurchased")
    }

    override fun PR_TrialSubscriptionStarted() {
        Timber.d("Analytics", "PR_TrialSubscriptionStarted")
    }

    override fun PR_PremiumSubscriptionPurchased() {
        Timber.d("Analytics", "PR_PremiumSubscriptionPurchased")
    }


    override fun PR_BundleSubscriptionPurchased() {
        Timber.d("Analytics", "PR_BundleSubscriptionPurchased")
    }

    override fun PR_Main_Menu(selection: String) {
        Timber.d("Analytics", "PR_Main_Menu $selection")
    }

    /**
     * libraryItem may be null and is not read, so every call writes the same line.
     */
    override fun trackReplicaPage(libraryItem: MyLibraryItem?) {

        Timber.d("Analytics", "trackReplicaPage")
    }

    /**
     * The screen_ overrides from here to screen_user_subscriptions log only their own name.
     */
    override fun screen_splash(context: Activity) {

        Timber.d("Analytics", "screen_splash")
    }

    override fun screen_auth_sign_in(context: Activity) {
        Timber.d("Analytics", "screen_auth_sign_in")
    }

    override fun screen_auth_sign_up(context: Activity) {
        Timber.d("Analytics", "screen_auth_sign_up")
    }

    override fun screen_auth_social_sign_up(context: Activity) {
        Timber.d("Analytics", "screen_auth_social_sign_up")
    }

    override fun screen_welcome(context: Activity) {
        Timber.d("Analytics", "screen_welcome")
    }

    override fun screen_free_trial(context: Activity) {
        Timber.d("Analytics", "screen_free_trial")
    }

    override fun screen_expired_free_trial(context: Activity) {
        Timber.d("Analytics", "screen_expired_free_trial")
    }

    override fun screen_home_latest_issues(context: Activity) {
        Timber.d("Analytics", "screen_home_latest_issues")
    }

    override fun screen_home_latest_news(context: Activity) {
        Timber.d("Analytics", "screen_home_latest_news")
    }

    override fun screen_explore_publication_details(context: Activity) {
        Timber.d("Analytics", "screen_explore_publication_details")
    }

    override fun screen_explore_online_stories(context: Activity) {
        Timber.d("Analytics", "screen_explore_online_stories")
    }

    override fun screen_explore_supplement_screen(context: Activity) {
        Timber.d("Analytics", "screen_explore_supplement_screen")
    }

    override fun screen_explore_editions_screen(context: Activity) {
        Timber.d("Analytics", "screen_explore_editions_screen")
    }

    override fun screen_user_subscriptions(context: Activity) {
        Timber.d("Analytics", "screen_user_subscriptions")
    }

    override fun PR_MySubscriptions(activity: Activity) {
        Timber.d("Analytics", "screen_PR_MySubscriptions")
    }

    /**
     * Both storiesNavigation overloads write the same line. article, previousArticle and
     * isReplicaView are not logged, so the output cannot tell the two overloads apart.
     */
    override fun storiesNavigation(
        navigationType: String,
        direction: String,
        article: Article,
        previousArticle: Article?,
        isReplicaView: Boolean
    ) {
        Timber.d("Analytics", "storiesNavigation $navigationType $direction")

    }

    override fun storiesNavigation(
        navigationType: String,
        direction: String,
        article: Article,
        isReplicaView: Boolean
    ) {
        Timber.d("Analytics", "storiesNavigation $navigationType $direction")
    }

    override fun richMediaTracking(
        type: MediaContent.MediaContentType,
        action: String
    ) {
        // type is written through its toString.
        Timber.d("Analytics", "richMediaTracking $type $action")

    }

    /**
     * The threshold events carry no data and log only their name. The output shows that one fired,
     * but not the counts that led to it.
     */
    override fun PR_Threshold_10articlesFeed() {
        Timber.d("Analytics", "PR_Threshold_10articlesFeed")

    }

    override fun PR_Threshold_30articlesFeed() {
        Timber.d("Analytics", "PR_Threshold_30articlesFeed")

    }

    override fun PR_Threshold_10issuesopen() {
        Timber.d("Analytics", "PR_Threshold_10issuesopen")

    }

    /**
     * copy is logged as given after the event name.
     */
    override fun PR_UI_SubscribeToReadButton(copy: String) {
        Timber.d("Analytics", "PR_UI_SubscribeToReadButton $copy")
    }

    override fun PR_Search_Results() {
        Timber.d("Analytics", "PR_Search_Results")
    }

    /**
     * allTab is appended as true or false; the other search click events that take this flag use
     * the same layout.
     */
    override fun PR_Search_Publication_Click(allTab: Boolean) {
        Timber.d("Analytics", "PR_Search_Publication_Click $allTab")
    }

    override fun PR_Search_Publication_SeeAll_Click() {
        Timber.d("Analytics", "PR_Search_Publication_SeeAll_Click")
    }

    override fun PR_Search_Publication_Tab_Click() {
        Timber.d("Analytics", "PR_Search_Publication_Tab_Click")
    }

    override fun PR_SearchBookClick(allTab: Boolean) {
        Timber.d("Analytics", "PR_SearchBookClick $allTab")
    }

    override fun PR_SearchBookSeeAllClick() {
        Timber.d("Analytics", "PR_Search_BookSeeAllClick")
    }

    override fun PR_SearchBookTabClick() {
        Timber.d("Analytics", "PR_SearchBookTabClick")
    }

    override fun PR_Search_Interest_Click(allTab: Boolean) {
        Timber.d("Analytics", "PR_Search_Interest_Click $allTab")
    }

    override fun PR_Search_Interest_SeeAll_Click() {
        Timber.d("Analytics", "PR_Search_Interest_SeeAll_Click")
    }

    override fun PR_Search_Interest_Tab_Click() {
        Timber.d("Analytics", "PR_Search_Interest_Tab_Click")
    }

    override fun PR_Search_Article_Click(allTab: Boolean) {
        Timber.d("Analytics", "PR_Search_Article_Click $allTab")
    }

    override fun PR_Search_Article_SeeAll_Click() {
        Timber.d("Analytics", "PR_Search_Article_SeeAll_Click")
    }

    override fun PR_Search_Article_Tab_Click() {
        Timber.d("Analytics", "PR_Search_Article_Tab_Click")
    }

    /**
     * The count comes before the flag: 25 articles on the all tab log as "PR_Search_Article_Loaded
     * 25 true".
     */
    override fun PR_Search_Article_Loaded(totalArticleCount: Int, allTab: Boolean) {
        Timber.d("Analytics", "PR_Search_Article_Loaded $totalArticleCount $allTab")
    }

    override fun PR_Search_History_Term_Click() {
        Timber.d("Analytics", "PR_Search_History_Term_Click")
    }

    /**
     * From here through PR_Account_Delete, the messages hold only the event name. Issue ids,
     * dates, language codes, flags, flow types, actions and results are all dropped.
     */
    override fun PR_Translated_Issue(
        issueCid: String,
        issueDate: String,
        to: String,
        from: String
    ) {
        Timber.d("Analytics", "PR_Translated_Issue")
    }

    override fun PR_Auto_Translated_On(on: Boolean) {
        Timber.d("Analytics", "PR_Auto_Translated_On")
    }

    override fun PR_Auto_Translation_Pair(
        isAdded: Boolean,
        to: String,
        from: String,
        flowType: AnalyticsTracker.AutoTranslationPairFlowType
    ) {
        Timber.d("Analytics", "PR_Auto_Translation_Pair")
    }

    override fun PR_Auto_Translation_Pair_Remove(
        to: String,
        from: String,
        flowType: AnalyticsTracker.AutoTranslationPairFlowType
    ) {
        Timber.d("Analytics", "PR_Auto_Translation_Pair_Remove")
    }

    override fun PR_Auto_Translation_Pair_PopUp(action: AnalyticsTracker.AutoTranslationPairPopUpAction) {
        Timber.d("Analytics", "PR_Auto_Translation_Pair_PopUp")
    }

    override fun PR_SourceAndFeed() {
        Timber.d("Analytics", "PR_SourceAndFeed")
    }

    override fun PR_Account_Delete(result: Boolean) {
        Timber.d("Analytics", "PR_Account_Delete")
    }

    /**
     * The content id and name are logged in that order, with no placeholder for empty strings.
     */
    override fun PR_Payment_Restore(contentId: String, contentName: String) {
        Timber.d("Analytics", "PR_Payment_Restore $contentId $contentName")
    }
}
