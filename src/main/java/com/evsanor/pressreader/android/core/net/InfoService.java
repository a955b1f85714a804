package com.evsanor.pressreader.android.core.net;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.utils.xml.XmlNode;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks a DQ server (e.g. a local one the app is pointed at) which service it is and whether the
 * device must sign in to it.
 */
public final class InfoService {

    /**
     * The server's answer to get-service-info.
     */
    public static class ServiceInfoResponse {
        public String serviceName;
        /**
         * True when the server requires the reader to sign in before the device is registered.
         */
        public boolean authorization;
    }

    private InfoService() {
    }

    public static Single<ServiceInfoResponse> getServiceInfo(Service service, String serverUrl) {
        return Single.fromCallable(() -> {
            HttpRequestHelper helper = new HttpRequestHelper("get-service-info", false, true)
                    .setAppendAuthInfo(false);
            helper.sendRequest(service, serverUrl);
            XmlNode response = helper.getResponseNode();
            ServiceInfoResponse result = new ServiceInfoResponse();
            if (response != null) {
                result.serviceName = response.getChild("service-name").getValue();
                String authorization = response.getChild("authorization").getValue();
                result.authorization = "1".equals(authorization) || "true".equalsIgnoreCase(authorization);
            }
            return result;
        }).subscribeOn(Schedulers.io());
    }
}
