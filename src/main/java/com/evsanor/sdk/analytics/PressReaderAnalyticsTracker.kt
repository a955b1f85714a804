/*
 * Adapts the core reader library's analytics callbacks to a simpler set of overridable hooks that
 * SDK users implement. The core library obtains the adapter through getTracker() and calls it, and
 * each forwarded callback converts core model objects into SDK tracking types or plain strings
 * before calling the matching open method on this class. Callbacks with no SDK hook return Unit
 * and drop their arguments. The class holds no event state of its own, so hooks run in the order
 * and on the threads the core library uses.
 */
package com.evsanor.sdk.analytics

import android.app.Activity

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker as PCoreAnalyticsTracker
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.MediaContent
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * Subclass this and override only the hooks you need. Every hook has an empty default body, so an
 * unused event costs nothing beyond the argument conversion that happens before the hook is
 * called.
 */
open class PressReaderAnalyticsTracker : AnalyticsTracker {

    /**
     * Returns the same adapter instance on every call, because the adapter is created once when
     * the tracker is constructed. Events reach the subclass hooks only if the core library is
     * given this object.
     */
    override fun getTracker(): PCoreAnalyticsTracker = tracker

    // Forwards core tracker events to the overridable SDK hooks below; all other events are ignored.
    private val tracker: PCoreAnalyticsTracker = object : PCoreAnalyticsTracker {
        // The catalog path string passes through unchanged.
        override fun PR_Catalog(context: Activity, path: String) = this@PressReaderAnalyticsTracker.PR_Catalog(context, path)

        // The core Newspaper is converted to a TrackingIssue for every event, even when the hook
        // is not overridden, so any conversion cost is paid on every call.
        override fun PR_Issue_Order(context: Activity, newspaper: Newspaper) = this@PressReaderAnalyticsTracker.PR_IssueOrder(
            context,
            newspaper.toAnalyticsNewspaper()
        )

        override fun PR_Settings(context: Activity, section: String) = this@PressReaderAnalyticsTracker.PR_Settings(context, section)

        override fun PR_Accounts(context: Activity) = this@PressReaderAnalyticsTracker.PR_Accounts(context)

        // The replica and issue-flow callbacks both convert a MyLibraryItem into a TrackingIssue,
        // so subclasses receive the same type in both reading modes.
        override fun PR_Replica(context: Activity, newspaper: MyLibraryItem) = this@PressReaderAnalyticsTracker.PR_Replica(
            context,
            newspaper.toAnalyticsMyLibraryItem()
        )

        override fun PR_Issue_Flow(context: Activity, newspaper: MyLibraryItem) = this@PressReaderAnalyticsTracker.PR_IssueFlow(
            context,
            newspaper.toAnalyticsMyLibraryItem()
        )

        override fun PR_Feed_Flow(context: Activity) = this@PressReaderAnalyticsTracker.PR_FeedFlow(context)

        // The core Article is converted into a TrackingArticle, which is also the type PR_Comments
        // receives.
        override fun PR_Article_Text(context: Activity, article: Article) = this@PressReaderAnalyticsTracker.PR_ArticleText(
            context,
            article.toAnalyticsArticle()
        )

        override fun PR_Downloaded(context: Activity) = this@PressReaderAnalyticsTracker.PR_Downloaded(context)

        // Only the collection's name reaches the hook. The hook declares that parameter as
        // nullable, so overrides must handle null.
        override fun PR_Bookmarks(context: Activity, collection: Collection) = this@PressReaderAnalyticsTracker.PR_Bookmarks(context, collection.name)

        override fun PR_Search_Activated(context: Activity, term: String) = this@PressReaderAnalyticsTracker.PR_SearchActivated(context, term)

        // The core callback name uses underscores, but the arguments are forwarded in the same
        // order: type, then term.
        override fun PR_Search_Dropdown_Clicked(context: Activity, type: String, term: String) = this@PressReaderAnalyticsTracker.PR_SearchDropdownClicked(
            context,
            type,
            term
        )

        // The core SearchContext is reduced to its value property, so overrides of PR_Search
        // compare plain strings and never see the core type.
        override fun PR_Search(context: Activity, term: String, contextName: PCoreAnalyticsTracker.SearchContext) = this@PressReaderAnalyticsTracker.PR_Search(
            context,
            term,
            contextName.value
        )

        override fun PR_Listen(context: Activity, newspaper: Newspaper) = this@PressReaderAnalyticsTracker.PR_Listen(context, newspaper.toAnalyticsNewspaper())

        override fun PR_Comments(context: Activity, article: Article) = this@PressReaderAnalyticsTracker.PR_Comments(context, article.toAnalyticsArticle())

        override fun PR_Signup_Form() = this@PressReaderAnalyticsTracker.PR_SignupForm()

        override fun PR_Signin_Form() = this@PressReaderAnalyticsTracker.PR_SigninForm()

        // The core callbacks login and sign_up map to PR_Login and PR_SignUp. Only the Service's
        // name is forwarded.
        override fun login(method: String, service: Service) = this@PressReaderAnalyticsTracker.PR_Login(method, service.name)

        override fun sign_up(method: String) = this@PressReaderAnalyticsTracker.PR_SignUp(method)

        override fun PR_BillingInfo_Form() = this@PressReaderAnalyticsTracker.PR_BillingInfoForm()

        override fun add_payment_info() = this@PressReaderAnalyticsTracker.PR_AddPaymentInfo()

        override fun PR_Issue_Date_Changed(age: Int) = this@PressReaderAnalyticsTracker.PR_IssueDateChanged(age)

        override fun PR_Favorite_Added(newspaper: Newspaper) = this@PressReaderAnalyticsTracker.PR_FavoriteAdded(newspaper.toAnalyticsNewspaper())

        override fun PR_Favorite_Removed(newspaper: Newspaper) = this@PressReaderAnalyticsTracker.PR_FavoriteRemoved(newspaper.toAnalyticsNewspaper())

        override fun PR_AutoDownload_Switched(newspaper: Newspaper, subscribed: Boolean) = this@PressReaderAnalyticsTracker.PR_AutoDownloadSwitched(
            newspaper.toAnalyticsNewspaper(),
            subscribed
        )

        // Only the shared-content value's name and the title are forwarded, as strings.
        override fun PR_Shared(content: PCoreAnalyticsTracker.SharedContent, title: String) = this@PressReaderAnalyticsTracker.PR_Shared(content.name, title)

        // The success flag is dropped because the SDK has no account-deletion hook.
        override fun PR_Account_Delete(success: Boolean) = Unit

        override fun PR_All_Payment_Options() = this@PressReaderAnalyticsTracker.PR_AllPaymentOptions()

        // The item is always converted. The newspaper is converted only when it is non-null, and a
        // null content becomes a null TrackingIssue in the hook.
        override fun view_item(item: PCoreAnalyticsTracker.PurchaseItem, content: Newspaper?) = this@PressReaderAnalyticsTracker.PR_PaymentViewItem(
            item.toPurchaseItem(),
            content?.toAnalyticsNewspaper()
        )

        // A null content is passed on as null, so overrides of PR_PaymentViewItemList must accept
        // a missing issue.
        override fun view_item_list(content: Newspaper?) = this@PressReaderAnalyticsTracker.PR_PaymentViewItemList(content?.toAnalyticsNewspaper())

        override fun add_to_cart(item: PCoreAnalyticsTracker.PurchaseItem, content: Newspaper?) = this@PressReaderAnalyticsTracker.PR_PaymentAddToCart(
            item.toPurchaseItem(),
            content?.toAnalyticsNewspaper()
        )

        // The amount and currency code pass through exactly as received, with no rounding or
        // formatting.
        override fun ecommerce_purchase(value: Double, currency: String) = this@PressReaderAnalyticsTracker.PR_Purchase(value, currency)

        override fun PR_Translate(from: String, to: String) = this@PressReaderAnalyticsTracker.PR_Translate(from, to)

        // From here to the end of the adapter, most callbacks return Unit and discard their
        // arguments. To expose one, add an open hook and forward to it as the callbacks above do.
        override fun PR_Onboarding_Finished() = Unit

        override fun PR_Main_Menu(selection: String) = this@PressReaderAnalyticsTracker.PR_MainMenu(selection)

        override fun trackReplicaPage(libraryItem: MyLibraryItem?) = Unit

        // Story navigation, including the previous article and the replica-view flag, is not
        // reported to SDK users.
        override fun storiesNavigation(
            navigationType: String,
            direction: String,
            article: Article,
            previousArticle: Article?,
            isReplicaView: Boolean,
        ) = Unit

        override fun richMediaTracking(type: MediaContent.MediaContentType, action: String) = Unit

        override fun PR_Auto_Translation_Pair_Remove(
            to: String,
            from: String,
            flowType: PCoreAnalyticsTracker.AutoTranslationPairFlowType,
        ) = Unit

        override fun PR_Auto_Translation_Pair(
            isAdded: Boolean,
            to: String,
            from: String,
            flowType: PCoreAnalyticsTracker.AutoTranslationPairFlowType,
        ) = Unit

        override fun PR_Auto_Translated_On(on: Boolean) = Unit

        override fun PR_Translated_Issue(issueCid: String, issueDate: String, to: String, from: String) = Unit

        override fun PR_Auto_Translation_Pair_PopUp(action: PCoreAnalyticsTracker.AutoTranslationPairPopUpAction) = Unit

        override fun PR_Onboarding_Interests(context: Activity) = Unit

        override fun PR_Onboarding_Titles(context: Activity) = Unit

        override fun PR_Threshold_30articlesFeed() = Unit

        override fun PR_Threshold_10articlesFeed() = Unit

        override fun PR_Threshold_10issuesopen() = Unit

        // Banner type, action and context are all ignored.
        override fun PR_Banner(
            card: PCoreAnalyticsTracker.BannerType,
            action: PCoreAnalyticsTracker.BannerAction,
            context: PCoreAnalyticsTracker.BannerContext,
        ) = Unit

        // These subscription-specific events are not forwarded. Purchases reach subclasses only
        // through PR_Purchase, via ecommerce_purchase.
        override fun PR_PremiumSubscriptionPurchased() = Unit

        override fun PR_TrialSubscriptionStarted() = Unit

        override fun PR_BundleSubscriptionPurchased() = Unit

        override fun PR_SingleIssuePurchased() = Unit

        override fun PR_MySubscriptions(activity: Activity) = Unit

        override fun PR_Payment_Confirmation_Displayed(type: PCoreAnalyticsTracker.PaymentConfirmationType) = Unit

        override fun PR_Interests_Card() = Unit

        override fun PR_Hotspot_Map(context: Activity) = Unit

        // None of the screen_ callbacks are forwarded, so screen views are seen only through the
        // PR_ hooks above.
        override fun screen_welcome(context: Activity) = Unit

        override fun screen_splash(context: Activity) = Unit

        override fun screen_explore_supplement_screen(context: Activity) = Unit

        override fun screen_explore_online_stories(context: Activity) = Unit

        override fun screen_explore_publication_details(context: Activity) = Unit

        override fun screen_home_latest_news(context: Activity) = Unit

        override fun screen_home_latest_issues(context: Activity) = Unit

        override fun screen_user_subscriptions(context: Activity) = Unit

        override fun screen_auth_sign_up(context: Activity) = Unit

        override fun screen_auth_sign_in(context: Activity) = Unit

        override fun screen_auth_social_sign_up(context: Activity) = Unit

        // Bookmark changes on individual articles are ignored. Only PR_Bookmarks, with a
        // collection name, reaches subclasses.
        override fun PR_Bookmark_Changed(article: Article, action: String) = Unit

        override fun PR_UI_SubscribeToReadButton(copy: String) = Unit

        override fun screen_free_trial(context: Activity) = Unit

        override fun screen_expired_free_trial(context: Activity) = Unit

        override fun PR_Interest_Added(interest: String) = Unit

        override fun PR_Interest_Removed(interest: String) = Unit

        override fun PR_Email_Permission(permission: String, isGranted: Boolean) = Unit
    }

