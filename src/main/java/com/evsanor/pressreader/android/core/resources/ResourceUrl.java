/*
 * Keeps a registry of remote resource endpoints. Each one has a service key, a list of candidate
 * URLs, the locally stored version, the online version and a folder under the internal data
 * directory. Every static instance is built when the class is first loaded and is put into
 * SERVICES under its service key, and the downloader walks that map. Each constructor reads its
 * stored version from the downloader's shared-preferences file. Subclasses do one of three things:
 * switch off downloading for endpoint-only services, change how "already downloaded" is detected,
 * or build request URLs from the first stored URL.
 */
package com.evsanor.pressreader.android.core.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Language;
import com.evsanor.pressreader.android.di.ServiceLocator;

import ep.odyssey.PdfDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceUrl {

    private static final String SERVICE_ONLINE_VIEW_FILES = "online-view-files";
    private static final String SERVICE_ONLINE_VIEW_FONTS = "online-view-fonts";
    private static final String SERVICE_DIALOGS = "dialogs";
    private static final String SERVICE_MAP_FILES = "pdf-fonts-files";
    private static final String SERVICE_STRINGS = "translation-res";
    private static final String SERVICE_ONLINE_SERVICES = "online-view";
    private static final String SERVICE_BOOKS_SERVICES = "book-services";
    private static final String SERVICE_BOOKS_EVENTS_SERVICES = "book-events-services";
    private static final String SERVICE_BOOKS_CATALOG_SERVICE = "book-catalog-services";
    private static final String SERVICE_BOOKS_ACCESS_SERVICE = "book-access-services";
    private static final String SERVICE_BOOKS_PURCHASE_SERVICE = "book-purchase-services";
    private static final String SERVICE_BOOKS_USERS_SERVICE = "book-users-services";
    private static final String SERVICE_HELP_CENTER = "help-center";
    private static final String SERVICE_COMMON_HELP_CENTER = "common-help-center";
    private static final String SERVICE_UPLOAD_LOGS = "upload-logs";

    /**
     * Static fields initialise in textual order, so these instances are built while SERVICES is
     * still null. Their constructors must not touch SERVICES, and SERVICES must stay declared
     * before the static block that fills it.
     */
    public static final ResourceUrl ARTICLE_HTML = new ResourceUrl(SERVICE_ONLINE_VIEW_FILES);
    public static final ResourceUrl ARTICLE_FONTS = new ResourceUrl(SERVICE_ONLINE_VIEW_FONTS);
    public static final DialogResourceUrl DIALOGS = new DialogResourceUrl();
    public static final PDFFontsResourceUrl PDF_FONTS = new PDFFontsResourceUrl();
    public static final OnlineServices ONLINE_SERVICES = new OnlineServices();
    public static final BookService BOOK_SERVICES = new BookService();
    public static final BookEventService BOOK_EVENT_SERVICES = new BookEventService();
    public static final BookCatalogService BOOK_CATALOG_SERVICE = new BookCatalogService();
    public static final BookAccessService BOOK_ACCESS_SERVICE = new BookAccessService();
    public static final BookPurchaseService BOOK_PURCHASE_SERVICE = new BookPurchaseService();
    public static final BookUsersService BOOK_USERS_SERVICE = new BookUsersService();
    public static final HelpCenterUrl HELP_CENTER = new HelpCenterUrl();
    public static final CommonHelpCenterUrl COMMON_HELP_CENTER= new CommonHelpCenterUrl();
    public static final LogsUpload LOGS_UPLOAD = new LogsUpload();

    /**
     * Keyed by service string. The downloader iterates it and also locks on it, so download runs
     * happen one at a time.
     */
    public static final ConcurrentHashMap<String, ResourceUrl> SERVICES = new ConcurrentHashMap<>();

    /**
     * Guarded by its own monitor. Every accessor locks it, so URLs can be added from one thread
     * while another reads.
     */
    private final List<String> mUrlList = new ArrayList<>();
    /**
     * Only consulted by needDownload. Endpoint-only subclasses set it to false so the downloader
     * skips them.
     */
    protected boolean isDownloadable = true;
    /**
     * Filled in by the constructor from preferences, defaulting to "0". The downloader sets it to
     * onlineVersion after a successful unpack.
     */
    public String version = "";
    /**
     * Starts empty. compareVersions("0", "") splits "" into one empty part worth 0, so the result
     * is 0 and no upgrade is signalled until a real online version is set.
     */
    public String onlineVersion = "";
    public final String service;
    /**
     * Defaults to the service name. The online-view fonts share the online-view-files folder.
     */
    public String folderName;
    public String documentName;
    public boolean isMandatory = false;

    static {
        SERVICES.put(SERVICE_ONLINE_VIEW_FILES, ARTICLE_HTML);
        SERVICES.put(SERVICE_ONLINE_VIEW_FONTS, ARTICLE_FONTS);
        SERVICES.put(SERVICE_DIALOGS, DIALOGS);
        SERVICES.put(SERVICE_MAP_FILES, PDF_FONTS);
        SERVICES.put(SERVICE_ONLINE_SERVICES, ONLINE_SERVICES);
        SERVICES.put(SERVICE_HELP_CENTER, HELP_CENTER);
        SERVICES.put(SERVICE_COMMON_HELP_CENTER, COMMON_HELP_CENTER);
        SERVICES.put(SERVICE_BOOKS_SERVICES, BOOK_SERVICES);
        SERVICES.put(SERVICE_BOOKS_CATALOG_SERVICE, BOOK_CATALOG_SERVICE);
        SERVICES.put(SERVICE_BOOKS_ACCESS_SERVICE, BOOK_ACCESS_SERVICE);
        SERVICES.put(SERVICE_BOOKS_PURCHASE_SERVICE, BOOK_PURCHASE_SERVICE);
        SERVICES.put(SERVICE_BOOKS_USERS_SERVICE, BOOK_USERS_SERVICE);
        SERVICES.put(SERVICE_BOOKS_EVENTS_SERVICES, BOOK_EVENT_SERVICES);
        SERVICES.put(SERVICE_UPLOAD_LOGS, LOGS_UPLOAD);
    }

    /**
     * Reads the stored version through ServiceLocator's context, so the whole class depends on
     * that context being available before first use. The online-view fonts are detected by a
     * "fonts" entry inside the shared folder. The online-view files are detected by their main
     * html document.
     */
    public ResourceUrl(String service) {
        this.service = service;
        this.folderName = service;
        SharedPreferences preferences = ServiceLocator.getInstance().getContext().getSharedPreferences(ResourceUrlDownloader.SETTINGS_RESOURCES_URL_DOWNLOADER, Context.MODE_PRIVATE);
        version = preferences.getString(service, "0");
        if (SERVICE_ONLINE_VIEW_FONTS.equalsIgnoreCase(service)) {
            folderName = SERVICE_ONLINE_VIEW_FILES;
            documentName = "fonts";
        } else if (SERVICE_ONLINE_VIEW_FILES.equalsIgnoreCase(service)) {
            documentName = "ftvhtmlmain.html";
            isMandatory = true;
        }
    }

    /**
     * Returns a copy, so callers can iterate without holding the lock and without seeing later
     * additions.
     */
    public List<String> getUrlList() {
        synchronized (mUrlList) {
            return new ArrayList<>(mUrlList);
        }
    }

    /**
     * The first added URL is the primary one. Returns null when none were added.
     */
    public String getUrl() {
        synchronized (mUrlList) {
            return mUrlList.isEmpty() ? null : mUrlList.get(0);
        }
    }

    /**
     * Leaves the URL list empty, so getUrl returns null until addUrl is called again.
     */
    public void clearUrl() {
        synchronized (mUrlList) {
            mUrlList.clear();
        }
    }

    /**
     * Null or empty strings are dropped. Duplicates are kept, so the same URL can be tried twice.
     */
    public void addUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            synchronized (mUrlList) {
                mUrlList.add(url);
            }
        }
    }

    /**
     * Returns -1, 0 or 1 by comparing dot-separated parts as integers from the left. For example,
     * "1.10" vs "1.9" compares 1=1, then 10>9, giving 1. "2" vs "2.0.1" pads the shorter one with
     * 0s and gives -1 at the third part. Both arguments must be non-null, because the equality
     * shortcut calls a method on the first one.
     */
    public static int compareVersions(String localVesion, String onlineVersion) {
        if (localVesion.equalsIgnoreCase(onlineVersion))
            return 0;
        String[] local = localVesion.split("\\.");
        String[] online = onlineVersion.split("\\.");
        for (int index = 0; index < Math.max(local.length, online.length); index++) {
            int localVersionValue = getVersionIntValue(index, local);
            int onlineVersionValue = getVersionIntValue(index, online);
            if (localVersionValue != onlineVersionValue) {
                return localVersionValue > onlineVersionValue ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Missing, empty and non-numeric parts all count as 0. That makes "1.0" equal to "1", and
     * "1.beta" equal to "1".
     */
    private static int getVersionIntValue(int index, String[] versionArray) {
        String valueString;
        if (index < versionArray.length && !TextUtils.isEmpty(valueString = versionArray[index])) {
            try {
                return Integer.parseInt(valueString);
            } catch (NumberFormatException ignored) {
                // non-numeric parts count as 0
            }
        }
        return 0;
    }

    /**
     * Resolves to resources/<folderName> inside the internal data directory.
     */
    public File getDirectory() {
        return new File(DataStorageHelper.getInternalDataDir(), "resources/" + folderName);
    }

    /**
     * When a document name is set, that file is the marker. Otherwise the folder's existence is
     * enough.
     */
    public boolean isDownloaded() {
        if (!TextUtils.isEmpty(documentName)) {
            return new File(getDirectory(), documentName).exists();
        } else {
            return getDirectory().exists();
        }
    }

    /**
     * Online-view files and fonts are always eligible. Every other resource follows its
     * isDownloadable flag, though subclasses may override this.
     */
    public boolean needDownload() {
        return service.equals(SERVICE_ONLINE_VIEW_FILES) || service.equals(SERVICE_ONLINE_VIEW_FONTS) || this.isDownloadable;
    }

    /**
     * Called by the downloader on its IO thread after a successful unpack. The WebView is created
     * inside a Runnable posted to the shared handler. clearCache(true) also drops disk-cached
     * files, so pages load from the newly unpacked files.
     */
    public void done() {
        if (service.equals(SERVICE_ONLINE_VIEW_FILES) || service.equals(SERVICE_DIALOGS)) {
            HandlerHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    new WebView(ServiceLocator.getInstance().getContext()).clearCache(true);
                }
            });
        }
    }

    /**
     * Not downloaded. It only supplies the base URL for online-view authentication and service
     * calls.
     */
    public static class OnlineServices extends ResourceUrl {

        public OnlineServices() {
            super(SERVICE_ONLINE_SERVICES);
            this.isDownloadable = false;
        }

        /**
         * Precedence is the given service's own online-view URL, then the first stored URL, then
         * the bundled R.string.online_services.
         */
        public String getOnlineViewUrl(Service service) {
            String url = null;
            if (service != null) {
                url = service.getOnlineViewUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
            url = getUrl();

            if (TextUtils.isEmpty(url)) {
                url = ServiceLocator.getInstance().getContext().getResources().getString(R.string.online_services);
            }

            return url;
        }

        /**
         * The result is the base followed by "auth/?ticket=...&lng=...", so the base is expected
         * to end with "/". The ticket is inserted as passed. The language is derived from the
         * default locale's language code. Returns null only when every source gave an empty base.
         */
        public String getTokenUrl(Service service, String ticket) {
            String onlineViewUrl = getOnlineViewUrl(service);
            if (TextUtils.isEmpty(onlineViewUrl)) {
                return null;
            }
            String lng = Language.convertIsoJava2Net(Locale.getDefault().getLanguage());
            return onlineViewUrl + String.format("auth/?ticket=%s&lng=%s", ticket, lng);
        }

        /**
         * Builds base + method + "/?accessToken=" + the URI-encoded token. For a base ending in
         * "/" and method "m", that gives ".../m/?accessToken=...".
         */
        public String getServiceUrl(Service service, String accessToken, String method) {
            String onlineViewUrl = getOnlineViewUrl(service);
            if (TextUtils.isEmpty(onlineViewUrl)) {
                return null;
            }
            return onlineViewUrl + String.format("%s/?accessToken=%s", method, Uri.encode(accessToken));
        }
    }

    /**
     * Holds endpoint URLs only. With downloading off, the downloader skips it, as it does the
     * other book service holders below.
     */
    public static class BookService extends ResourceUrl {
        public BookService() {
            super(SERVICE_BOOKS_SERVICES);
            this.isDownloadable = false;
        }
    }

    public static class BookCatalogService extends ResourceUrl {
        public BookCatalogService() {
            super(SERVICE_BOOKS_CATALOG_SERVICE);
            this.isDownloadable = false;
        }
    }

    public static class BookAccessService extends ResourceUrl {
        public BookAccessService() {
            super(SERVICE_BOOKS_ACCESS_SERVICE);
            this.isDownloadable = false;
        }
    }

    public static class BookPurchaseService extends ResourceUrl {
        public BookPurchaseService() {
            super(SERVICE_BOOKS_PURCHASE_SERVICE);
            this.isDownloadable = false;
        }
    }

    public static class BookUsersService extends ResourceUrl {
        public BookUsersService() {
            super(SERVICE_BOOKS_USERS_SERVICE);
            this.isDownloadable = false;
        }
    }

    public static class BookEventService extends ResourceUrl {
        public BookEventService() {
            super(SERVICE_BOOKS_EVENTS_SERVICES);
            this.isDownloadable = false;
        }

        /**
         * Uses only the stored URL, with no bundled fallback, and returns null without one. Unlike
         * OnlineServices, no "/" is inserted before "?", giving url + method + "?accessToken=" +
         * the encoded token.
         */
        public String getServiceUrl(String accessToken, String method) {
            String url = getUrl();
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            return url + String.format("%s?accessToken=%s", method, Uri.encode(accessToken));
        }
    }

    /**
     * The static block does not register this type. It uses strings.xml as its marker document.
     */
    public static class StringResourceUrl extends ResourceUrl {

        public StringResourceUrl() {
            super(SERVICE_STRINGS);
            this.isMandatory = false;
            this.documentName = "strings.xml";
        }
    }

    public static class PDFFontsResourceUrl extends ResourceUrl {

        public PDFFontsResourceUrl() {
            super(SERVICE_MAP_FILES);
        }

        /**
         * Eligibility depends only on PdfDocument.isPDFSupported(), not on isDownloadable.
         */
        @Override
        public boolean needDownload() {
            return PdfDocument.isPDFSupported();
        }

        /**
         * Counts as downloaded only when the folder exists and lists at least one entry. list()
         * returns null for a missing folder, which is why null is checked.
         */
        @Override
        public boolean isDownloaded() {
            File folder = getDirectory();
            String[] files = folder.list();
            return folder.exists() && files != null && files.length > 0;
        }
    }

    public static class DialogResourceUrl extends ResourceUrl {

        public DialogResourceUrl() {
            super(SERVICE_DIALOGS);
            this.documentName = "alert3.html";
            this.isMandatory = true;
        }

        /**
         * Uses whichever folder holds platformAdapter.js: the root first, then its dialogs_new
         * subfolder, and the root when neither does. The downloader unzips into whatever this
         * returns at that moment, and the offline alert files below resolve against the same
         * folder.
         */
        @Override
        public File getDirectory() {
            File dir = super.getDirectory();
            if (new File(dir, "platformAdapter.js").exists()) {
                return dir;
            } else if (new File(dir, "dialogs_new/platformAdapter.js").exists()) {
                return new File(dir, "dialogs_new");
            }
            return dir;
        }

        public File getLearnMoreOffine() {
            return new File(getDirectory(), "alert_learn_more.html");
        }

        public File getRegistrationConfirmation() {
            return new File(getDirectory(), "alert_reg_confirmation.html");
        }

        public File getStartDocumentOffline() {
            return new File(getDirectory(), "alert3.html");
        }

        /**
         * Checks for alert3.html in the resolved folder, so the dialogs_new layout is honoured
         * too.
         */
        @Override
        public boolean isDownloaded() {
            return getStartDocumentOffline().exists();
        }
    }

    /**
     * Starts with the bundled online help-center URL as its only URL. Its help.html fallback is
     * looked up in ARTICLE_HTML's folder, not in its own.
     */
    public static class HelpCenterUrl extends ResourceUrl {

        public static final String HOTSPOT_HUB = "HotSpotMap";
        public static final String OPINIONS_HUB = "OpinionsHub";

        public HelpCenterUrl() {
            super(SERVICE_HELP_CENTER);
            this.isDownloadable = false;
            documentName = "help.html";
            addUrl(ServiceLocator.getInstance().getContext().getResources().getString(R.string.online_help_center));
        }

        /**
         * Returns null for an empty url. With no hub it gives
         * "url?uiLanguage=en&systemName=Android&osVersion=<release>&appVersion=<app>". With hub
         * "OpinionsHub" it gives "url/OpinionsHub?uiLanguage=...". Values are inserted without
         * encoding.
         */
        public static String addParameters(String url, String hub) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            if (TextUtils.isEmpty(hub)){
                String uiLanguage = Locale.getDefault().getLanguage();
                String systemName = "Android";
                String osVersion = android.os.Build.VERSION.RELEASE;
                String appVersion = ServiceLocator.getInstance().getGeneralInfo().getAppVersion();
                return String.format("%s?uiLanguage=%s&systemName=%s&osVersion=%s&appVersion=%s", url, uiLanguage, systemName, osVersion, appVersion);
            }
            else {
                String uiLanguage = Locale.getDefault().getLanguage();
                String systemName = "Android";
                String osVersion = android.os.Build.VERSION.RELEASE;
                String appVersion = ServiceLocator.getInstance().getGeneralInfo().getAppVersion();
                return String.format("%s/%s?uiLanguage=%s&systemName=%s&osVersion=%s&appVersion=%s", url, hub, uiLanguage, systemName, osVersion, appVersion);
            }
        }

        public String getHelpCenterUrl(String hub) {
            String url = getUrl();
            if (TextUtils.isEmpty(url) || !NetworkConnectionManager.isNetworkAvailable()) {
                File helpDocument = new File(ARTICLE_HTML.getDirectory(), documentName);
                if (helpDocument.exists()) {
                    String path = helpDocument.getAbsolutePath();
                    url = "file://" + (path.startsWith("/") ? "" : "/") + path;
                } else {
                    url = null;
                }
            }
            return addParameters(url, hub);
        }
    }

    /**
     * The inherited constructor runs super(SERVICE_HELP_CENTER), so this object's service, folder
     * and stored-version key are those of help-center, even though SERVICES holds it under the
     * common help-center key.
     */
    public static class CommonHelpCenterUrl extends HelpCenterUrl {

        /**
         * The parent constructor has just added the bundled help-center URL. Clearing it leaves
         * this instance with no URL until one is added.
         */
        CommonHelpCenterUrl(){
            clearUrl();
        }

        /**
         * For the hotspot hub with a stored URL, it returns url + "/" + the bundled hotspot path
         * plus parameters, with no hub segment. With no URL or no network it delegates to
         * HELP_CENTER. Otherwise it returns the stored URL unchanged, and both the hub and the
         * parameters are ignored.
         */
        @Override
        public String getHelpCenterUrl(String hub) {
            String url = getUrl();
            if (HOTSPOT_HUB.equals(hub) && !TextUtils.isEmpty(url)) {
                String resourcePath = "/" + ServiceLocator.getInstance().getContext().getResources().getString(R.string.online_help_center_hotspot_path);
                return addParameters(url + resourcePath, null);
            } else if (TextUtils.isEmpty(url) || !NetworkConnectionManager.isNetworkAvailable()) {
                return HELP_CENTER.getHelpCenterUrl(hub);
            }
            return url;
        }
    }


    public static class LogsUpload extends ResourceUrl {
        public LogsUpload() {
            super(SERVICE_UPLOAD_LOGS);
            this.isDownloadable = false;
        }

        /**
         * Appends "/v1/upload" to the first stored URL. With no URL, String.format renders the
         * null as the text "null".
         */
        public String getLogsUploadUrl() {
            return String.format("%s/v1/upload", getUrl());
        }
    }

}
