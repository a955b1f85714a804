/*
 * Bridges the core reader's analytics callbacks to a small set of overridable reading-view hooks.
 * The host gets the core-side tracker through getTracker, which returns one anonymous
 * implementation created with each instance. The reader calls that object's event methods. Only
 * the article text, issue flow, replica, replica page, listen and translate events are converted
 * and passed on to the open track methods; every other event is received and dropped. Because the
 * anonymous object calls the hooks on the enclosing instance, a subclass that overrides a hook
 * receives those events with no further wiring.
 */
package com.evsanor.sdk.analytics

import android.app.Activity

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.MediaContent
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * Open so a host can subclass it and override the hooks; by itself it tracks nothing, because
 * every hook body is empty.
 */
open class ReadingViewAnalyticsTracker : AnalyticsTracker {

    /**
     * Receives each article text view, converted from the core Article by toAnalyticsArticle; the
     * default ignores it.
     */
    open fun trackArticleView(article: TrackingArticle) {
        // override to add event tracking
    }

    /**
     * Called for each replica page event. When the core passes no library item, issue is null and
     * pageNumber is 0, so overrides must handle that pair.
     */
    open fun trackIssuePage(issue: TrackingIssue?, pageNumber: Int) {
        // override to add event tracking
    }

    /**
     * Called from the issue flow event with the library item converted by
     * toAnalyticsMyLibraryItem.
     */
    open fun trackIssueTextFlow(issue: TrackingIssue) {
        // override to add event tracking
    }

    /**
     * Fed by the replica event, so in this class opening an issue for reading means the replica
     * view was shown, not the text flow.
     */
    open fun trackOpenIssueForReading(issue: TrackingIssue) {
        // override to add event tracking
    }

    /**
     * Receives the listen event. Unlike the other issue hooks, its issue comes from a Newspaper
     * via toAnalyticsNewspaper rather than from a library item.
     */
    open fun trackListenView(issue: TrackingIssue) {
        // override to add event tracking
    }

    /**
     * Arguments arrive in the core event's from, to order. The auto-translation pair events, which
     * take to before from, are not routed here.
     */
    open fun trackTranslated(languageFrom: String, languageTo: String) {
        // override to add event tracking
    }

    /**
     * Always returns the same instance created at construction, so repeated calls hand the core a
     * single object.
     */
    override fun getTracker(): com.evsanor.pressreader.android.core.analytics.AnalyticsTracker = tracker

    /**
     * Anonymous inner object that holds an implicit reference to this tracker, so its calls to the
     * track hooks dispatch virtually and reach subclass overrides. Hooks are called only when an
     * event fires, so none run while the object is being built.
     */
    private val tracker: com.evsanor.pressreader.android.core.analytics.AnalyticsTracker =
        object : com.evsanor.pressreader.android.core.analytics.AnalyticsTracker {
            // Events with empty bodies, like this one, satisfy the core interface but produce no
            // hook call. To expose one, add an open hook and forward to it, as the article text
            // event does.
            override fun PR_Payment_Confirmation_Displayed(type: com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.PaymentConfirmationType) {
            }

            override fun PR_Issue_Order(context: Activity, newspaper: Newspaper) {
            }

            override fun PR_Downloaded(context: Activity) {
            }

            override fun PR_Search(context: Activity, term: String, contextName: com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.SearchContext) {
            }

            override fun PR_Search_Activated(context: Activity, term: String) {
            }

            override fun PR_Search_Dropdown_Clicked(context: Activity, type: String, term: String) {
            }

            override fun PR_Hotspot_Map(context: Activity) {
            }

            override fun PR_Catalog(context: Activity, path: String) {
            }

            // The Activity argument is dropped here and in every forwarding event; only the
            // converted payload reaches the hook.
            override fun PR_Article_Text(context: Activity, article: Article) {
                trackArticleView(article.toAnalyticsArticle())
            }

            // This event and the replica event convert the same MyLibraryItem type; which hook is
            // called depends only on which core event fired.
            override fun PR_Issue_Flow(context: Activity, newspaper: MyLibraryItem) {
                trackIssueTextFlow(newspaper.toAnalyticsMyLibraryItem())
            }

            override fun PR_Replica(context: Activity, newspaper: MyLibraryItem) {
                trackOpenIssueForReading(newspaper.toAnalyticsMyLibraryItem())
            }

            override fun PR_Feed_Flow(context: Activity) {
            }

            override fun PR_Comments(context: Activity, article: Article) {
            }

            // The converted newspaper is passed where a TrackingIssue is expected, so
            // toAnalyticsNewspaper must yield that type.
            override fun PR_Listen(context: Activity, newspaper: Newspaper) {
                trackListenView(newspaper.toAnalyticsNewspaper())
            }

            // No conversion is needed here; both language strings are handed over unchanged.
            override fun PR_Translate(from: String, to: String) {
                trackTranslated(from, to)
            }