    /**
     * The open hooks start here. Each is empty, so overrides do not need to call super.
     */
    open fun PR_Accounts(context: Activity) {}

    open fun PR_AddPaymentInfo() {}

    open fun PR_AllPaymentOptions() {}

    open fun PR_ArticleText(context: Activity, article: TrackingArticle) {}

    /**
     * The subscribed flag is passed exactly as the core library reported it.
     */
    open fun PR_AutoDownloadSwitched(trackingIssue: TrackingIssue, subscribed: Boolean) {}

    open fun PR_BillingInfoForm() {}

    open fun PR_Bookmarks(context: Activity, collection: String?) {}

    open fun PR_Catalog(context: Activity, path: String) {}

    open fun PR_Comments(context: Activity, article: TrackingArticle) {}

    open fun PR_Downloaded(context: Activity) {}

    open fun PR_FavoriteAdded(trackingIssue: TrackingIssue) {}

    open fun PR_FavoriteRemoved(trackingIssue: TrackingIssue) {}

    open fun PR_FeedFlow(context: Activity) {}

    /**
     * The age value is forwarded unchanged, and its meaning and units come from the core library.
     */
    open fun PR_IssueDateChanged(age: Int) {}

    open fun PR_IssueFlow(context: Activity, trackingIssue: TrackingIssue) {}

