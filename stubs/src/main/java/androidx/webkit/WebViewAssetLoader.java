// Stand-in for androidx.webkit (WebViewAssetLoader), not on this build's classpath: called members
// only. A loader with no path handler registered, which intercepts no request.
package androidx.webkit;

import android.net.Uri;
import android.webkit.WebResourceResponse;

public final class WebViewAssetLoader {

    WebViewAssetLoader() {
    }

    public WebResourceResponse shouldInterceptRequest(Uri url) {
        return null;
    }
}
