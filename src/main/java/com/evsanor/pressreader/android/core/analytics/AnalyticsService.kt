/*
 * Fans analytics events out to a group of trackers. The injected set is copied once into an
 * ordered list, and nearly every event method loops over that list, passing the same arguments to
 * each tracker. Events from the self-publishing, search and books interfaces go only to trackers
 * that also implement the matching interface, and those trackers are picked on each call with
 * filterIsInstance. register can append trackers later, and those trackers get only events sent
 * after they are added. pageView and the five-argument richMediaTracking never loop over the list.
 */
package com.evsanor.pressreader.android.core.analytics

import android.app.Activity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.PurchaseItem
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.BannerType
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.BannerAction
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.BannerContext
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.SharedContent
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.SearchContext
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.PaymentConfirmationType
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.AutoTranslationPairFlowType
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker.AutoTranslationPairPopUpAction
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.MediaContent
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Single injected instance, so every caller shares one tracker list. It also implements the three
 * narrower tracker interfaces, so callers can hold it under any of them while the choice of which
 * trackers get each event stays in this class.
 */
@Singleton
class AnalyticsService @Inject constructor(
    registeredTrackers: Set<@JvmSuppressWildcards AnalyticsTracker>
) : AnalyticsTracker, SelfPubAnalyticsTracker, SearchAnalyticsTracker,BooksAnalyticsTracker {

    /**
     * Ordered list used by every method, and events go out in its order: trackers from the
     * injected set come first, in the set's iteration order, then registered ones in call order.
     * It is a plain list with no locking, so appending from one thread while another is iterating
     * can raise ConcurrentModificationException. Duplicates are allowed, so a tracker added twice
     * receives each event twice.
     */
    private val trackers = mutableListOf<AnalyticsTracker>()

    /**
     * Runs once per instance. An empty set leaves the list empty, which makes every event a no-op
     * until register is called.
     */
    init {
        trackers.addAll(registeredTrackers)
    }

    /**
     * The body is empty, so the URL reaches no tracker; the annotation makes callers see a
     * deprecation warning.
     */
    @Deprecated("This function won't send any real message")
    fun pageView(pageURL: String) {
    }

    /**
     * Unlike the other events, this overload calls the inherited interface implementation on this
     * service instead of looping over trackers, so whether trackers receive anything depends on
     * that inherited body, not on the list.
     */
    override fun richMediaTracking(
        type: MediaContent.MediaContentType?,
        category: String?,
        action: String?,
        label: String?,
        value: String?
    ) {
        super.richMediaTracking(type, category, action, label, value)
    }

    /**
     * Pattern used by every unfiltered event: forEach calls each tracker in turn on the caller's
     * thread. If a tracker throws, the loop stops, later trackers miss the event and the exception
     * reaches the caller.
     */
    override fun PR_All_Payment_Options() {
        trackers.forEach { it.PR_All_Payment_Options() }
    }

    /**
     * content is nullable and passed through as is, so each tracker decides how to treat a missing
     * newspaper.
     */
    override fun view_item(item: PurchaseItem, content: Newspaper?) {
        trackers.forEach { it.view_item(item, content) }
    }

    override fun view_item_list(content: Newspaper?) {
        trackers.forEach { it.view_item_list(content) }
    }

    override fun add_to_cart(item: PurchaseItem, content: Newspaper?) {
        trackers.forEach { it.add_to_cart(item, content) }
    }

    /**
     * Language codes are forwarded without checks, so an empty or identical from and to pair still
     * reaches every tracker.
     */
    override fun PR_Translate(from: String, to: String) {
        trackers.forEach { it.PR_Translate(from, to) }
    }

    override fun ecommerce_purchase(value: Double, currency: String) {
        trackers.forEach { it.ecommerce_purchase(value, currency) }
    }

    override fun PR_SingleIssuePurchased() {
        trackers.forEach { it.PR_SingleIssuePurchased() }
    }

    override fun PR_TrialSubscriptionStarted() {
        trackers.forEach { it.PR_TrialSubscriptionStarted() }
    }

    override fun PR_PremiumSubscriptionPurchased() {
        trackers.forEach { it.PR_PremiumSubscriptionPurchased() }
    }

    override fun PR_BundleSubscriptionPurchased() {
        trackers.forEach { it.PR_BundleSubscriptionPurchased() }
    }

    override fun PR_Interest_Added(interest: String) {
        trackers.forEach { it.PR_Interest_Added(interest) }
    }

    override fun PR_Interest_Removed(interest: String) {
        trackers.forEach { it.PR_Interest_Removed(interest) }
    }

    override fun PR_Interests_Card() {
        trackers.forEach { it.PR_Interests_Card() }
    }

    override fun PR_Banner(card: BannerType, action: BannerAction, context: BannerContext) {
        trackers.forEach { it.PR_Banner(card, action, context) }
    }

    override fun PR_Favorite_Added(newspaper: Newspaper) {
        trackers.forEach { it.PR_Favorite_Added(newspaper) }
    }

    /**
     * subscribed is passed straight through, so one method covers both switching on and switching
     * off.
     */
    override fun PR_AutoDownload_Switched(newspaper: Newspaper, subscribed: Boolean) {
        trackers.forEach { it.PR_AutoDownload_Switched(newspaper, subscribed) }
    }

    override fun PR_Shared(content: SharedContent, title: String) {
        trackers.forEach { it.PR_Shared(content, title) }
    }

    override fun PR_Favorite_Removed(newspaper: Newspaper) {
        trackers.forEach { it.PR_Favorite_Removed(newspaper) }
    }

    override fun PR_BillingInfo_Form() {
        trackers.forEach { it.PR_BillingInfo_Form() }
    }

    override fun add_payment_info() {
        trackers.forEach { it.add_payment_info() }
    }

    /**
     * age is forwarded unchanged with no range check, so zero or negative values reach trackers
     * exactly as given.
     */
    override fun PR_Issue_Date_Changed(age: Int) {
        trackers.forEach { it.PR_Issue_Date_Changed(age) }
    }

    override fun sign_up(method: String) {
        trackers.forEach { it.sign_up(method) }
    }

    override fun PR_Signup_Form() {
        trackers.forEach { it.PR_Signup_Form() }
    }

    override fun login(method: String, service: Service) {
        trackers.forEach { it.login(method, service) }
    }

    /**
     * The Activity is only handed to trackers for the length of the call; the service itself keeps
     * no reference to it.
     */
    override fun PR_Listen(context: Activity, newspaper: Newspaper) {
        trackers.forEach { it.PR_Listen(context, newspaper) }
    }

    override fun PR_Comments(context: Activity, article: Article) {
        trackers.forEach { it.PR_Comments(context, article) }
    }

    override fun PR_Article_Text(context: Activity, article: Article) {
        trackers.forEach { it.PR_Article_Text(context, article) }
    }

    override fun PR_Feed_Flow(context: Activity) {
        trackers.forEach { it.PR_Feed_Flow(context) }
    }

    override fun PR_Onboarding_Interests(context: Activity) {
        trackers.forEach { it.PR_Onboarding_Interests(context) }
    }

    override fun PR_Onboarding_Titles(context: Activity) {
        trackers.forEach { it.PR_Onboarding_Titles(context) }
    }

    override fun PR_Onboarding_Finished() {
        trackers.forEach { it.PR_Onboarding_Finished() }
    }

    override fun PR_Replica(context: Activity, newspaper: MyLibraryItem) {
        trackers.forEach { it.PR_Replica(context, newspaper) }
    }

    override fun PR_Issue_Flow(context: Activity, newspaper: MyLibraryItem) {
        trackers.forEach { it.PR_Issue_Flow(context, newspaper) }
    }

    override fun PR_Issue_Order(context: Activity, newspaper: Newspaper) {
        trackers.forEach { it.PR_Issue_Order(context, newspaper) }
    }

    override fun PR_Accounts(context: Activity) {
        trackers.forEach { it.PR_Accounts(context) }
    }

    override fun PR_Catalog(context: Activity, path: String) {
        trackers.forEach { it.PR_Catalog(context, path) }
    }

    override fun PR_Signin_Form() {
        trackers.forEach { it.PR_Signin_Form() }
    }

    override fun PR_Downloaded(context: Activity) {
        trackers.forEach { it.PR_Downloaded(context) }
    }

    override fun PR_Settings(context: Activity, section: String) {
        trackers.forEach { it.PR_Settings(context, section) }
    }

    override fun PR_Search(context: Activity, term: String, contextName: SearchContext) {
        trackers.forEach { it.PR_Search(context, term, contextName) }
    }

    override fun PR_Search_Activated(context: Activity, term: String) {
        trackers.forEach { it.PR_Search_Activated(context, term) }
    }

    override fun PR_Search_Dropdown_Clicked(context: Activity, type: String, term: String) {
        trackers.forEach { it.PR_Search_Dropdown_Clicked(context, type, term) }
    }

    override fun PR_Hotspot_Map(context: Activity) {
        trackers.forEach { it.PR_Hotspot_Map(context) }
    }

    override fun PR_Bookmarks(context: Activity, collection: Collection) {
        trackers.forEach { it.PR_Bookmarks(context, collection) }
    }

    override fun PR_Bookmark_Changed(article: Article, action: String) {
        trackers.forEach { it.PR_Bookmark_Changed(article, action) }
    }

    override fun PR_Email_Permission(permission: String, isGranted: Boolean) {
        trackers.forEach { it.PR_Email_Permission(permission, isGranted) }
    }

    override fun PR_Payment_Confirmation_Displayed(type: PaymentConfirmationType) {
        trackers.forEach { it.PR_Payment_Confirmation_Displayed(type) }
    }

    override fun PR_Main_Menu(selection: String) {
        trackers.forEach { it.PR_Main_Menu(selection) }
    }

    /**
     * A null library item is forwarded, not dropped, so trackers must accept null here.
     */
    override fun trackReplicaPage(libraryItem: MyLibraryItem?) {
        trackers.forEach { it.trackReplicaPage(libraryItem) }
    }

    override fun screen_splash(context: Activity) {
        trackers.forEach { it.screen_splash(context) }
    }

    override fun screen_auth_sign_in(context: Activity) {
        trackers.forEach { it.screen_auth_sign_in(context) }
    }

    override fun screen_auth_sign_up(context: Activity) {
        trackers.forEach { it.screen_auth_sign_up(context) }
    }

    override fun screen_auth_social_sign_up(context: Activity) {
        trackers.forEach { it.screen_auth_social_sign_up(context) }
    }

    override fun screen_welcome(context: Activity) {
        trackers.forEach { it.screen_welcome(context) }
    }

    override fun screen_free_trial(context: Activity) {
        trackers.forEach { it.screen_free_trial(context) }
    }

    override fun screen_expired_free_trial(context: Activity) {
        trackers.forEach { it.screen_expired_free_trial(context) }
    }

    override fun screen_home_latest_issues(context: Activity) {
        trackers.forEach { it.screen_home_latest_issues(context) }
    }

    override fun screen_home_latest_news(context: Activity) {
        trackers.forEach { it.screen_home_latest_news(context) }
    }

    override fun screen_explore_publication_details(context: Activity) {
        trackers.forEach { it.screen_explore_publication_details(context) }
    }

    override fun screen_explore_online_stories(context: Activity) {
        trackers.forEach { it.screen_explore_online_stories(context) }
    }

    override fun screen_explore_supplement_screen(context: Activity) {
        trackers.forEach { it.screen_explore_supplement_screen(context) }
    }

    override fun screen_explore_editions_screen(context: Activity) {
        trackers.forEach { it.screen_explore_editions_screen(context) }
    }

    override fun screen_user_subscriptions(context: Activity) {
        trackers.forEach { it.screen_user_subscriptions(context) }
    }

    override fun PR_MySubscriptions(activity: Activity) {
        trackers.forEach { it.PR_MySubscriptions(activity) }
    }

    /**
     * The two storiesNavigation overloads differ only in previousArticle. Each forwards to the
     * overload of the same shape on the trackers, so neither form is turned into the other here.
     */
    override fun storiesNavigation(navigationType: String, direction: String, article: Article, previousArticle: Article?, isReplicaView: Boolean) {
        trackers.forEach { it.storiesNavigation(navigationType, direction, article, previousArticle, isReplicaView) }
    }

    override fun storiesNavigation(navigationType: String, direction: String, article: Article, isReplicaView: Boolean) {
        trackers.forEach { it.storiesNavigation(navigationType, direction, article, isReplicaView) }
    }

    /**
     * This two-argument overload loops over every tracker, unlike the five-argument one above that
     * goes to the inherited implementation.
     */
    override fun richMediaTracking(type: MediaContent.MediaContentType, action: String) {
        trackers.forEach { it.richMediaTracking(type, action) }
    }

    override fun PR_Threshold_10articlesFeed() {
        trackers.forEach { it.PR_Threshold_10articlesFeed() }
    }

    override fun PR_Threshold_30articlesFeed() {
        trackers.forEach { it.PR_Threshold_30articlesFeed() }
    }

    override fun PR_Threshold_10issuesopen() {
        trackers.forEach { it.PR_Threshold_10issuesopen() }
    }

    override fun PR_UI_SubscribeToReadButton(copy: String) {
        trackers.forEach { it.PR_UI_SubscribeToReadButton(copy) }
    }

    /**
     * Only trackers that also implement SelfPubAnalyticsTracker receive this. filterIsInstance
     * builds a new filtered list on each call, keeping list order, and a tracker that implements
     * only AnalyticsTracker is skipped without error.
     */
    override fun PR_SponsorPDF_tap_Carousel(activity: Activity, listPosition: Int, title: String) {
        trackers.filterIsInstance<SelfPubAnalyticsTracker>()
            .forEach { it.PR_SponsorPDF_tap_Carousel(activity, listPosition, title) }
    }

    override fun PR_SponsorPDF_tap_WelcomeMessage(
        activity: Activity,
        listPosition: Int,
        title: String
    ) {
        trackers.filterIsInstance<SelfPubAnalyticsTracker>()
            .forEach { it.PR_SponsorPDF_tap_WelcomeMessage(activity, listPosition, title) }
    }

    override fun PR_DownloadCompleted(item: MyLibraryItem) {
        trackers.forEach { it.PR_DownloadCompleted(item) }
    }

    override fun BE_Replica_Page_Impression(libraryItem: MyLibraryItem?) {
        trackers.forEach { it.BE_Replica_Page_Impression(libraryItem) }
    }

    /**
     * Search events use the same kind of filter. Example: with three trackers of which one
     * implements SearchAnalyticsTracker, this call reaches one tracker, while PR_Search above
     * reaches all three.
     */
    override fun PR_Search_Results() {
        trackers.filterIsInstance<SearchAnalyticsTracker>().forEach { it.PR_Search_Results() }
    }

    override fun PR_Search_Publication_Click(allTab: Boolean) {
        trackers.filterIsInstance<SearchAnalyticsTracker>()
            .forEach { it.PR_Search_Publication_Click(allTab) }
    }

    override fun PR_Search_Publication_SeeAll_Click() {
        trackers.filterIsInstance<SearchAnalyticsTracker>()
            .forEach { it.PR_Search_Publication_SeeAll_Click() }
    }

    override fun PR_Search_Publication_Tab_Click() {
        trackers.filterIsInstance<SearchAnalyticsTracker>()
            .forEach { it.PR_Search_Publication_Tab_Click() }
    }

    override fun PR_SearchBookClick(allTab: Boolean) {
        trackers.filterIsInstance<SearchAnalyticsTracker>()
            .forEach { it.PR_SearchBookClick(allTab) }
    }

    override fun PR_SearchBookSeeAllClick() {
        trackers.filterIsInstance<SearchAnalyticsTracker>()
            .forEach { it.PR_SearchBookSeeAllClick() }
    }

    override fun PR_SearchBookTabClick() {
        trackers.filterIsInstance<SearchAnalyticsTracker>().forEach { it.PR_SearchBookTabClick() }
    }

    override fun PR_Search_Interest_Click(allTab: Boolean) {
        trackers.filterIsInstance<SearchAnalyticsTracker>()
            .forEach { it.PR_Search_Interest_Click(allTab) }
    }

    override fun PR_Search_Interest_SeeAll_Click() {
        trackers.filterIsInstance<SearchAnalyticsTracker>()
            .forEach { it.PR_Search_Interest_SeeAll_Click() }
    }

    override fun PR_Search_Interest_Tab_Click() {
        trackers.filterIsInstance<SearchAnalyticsTracker>()
            .forEach { it.PR_Search_Interest_Tab_Click() }
    }

    override fun PR_Search_Article_Click(allTab: Boolean) {
        trackers.filterIsInstance<SearchAnalyticsTracker>()
            .forEach { it.PR_Search_Article_Click(allTab) }
    }

    override fun PR_Search_Article_SeeAll_Click() {
        trackers.filterIsInstance<SearchAnalyticsTracker>()
            .forEach { it.PR_Search_Article_SeeAll_Click() }
    }

    override fun PR_Search_Article_Tab_Click() {
        trackers.filterIsInstance<SearchAnalyticsTracker>()
            .forEach { it.PR_Search_Article_Tab_Click() }
    }

    /**
     * totalArticleCount and allTab are passed through unchanged; a count of zero is still
     * reported.
     */
    override fun PR_Search_Article_Loaded(totalArticleCount: Int, allTab: Boolean) {
        trackers.filterIsInstance<SearchAnalyticsTracker>()
            .forEach { it.PR_Search_Article_Loaded(totalArticleCount, allTab) }
    }

    override fun PR_Search_History_Term_Click() {
        trackers.filterIsInstance<SearchAnalyticsTracker>()
            .forEach { it.PR_Search_History_Term_Click() }
    }

    /**
     * The parameter order here is to before from, and that order is kept when forwarding. Swapping
     * them at the call site is not caught, because both are strings.
     */
    override fun PR_Translated_Issue(issueCid: String, issueDate: String, to: String, from: String) {
        trackers.forEach { it.PR_Translated_Issue(issueCid, issueDate, to, from) }
    }

    override fun PR_Auto_Translated_On(on: Boolean) {
        trackers.forEach { it.PR_Auto_Translated_On(on) }
    }

    /**
     * isAdded is passed through, so trackers see adds and removals as one event; removals also
     * have their own method below.
     */
    override fun PR_Auto_Translation_Pair(isAdded: Boolean, to: String, from: String, flowType: AutoTranslationPairFlowType) {
        trackers.forEach { it.PR_Auto_Translation_Pair(isAdded, to, from, flowType) }
    }

    override fun PR_Auto_Translation_Pair_Remove(to: String, from: String, flowType: AutoTranslationPairFlowType) {
        trackers.forEach { it.PR_Auto_Translation_Pair_Remove(to, from, flowType) }
    }

    override fun PR_Auto_Translation_Pair_PopUp(action: AutoTranslationPairPopUpAction) {
        trackers.forEach { it.PR_Auto_Translation_Pair_PopUp(action) }
    }

    override fun PR_SourceAndFeed() {
        trackers.forEach { it.PR_SourceAndFeed() }
    }

    override fun PR_Account_Delete(success: Boolean) {
        trackers.forEach { it.PR_Account_Delete(success) }
    }

    override fun PR_Payment_Restore(contentId: String, contentName: String) {
        trackers.forEach { it.PR_Payment_Restore(contentId, contentName) }
    }

    /**
     * Appends to the end of the list and returns the result of add, which is true for this list
     * type even if the tracker is already present. A tracker added here also gets the filtered
     * events if it implements those interfaces.
     */
    fun register(tracker: AnalyticsTracker) = trackers.add(tracker)

    /**
     * Book events go only to trackers implementing BooksAnalyticsTracker; if none are present, the
     * call does nothing.
     */
    override fun PR_Book_Order(bookId: Int, bookAuthor: String, bookTitle: String) {
        trackers.filterIsInstance<BooksAnalyticsTracker>().forEach { it.PR_Book_Order(bookId, bookAuthor, bookTitle) }
    }

    override fun PR_Book_Read(bookId: Int, bookAuthor: String, bookTitle: String) {
        trackers.filterIsInstance<BooksAnalyticsTracker>().forEach { it.PR_Book_Read(bookId, bookAuthor, bookTitle) }
    }

    /**
     * Takes no arguments, so matching trackers learn only that the limit message happened.
     */
    override fun PR_BookLimitMessage() {
        trackers.filterIsInstance<BooksAnalyticsTracker>().forEach { it.PR_BookLimitMessage() }
    }
}