    open fun PR_IssueOrder(context: Activity, trackingIssue: TrackingIssue) {}

    open fun PR_Listen(context: Activity, trackingIssue: TrackingIssue) {}

    /**
     * The service is its name string rather than the core Service object.
     */
    open fun PR_Login(method: String, service: String) {}

    open fun PR_MainMenu(selection: String) {}

    /**
     * A null content here means the core library supplied no newspaper for the purchase item.
     */
    open fun PR_PaymentAddToCart(item: TrackingPurchaseItem, content: TrackingIssue?) {}

    open fun PR_PaymentViewItem(item: TrackingPurchaseItem, content: TrackingIssue?) {}

    open fun PR_PaymentViewItemList(content: TrackingIssue?) {}

    open fun PR_Purchase(value: Double, currency: String) {}

    open fun PR_Replica(context: Activity, trackingIssue: TrackingIssue) {}

    /**
     * contextName holds the SearchContext value string, not its name.
     */
    open fun PR_Search(context: Activity, term: String, contextName: String) {}

    open fun PR_SearchActivated(context: Activity, term: String) {}

    open fun PR_SearchDropdownClicked(context: Activity, type: String, term: String) {}

    open fun PR_Settings(context: Activity, section: String) {}

    /**
     * content holds the name of the core shared-content value.
     */
    open fun PR_Shared(content: String, title: String) {}

    open fun PR_SignUp(method: String) {}

    open fun PR_SigninForm() {}

    open fun PR_SignupForm() {}

    /**
     * The argument order matches the core callback: source first, then target.
     */
    open fun PR_Translate(from: String, to: String) {}
}
