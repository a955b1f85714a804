/*
 * Sends the app's analytics callbacks to the Flurry SDK. Constructing the tracker builds the
 * FlurryAgent once, with the given logging switches and the API key from a string resource, so
 * every event logged through this instance follows that setup. Each override turns one tracker
 * callback into one named Flurry event with a map of string parameters, or does nothing. The only
 * state kept is the hotzone controller. Its last status is read when a sponsor or replica event
 * fires, so those events carry the status current at that call, not the status at construction.
 */
package com.evsanor.pressreader.android.analytics

import com.evsanor.pressreader.android.R
import android.app.Activity
import android.content.Context
import com.flurry.android.FlurryAgent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker
import com.evsanor.pressreader.android.core.analytics.BooksAnalyticsTracker
import com.evsanor.pressreader.android.core.analytics.SearchAnalyticsTracker
import com.evsanor.pressreader.android.core.analytics.SelfPubAnalyticsTracker
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.hotzone.HotzoneController
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.MediaContent
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * Implements four tracker interfaces, so one instance can be passed to code expecting any of them.
 * context, isLogEnabled and logLevel are constructor-only and are not kept as fields.
 */
class FlurryTracker(
    context: Context,
    isLogEnabled: Boolean,
    logLevel: Int,
    private val hotzoneController: HotzoneController
) : AnalyticsTracker, SelfPubAnalyticsTracker, SearchAnalyticsTracker, BooksAnalyticsTracker {

    /**
     * Runs during construction, before any override can be called, so the agent is configured
     * before the first logEvent from this class.
     */
    init {
        // The key is read from resources through the given context, while the log switch and log
        // level are passed to the builder unchanged.
        FlurryAgent.Builder()
            .withLogEnabled(isLogEnabled)
            .withLogLevel(logLevel)
            .build(context, context.resources.getString(R.string.flurry_api_key))
    }

    override fun PR_All_Payment_Options() {
        FlurryAgent.logEvent("PR_All_Payment_Options")
    }

    override fun PR_Translate(from: String, to: String) {
        // Parameter keys are "from" and "to". In the pair "to" to to, the first is the key, the
        // middle is Kotlin's infix pair builder and the last is the argument.
        FlurryAgent.logEvent("PR_Translate", hashMapOf("from" to from, "to" to to))
    }

    override fun PR_Bookmark_Changed(article: Article, action: String) {
        // Logs the article slug under "title", not the article's headline text.
        FlurryAgent.logEvent("PR_Bookmark_Changed", hashMapOf("title" to article.slug, "action" to action))
    }
    
    override fun PR_Account_Delete(result: Boolean) {
        // The result goes out as the text "true" or "false", like every parameter value in these
        // maps.
        FlurryAgent.logEvent("PR_Account_Delete", hashMapOf("result" to result.toString()))
    }
    
    /**
     * The logged event name is PR_Sponsor_tap_Carousel, without "PDF". The activity argument is
     * not read.
     */
    override fun PR_SponsorPDF_tap_Carousel(activity: Activity, listPosition: Int, title: String) {
        // Both values come from the controller's last status at call time. A null or empty id or
        // category is sent as "0", so a status without them gives HotspotID "0" and industry "0".
        val hotspotID = hotzoneController.lastStatus.id
        val industry = hotzoneController.lastStatus.category
        FlurryAgent.logEvent("PR_Sponsor_tap_Carousel", hashMapOf(
            "Title" to title,
            "ListPosition" to listPosition.toString(),
            "HotspotID" to if (hotspotID.isNullOrEmpty()) "0" else hotspotID,
            "industry" to if (industry.isNullOrEmpty()) "0" else industry
        ))
    }

    /**
     * Same parameters and "0" fallbacks as the carousel event. Only the event name differs.
     */
    override fun PR_SponsorPDF_tap_WelcomeMessage(activity: Activity, listPosition: Int, title: String) {
        val hotspotID = hotzoneController.lastStatus.id
        val industry = hotzoneController.lastStatus.category
        FlurryAgent.logEvent("PR_Sponsor_tap_WelcomeMessage", hashMapOf(
            "Title" to title,
            "ListPosition" to listPosition.toString(),
            "HotspotID" to if (hotspotID.isNullOrEmpty()) "0" else hotspotID,
            "industry" to if (industry.isNullOrEmpty()) "0" else industry
        ))
    }

    /**
     * Logs under PR_Payment_Options, the same name view_item_list uses, so the two are told apart
     * only by the item_ keys present here. When content is null, the three content_ values are
     * null as well.
     */
    override fun view_item(item: AnalyticsTracker.PurchaseItem, content: Newspaper?) {
        FlurryAgent.logEvent("PR_Payment_Options", hashMapOf(
            "item_id" to item.itemId,
            "item_name" to item.itemName,
            "item_category" to item.itemCategory.value,
            "content_id" to content?.cid,
            "content_name" to content?.slug,
            "content_category" to content?.type?.analyticsName
        ))
    }

    /**
     * With no item, only the three content_ keys are sent. Each is null when content is null, and
     * content_category is also null when the content's type is null.
     */
    override fun view_item_list(content: Newspaper?) {
        FlurryAgent.logEvent("PR_Payment_Options", hashMapOf(
            "content_id" to content?.cid,
            "content_name" to content?.slug,
            "content_category" to content?.type?.analyticsName
        ))
    }

    /**
     * Logs PR_Payment_Selected. price and value are formatted to two decimals with the default
     * locale, e.g. 4.5 becomes "4.50", or "4,50" where a comma is the decimal mark. quantity is
     * plain integer text.
     */
    override fun add_to_cart(item: AnalyticsTracker.PurchaseItem, content: Newspaper?) {
        FlurryAgent.logEvent("PR_Payment_Selected", hashMapOf(
            "item_id" to item.itemId,
            "item_name" to item.itemName,
            "item_category" to item.itemCategory.value,
            "price" to "%.2f".format(item.price),
            "currency" to item.currency,
            "quantity" to item.quantity.toString(),
            "value" to "%.2f".format(item.value),
            "content_id" to content?.cid,
            "content_name" to content?.slug,
            "content_category" to content?.type?.analyticsName
        ))
    }
    
    override fun PR_BundleSubscriptionPurchased() {
        // Flurry does not use this data.
    }

    override fun PR_Email_Permission(permission: String, isGranted: Boolean) {
        // Flurry does not use this data.
    }

    override fun PR_Interests_Card() {
        FlurryAgent.logEvent("PR_Interests_Card")
    }

    override fun PR_Onboarding_Finished() {
        // Flurry does not use this data.
    }

    override fun PR_Payment_Confirmation_Displayed(type: AnalyticsTracker.PaymentConfirmationType) {
        // Flurry does not use this data.
    }

    override fun PR_Threshold_10articlesFeed() {
        // Flurry does not use this data.
    }
    
    override fun PR_Threshold_10issuesopen() {
        // Flurry does not use this data.
    }
    
    override fun PR_Threshold_30articlesFeed() {
        // Flurry does not use this data.
    }
    
    override fun PR_TrialSubscriptionStarted() {
        // Flurry does not use this data.
    }
    
    override fun trackReplicaPage(libraryItem: MyLibraryItem?) {
        // Flurry does not use this data.
    }

    /**
     * card, action and context are each sent by their value property. This context is a banner
     * context, not an Android Context.
     */
    override fun PR_Banner(
            card: AnalyticsTracker.BannerType,
            action: AnalyticsTracker.BannerAction,
            context: AnalyticsTracker.BannerContext
    ) {
        FlurryAgent.logEvent("PR_Banner", hashMapOf(
                "card" to card.value,
                "action" to action.value,
                "context" to context.value
        ))
    }

    override fun screen_auth_sign_in(context: Activity) {
        // Flurry does not use this data.
    }

    override fun screen_auth_sign_up(context: Activity) {
        // Flurry does not use this data.
    }

    override fun screen_auth_social_sign_up(context: Activity) {
        // Flurry does not use this data.
    }

    override fun screen_expired_free_trial(context: Activity) {
        // Flurry does not use this data.
    }

    override fun screen_explore_online_stories(context: Activity) {
        // Flurry does not use this data.
    }

    override fun screen_explore_publication_details(context: Activity) {
        // Flurry does not use this data.
    }

    override fun screen_explore_supplement_screen(context: Activity) {
        // Flurry does not use this data.
    }

    override fun screen_free_trial(context: Activity) {
        // Flurry does not use this data.
    }

    override fun screen_home_latest_issues(context: Activity) {
        // Flurry does not use this data.
    }

    override fun screen_home_latest_news(context: Activity) {
        // Flurry does not use this data.
    }

    override fun screen_splash(context: Activity) {
        // Flurry does not use this data.
    }

    override fun screen_user_subscriptions(context: Activity) {
        // Flurry does not use this data.
    }

    override fun screen_welcome(context: Activity) {
        // Flurry does not use this data.
    }

    /**
     * The path is sent exactly as given. The activity is not read.
     */
    override fun PR_Catalog(context: Activity, path: String) {
        FlurryAgent.logEvent("PR_Catalog", hashMapOf("path" to path))
    }

    override fun PR_Issue_Order(context: Activity, newspaper: Newspaper) {
        // type is the newspaper type's toString, or null when the type is null.
        FlurryAgent.logEvent("PR_Issue_Order", hashMapOf("title" to newspaper.slug, "type" to newspaper.type?.toString()))
    }
    
    override fun PR_Settings(context: Activity, section: String) {
        FlurryAgent.logEvent("PR_Settings", hashMapOf("section" to section))
    }
    
    override fun PR_Accounts(context: Activity) {
        FlurryAgent.logEvent("PR_Accounts")
    }
    
    /**
     * Builds a title whose form depends on the item type, then adds the same hotspot fields as the
     * sponsor events, but under the lowercase key hotspotID.
     */
    override fun PR_Replica(context: Activity, newspaper: MyLibraryItem) {
        // For a Document, the title is the last status title and the item title joined by "-". The
        // status title is used only when the status id is non-empty, so an empty id and item title
        // "Guide" give "-Guide". Any other type uses the issue slug.
        val title = if (newspaper.type == Newspaper.NewspaperType.Document) {
            val pubname = if (hotzoneController.lastStatus.id.isNullOrEmpty()) "" else hotzoneController.lastStatus.title
            "$pubname-${newspaper.title}"
        } else {
            newspaper.issue.slug
        }

        // These fields use the same "0" fallback for a null or empty id or category as the sponsor
        // events.
        val hotspotID = hotzoneController.lastStatus.id
        val industry = hotzoneController.lastStatus.category
        FlurryAgent.logEvent("PR_Replica", hashMapOf(
            "title" to title,
            "type" to newspaper.type?.toString(),
            "hotspotID" to if (hotspotID.isNullOrEmpty()) "0" else hotspotID,
            "industry" to if (industry.isNullOrEmpty()) "0" else industry
        ))
    }

    override fun PR_Issue_Flow(context: Activity, newspaper: MyLibraryItem) {
        // Uses the issue slug as title, like the non-Document branch of PR_Replica, but sends no
        // hotspot fields.
        FlurryAgent.logEvent("PR_Issue_Flow", hashMapOf("title" to newspaper.issue.slug, "type" to newspaper.type?.toString()))
    }

    override fun storiesNavigation(
        navigationType: String,
        direction: String,
        article: Article,
        previousArticle: Article?,
        isReplicaView: Boolean
    ) {
        // Flurry does not use this data.
    }

    override fun PR_Feed_Flow(context: Activity) {
        FlurryAgent.logEvent("PR_Feed_Flow")
    }
    
    override fun PR_Article_Text(context: Activity, article: Article) {
        // title is the source slug and date is the source date string. headline falls back to ""
        // when the article has no title or its text is null.
        FlurryAgent.logEvent("PR_Article_Text", hashMapOf("title" to article.sourceSlug, "date" to article.sourceDateString, "headline" to (article.title?.text ?: "")))
    }
    
    override fun PR_Downloaded(context: Activity) {
        FlurryAgent.logEvent("PR_Downloaded")
    }
    
    override fun PR_Bookmarks(context: Activity, collection: Collection) {
        // Only the collection's name is sent, under the key "label".
        FlurryAgent.logEvent("PR_Bookmarks", hashMapOf("label" to collection.name))
    }
    
    override fun PR_Hotspot_Map(context: Activity) {
        FlurryAgent.logEvent("PR_Hotspot_Map")
    }
    
    override fun PR_Onboarding_Interests(context: Activity) {
        FlurryAgent.logEvent("PR_Onboarding_Interests")
    }
    
    override fun PR_Onboarding_Titles(context: Activity) {
        FlurryAgent.logEvent("PR_Onboarding_Titles")
    }
    
    override fun PR_Listen(context: Activity, newspaper: Newspaper) {
        // date is the toString of latestIssueDate, so its format follows that value's type.
        FlurryAgent.logEvent("PR_Listen", hashMapOf("title" to newspaper.slug, "date" to newspaper.latestIssueDate.toString()))
    }

    override fun PR_Signin_Form() {
        FlurryAgent.logEvent("PR_Signin_Form")
    }

    override fun PR_Signup_Form() {
        FlurryAgent.logEvent("PR_Signup_Form")
    }
    
    override fun PR_BillingInfo_Form() {
        FlurryAgent.logEvent("PR_BillingInfo_Form")
    }

    override fun PR_MySubscriptions(activity: Activity) {
        FlurryAgent.logEvent("PR_MySubscriptions")
    }

    override fun PR_UI_SubscribeToReadButton(copy: String) {
        FlurryAgent.logEvent("PR_UI_SubscribeToReadButton", hashMapOf("copy" to copy))
    }
    
    override fun login(method: String, service: Service) {
        // The method is login but the Flurry event is PR_Signed_In. The service is sent by its
        // name.
        FlurryAgent.logEvent("PR_Signed_In", hashMapOf("method" to method, "service" to service.name))
    }
    
    override fun sign_up(method: String) {
        // The method is sign_up but the event name is PR_Signed_Up, with only the sign-up method
        // attached.
        FlurryAgent.logEvent("PR_Signed_Up", hashMapOf("method" to method))
    }
    
    override fun add_payment_info() {
        // add_payment_info maps to PR_BillingInfo_Added, with no parameters.
        FlurryAgent.logEvent("PR_BillingInfo_Added")
    }
    
    override fun PR_Issue_Date_Changed(age: Int) {
        // age is sent as decimal text, so 3 becomes "3".
        FlurryAgent.logEvent("PR_Issue_Date_Changed", hashMapOf("age" to age.toString()))
    }
    
    override fun PR_Favorite_Added(newspaper: Newspaper) {
        FlurryAgent.logEvent("PR_Favorite_Added", hashMapOf("title" to newspaper.slug))
    }
    
    override fun PR_Favorite_Removed(newspaper: Newspaper) {
        FlurryAgent.logEvent("PR_Favorite_Removed", hashMapOf("title" to newspaper.slug))
    }
    
    override fun PR_Interest_Added(interest: String) {
        FlurryAgent.logEvent("PR_Interest_Added", hashMapOf("interest" to interest))
    }
    
    override fun PR_Interest_Removed(interest: String) {
        FlurryAgent.logEvent("PR_Interest_Removed", hashMapOf("interest" to interest))
    }
    
    override fun PR_AutoDownload_Switched(newspaper: Newspaper, subscribed: Boolean) {
        // A subscribed value of true sends action "added", and false sends "removed".
        FlurryAgent.logEvent("PR_AutoDownload_Switched", hashMapOf("title" to newspaper.slug, "action" to run { if (subscribed) "added" else "removed" }))
    }
    
    override fun PR_Shared(content: AnalyticsTracker.SharedContent, title: String) {
        // content is sent by its name, and title is passed through unchanged.
        FlurryAgent.logEvent("PR_Shared", hashMapOf("content" to content.name, "title" to title))
    }
    
    override fun PR_PremiumSubscriptionPurchased() {
        // Flurry does not use this data.
    }

    override fun PR_SingleIssuePurchased() {
        // Flurry does not use this data.
    }
    
    override fun ecommerce_purchase(value: Double, currency: String) {
        // Logs PR_Paid. The value is formatted to two decimals as in add_to_cart, so 12.0 gives
        // "12.00", and the currency is passed through.
        FlurryAgent.logEvent("PR_Paid", hashMapOf("price" to "%.2f".format(value), "currency" to currency))
    }

    override fun PR_Main_Menu(selection: String) {
        FlurryAgent.logEvent("PR_Main_Menu", hashMapOf("selection" to selection))
    }

    override fun PR_Search(context: Activity, term: String, contextName: AnalyticsTracker.SearchContext) {
        // The search context goes out under the key "scope", by its value property, and the term
        // is sent unchanged.
        FlurryAgent.logEvent("PR_Search", hashMapOf("term" to term, "scope" to contextName.value))
    }
    
    override fun PR_Search_Activated(context: Activity, term: String) {
        FlurryAgent.logEvent("PR_Search_Activated", hashMapOf("term" to term))
    }
    
    override fun PR_Search_Dropdown_Clicked(context: Activity, type: String, term: String) {
        // The dropdown type and the term are sent as given. The activity argument is not read.
        FlurryAgent.logEvent("PR_Search_Dropdown_Clicked", hashMapOf("term" to term, "type" to type))
    }
    
    override fun richMediaTracking(type: MediaContent.MediaContentType, action: String) {
        // Flurry does not use this data.
    }
    
    override fun PR_Comments(context: Activity, article: Article) {
        // Same parameters and empty-headline fallback as PR_Article_Text, logged as PR_Comments.
        FlurryAgent.logEvent("PR_Comments", hashMapOf("title" to article.sourceSlug, "date" to article.sourceDateString, "headline" to (article.title?.text ?: "")))
    }

    override fun PR_Search_Results() {
        FlurryAgent.logEvent("PR_Search_Results")
    }

    override fun PR_Search_Publication_Click(allTab: Boolean) {
        // allTab goes out under all_tab as "true" or "false". The other search click events that
        // take allTab use the same key and format.
        FlurryAgent.logEvent("PR_Search_Publication_Click", hashMapOf("all_tab" to allTab.toString()))
    }

    override fun PR_Search_Publication_SeeAll_Click() {
        FlurryAgent.logEvent("PR_Search_Publication_SeeAll_Click")
    }

    override fun PR_Search_Publication_Tab_Click() {
        FlurryAgent.logEvent("PR_Search_Publication_Tab_Click")
    }

    override fun PR_SearchBookClick(allTab: Boolean) {
        FlurryAgent.logEvent("PR_SearchBookClick", hashMapOf("all_tab" to allTab.toString()))
    }

    override fun PR_SearchBookSeeAllClick() {
        FlurryAgent.logEvent("PR_SearchBookSeeAllClick")
    }

    override fun PR_SearchBookTabClick() {
        FlurryAgent.logEvent("PR_SearchBookTabClick")
    }

    override fun PR_Search_Interest_Click(allTab: Boolean) {
        FlurryAgent.logEvent("PR_Search_Interest_Click", hashMapOf("all_tab" to allTab.toString()))
    }

    override fun PR_Search_Interest_SeeAll_Click() {
        FlurryAgent.logEvent("PR_Search_Interest_SeeAll_Click")
    }

    override fun PR_Search_Interest_Tab_Click() {
        FlurryAgent.logEvent("PR_Search_Interest_Tab_Click")
    }

    override fun PR_Search_Article_Click(allTab: Boolean) {
        FlurryAgent.logEvent("PR_Search_Article_Click", hashMapOf("all_tab" to allTab.toString()))
    }

    override fun PR_Search_Article_SeeAll_Click() {
        FlurryAgent.logEvent("PR_Search_Article_SeeAll_Click")
    }

    override fun PR_Search_Article_Tab_Click() {
        FlurryAgent.logEvent("PR_Search_Article_Tab_Click")
    }

    override fun PR_Search_Article_Loaded(totalArticleCount: Int, allTab: Boolean) {
        // The count is sent as decimal text, so 25 articles on the all tab give
        // total_article_count "25" and all_tab "true".
        FlurryAgent.logEvent("PR_Search_Article_Loaded",
            hashMapOf("total_article_count" to totalArticleCount.toString(), "all_tab" to allTab.toString()))
    }
    
    override fun PR_Search_History_Term_Click() {
        FlurryAgent.logEvent("PR_Search_History_Term_Click")
    }
    
    override fun PR_Translated_Issue(issueCid: String, issueDate: String, to: String, from: String) {
        // The signature takes to before from, while the map keys are issue_cid, issue_date, to and
        // from. Callers must pass arguments in signature order.
        FlurryAgent.logEvent("PR_Translated_Issue", hashMapOf("issue_cid" to issueCid, "issue_date" to issueDate, "to" to to, "from" to from))
    }
    
    override fun PR_Auto_Translated_On(on: Boolean) {
        FlurryAgent.logEvent("PR_Auto_Translated_On", hashMapOf("is_on" to on.toString()))
    }
    
    override fun PR_Auto_Translation_Pair(isAdded: Boolean, to: String, from: String, flowType: AnalyticsTracker.AutoTranslationPairFlowType) {
        // isAdded is sent as "true" or "false", and flowType is sent by its value property.
        FlurryAgent.logEvent("PR_Auto_Translation_Pair", hashMapOf("is_added" to isAdded.toString(), "to" to to, "from" to from, "flow_type" to flowType.value))
    }
    
    override fun PR_Auto_Translation_Pair_Remove(to: String, from: String, flowType: AnalyticsTracker.AutoTranslationPairFlowType) {
        FlurryAgent.logEvent("PR_Auto_Translation_Pair_Remove", hashMapOf("to" to to, "from" to from, "flow_type" to flowType.value))
    }
    
    override fun PR_Auto_Translation_Pair_PopUp(action: AnalyticsTracker.AutoTranslationPairPopUpAction) {
        FlurryAgent.logEvent("PR_Auto_Translation_Pair_PopUp", hashMapOf("action" to action.value))
    }

    override fun PR_Book_Order(bookId: Int, bookAuthor: String, bookTitle: String) {
        // The book id is sent as decimal text under bookid. Author and title are passed through
        // unchanged.
        FlurryAgent.logEvent("PR_Book_Order", hashMapOf("bookid" to bookId.toString(), "bookauthor" to bookAuthor, "booktitle" to bookTitle))
    }

    override fun PR_Book_Read(bookId: Int, bookAuthor: String, bookTitle: String) {
        FlurryAgent.logEvent("PR_Book_Read", hashMapOf("bookid" to bookId.toString(), "bookauthor" to bookAuthor, "booktitle" to bookTitle))
    }

    override fun PR_BookLimitMessage() {
        // Calls the map-taking logEvent with an empty, explicitly typed map, whereas the other
        // parameterless events pass only the event name.
        FlurryAgent.logEvent("PR_BookLimitMessage", hashMapOf<String, String>())
    }
}