            override fun PR_Auto_Translation_Pair_Remove(to: String, from: String, flowType: com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.AutoTranslationPairFlowType) {
            }

            override fun PR_Auto_Translation_Pair(isAdded: Boolean, to: String, from: String, flowType: com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.AutoTranslationPairFlowType) {
            }

            override fun PR_Auto_Translated_On(on: Boolean) {
            }

            override fun PR_Auto_Translation_Pair_PopUp(action: com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.AutoTranslationPairPopUpAction) {
            }

            override fun PR_Translated_Issue(issueCid: String, issueDate: String, to: String, from: String) {
            }

            override fun PR_Bookmarks(context: Activity, collection: Collection) {
            }

            override fun PR_Bookmark_Changed(article: Article, action: String) {
            }

            override fun PR_Account_Delete(success: Boolean) {
            }

            override fun PR_Accounts(context: Activity) {
            }

            override fun PR_MySubscriptions(activity: Activity) {
            }

            override fun PR_Signup_Form() {
            }

            override fun PR_Signin_Form() {
            }

            override fun PR_BillingInfo_Form() {
            }

            override fun PR_Settings(context: Activity, section: String) {
            }

            override fun PR_Main_Menu(selection: String) {
            }

            override fun PR_Email_Permission(permission: String, isGranted: Boolean) {
            }

            override fun PR_Favorite_Added(newspaper: Newspaper) {
            }

            override fun PR_Favorite_Removed(newspaper: Newspaper) {
            }

            override fun PR_AutoDownload_Switched(newspaper: Newspaper, subscribed: Boolean) {
            }

            override fun PR_Shared(content: com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.SharedContent, title: String) {
            }

            override fun login(method: String, service: Service) {
            }

            override fun ecommerce_purchase(value: Double, currency: String) {
            }

            override fun richMediaTracking(type: MediaContent.MediaContentType, action: String) {
            }

            override fun sign_up(method: String) {
            }

            override fun screen_welcome(context: Activity) {
            }

            override fun screen_splash(context: Activity) {
            }

            override fun screen_free_trial(context: Activity) {
            }

            override fun screen_auth_social_sign_up(context: Activity) {
            }

            override fun screen_auth_sign_in(context: Activity) {
            }

            override fun screen_auth_sign_up(context: Activity) {
            }

            override fun screen_home_latest_issues(context: Activity) {
            }

            override fun screen_home_latest_news(context: Activity) {
            }

            override fun screen_explore_supplement_screen(context: Activity) {
            }

            override fun screen_explore_online_stories(context: Activity) {
            }

            override fun screen_explore_publication_details(context: Activity) {
            }

            override fun screen_user_subscriptions(context: Activity) {
            }

            override fun screen_expired_free_trial(context: Activity) {
            }

            override fun view_item_list(content: Newspaper?) {
            }

            override fun view_item(item: com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.PurchaseItem, content: Newspaper?) {
            }

            override fun add_to_cart(item: com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.PurchaseItem, content: Newspaper?) {
            }

            override fun add_payment_info() {
            }

            override fun PR_BundleSubscriptionPurchased() {
            }

            override fun PR_SingleIssuePurchased() {
            }

            override fun PR_PremiumSubscriptionPurchased() {
            }

            override fun PR_TrialSubscriptionStarted() {
            }

            override fun PR_All_Payment_Options() {
            }

            override fun PR_Banner(
                card: com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.BannerType,
                action: com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.BannerAction,
                context: com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.BannerContext
            ) {
            }

            override fun PR_Interests_Card() {
            }

            override fun PR_Interest_Added(interest: String) {
            }

            override fun PR_Interest_Removed(interest: String) {
            }

            override fun PR_Issue_Date_Changed(age: Int) {
            }

            override fun PR_UI_SubscribeToReadButton(copy: String) {
            }

            override fun PR_Onboarding_Finished() {
            }

            override fun PR_Onboarding_Interests(context: Activity) {
            }

            override fun PR_Onboarding_Titles(context: Activity) {
            }

            override fun PR_Threshold_10issuesopen() {
            }

            override fun PR_Threshold_10articlesFeed() {
            }

            override fun PR_Threshold_30articlesFeed() {
            }

            // For example, a library item whose currentPageNumber is 12 gives
            // trackIssuePage(converted item, 12). A null item gives trackIssuePage(null, 0), since
            // both the conversion and the page lookup are skipped.
            override fun trackReplicaPage(newspaper: MyLibraryItem?) {
                trackIssuePage(
                    if (newspaper != null) newspaper.toAnalyticsMyLibraryItem() else null,
                    newspaper?.currentPageNumber ?: 0
                )
            }

            // Story navigation events, including the replica flag and previous article, are
            // ignored; no hook receives them.
            override fun storiesNavigation(
                navigationType: String,
                direction: String,
                article: Article,
                previousArticle: Article?,
                isReplicaView: Boolean
            ) {
            }

        }
}
