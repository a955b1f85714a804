/*
 * Registers this device or a user account with the backend and keeps the app's local set of
 * services in step. Each authorize variant first returns a matching service already held by
 * ServiceManager; otherwise it builds an XML request body and hands it to processRequest.
 * processRequest parses the response through SAX element listeners, builds a Service, stores it in
 * the database, runs the migrator and registers the service with ServiceManager. The three methods
 * that take mLock run that check-then-register sequence for one caller at a time. The service
 * listing, activation listing, device deactivation and deauthorization methods each send a single
 * request without taking the lock.
 */
package com.evsanor.pressreader.android.core.auth;

import android.sax.Element;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.auth.migration.Migrator;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.core.net.BaseUrlService;
import com.evsanor.pressreader.android.core.net.HttpRequestHelper;
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.evsanor.pressreader.android.core.trx.ServiceDbAdapter;
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;
import com.evsanor.pressreader.android.utils.misc.Extensions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * As a singleton, one mLock is shared by every caller that receives this manager from the same
 * component.
 */
@Singleton
public class DeviceAuthorizationManager {
    /**
     * Client name sent with, and stored for, device-account registrations only; user registrations
     * use the caller's client name.
     */
    private final String CLIENT_NAME = "My Phone";
    /**
     * Guards the lookup in ServiceManager together with the registration that follows, so two
     * callers cannot both miss the lookup and register at once.
     */
    private final Object mLock = new Object();

    private final UserSettings mUserSettings;
    private final GeneralInfo mGeneralInfo;
    private final ServiceManager mServiceManager;
    private final Migrator mMigrator;

    @Inject
    public DeviceAuthorizationManager(UserSettings userSettings, GeneralInfo generalInfo, ServiceManager serviceManager, Migrator migrator) {
        mUserSettings = userSettings;
        mGeneralInfo = generalInfo;
        mServiceManager = serviceManager;
        mMigrator = migrator;
    }

    /**
     * Device-account registration for the configured service with a null data root, so the
     * resulting service is not marked offline.
     */
    public Service authorize() throws Exception {
        return authorize(null, mGeneralInfo.getServiceName());
    }

    /**
     * An existing service is reused only if it is a device account; a registered-user service of
     * the same name is not returned here, and a new device registration is attempted instead.
     */
    public Service authorize(String applicationDirectoryDataRoot, final String serviceName) throws Exception {
        synchronized (mLock) {
            Service result;
            if((result = mServiceManager.getByName(serviceName)) != null && result.isDeviceAccount()) {
                return result;
            }

            // Only a 206 response keeps the loop going, and it does so by replacing tryId with the
            // value returned by initDeviceId. The loop ends once that value is 5 or more, and the
            // method then throws after leaving the lock. Any other ResponseException is rethrown
            // at once.
            int tryId = 0;
            while (tryId < 5) {
                HttpRequestHelper req = new HttpRequestHelper("register-device");
                // The activation id is removed from settings as soon as it is read. If the first
                // attempt gets a 206, the retry therefore reads null and omits the
                // activation-device-id element.
                String activationDeviceId = mUserSettings.getCustom().getString("activationDeviceId", null);
                if(!TextUtils.isEmpty(activationDeviceId)) {
                    mUserSettings.getCustom().edit().remove("activationDeviceId").apply();
                }

                // User-supplied text values are passed through htmlEncode before going into the
                // XML. The client number is appended without encoding.
                StringBuilder sb = new StringBuilder();

                sb.append("<service-name>");
                sb.append(TextUtils.htmlEncode(serviceName));
                sb.append("</service-name>");

                sb.append("<authentication>");
                sb.append("<user-name>");
                sb.append(TextUtils.htmlEncode(mGeneralInfo.getDeviceUserName()));
                sb.append("</user-name>");
                sb.append("<user-password>");
                sb.append(TextUtils.htmlEncode(mGeneralInfo.getDevicePassword()));
                sb.append("</user-password>");
                sb.append("<client-number>");
                sb.append(mGeneralInfo.getClientNumber());
                sb.append("</client-number>");
                sb.append("<device-id>");
                sb.append(TextUtils.htmlEncode(mGeneralInfo.getDeviceId()));
                sb.append("</device-id>");
                if(!TextUtils.isEmpty(activationDeviceId)) {
                    sb.append("<activation-device-id>");
                    sb.append(TextUtils.htmlEncode(activationDeviceId));
                    sb.append("</activation-device-id>");
                }
                sb.append("<advertising-id>" + mGeneralInfo.getAAId() + "</advertising-id>");
                sb.append("<vendor-id>" + mGeneralInfo.getAndroidId() + "</vendor-id>");
                sb.append("</authentication>");

                sb.append("<client-name>");
                sb.append(CLIENT_NAME);
                sb.append("</client-name>");

                // Always sent as 0 in every registration request built here.
                sb.append("<resend-issues>0</resend-issues>");

                req.setRequestBody(sb.toString());
                try {
                    // A successful response returns straight out of the loop and releases the
                    // lock.
                    return processRequest(applicationDirectoryDataRoot, CLIENT_NAME, req, Service.ActivationTypes.DeviceAccount);
                } catch (ResponseException e) {
                    if(e.getResponseErrorCode() == 206) { // on error 206 the device id is reinitialized and the request is retried
                        tryId = mGeneralInfo.initDeviceId();
                    } else {
                        throw e;
                    }
                }
            }
        }
        // Reached only after a 206 retry has left tryId at 5 or more.
        throw new InvalidResponseException();
    }

