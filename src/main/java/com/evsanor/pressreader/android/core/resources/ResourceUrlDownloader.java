/*
 * Downloads and unpacks resource archives for the entries in ResourceUrl.SERVICES, recording each
 * unpacked version in the same preferences file the ResourceUrl constructors read. download
 * returns a Completable that runs on the IO scheduler while holding the SERVICES lock. It first
 * asks BaseUrlService whether resources come over HTTP or from bundled assets. It then walks each
 * resource that is eligible and either outdated or absent, trying its URLs in order until one
 * archive unpacks. Errors are logged or ignored, and the Completable always completes.
 * downloadAsync fires a run and disposes the previous one.
 */
package com.evsanor.pressreader.android.core.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.BaseUrlService;
import com.evsanor.pressreader.android.core.net.ClientConfigService;
import com.evsanor.pressreader.android.core.utils.RxUtils;
import com.evsanor.pressreader.android.utils.file.FileUtil;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Injected as a single instance, so one preferences handle and one running-download disposable are
 * shared.
 */
@Singleton
public class ResourceUrlDownloader {

    private static final String LAST_TIME_CHECKED_VERSION = "LAST_TIME_CHECKED_VERSION";
    /**
     * Package-visible because ResourceUrl opens the same file. Each service's version is stored
     * there under its service string, alongside LAST_TIME_CHECKED_VERSION.
     */
    static final String SETTINGS_RESOURCES_URL_DOWNLOADER = "resource_url_downloader_settings";
    private final Context context;
    private final SharedPreferences preferences;
    private final ServiceManager serviceManager;
    public final String TAG = getClass().getSimpleName();
    /**
     * The subscription from the latest downloadAsync call, disposed before a new one starts.
     */
    private Disposable mDownloadDisposable;


    @Inject
    public ResourceUrlDownloader(Context context, GeneralInfo generalInfo, ServiceManager serviceManager) {
        this.context = context;
        this.preferences = context.getSharedPreferences(SETTINGS_RESOURCES_URL_DOWNLOADER, Context.MODE_PRIVATE);
        this.serviceManager = serviceManager;
        resetTimeOnVersionChanged(generalInfo);
    }

    /**
     * Stores the app's full version under LAST_TIME_CHECKED_VERSION only when it differs from the
     * saved value. No other key is changed here.
     */
    private void resetTimeOnVersionChanged(GeneralInfo generalInfo) {
        String appVersion = generalInfo.getFullVersion();

        SharedPreferences sharedPref = preferences;
        String lastCheckedVersion = sharedPref.getString(LAST_TIME_CHECKED_VERSION, "");

        if (!lastCheckedVersion.equals(appVersion)) {
            sharedPref.edit().putString(LAST_TIME_CHECKED_VERSION, appVersion).apply();
        }
    }

    /**
     * Removes every stored resource version and the app-version key. ResourceUrl.version fields
     * already in memory keep their values, because they are only read in the constructors.
     */
    public void resetAll() {
        preferences.edit().clear().apply();
    }

    /**
     * Disposal only takes effect at the run's isDisposed checks. Until then the old run holds the
     * SERVICES lock, and the new run waits for it. Errors go to the shared RxUtils logger under
     * TAG.
     */
    public void downloadAsync() {
        if (mDownloadDisposable != null) {
            mDownloadDisposable.dispose();
        }
        mDownloadDisposable =
                download(false).subscribe(() -> { }, RxUtils.consumerError(TAG));
    }

