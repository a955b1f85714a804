/*
 * An in-app web browser that loads the url extra in a WebView with JavaScript and DOM storage
 * enabled. It tints the toolbar, a status-bar strip and an optional back/forward bar with one
 * resolved colour. ExternalLinksWebClient reports finished pages so the nav buttons can be
 * updated, and a chrome client copies page titles into the toolbar. WebView downloads go through
 * ioQueue to the system DownloadManager, after asking for storage permission where needed and
 * remembering a permanent refusal in keyValueStorage. Leaving by the up button, the back key or a
 * permission outcome sets RESULT_OK with the WebView's current URL under URL_EXTRA.
 */
package com.evtevia.editions.edition;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralanor.coffeeshop.util.IntentUtil;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.editions.BaseActivity;
import com.evtevia.editions.R;
import com.evtevia.editions.util.DeviceUtil;
import com.evtevia.editions.util.ExternalLinksWebClient;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.tomovetoscratch.SCRATCHQueueTaskWithWeakParent;

public class WebBrowserActivity extends BaseActivity {

    /**
     * Result key for the URL shown when the screen closes, with the same literal as the required
     * url extra.
     */
    public static final String URL_EXTRA = "url";
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage permission
     * request.
     */
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1;
    /**
     * Storage key of a flag that is set true after a denial with no rationale left to show and
     * false after any other outcome. While it is true, a download sends the user to app settings
     * instead of asking.
     */
    private static final String NEVER_ASK_AGAIN_WRITE_EXTERNAL_STORAGE_PERMISSION_KEY = "NEVER_ASK_AGAIN_WRITE_EXTERNAL_STORAGE_PERMISSION_KEY";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.webview)
    WebView webView;

    @BindView(R.id.status_bar_bg)
    View statusBarBg;

    @BindView(R.id.webview_nav_section)
    View navSection;

    @BindView(R.id.webview_nav_prev)
    View navPrev;

    @BindView(R.id.webview_nav_next)
    View navNext;

    String url;

    String colorString;

    Integer colorInt;

    boolean hideControls;

    boolean showNavigation;

    boolean openExternalUrlsInNativeBrowser;

    boolean ignoreSSLErrors;

    /**
     * The resolved theme colour, where colorString wins over colorInt. With neither it stays 0, a
     * fully transparent colour.
     */
    private int colorToUse;
    /**
     * These fields hold the download details across the permission dialog, so the download can go
     * ahead once permission is granted.
     */
    private String mimeTypeBeforePermissionRequest;
    private String downloadUrlBeforePermissionRequest;
    /**
     * Receiver registered for the latest enqueued download, which onDestroy unregisters.
     */
    private DownloadBroadcastReceiver onComplete;

    SCRATCHKeyValueStorage keyValueStorage;

    IOQueue ioQueue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the window draws its own status bar background and content lays out
        // under the status bar, which statusBarBg below is sized and tinted to cover.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.web_browser);
        ButterKnife.bind(this);

        if (SCRATCHStringUtils.isNotEmpty(colorString)) {
            // parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for strings it cannot parse.
            colorToUse = Color.parseColor(colorString);
        } else if (colorInt != null) {
            colorToUse = colorInt;
        }
        // Non-tablet devices are locked to portrait, and only resources flagged isTablet keep free
        // rotation.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colorToUse));
            // hideControls also leaves the options menu empty in onCreateOptionsMenu.
            if (hideControls) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // The strip's height equals the status bar height in pixels, so it fills exactly the area
        // behind the status bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.getStatusBarHeightInPixels(this));
        statusBarBg.setLayoutParams(params);
        setupStatusBarColor();

        // GONE removes the nav bar from layout entirely when navigation is not requested.
        navSection.setVisibility(showNavigation ? View.VISIBLE : View.GONE);
        if (showNavigation) {
            navSection.setBackgroundDrawable(new ColorDrawable(colorToUse));
        }

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Before Android M, permissions are granted at install time, so the download
                // starts at once, and on later versions it also starts at once when the permission
                // is already held.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    downloadFile(url, mimetype);
                } else {
                    // After a permanent refusal no dialog would appear, so the user gets a toast,
                    // is sent to app settings and the screen closes with its result.
                    if(keyValueStorage.getBoolean(NEVER_ASK_AGAIN_WRITE_EXTERNAL_STORAGE_PERMISSION_KEY, false)) {
                        Toast.makeText(WebBrowserActivity.this, getString(R.string.download_file_permission), Toast.LENGTH_LONG).show();
                        IntentUtil.INSTANCE.openAppSettings(WebBrowserActivity.this);
                        finishWithResult();
                    } else {
                        // The URL and mime type are saved because the answer arrives later in
                        // onRequestPermissionsResult, which needs both to start the download.
                        mimeTypeBeforePermissionRequest = mimetype;
                        downloadUrlBeforePermissionRequest = url;
                        ActivityCompat.requestPermissions(WebBrowserActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                    }
                }
            }
        });

        ExternalLinksWebClient externalLinksWebClient = new ExternalLinksWebClient(this, url, openExternalUrlsInNativeBrowser);
        externalLinksWebClient.setOnPageFinishedListener(new ExternalLinksWebClient.OnPageFinishedListener() {
            @Override
            public void onPageFinished(WebView view) {
                // A direction with no history is disabled and dimmed to 0.3 alpha, so on the first
                // page the back button shows at 0.3 and ignores taps.
                navPrev.setAlpha(view.canGoBack() ? 1f : 0.3f);
                navPrev.setEnabled(view.canGoBack());
                navNext.setEnabled(view.canGoForward());
                navNext.setAlpha(view.canGoForward() ? 1f : 0.3f);
            }
        });

        externalLinksWebClient.setIgnoreSSLErrors(ignoreSSLErrors);
        webView.setWebViewClient(externalLinksWebClient);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(title);
                }
            }
        });
        // The URL is loaded only after the clients and download listener are attached, so the
        // first page already updates the title and nav buttons.
        webView.loadUrl(url);
    }

    private void downloadFile(final String downloadUrl, final String mimetype) {
        // The task receives this activity and calls back into it through the reference passed to
        // run, so the download setup runs on ioQueue and not inline in the WebView callback.
        ioQueue.add(new SCRATCHQueueTaskWithWeakParent<WebBrowserActivity>(this) {
            @Override
            protected void run(WebBrowserActivity reference) {
                reference.performDownloadFileTask(downloadUrl, mimetype);
            }
        });
    }

    private void performDownloadFileTask(String downloadUrl, String mimetype) {
        Uri uri = Uri.parse(downloadUrl);
        String filename = uri.getLastPathSegment();
        if (SCRATCHStringUtils.isBlank(filename)) {
            return;
        }

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.allowScanningByMediaScanner();
        // The system notification shows during the download and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved under that name in the public Downloads folder.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // getSystemService can return null, and in that case nothing is enqueued or registered.
        if (downloadManager != null) {
            long downloadId = downloadManager.enqueue(request);
            // The receiver is built with this download's id and mime type and listens for
            // completion broadcasts.
            onComplete = new DownloadBroadcastReceiver(downloadId, mimetype);
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver is null when no download was enqueued here, and unregistering a receiver
        // that was never registered would throw.
        if (onComplete != null) {
            unregisterReceiver(onComplete);
            onComplete = null;
        }
    }

    private void setupStatusBarColor() {
        statusBarBg.setBackground(new ColorDrawable(colorToUse));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With hideControls the menu stays empty, which removes refresh and open-in-browser.
        if (!hideControls) {
            getMenuInflater().inflate(R.menu.browser_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button closes the screen with the current URL as its result, even when the
            // WebView still has back history.
            case android.R.id.home:
                finishWithResult();
                return true;
            case R.id.action_refresh:
                webView.reload();
                return true;
            case R.id.action_open_in_browser:
                openInBrowser();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openInBrowser() {
        // getUrl() is null before any page has loaded, and then nothing is opened.
        if (webView.getUrl() != null) {
            IntentUtil.INSTANCE.sendBrowserIntent(this, webView.getUrl());
        }
    }

    @OnClick(R.id.webview_nav_next)
    public void next() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    @OnClick(R.id.webview_nav_prev)
    public void prev() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key first walks the WebView history and leaves the screen only once it has
        // reached the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // The result must be set before super.onBackPressed finishes the activity.
            updateResult();
            super.onBackPressed();
        }
    }

    private void finishWithResult() {
        updateResult();
        finish();
    }

    private void updateResult() {
        Intent intent = new Intent();
        // The returned URL is the page shown at exit, which may differ from the url extra after
        // navigation.
        intent.putExtra(URL_EXTRA, webView.getUrl());
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults, as when the dialog is cancelled, counts as not granted. A grant
        // resumes the saved download and clears the refusal flag.
        if (requestCode == WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadFile(downloadUrlBeforePermissionRequest, mimeTypeBeforePermissionRequest);
            keyValueStorage.putBoolean(NEVER_ASK_AGAIN_WRITE_EXTERNAL_STORAGE_PERMISSION_KEY, false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // A denial with no rationale left to show means the user chose not to be asked again,
            // so the flag is stored, later downloads go to settings, and the screen closes.
            keyValueStorage.putBoolean(NEVER_ASK_AGAIN_WRITE_EXTERNAL_STORAGE_PERMISSION_KEY, true);
            finishWithResult();
        } else {
            // A plain denial clears the flag so the next download asks again, and the screen still
            // closes with its result.
            keyValueStorage.putBoolean(NEVER_ASK_AGAIN_WRITE_EXTERNAL_STORAGE_PERMISSION_KEY, false);
            finishWithResult();
        }
    }
}