    /**
     * Same block with no extra elements inside the authentication element.
     */
    private String createAuthenticationBlock(String email, String password, String clientName) {
        return createAuthenticationBlock(email, password, clientName, "");
    }

    /**
     * Builds the authentication element followed by a client-name element. The email is trimmed
     * and then encoded, so a null email throws NullPointerException. additionalData is inserted
     * verbatim just before the closing tag, so callers must pass well-formed XML.
     */
    private String createAuthenticationBlock(String email, String password, String clientName, String additionalData) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("<authentication>");
        stringBuilder.append("<user-name>").append(TextUtils.htmlEncode(email.trim())).append("</user-name>");
        stringBuilder.append("<user-password>").append(TextUtils.htmlEncode(password)).append("</user-password>");
        stringBuilder.append("<client-number>").append(mGeneralInfo.getClientNumber()).append("</client-number>");
        stringBuilder.append("<device-username>").append(TextUtils.htmlEncode(mGeneralInfo.getDeviceUserName())).append("</device-username>");
        stringBuilder.append(additionalData);
        stringBuilder.append("</authentication>");

        stringBuilder.append("<client-name>").append(TextUtils.htmlEncode(clientName)).append("</client-name>");
        return stringBuilder.toString();
    }

    /**
     * Returns a map from service name to display name, or null when the response lists no service.
     * A single entry is returned as the plain HashMap. Two or more entries are copied into a
     * LinkedHashMap ordered by display name, ignoring case. For example, {"b" → "Beta", "a" →
     * "alpha"} comes back as alpha first, then Beta.
     */
    public HashMap<String, String> getAvailableServices(final String applicationDirectoryDataRoot, String email, String password, String clientName) throws Exception {
        HashMap<String, String> result = new HashMap<>(1);
        HttpRequestHelper request = new HttpRequestHelper("universal-register");
        request.setAppendAuthInfo(false);

        StringBuilder stringBuilder = new StringBuilder(createAuthenticationBlock(email, password, clientName));
        stringBuilder.append("<resend-issues>0</resend-issues>");
        request.setRequestBody(stringBuilder.toString());

        // A mutable holder is needed because a lambda may only capture effectively final locals.
        // The start listener fills it from the element's attribute before the end listener reads
        // it for that same element.
        final NDWrapper<String> displayName = new NDWrapper<>();
        Element requestResponseElement = request.getResponseElement();
        Element serviceElement = requestResponseElement.getChild("service-name");
        serviceElement.setStartElementListener((attributes) -> {
            displayName.value = attributes.getValue("display-service-name");
        });
        serviceElement.setEndTextElementListener( (serviceName) -> {
            // Elements with empty text are skipped. When the display-service-name attribute is
            // missing or empty, the service name stands in for the display name.
            if(!TextUtils.isEmpty(serviceName)) {
                result.put(serviceName, TextUtils.isEmpty(displayName.value) ? serviceName : displayName.value);
            }
        });
        // The listeners above must be registered before this call, because the response is parsed
        // and result filled during sendRequest.
        request.sendRequest(null, applicationDirectoryDataRoot);

        if(result.isEmpty()) {
            return null;
        } else if(result.size() == 1) {
            return result;
        } else {
            // sorting list by display name
            List<Map.Entry<String, String>> list = new LinkedList<>(result.entrySet());
            // Sorting a linked list of entries and reinserting them into a LinkedHashMap keeps
            // that order when the map is iterated.
            Collections.sort(list, (o1, o2) -> o1.getValue().compareToIgnoreCase(o2.getValue()));

            // converting sorted list back to linked HashMap
            HashMap<String, String> sortedResult = new LinkedHashMap<>();
            for (Map.Entry<String, String> aa : list) {
                sortedResult.put(aa.getKey(), aa.getValue());
            }
            return sortedResult;
        }
    }

    /**
     * Plain email and password login, with no social sign-in fields.
     */
    public Service authorize(String applicationDirectoryDataRoot, String serviceName, String email, String password, String clientName) throws Exception {
        return authorize(applicationDirectoryDataRoot, serviceName, email, password, clientName, null, null, null, null);
    }

    /**
     * An existing service is reused only if it is a registered user, so a device-account service
     * of the same name is replaced by a new registration.
     */
    public Service authorize(String applicationDirectoryDataRoot, String serviceName, String email, String password, String clientName,
                             String socialIdentifier, String signature, String signatureTimestamp, String socialData) throws Exception {
        synchronized (mLock) {
            Service service;
            if((service = mServiceManager.getByName(serviceName)) != null && service.isRegisteredUser()) {
                return service;
            }
            String additionalData = "";
            // The optional social fields are added in a fixed order and only when non-null. They
            // go verbatim into the authentication element built below.
            if(socialIdentifier != null) {
                additionalData = "<social-identifier>" + socialIdentifier + "</social-identifier>";
            }
            if(signature != null) {
                additionalData += "<signature>" + signature + "</signature>";
            }
            if(signatureTimestamp != null) {
                additionalData += "<signature-timestamp>" + signatureTimestamp + "</signature-timestamp>";
            }
            if(socialData != null) {
                additionalData += "<social-data>" + socialData + "</social-data>";
            }

            String body = "<service-name>" + serviceName + "</service-name>" +
                    createAuthenticationBlock(email, password, clientName, additionalData) +
                    "<resend-issues>0</resend-issues>";

            // The advertising and vendor ids are appended after resend-issues, outside the
            // authentication element.
            body += "<advertising-id>" + mGeneralInfo.getAAId() + "</advertising-id>";
            body += "<vendor-id>" + mGeneralInfo.getAndroidId() + "</vendor-id>";

            HttpRequestHelper request = new HttpRequestHelper("universal-register");
            request.setAppendAuthInfo(false);
            request.setRequestBody(body);
            return processRequest(applicationDirectoryDataRoot, clientName, request, Service.ActivationTypes.RegisteredUser);
        }
    }

    /**
     * Makes request to server and process response to create service object
     * @param applicationDirectoryDataRoot data root passed to the request; when not empty the service is marked offline
     * @param externalServiceName client name stored with the created service
     * @param request Request to this method should be already formed, in other words it should have "requestBody" filled with parameters
     * @param activationType what kind of service we want to retrieve
     * @return the created service
     */
    private Service processRequest(final String applicationDirectoryDataRoot, String externalServiceName, HttpRequestHelper request, Service.ActivationTypes activationType) throws Exception {
        // One holder per response field, because the listener lambdas cannot assign locals. Any
        // element missing from the response leaves its holder null.
        final NDWrapper<String> activationNumber = new NDWrapper<>();
        final NDWrapper<String> activationId = new NDWrapper<>();
        final NDWrapper<String> serviceUrl = new NDWrapper<>();
        final NDWrapper<String> baseAppUrl = new NDWrapper<>();
        final NDWrapper<String> serviceName = new NDWrapper<>();
        final NDWrapper<String> displayName = new NDWrapper<>();
        final NDWrapper<String> userName = new NDWrapper<>();
        final NDWrapper<String> firstName = new NDWrapper<>();
        final NDWrapper<String> lastName = new NDWrapper<>();
        final NDWrapper<String> logonName = new NDWrapper<>();
        final NDWrapper<String> profilePhoroURL = new NDWrapper<>();
        final NDWrapper<String> accountNumber = new NDWrapper<>();
        final NDWrapper<String> internalRefNumber = new NDWrapper<>();


        Element requestResponseElement = request.getResponseElement();
        // Listeners on direct children of the response element; each stores the element's text
        // when it closes.
        requestResponseElement.getChild("activation-number").setEndTextElementListener((resultElementValue) -> activationNumber.value = resultElementValue);
        requestResponseElement.getChild("activation-id").setEndTextElementListener((resultElementValue) -> activationId.value = resultElementValue);
        requestResponseElement.getChild("service-url").setEndTextElementListener((resultElementValue) -> serviceUrl.value = resultElementValue);
        requestResponseElement.getChild("baseapplication-url").setEndTextElementListener((resultElementValue) -> baseAppUrl.value = resultElementValue);
        requestResponseElement.getChild("service-name").setEndTextElementListener((resultElementValue) -> serviceName.value = resultElementValue);
        requestResponseElement.getChild("display-service-name").setEndTextElementListener(value -> displayName.value = value);
        requestResponseElement.getChild("user-name").setEndTextElementListener((resultElementValue) -> userName.value = resultElementValue);

        Element userProfileElement = requestResponseElement.getChild("user-profile");
        userProfileElement.getChild("first-name").setEndTextElementListener((resultElementValue) -> firstName.value = resultElementValue);
        userProfileElement.getChild("last-name").setEndTextElementListener((resultElementValue) -> lastName.value = resultElementValue);
        // user-name is listened for both at the top level and inside user-profile. Whichever
        // element is parsed last decides the value.
        userProfileElement.getChild("user-name").setEndTextElementListener((resultElementValue) -> userName.value = resultElementValue);
        userProfileElement.getChild("logon-name").setEndTextElementListener((resultElementValue) -> logonName.value = resultElementValue);
        userProfileElement.getChild("profile-photo-url").setEndTextElementListener((resultElementValue) -> profilePhoroURL.value = resultElementValue);
        userProfileElement.getChild("account-number").setEndTextElementListener((resultElementValue) -> accountNumber.value = resultElementValue);
        userProfileElement.getChild("internal-ref-number").setEndTextElementListener((resultElementValue) -> internalRefNumber.value = resultElementValue);


        request.sendRequest(null, applicationDirectoryDataRoot);

        // Only the activation number and the service URL are required; every other field may reach
        // Service.create as null.
        if (activationNumber.value == null || serviceUrl.value == null) {
            throw new InvalidResponseException();
        }

        // The account number falls back to -1 when it is passed to Extensions.tryParse, for
        // example when it is absent.
        Service service = Service.create(Extensions.tryParse(accountNumber.value, -1L), serviceName.value, displayName.value, externalServiceName, serviceUrl.value, baseAppUrl.value, userName.value, activationNumber.value, activationType, activationId.value, applicationDirectoryDataRoot, logonName.value, firstName.value, lastName.value, profilePhoroURL.value, internalRefNumber.value);
        // The database row is inserted first so the generated id can be set on the service before
        // the remaining steps use it.
        long id = ServiceDbAdapter.insert(service);
        service.setId(id);

        // A non-empty data root marks the service offline; null or empty leaves it online.
        if(!TextUtils.isEmpty(applicationDirectoryDataRoot)){
            service.setOffline(true);
        }

        String onlineViewUrl = BaseUrlService.getOnlineViewUrl(service);
        service.setOnlineViewUrl(onlineViewUrl);

        // The migrator's target must be set before migrate runs. deauthorize is where a source may
        // have been set earlier through setFrom.
        mMigrator.setTo(service);
        mMigrator.migrate();

        // The device id is saved only after a response passes the checks above. A failed
        // registration throws before reaching this line.
        mGeneralInfo.saveDeviceId();
        // The service becomes visible to later getByName lookups only here, which is the last step
        // before returning.
        mServiceManager.put(service);
        return service;
    }

    /**
     * Builds one AccountDevice from the attributes of each activation element. The two timestamps
     * go through Integer.parseInt, so a missing or non-numeric value throws NumberFormatException
     * while the response is parsed. No activation elements yields an empty list.
     */
    public List<AccountDevice> getActivations(Service service) throws Exception {
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-activations");

        final List<AccountDevice> devices = new ArrayList<>();
        httpRequestHelper.getResponseElement().getChild("activation").setStartElementListener(attributes -> {
            AccountDevice device = new AccountDevice(
                    attributes.getValue("activation-number"),
                    attributes.getValue("client-number"),
                    attributes.getValue("client-name"),
                    Integer.parseInt(attributes.getValue("last-active-at")),
                    Integer.parseInt(attributes.getValue("created-at"))
                    );
            devices.add(device);
        });

        httpRequestHelper.sendRequest(service);

        return devices;
    }

    public void deactivateDevice(Service service, String activationNumber, String clientNumber, String userName) throws Exception {
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("unregister");
        httpRequestHelper.setAppendAuthInfo(false);

        // Only a null userName triggers the fallback: the service's user name if it is non-empty,
        // otherwise its logon name. An empty string passed in is kept as is.
        if (userName == null) {
            if (service.getUserName() != null && !service.getUserName().isEmpty())
                userName = service.getUserName();
            else
                userName = service.getLogonName();
        }

        httpRequestHelper.setRequestBody(String.format("<service-name>%s</service-name><authentication><user-name>%s</user-name><activation-number>%s</activation-number><client-number>%s</client-number></authentication>", service.name, userName, activationNumber, clientNumber));
        httpRequestHelper.sendRequest(service);
    }

    public void deauthorize(Service service) {
        deauthorize(service, true);
    }

    /**
     * Returns quietly for null. doCommit is passed through to ServiceManager.remove.
     */
    public void deauthorize(Service service, boolean doCommit) {
        if (service == null) {
            return;
        }

        try {
            // For a device account, the online token is handed to the migrator as its source, so
            // the next processRequest can migrate from it. A token failure is printed and ignored,
            // and the unregister step still runs.
            if(service.isDeviceAccount()) {
                mMigrator.setFrom(AuthService.getOnlineToken(service));
            }
        } catch (AuthService.TokenRetrievalException e) {
            e.printStackTrace();
        }

        try {
            // A failed unregister request is printed and ignored. The finally block still removes
            // the service locally, so it leaves ServiceManager whether or not the server call
            // succeeds.
            new HttpRequestHelper("unregister").sendRequest(service);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Timber.d("DeviceAuthorizationManager", "deauthorize | service == " + (service != null ? service.toString() : "null."));
            mServiceManager.remove(service.getName(), doCommit);
        }
    }

    /**
     * Registers with a ticket key instead of a password, sent to the register-by-key endpoint. As
     * with the password login, only an existing registered-user service is reused.
     * externalServiceName is both the client name sent in the request and the name stored on the
     * created service.
     */
    public Service authorizeByKey(String applicationDirectoryDataRoot, String serviceName, String ticketKey, String externalServiceName) throws Exception {
        synchronized (mLock) {
            Service result;
            if((result = mServiceManager.getByName(serviceName)) != null && result.isRegisteredUser()) {
                return result;
            }

            String body = "<service-name>" + serviceName + "</service-name>" +
                    "<authentication>" +
                    "<ticket-key>" + TextUtils.htmlEncode(ticketKey) + "</ticket-key>" +
                    "<client-number>" + mGeneralInfo.getClientNumber() + "</client-number>" +
                    "<device-username>" + TextUtils.htmlEncode(mGeneralInfo.getDeviceUserName()) + "</device-username>" +
                    "</authentication>" +
                    "<client-name>" + TextUtils.htmlEncode(externalServiceName) + "</client-name>";

            HttpRequestHelper request = new HttpRequestHelper("register-by-key");
            request.setAppendAuthInfo(false);
            request.setRequestBody(body);
            return processRequest(applicationDirectoryDataRoot, externalServiceName, request, Service.ActivationTypes.RegisteredUser);
        }
    }
}