    /**
     * refresh is passed to BaseUrlService, and when true it also skips the thumbnail prefetch.
     */
    public Completable download(boolean refresh) {
        return Completable.create(emitter -> {
            synchronized (ResourceUrl.SERVICES) {
                try {
                    if (emitter.isDisposed()) return;

                    boolean isBaseUrlHttp = false;
                    try {
                        // If this throws, isBaseUrlHttp stays false and every resource is read
                        // from bundled assets instead.
                        isBaseUrlHttp = BaseUrlService.getResourceUrl(context, refresh);
                    } catch (Throwable e) {
                        // fall back to bundled assets
                    }

                    if (!refresh) {
                        try {
                            Service service = serviceManager.getPreferredService();

                            if (service != null) {
                                // Fire-and-forget subscription. Any error thrown while starting it
                                // is ignored.
                                ClientConfigService.getThumbnailUrl(service).subscribe();
                            }
                        } catch (Throwable ignore) {
                        }
                    }

                    if (emitter.isDisposed()) return;

                    for (ResourceUrl resource : ResourceUrl.SERVICES.values()) {
                        if (emitter.isDisposed()) break;

                        // For example, version "3" against onlineVersion "4" gives -1, so an
                        // update is due. With an empty online version the result is 0, so only a
                        // missing marker file triggers a download.
                        boolean versionCondition = ResourceUrl.compareVersions(resource.version, resource.onlineVersion) < 0;
                        if (!resource.needDownload() || (!versionCondition && resource.isDownloaded()))
                            continue;

                        // URLs are tried in stored order. The break after a successful unpack
                        // stops at the first that works.
                        for (String serviceUrl : resource.getUrlList()) {
                            if (TextUtils.isEmpty(serviceUrl)) continue;

                            InputStream inputStream = null;
                            HttpURLConnection urlConnection = null;
                            int responseCode = 0;
                            if (isBaseUrlHttp) {
                                // An IOException from opening the connection or reading the
                                // response code is not caught here. It reaches the outer catch and
                                // ends the whole run, skipping the remaining resources.
                                urlConnection = (HttpURLConnection) new URL(serviceUrl).openConnection();
                                responseCode = urlConnection.getResponseCode();
                            } else {
                                // Asset mode ignores the host and uses only the URL's last path
                                // segment: a path ending in "/dialogs.zip" opens assets
                                // "resources/dialogs.zip". A missing asset leaves inputStream
                                // null, so this URL is skipped.
                                try {
                                    URL url = new URL(serviceUrl);
                                    File serviceFile = new File(url.getFile());
                                    String assetsPath = "resources/" + serviceFile.getName();
                                    inputStream = context.getAssets().open(assetsPath);
                                } catch (Throwable e) {
                                    // no bundled copy of this resource
                                }
                            }

                            // Only an HTTP 200 or an opened asset stream proceeds. Any other
                            // response code moves on to the next URL.
                            if (responseCode == HttpURLConnection.HTTP_OK || inputStream != null) {
                                // The temporary file lives in the "temp" cache directory and is
                                // prefixed with the service name.
                                File tempFile = File.createTempFile(resource.service, "zip", DataStorageHelper.getCacheDir("temp"));
                                try {
                                    if (urlConnection != null) {
                                        inputStream = urlConnection.getInputStream();
                                        try {
                                            FileUtil.streamToFile(inputStream, tempFile.getAbsolutePath());
                                        } finally {
                                            FileUtil.closeStream(inputStream);
                                            urlConnection.disconnect();
                                        }
                                    } else {
                                        FileUtil.streamToFile(inputStream, tempFile.getAbsolutePath());
                                    }
                                    FileUtil.unzip(tempFile, resource.getDirectory(), new ArrayList<String>(), false, null);
                                } catch (Throwable e) {
                                    FileUtil.closeStream(inputStream);
                                    tempFile.delete();
                                    continue;
                                }
                                FileUtil.closeStream(inputStream);
                                tempFile.delete();
                                // Runs only after a successful unpack. For online-view files and
                                // dialogs it clears the WebView cache.
                                resource.done();

                                // The new version is written both in memory and under the service
                                // key. The ResourceUrl constructor reads that key on the next
                                // start, so the same online version is not fetched again.
                                resource.version = resource.onlineVersion;
                                preferences.edit().putString(resource.service, resource.version).apply();
                                break;
                            }
                        }
                    }
                } catch (Throwable e) {
                    Timber.e("ResourceUrlDownloader", e);
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
