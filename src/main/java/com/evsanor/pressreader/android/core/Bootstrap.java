/*
 * Startup routine that logs the app version and turns on WebView cookies, including those for file
 * URLs. It then schedules cache and file cleanup to start 10 seconds later and creates the
 * notification channels. Any error during cookie setup is swallowed, so the later steps still run.
 */
package com.evsanor.pressreader.android.core;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.utils.FilesCleaner;
import com.evsanor.pressreader.android.di.ServiceLocator;

public class Bootstrap {
    public static void init(ServiceLocator component){
        Timber.i(component.getContext().getString(R.string.app_name),"Started version " + component.getGeneralInfo().getAppVersion());
        try {
            // Before Lollipop, the CookieSyncManager instance must exist before CookieManager is
            // used.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) CookieSyncManager.createInstance(component.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            CookieManager.setAcceptFileSchemeCookies(true);
        } catch(Throwable ignored){
        }
        // The handler only delays the start; the deletions run on a pool thread, so the handler's
        // thread is not tied up with disk work.
        HandlerHolder.getHandler().postDelayed(() ->
                ThreadPool.getDefault().execute(new ThreadPool.TagedRunnable("FilesCleaner.cleanFiles()"){
                    @Override
                    public void run() {
                        DataStorageHelper.clearCache();
                        FilesCleaner.cleanFiles();
                    }
                })
        , 10000);
        UserNotification.createChannels(component.getContext());
    }
}
