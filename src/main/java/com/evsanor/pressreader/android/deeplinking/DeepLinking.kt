/*
 * Turns an incoming link into an Intent that opens a screen, or into nothing. parseDeepLinkCommand
 * first rewrites https web links into command form through convertHttpsLink, which may ask
 * CatalogService to resolve issue or catalog paths. It then hands the command URI to parseDeepLink
 * on the io scheduler. parseDeepLink unwraps pr_link, tries the base commands, then the extra ones
 * outside SDK mode, then the OEM ones in smart edition, and applies language, exit button and
 * wakelock settings from the query. Most builders go through createIntent, so the target screen
 * travels as the forceOpenViewController extra; some commands also change AppConfiguration or
 * start gifted access.
 */
package com.evsanor.pressreader.android.deeplinking

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.NDWrapper
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.core.net.CatalogService
import com.evsanor.pressreader.android.core.net.GiftService
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.inject.Inject

/**
 * Injected with the configuration that gates command groups and receives settings, the navigation
 * controller whose viewControllerFactory names the target screens, and the library catalog used to
 * find issues already in My Library.
 */
class DeepLinking @Inject constructor(
    private val appConfiguration: AppConfiguration,
    private val navigationController: NavigationController,
    private val myLibraryCatalog: MyLibraryCatalog
) {

    companion object {
        private const val ARG_COMMAND_SEARCH = "search"
        private const val ARG_COMMAND_CAMPAIGN_ID = "id"
        const val ARG_ARTICLE_ID = "article_id"
        private const val ARG_COMMAND_ARTICLE_ID = "articleId"
        private const val ARG_COMMAND_NAME = "name"
        private const val ARG_COMMAND_TAG = "tag"
        private const val ARG_COMMAND_PROFILE_ID = "profileId"
        private const val ARG_COMMAND_BOOKMARK_ID = "bookmarkId"
        private const val ARG_COMMAND_URL = "url"
        const val ARG_SIGN_IN_PROVIDER = "provider"

        private const val COMMAND_GOOGLE_INDEX_PREFIX = "google_index"
        private const val COMMAND_DOWNLOAD = "download"
        const val COMMAND_SIGN_IN = "sign-in"
        private const val COMMAND_PUBLICATIONS = "publications"
        private const val COMMAND_SHARED_MODE = "shared"
        private const val COMMAND_OPEN = "open"
        private const val COMMAND_ORDER = "order"
        private const val COMMAND_HOTSPOT_MAP = "hotspot_map"
        private const val COMMAND_CHANNEL = "channel"
        private const val COMMAND_NEWSFEED = "news_feed"
        private const val COMMAND_OPINION = "opinion"
        private const val COMMAND_OPINION_TRENDS = "opinion_trends"
        private const val COMMAND_OPEN_WEB_PAGE = "open-web-page"
        private const val COMMAND_ISSUE_GIFT = "issue_gift"
        private const val COMMAND_CAMPAIGN = "campaign"

        const val COMMAND_TRIAL_WELCOME = "premiumtrial-details"
        const val COMMAND_TRIAL_START = "premiumtrial-try"

        const val DO_GET_MESSAGES_ONLY = "do-get-messages-only"
        const val CONTENT_AVAILABLE = "content-available"
        const val COMMAND_REGISTER_OFFLINE_SERVER = "register-offline-server"

        /**
         * Web path patterns used by convertHttpsLink with matches(), so each must cover the whole
         * path; REGEX_ISSUE accepts any two-segment path, which is why the channel, opinion and
         * catalog patterns are tried before it.
         */
        private const val REGEX_CATALOG = "/catalog/?(.*)"
        private const val REGEX_ISSUE = "/([^/]+)/([^/]+)/?([^/]*)/?(textview)?"
        /**
         * Four segments with two numeric tails, e.g. /a/b/12/345; REGEX_ISSUE cannot fully match
         * this because its optional last part only takes the literal textview, so such paths reach
         * this pattern.
         */
        private const val REGEX_ARTICLE = "/([^/]+)/([^/]+)/(\\d+)/(\\d+)"
        private const val REGEX_OPINION = "/opinion/(.+)"
        private const val REGEX_CHANNEL = "/@([^/]+)/?(.*)"

        private const val RELOAD_CATALOG = "reloadCatalog"

        @JvmField
        @Volatile
        var radiantAccessIsRunning: Boolean = false

        fun applyRadiantAccess(radiantAccessToken: String?): Completable {
            radiantAccessIsRunning = true
            // The gift Single is built at call time but only runs on subscription; the one second
            // delay sits between the gift call and the hotzone state sync.
            return Completable.fromSingle(GiftService.manageGiftedAccess("jwt", radiantAccessToken))
                .delay(1, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .andThen(Completable.fromAction {
                    ServiceLocator.getInstance().getHotzoneController().getStateSync()
                })
                .onErrorComplete()
                .doOnComplete {
                    // Because onErrorComplete sits above this, the flag is also lowered when the
                    // gift call or the sync fails.
                    radiantAccessIsRunning = false
                }
        }

        /**
         * True for Intents from createIntent that were given a non-empty controller class name.
         */
        fun isOpenControllerIntent(intent: Intent) = intent.hasExtra("forceOpenViewController")
    }

    /**
     * Emits exactly one wrapper: an empty one for a null URI, otherwise one built from
     * parseDeepLink's result, which may itself be null.
     */
    fun parseDeepLinkCommand(deepCommandUri: Uri?): Single<NDWrapper<Intent>> {

        if (deepCommandUri == null) {
            // A null URI yields an empty wrapper rather than an error.
            return Single.just(NDWrapper())
        }

        Timber.d("DeepLink", "deepCommandUri: $deepCommandUri")

        // Only https links need rewriting; any other scheme is taken as already in command form.
        // The map runs after observeOn(io), so parseDeepLink, which may blockingAwait, runs off
        // the caller's thread.
        return (if ("https" == deepCommandUri.scheme) {
            convertHttpsLink(deepCommandUri)
        } else {
            Single.just(deepCommandUri!!)
        })
            .observeOn(Schedulers.io())
            .map { uri: Uri ->
                NDWrapper(parseDeepLink(uri))
            }
    }

    /**
     * The order sets priority: a base command wins over an extra one, which wins over an OEM one.
     */
    private fun parseDeepLink(uri: Uri): Intent? {

        val resolvedUri = resolveUri(uri)
        // SDK mode limits links to the base commands.
        val enableExtraDeepLinks = appConfiguration.appMode.isSdkMode.not()

        var intent = parseBaseDeepLinks(resolvedUri)

        if (intent == null && enableExtraDeepLinks) {
            intent = parseExtraDeepLinks(resolvedUri)
        }

        if (intent == null && appConfiguration.appMode.isSmartEdition) {
            intent = parseOemDeepLinks(resolvedUri)
        }

        // Settings are applied even when no command matched, and are read from the resolved URI,
        // so a pr_link replaces the outer query.
        applySettingsChanges(resolvedUri)

        intent?.also {
            // Only the exact value 1 sets the flag, and the extra goes on whichever command
            // matched.
            if ("1" == resolvedUri.getQueryParameter(RELOAD_CATALOG)) {
                it.putExtra(RELOAD_CATALOG, true)
            }
        }

        return intent
    }

    /**
     * Removes every google_index occurrence and every slash, so /google_index/download and
     * /download/ both give download, while a nested /a/b gives ab. A null or empty path is
     * returned unchanged.
     */
    private fun resolvePath(uri: Uri): String? {
        val path = uri.path

        return if (!path.isNullOrEmpty()) {
            path.replace(COMMAND_GOOGLE_INDEX_PREFIX, "").replace("/", "")
        } else path
    }

    private fun resolveUri(uri: Uri): Uri {
        var result = uri

        if (!TextUtils.isEmpty(uri.getQueryParameter("pr_link"))) {
            val prlink = uri.getQueryParameter("pr_link")

            result = if (prlink?.contains("://") == true) {
                Uri.parse(prlink)
            } else {
                Uri.parse("${uri.scheme}://${uri.host}/$prlink")
            }
        }

        return result
    }

    /**
     * Settings only move one way here: wakelock=on sets forceWakeLock but no value clears it, and
     * an empty exit_button keeps the previous text.
     */
    private fun applySettingsChanges(uri: Uri) {

        uri.getQueryParameter("language")?.also {
            // Any language value that is present, even an empty one, is passed to forceLocale.
            appConfiguration.forceLocale(it)
        }

        uri.getQueryParameter("exit_button").run {
            if (!TextUtils.isEmpty(this)) {
                appConfiguration.sdkSettings.exitButtonText = this
            }
        }

        ("on" == uri.getQueryParameter("wakelock")).also {
            if (it) {
                appConfiguration.sdkSettings.forceWakeLock = true
            }
        }
    }

    /**
     * A jwt parameter wins over token. Either one blocks the calling thread until
     * applyRadiantAccess completes, which takes at least its one second delay, and then returns a
     * HotspotIntent whatever the path is.
     */
    private fun parseBaseDeepLinks(uri: Uri): Intent? {

        val path = resolvePath(uri)

        if (!TextUtils.isEmpty(uri.getQueryParameter("jwt"))) {
            val jwt = uri.getQueryParameter("jwt")

            applyRadiantAccess(jwt).blockingAwait()
            return HotspotIntent()
        } else if (!TextUtils.isEmpty(uri.getQueryParameter("token"))) {
            val token = uri.getQueryParameter("token")

            applyRadiantAccess(token).blockingAwait()
            return HotspotIntent()
        } else {
            return when {
                // Path comparisons here ignore case.
                COMMAND_DOWNLOAD.equals(path, true) -> {
                    downloadIntent(uri)
                }

                // && binds tighter than ||, so order always matches, while open matches only when
                // no article_id is given; open with an article_id makes this method return null.
                COMMAND_ORDER.equals(path, true) ||
                        COMMAND_OPEN.equals(
                            path,
                            true
                        ) && TextUtils.isEmpty(uri.getQueryParameter(ARG_ARTICLE_ID)) -> {
                    orderIntent(uri, path)
                }

                COMMAND_PUBLICATIONS.equals(path, true) -> {
                    catalogIntent(uri)
                }

                else -> null
            }
        }
    }

    private fun parseOemDeepLinks(uri: Uri): Intent? {

        return if (
            appConfiguration.appBuild.isKyoskoymas &&
            "purchase" == uri.host
        ) {
            orderIntentKym(uri, uri.host)
        } else {
            null
        }
    }

    /**
     * Runs only outside SDK mode. Most commands return an Intent. Shared mode instead switches the
     * app into SDK mode with sharing, voting, comments, bookmarks and add-account turned off, and
     * then returns null.
     */
    private fun parseExtraDeepLinks(uri: Uri): Intent? {

        val path = resolvePath(uri)

        when {
            // The hotspot map command only matches while the map is enabled in navigationOptions;
            // otherwise the other cases are tried and the result is null.
            COMMAND_HOTSPOT_MAP.equals(
                path,
                true
            ) && appConfiguration.navigationOptions.isHotSpotMapEnabled -> {
                return if (appConfiguration.navigationOptions.isHotSpotMapEnabled) {
                    hotspotIntent(uri)
                } else {
                    null
                }
            }

            COMMAND_CHANNEL.equals(path, true) -> {
                return channelIntent(uri)
            }

            COMMAND_SIGN_IN.equals(path, true) -> {
                return authenticationIntent(uri)
            }

            COMMAND_SHARED_MODE.equals(path, true) -> {
                // Once isSdkMode is set here, later calls to parseDeepLink skip this whole method.
                appConfiguration.appMode.isSdkMode = true
                appConfiguration.sdkSettings.allowAddAccount = false
                appConfiguration.sdkSettings.disableSuggestInstallPressReader = true
                appConfiguration.features.isHideSharing = true
                appConfiguration.features.isVoteEnabled = false
                appConfiguration.features.isCommentsEnabled = false
                appConfiguration.features.isBookmarksEnabled = false
            }

            COMMAND_ISSUE_GIFT.equals(path, true) -> {
                return issueGiftIntent(uri)
            }

            // Unlike the other commands, news_feed is compared case-sensitively.
            COMMAND_NEWSFEED == path -> {
                return newsfeedIntent(uri)
            }

            COMMAND_OPEN_WEB_PAGE.equals(path, true) -> {
                val webPageCommand = Intent(Intent.ACTION_VIEW)
                // The target address comes from the url query parameter. The Intent uses
                // ACTION_VIEW and has no forceOpenViewController extra, so isOpenControllerIntent
                // is false for it.
                webPageCommand.data = Uri.parse(uri.getQueryParameter(ARG_COMMAND_URL))

                return webPageCommand
            }

            COMMAND_CAMPAIGN.equals(path, true) -> {
                return campaignIntent(uri)
            }

            COMMAND_TRIAL_WELCOME.equals(path, true) || COMMAND_TRIAL_START.equals(
                path,
                true
            ) -> {
                // The matched path, in its original case, goes into trial_path, which is the only
                // thing that tells the two trial commands apart in the Intent.
                return trialIntent(path)
            }

            else -> null
        }

        return null

    }

    /**
     * Builds store filters from known query names in the order they appear in the URI, e.g.
     * ?country=ca&type=Magazines gives extras countrycode and publication_type plus sequence
     * [countrycode, publication_type]. Unknown names add nothing.
     */
    private fun catalogIntent(uri: Uri): Intent {
        val intent = createIntent(navigationController.viewControllerFactory.localStoreClassname)
        val catalogNavigationSequence = ArrayList<String>()

        uri.queryParameterNames.forEach {
            when (it) {
                "region" -> {
                    // The name goes into the sequence even when its value is empty and no extra is
                    // written.
                    catalogNavigationSequence.add("region")
                    putExtraIfNotEmpty(intent, "region", uri.getQueryParameter(it))
                }

                "category" -> {
                    catalogNavigationSequence.add("category")
                    putExtraIfNotEmpty(intent, "category", uri.getQueryParameter(it))
                }

                "language", "language_iso_code" -> {
                    // Both language and language_iso_code map to one key; if both appear, the key
                    // is listed twice in the sequence and the last non-empty value is kept.
                    catalogNavigationSequence.add("language_iso_code")
                    putExtraIfNotEmpty(intent, "language_iso_code", uri.getQueryParameter(it))
                }

                "type" -> {
                    catalogNavigationSequence.add("publication_type")
                    putExtraIfNotEmpty(intent, "publication_type", uri.getQueryParameter(it))
                }

                "country" -> {
                    catalogNavigationSequence.add("countrycode")
                    putExtraIfNotEmpty(intent, "countrycode", uri.getQueryParameter(it))
                }
            }

            // Rewritten on every pass, so after the loop it holds the full list; unknown names
            // also reach this line, so any query leaves the extra, possibly as an empty array.
            intent.putExtra("sequence", catalogNavigationSequence.toTypedArray())
        }

        return intent
    }

    /**
     * document-id takes precedence. It is looked up in the library under the doc_id_ prefix,
     * opening the reader when found and the store with document_id otherwise. Without it, cid (or
     * spcontentid) and date go to baseOrderIntent.
     */
    private fun orderIntent(
        uri: Uri,
        path: String?
    ): Intent? {
        uri.getQueryParameter("document-id")?.let {
            val findItem = myLibraryCatalog.findItem("doc_id_$it")

            if (findItem == null) {
                val openArchiveItem =
                    createIntent(navigationController.viewControllerFactory.localStoreClassname)
                openArchiveItem.putExtra("document_id", it)

                return openArchiveItem
            } else {
                return navigationController.getNewspaperView(findItem)
            }
        } ?: run {
            val publicationId = uri.getQueryParameter("cid") ?: uri.getQueryParameter("spcontentid")
            val converterDate =  uri.getQueryParameter("date") ?: ""
            return baseOrderIntent(
                path,
                publicationId,
                converterDate,
                uri.getQueryParameter("forceDownload")
            )
        }
    }

    /**
     * Chooses among three screens. A library item that isSemiReady opens in the reader; an item
     * that exists but is not semi-ready opens My Library with cid and date; no item, including a
     * missing cid or date or one that fails to parse, opens the new-order screen with new_order_
     * keys.
     */
    private fun baseOrderIntent(
        path: String?,
        cid: String?,
        date: String,
        forceDownload: String?
    ): Intent {

        var myLibraryItem: MyLibraryItem? = null
        var newOrderCommand: Intent
        var dateParsedIssue: Date? = null

        if (!TextUtils.isEmpty(date)) {
            try {
                val simpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
                // Slashes and dashes are removed first, so separated and compact forms both fit
                // yyyyMMdd. A failed parse is only printed and leaves the date null.
                dateParsedIssue =
                    simpleDateFormat.parse(date.replace("/", "").replace("-", ""))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        if (!TextUtils.isEmpty(cid) && dateParsedIssue != null) {
            myLibraryItem = myLibraryCatalog.findItem(cid, dateParsedIssue)
        }

        if (myLibraryItem != null && myLibraryItem.isSemiReady) {
            newOrderCommand = navigationController.getNewspaperView(myLibraryItem)
        } else {
            if (myLibraryItem != null && !myLibraryItem.isSemiReady) {
                newOrderCommand =
                    createIntent(navigationController.viewControllerFactory.myLibraryClassname)
                putExtraIfNotEmpty(newOrderCommand, "cid", cid)
                // The extra carries the date string as given, not the normalized form used for the
                // lookup.
                putExtraIfNotEmpty(newOrderCommand, "date", date)
            } else {
                newOrderCommand =
                    createIntent(navigationController.viewControllerFactory.newOrderClassname)
                putExtraIfNotEmpty(newOrderCommand, "new_order_cid", cid)
                putExtraIfNotEmpty(newOrderCommand, "new_order_date", date)
            }

            // forceDownload is set only on the two non-reader branches, and is true only for the
            // exact string 1.
            newOrderCommand.putExtra("forceDownload", "1".equals(forceDownload))
        }

        return newOrderCommand
    }

    /**
     * Follows the same path as orderIntent's fallback, but reads cid or maincid and uses the order
     * parameter as the forceDownload flag; there is no document-id branch.
     */
    private fun orderIntentKym(
        uri: Uri,
        path: String?
    ): Intent {
        val publicationId = uri.getQueryParameter("cid") ?: uri.getQueryParameter("maincid")
        val converterDate = uri.getQueryParameter("date") ?: ""
        return baseOrderIntent(
            path,
            publicationId,
            converterDate,
            uri.getQueryParameter("order")
        )
    }

    /**
     * Opens My Library with cid and date passed through unchecked; empty values are left out.
     */
    private fun downloadIntent(uri: Uri): Intent {
        val downloadCommand =
            createIntent(navigationController.viewControllerFactory.myLibraryClassname)

        putExtraIfNotEmpty(downloadCommand, "cid", uri.getQueryParameter("cid"))
        putExtraIfNotEmpty(downloadCommand, "date", uri.getQueryParameter("date"))

        return downloadCommand
    }

    /**
     * Each bound that is present and non-empty is stored as a Double under its own name. A value
     * that does not parse is printed and skipped, so the Intent may carry some bounds but not
     * others.
     */
    private fun hotspotIntent(uri: Uri): Intent {
        val mapCommand = createIntent(navigationController.viewControllerFactory.hotspotMapClassname)
        putExtraIfNotEmpty(mapCommand, ARG_COMMAND_SEARCH, uri.getQueryParameter(ARG_COMMAND_SEARCH))

        arrayOf("northEastLat", "northEastLng", "southWestLat", "southWestLng").forEach { coordinateParam ->
            uri.getQueryParameter(coordinateParam)?.also { value ->
                if (value.isNotEmpty()) {
                    try {
                        mapCommand.putExtra(coordinateParam, value.toDouble())
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }

        return mapCommand
    }

    private fun channelIntent(uri: Uri): Intent {
        return createIntent(navigationController.viewControllerFactory.newsfeedClassname).also {
            putExtraIfNotEmpty(it, "mode", ArticleHtmlController.Mode.Profile.name)
            putExtraIfNotEmpty(it, ARG_COMMAND_PROFILE_ID, uri.getQueryParameter(ARG_COMMAND_PROFILE_ID))
            putExtraIfNotEmpty(it, ARG_COMMAND_BOOKMARK_ID, uri.getQueryParameter(ARG_COMMAND_BOOKMARK_ID))
        }
    }

    private fun authenticationIntent(uri: Uri): Intent {
        return createIntent(navigationController.viewControllerFactory.authorizationClassname).also {
            putExtraIfNotEmpty(it, "username", uri.getQueryParameter("user-name"))
            putExtraIfNotEmpty(it, "password", uri.getQueryParameter("password"))
            putExtraIfNotEmpty(it, "SERVER_URL", uri.getQueryParameter("server"))
            putExtraIfNotEmpty(it, "provider", uri.getQueryParameter("provider"))
        }
    }

    /**
     * Builds the same Profile-mode newsfeed Intent as channelIntent, plus campaignId and cid.
     */
    private fun issueGiftIntent(uri: Uri): Intent {
        return createIntent(navigationController.viewControllerFactory.newsfeedClassname).also {
            putExtraIfNotEmpty(it, "mode", ArticleHtmlController.Mode.Profile.name)
            putExtraIfNotEmpty(it, ARG_COMMAND_PROFILE_ID, uri.getQueryParameter(ARG_COMMAND_PROFILE_ID))
            putExtraIfNotEmpty(it, ARG_COMMAND_BOOKMARK_ID, uri.getQueryParameter(ARG_COMMAND_BOOKMARK_ID))
            putExtraIfNotEmpty(
                it,
                "campaignId",
                uri.getQueryParameter("campaignId")
            )
            putExtraIfNotEmpty(it, "cid", uri.getQueryParameter("cid"))
        }
    }

    /**
     * TopNews mode; for converted web links, articleId is the last number of the article path.
     */
    private fun newsfeedIntent(uri: Uri): Intent {
        return createIntent(navigationController.viewControllerFactory.newsfeedClassname).also {
            putExtraIfNotEmpty(it, "mode", ArticleHtmlController.Mode.TopNews.name)
            putExtraIfNotEmpty(it, ARG_COMMAND_ARTICLE_ID, uri.getQueryParameter(ARG_COMMAND_ARTICLE_ID))
        }
    }

    /**
     * Campaign landing screen keyed by the id parameter.
     */
    private fun campaignIntent(uri: Uri): Intent {
        return createIntent(navigationController.viewControllerFactory.campaignLandingClassname).also {
            putExtraIfNotEmpty(it, ARG_COMMAND_CAMPAIGN_ID, uri.getQueryParameter(ARG_COMMAND_CAMPAIGN_ID))
        }
    }

    private fun trialIntent(path: String?): Intent {
        return createIntent(navigationController.viewControllerFactory.localStoreClassname).also {
            putExtraIfNotEmpty(it, "trial_path", path)
        }
    }

    /**
     * Null and empty strings are both skipped, so an absent parameter and an empty one look the
     * same in the Intent.
     */
    private fun putExtraIfNotEmpty(intent: Intent, key: String, value: String?) {
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value)
        }
    }

    /**
     * The Intent has no action or component; the target class name travels in
     * forceOpenViewController, which isOpenControllerIntent looks for. A null or empty class name
     * leaves the extra out.
     */
    private fun createIntent(controllerClassName: String?): Intent {
        return Intent().also {
            putExtraIfNotEmpty(it, "forceOpenViewController", controllerClassName)
        }
    }

    // Maps a web link path onto the matching deep-link command
    private fun convertHttpsLink(deepCommandUri: Uri): Single<Uri> {

        // The rewritten URI has no scheme or host, only a path naming the command plus the
        // original query, with new parameters appended after it. The first matching pattern wins,
        // and an unmatched path yields the query alone, which matches no path-based command.
        return Single.just(deepCommandUri)
            .flatMap { uri: Uri ->

                val builder = Uri.Builder()

                // pass query parameters through
                uri.queryParameterNames.forEach { key ->
                    builder.appendQueryParameter(key, uri.getQueryParameter(key))
                }

                val path = uri.path

                // /hotspot/map in any case becomes hotspot_map.
                if ("/hotspot/map".equals(path, true)) {
                    return@flatMap Single.just(builder.path(COMMAND_HOTSPOT_MAP).build())
                }

                // e.g. /@someone/12 gives channel?profileId=someone&bookmarkId=12, and /@someone
                // alone gives an empty bookmarkId.
                Pattern.compile(REGEX_CHANNEL).matcher(path!!).run {
                    if (matches()) {
                        builder.path(COMMAND_CHANNEL)
                            .appendQueryParameter(ARG_COMMAND_PROFILE_ID, group(1))
                            .appendQueryParameter(ARG_COMMAND_BOOKMARK_ID, group(2))

                        return@flatMap Single.just(builder.build())
                    }
                }

                Pattern.compile(REGEX_OPINION, Pattern.CASE_INSENSITIVE).matcher(path)
                    .run {
                        if (matches()) {
                            // /opinion/trends in any case becomes opinion_trends; any other name
                            // becomes opinion with the name parameter set.
                            if (!"trends".equals(group(1), true)) {
                                builder.path(COMMAND_OPINION)
                                    .appendQueryParameter(ARG_COMMAND_NAME, group(1))
                            } else {
                                builder.path(COMMAND_OPINION_TRENDS)
                            }

                            return@flatMap Single.just(builder.build())
                        }
                    }

                Pattern.compile(REGEX_CATALOG, Pattern.CASE_INSENSITIVE).matcher(path)
                    .run {
                        if (matches()) {
                            // /catalog alone gives publications with no filters; any remainder is
                            // resolved by the server into filters or a single publication.
                            builder.path(COMMAND_PUBLICATIONS)
                            if (!TextUtils.isEmpty(group(1))) {
                                val urlPath = group(1)
                                return@flatMap resolveCatalogCategories(urlPath!!, builder)
                            } else {
                                return@flatMap Single.just(builder.build())
                            }
                        }
                    }

                // Tried after the more specific patterns because it matches any two segments, e.g.
                // /ab/paper or /ab/paper/123/textview.
                Pattern.compile(REGEX_ISSUE, Pattern.CASE_INSENSITIVE).matcher(path).run {
                    if (matches()) {
                        return@flatMap resolveIssue(this, builder)
                    }
                }

                Pattern.compile(REGEX_ARTICLE, Pattern.CASE_INSENSITIVE).matcher(path)
                    .run {
                        if (matches()) {
                            // e.g. /a/b/12/345 gives news_feed?articleId=345; the third segment is
                            // not used.
                            builder.path(COMMAND_NEWSFEED)
                            builder.appendQueryParameter(ARG_COMMAND_ARTICLE_ID, group(4))

                            return@flatMap Single.just(builder.build())
                        }
                    }

                return@flatMap Single.just(builder.build())
            }
    }

    /**
     * Asks the catalog for the publication named by the first two path segments. A non-null answer
     * sets the open command with its CID, which parseBaseDeepLinks sends to orderIntent. A JSON
     * null or any error leaves the builder with only the query, so no path-based command matches
     * it.
     */
    private fun resolveIssue(
        matcher: Matcher,
        result: Uri.Builder
    ): Single<Uri> {

        return CatalogService.resolveByCountryAndPublicationName(
            ServiceLocator.getInstance().serviceManager.primaryService,
            matcher.group(1),
            matcher.group(2)
        )
            .map { jsonElement: JsonElement ->

                when {
                    !jsonElement.isJsonNull -> {
                        jsonElement.asJsonObject.run {
                            result.path(COMMAND_OPEN)
                                .appendQueryParameter(
                                    "cid",
                                    get("CID").asString
                                )
                            // TextUtils.isDigitsOnly is true for an empty string, so the emptiness
                            // check has to come first.
                            if (!TextUtils.isEmpty(matcher.group(3)) && TextUtils.isDigitsOnly(
                                    matcher.group(3)
                                )
                            ) {
                                result.appendQueryParameter(
                                    "date",
                                    matcher.group(3)
                                )
                            }
                        }
                    }
                    else -> {
                    }
                }

                return@map result.build()
            }
            .onErrorReturn {
                // Failures end as the partial URI rather than as an error, so parseDeepLinkCommand
                // still emits its one value.
                it.printStackTrace()
                result.build()
            }
    }

    /**
     * Sends the catalog remainder to the server and reads the returned array in order. Filter
     * items append type, category, language_iso_code, country or region to the publications URI.
     * The first Publication item switches the path to order with its cid and stops, keeping any
     * filters already appended. A non-array answer returns the publications URI as built so far.
     */
    private fun resolveCatalogCategories(
        urlPath: String,
        result: Uri.Builder
    ): Single<Uri> {
        return CatalogService.navigationPath(
            ServiceLocator.getInstance().serviceManager.primaryService,
            urlPath
        )
            .map { jsonElement: JsonElement ->

                when {
                    jsonElement.isJsonArray -> {

                        for (element in jsonElement.asJsonArray) {
                            val objItem = element.asJsonObject

                            when {
                                "Publication" == objItem["itemType"].asString -> {
                                    result.path(COMMAND_ORDER)
                                        .appendQueryParameter(
                                            "cid",
                                            objItem.getAsJsonObject("item")["cid"].asString
                                        )
                                    return@map result.build()
                                }
                                else -> {
                                    when (objItem.getAsJsonObject("root")["name"].asString) {
                                        "PublicationTypes" -> {
                                            val catalogType =
                                                objItem.getAsJsonObject("item")["name"].asString

                                            // Any publication type other than Newspapers is mapped
                                            // to Magazines.
                                            when {
                                                "Newspapers" == catalogType -> result.appendQueryParameter(
                                                    "type",
                                                    "Newspapers"
                                                )
                                                else -> result.appendQueryParameter(
                                                    "type",
                                                    "Magazines"
                                                )
                                            }
                                        }

                                        "BaseContentCatalog" -> {
                                            val category =
                                                objItem.getAsJsonObject("item")["name"].asString
                                            result.appendQueryParameter(
                                                "category",
                                                category
                                            )
                                        }

                                        "Languages" -> {
                                            val iso =
                                                objItem.getAsJsonObject("item")["iso"].asString
                                            result.appendQueryParameter(
                                                "language_iso_code",
                                                iso
                                            )
                                        }

                                        "Countries" -> {
                                            val jsonElementIso =
                                                objItem.getAsJsonObject("item")["iso"]

                                            when {
                                                // A country whose iso is JSON null is treated as a
                                                // region and passed by name.
                                                jsonElementIso.isJsonNull -> result.appendQueryParameter(
                                                    "region",
                                                    objItem.getAsJsonObject("item")["name"].asString
                                                )
                                                else -> result.appendQueryParameter(
                                                    "country",
                                                    jsonElementIso.asString
                                                )
                                            }
                                        }

                                        else -> {
                                        }
                                    }
                                }
                            }

                        }
                    }

                    else -> {
                    }
                }

                return@map result.build()
            }
            .onErrorReturn {
                // The builder may already hold filters from earlier items when a later one fails,
                // so a partial filter set can be returned.
                it.printStackTrace()
                result.build()
            }
    }
}
