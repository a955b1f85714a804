/*
 * Loads the get-base-urls table into ResourceUrl entries, either over the network from a service
 * or from a bundled XML asset. getResourceUrlInternal attaches SAX listeners to a response
 * element. Each service element picks the matching ResourceUrl by name and clears its URLs; each
 * nested url element adds one URL and posts ResourceUrlUpdated. getResourceUrl tries services in
 * order and stops at the first that succeeds. The local asset is read only when no request
 * succeeded.
 */
package com.evsanor.pressreader.android.core.net;

import android.content.Context;
import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Xml;

import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.events.ResourceUrlUpdated;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;
import com.evsanor.pressreader.android.core.trx.ServiceDbAdapter;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.utils.file.FileUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseUrlService {

    /**
     * Parses into a fresh OnlineServices object held in a one-entry map, so the shared
     * ResourceUrl.SERVICES entries are not changed. Errors from sendRequest propagate to the
     * caller.
     */
    public static String getOnlineViewUrl(Service service) throws Exception {
        ResourceUrl resourceUrl = new ResourceUrl.OnlineServices();

        Map<String, ResourceUrl> viewMap = new HashMap<>();
        viewMap.put(resourceUrl.service, resourceUrl);

        HttpRequestHelper request = new HttpRequestHelper("get-base-urls")
                .setAppendAuthInfo(false);
        getResourceUrlInternal(viewMap, request.getResponseElement());
        request.sendRequest(service);

        return resourceUrl.getUrl();
    }

    /**
     * Returns true after the first service whose request completes, and the asset is then skipped.
     * If bypassed, offline, or every service failed, the asset is loaded. When any attempt failed,
     * the last error is then rethrown as a RuntimeException. false means no request was attempted.
     */
    public static boolean getResourceUrl(Context context, boolean byPassRsError) {
        Throwable throwable = null;

        if (!byPassRsError && NetworkConnectionManager.isNetworkAvailable()) {
            List<Service> onlineServices = ServiceLocator.getInstance().getServiceReachability().getOnlineServices(true);

            // When reachability reports no online service, every configured service is tried
            // instead, in the order sortServices gives around the primary.
            if (onlineServices.isEmpty()) {
                List<Service> services = new ArrayList<>(ServiceLocator.getInstance().getServiceManager().getServices());
                Service primarySrv = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
                onlineServices = ServiceLocator.getInstance().getServiceReachability().sortServices(services, primarySrv);
            }

            for (Service service : onlineServices) {
                try {
                    HttpRequestHelper request = new HttpRequestHelper("get-base-urls")
                            .setAppendAuthInfo(false);
                    getResourceUrlInternal(ResourceUrl.SERVICES, request.getResponseElement());
                    request.sendRequest(service);

                    // A changed online-view URL is stored on the service and persisted with
                    // ServiceDbAdapter. A missing or unchanged URL skips the database write.
                    String url = ResourceUrl.ONLINE_SERVICES == null ? null : ResourceUrl.ONLINE_SERVICES.getUrl();
                    if (!TextUtils.isEmpty(url) && !url.equals(service.getOnlineViewUrl())) {
                        service.setOnlineViewUrl(url);
                        ServiceDbAdapter.update(service);
                    }

                    return true;
                } catch (Throwable e) {
                    throwable = e;
                    e.printStackTrace();
                }
            }
        }

        readLocalResources(context);

        if (throwable != null) {
            throw new RuntimeException(throwable);
        }

        return false;
    }

    /**
     * Errors opening or parsing the asset are swallowed. Entries parsed before the error keep
     * their new values, and the stream is closed either way.
     */
    public static void readLocalResources(Context context) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open("resources/get-base-urls.xml");
            RootElement nd = new RootElement("nd");
            getResourceUrlInternal(ResourceUrl.SERVICES, nd.getChild("response"));
            Xml.parse(stream, Xml.Encoding.UTF_8, nd.getContentHandler());
        } catch (Throwable e) {
        }
        FileUtil.closeStream(stream);
    }

    /**
     * One wrapper holds the current service between its start event and its url events, which
     * relies on SAX delivering events in order. A name absent from the map leaves the wrapper
     * null, so that service's urls are ignored. A missing version attribute becomes "".
     */
    private static void getResourceUrlInternal(
            final Map<String, ResourceUrl> services,
            Element responseElem) {
        final NDWrapper<ResourceUrl> resourceUrl = new NDWrapper<>();

        responseElem
                .getChild("service")
                .setStartElementListener(attributes -> {
                    String item = attributes.getValue("name");
                    String version = attributes.getValue("version");

                    resourceUrl.value = services.get(item);
                    if (resourceUrl.value != null) {
                        resourceUrl.value.onlineVersion = version == null ? "" : version;
                        // URLs are cleared when a service starts, so the parsed list replaces the
                        // old one instead of adding to it.
                        resourceUrl.value.clearUrl();
                    }
                });

        responseElem
                .getChild("service")
                .getChild("url")
                .setEndTextElementListener(body -> {
                    if (!TextUtils.isEmpty(body) && resourceUrl.value != null) {
                        resourceUrl.value.addUrl(body);

                        RxBus.getDefault().postEvent(new ResourceUrlUpdated(resourceUrl.value.service));
                    }
                });
    }
}
