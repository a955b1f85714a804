/*
 * Sends XML POST requests to a backend service and parses the XML replies, either through
 * android.sax listeners wired in the constructor or through an XmlNode tree. A caller builds an
 * instance for one request type, sets a body, and calls sendRequest. That call wraps the body in
 * an envelope with client and auth info, picks a server through the host resolver, posts, and
 * parses the reply. It then updates the Service's validity and turns error codes into events or
 * exceptions. Static state shared by every instance holds the server map, the selected key, the
 * resolver and a command list filled from every reply. init must run before any constructor,
 * because the constructor unboxes sIsInstantApp; static GET helpers handle plain downloads.
 */
package com.evsanor.pressreader.android.core.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.sax.TextElementListener;
import android.text.TextUtils;
import android.util.Xml;

import com.google.android.gms.security.ProviderInstaller;
import com.google.android.instantapps.InstantApps;
import com.evsanor.pressreader.android.BuildConfig;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Optional;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.catalog.Language;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.events.AuthorizedServiceNotValidEvent;
import com.evsanor.pressreader.android.core.events.UnauthorizedServiceNotValidEvent;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.network.config.HostResolver;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.utils.file.FileUtil;
import com.evsanor.pressreader.android.utils.xml.XmlNode;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;

public class HttpRequestHelper {

    /**
     * Registers four named endpoints, selects Productive, then applies a stored server key when
     * the debug_mode preference is on. The TLS lookup only decides whether to ask Play services to
     * install a security provider: that happens only when no TLS SSLContext exists, and a failure
     * there is just logged.
     */
    public static void init(Context context) {
        sIsInstantApp = InstantApps.isInstantApp(context);
        // The map is static and put overwrites by key, so calling init again still leaves exactly
        // four entries.
        HashMap<String, String> allServices = sServiceList;
        allServices.put("Productive", context.getString(R.string.server_path));
        allServices.put("test/dq", "test/dq/services");
        allServices.put("test/andriip", "test/andriip-dq/services");
        allServices.put("test/qa", "test/qa/services");
        setCurrentServer(Productive);
        SharedPreferences prefs = context.getSharedPreferences(AppConfiguration.databaseName, Context.MODE_PRIVATE);
        if (prefs.getBoolean("debug_mode", false)) {
            setCurrentServer(prefs.getString("debug_mode.server_mode", Productive));
        }
        try {
            SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException ignored) {
            try {
                ProviderInstaller.installIfNeeded(context);
            } catch (Exception gpse) {
                Timber.w("ProviderInstaller", gpse);
            }
        }
    }

    /**
     * Stores the key without checking it against sServiceList; a key that is not in the map makes
     * later get lookups return null.
     */
    public static void setCurrentServer(String selectedServer) {
        sServiceKey = selectedServer;
    }

    /**
     * Synchronized on the class, so concurrent failing requests ask the resolver to switch one at
     * a time.
     */
    private static synchronized boolean switchToNextServer() {
        return sPRHostResolver.tryToSwitch();
    }

    /**
     * A service with its own non-empty URL bypasses the resolver entirely. Otherwise the thread
     * blocks while the resolver is running, then maps the selected key's endpoint path through the
     * resolver.
     */
    public static String getServerUrl(Service service) {
        if (service == null || TextUtils.isEmpty(service.getServerUrl())) {
            synchronized (sPRHostResolver) {
                // The loop rechecks isRunning after every wake-up or 60-second timeout, so a
                // waiter keeps blocking until the resolver stops; wait releases the monitor while
                // sleeping.
                while (sPRHostResolver.isRunning()) {
                    try {
                        sPRHostResolver.wait(60000);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            return sPRHostResolver.getServerUrl(sServiceList.get(sServiceKey));
        } else {
            return service.getServerUrl();
        }
    }

    /**
     * Returns the raw endpoint path for the selected key, not passed through the resolver.
     */
    static String getSelectedServiceEndpoint() {
        return sServiceList.get(sServiceKey);
    }

    public static void restoreProductiveServer() {
        setCurrentServer(Productive);
    }

    /**
     * Keys come out in HashMap iteration order, not in the order init added them.
     */
    public static String[] getServiceList() {
        HashMap<String, String> allServices = sServiceList;
        String[] result = new String[allServices.size()];
        int i = 0;
        for (String service : allServices.keySet()) {
            result[i] = service;
            i++;
        }
        return result;
    }

    private String mRequestBody;
    private String mRequestType;
    private Element mResponseElement;
    private RootElement mRootElement;
    private boolean mAppendAuthInfo;
    private XmlNode mResponseNode;
    private boolean mUseXmlNode;
    private XmlNode mRootNode;
    /**
     * Reset to 0 by the SAX response-start listener; in XmlNode mode it is only written when an
     * error-code child exists.
     */
    private int mResponseErrorCode;
    private String mResponseErrorMessage;
    /**
     * Chosen once at class load by the build's testing flag and shared by every request.
     */
    private static final HostResolver sPRHostResolver = BuildConfig.IS_TESTING_MODE.get() ? new TestHostResolver() : new PRHostResolver();
    private static final HashMap<String, String> sServiceList = new HashMap<>();
    private static final String Productive = "Productive";
    private static String sServiceKey;
    /**
     * Static and shared across all instances and threads, guarded by synchronizing on the list
     * itself. It grows with the command elements of every parsed reply and shrinks only through
     * removeCommand.
     */
    private static final List<NDCommand> mCommands = new LinkedList<>();
    private static final String TAG = "HttpRequestHelper";
    /**
     * Used as both connect and read timeout, 30 seconds, by the default send path and by the GET
     * helpers.
     */
    private static final int CONNECTION_CONNECT_TIMEOUT = 30000;
    private boolean mAppendClientInfo;
    private static Boolean sIsInstantApp;
    private ArrayList<AccountDevice> mAccountDevices;
    private String mUsername;

    public HttpRequestHelper(String requestType) {
        this(requestType, false, false);
    }

    public HttpRequestHelper(String requestType, boolean skipResponseParsing) {
        this(requestType, skipResponseParsing, false);
    }

    /**
     * Auth and client info are appended by default. In SAX mode the root element nd gets
     * listeners: command elements go into the static list, and response children fill the error
     * and device fields. With skipResponseParsing the response element gets no listeners, so error
     * codes stay 0 unless the caller attaches its own through getResponseElement.
     */
    public HttpRequestHelper(String requestType, boolean skipResponseParsing, boolean useXmlNode) {
        mRequestBody = "";
        mAppendAuthInfo = true;
        mAppendClientInfo = true;
        mAccountDevices = new ArrayList<>();
        mUsername = null;
        if (sIsInstantApp) {
            throw new RuntimeException("Not supported for instant apps");
        }
        if (TextUtils.isEmpty(requestType)) {
            // An empty or null request type ends construction here with a NullPointerException.
            throw null;
        } else {
            mRequestType = requestType;
            mUseXmlNode = useXmlNode;
            if (mUseXmlNode) {
                mRootNode = new XmlNode();
            } else {
                mRootElement = new RootElement("nd");
                Element commandElement = mRootElement.getChild("command");
                // A one-element array lets both anonymous listeners share the current command. The
                // start listener adds it to the list before its data text has arrived, and the
                // data listener fills it in afterwards.
                NDCommand[] wrapper = {null};
                commandElement.setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        wrapper[0] = new NDCommand();
                        wrapper[0].setNameFromString(attributes.getValue("name"));
                        synchronized (mCommands) {
                            mCommands.add(wrapper[0]);
                        }
                    }
                });
                commandElement.getChild("data").setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        wrapper[0].setData(body);
                    }
                });

                mResponseElement = mRootElement.getChild("response");
                if (!skipResponseParsing) {
                    mResponseElement.setStartElementListener(new StartElementListener() {
                        @Override
                        public void start(Attributes attributes) {
                            // Cleared at the start of each response so a second send on the same
                            // instance does not keep the previous code, message or device list.
                            mResponseErrorCode = 0;
                            mResponseErrorMessage = null;
                            mAccountDevices.clear();
                        }
                    });
                    mResponseElement.getChild("error-code").setEndTextElementListener(new EndTextElementListener() {
                        @Override
                        public void end(String body) {
                            // The error-code text must be an integer for parseInt.
                            mResponseErrorCode = Integer.parseInt(body);
                        }
                    });
                    mResponseElement.getChild("error-message").setEndTextElementListener(new EndTextElementListener() {
                        @Override
                        public void end(String body) {
                            mResponseErrorMessage = body;
                        }
                    });

                    Element serviceElement = mResponseElement.getChild("user-activations");
                    // Each activation element becomes one AccountDevice; both timestamp attributes
                    // must parse as int.
                    serviceElement.getChild("activation").setStartElementListener(attributes -> {
                        AccountDevice accountDevice = new AccountDevice(
                                attributes.getValue("activation-number"),
                                attributes.getValue("client-number"),
                                attributes.getValue("client-name"),
                                Integer.parseInt(attributes.getValue("last-active-at")),
                                Integer.parseInt(attributes.getValue("created-at")));
                        mAccountDevices.add(accountDevice);
                    });
                    // The user name is kept only to be handed to DeviceLimitException.
                    serviceElement.getChild("user-name").setTextElementListener(new TextElementListener() {
                        @Override
                        public void start(Attributes attributes) {

                        }

                        @Override
                        public void end(String body) {
                            mUsername = body;
                        }
                    });
                }
            }
        }


    }

    /**
     * Replaces the body; the auth block is still prepended at send time while mAppendAuthInfo is
     * true.
     */
    public HttpRequestHelper setRequestBody(String requestBody) {
        mRequestBody = requestBody;
        return this;
    }

    /**
     * Builds the auth block with the extension now and turns off automatic appending, so the block
     * is not added a second time at send time.
     */
    public HttpRequestHelper setExtendedAuthRequestBody(Service service, String authInfoExtension, String requestBody) {
        mAppendAuthInfo = false;
        mRequestBody = buildAuthInfo(service, authInfoExtension) + requestBody;
        return this;
    }

    /**
     * Each bundle entry becomes an element named by its key, with the value encoded. For example,
     * key id with value 5 gives <id>5</id>, and a null value formats as the text null. Keys are
     * not encoded, and element order follows the Bundle's key set.
     */
    public HttpRequestHelper setRequestBody(Bundle data) {
        StringBuilder bodyBuilder = new StringBuilder();
        Object value;
        for (String key : data.keySet()) {
            value = data.get(key);
            bodyBuilder.append("<").append(key) //
                    .append(">").append(htmlEncode(String.format("%s", value))) //
                    .append("</").append(key).append(">");
        }
        return setRequestBody(bodyBuilder.toString());
    }

    public HttpRequestHelper setAppendAuthInfo(boolean value) {
        mAppendAuthInfo = value;
        return this;
    }

    public HttpRequestHelper setAppendClientInfo(boolean value) {
        mAppendClientInfo = value;
        return this;
    }

    /**
     * Callers attach their own listeners here before sendRequest; in XmlNode mode this stays null.
     */
    public Element getResponseElement() {
        return mResponseElement;
    }

    /**
     * Set only in XmlNode mode, and only when the reply has a response child.
     */
    public XmlNode getResponseNode() {
        return mResponseNode;
    }

    /**
     * Returns a copy, so callers can iterate while other threads add or remove commands.
     */
    public static List<NDCommand> getCommands() {
        synchronized (mCommands) {
            return new ArrayList<>(mCommands);
        }
    }

    public static boolean hasCommand(NDCommand.Type commandType) {
        synchronized (mCommands) {
            for (NDCommand command : mCommands) {
                if (command.mName.equals(commandType)) {
                    return true;
                }
            }
            return false;
        }
    }

    public String getRequestType() {
        return mRequestType;
    }

    /**
     * The hash covers the server URL plus the full envelope, including client info and the auth
     * block. The same body sent for another user or to another server therefore hashes
     * differently. getServerUrl may block while the resolver runs.
     */
    public String getRequestHash(Service service) {
        String request = String.format(getRequestTemplate(), mRequestType, getRequestBody(service));
        return FileUtil.computeCRC32(getServerUrl(service) + request);
    }

    /**
     * Runs the blocking send on the io scheduler; in SAX mode the response node it wraps stays
     * null.
     */
    public Single<Optional<XmlNode>> sendRequestAsync(Service service) {
        return Single.fromCallable(new Callable<Optional<XmlNode>>() {
            @Override
            public Optional<XmlNode> call() throws Exception {
                sendRequest(service);
                return Optional.of(getResponseNode());
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Null url means the resolver picks the server. The overloads default to 30000 ms for both
     * connect and read timeouts.
     */
    public void sendRequest(Service service) throws Exception {
        sendRequest(service, null);
    }

    public void sendRequest(Service service, int timeoutInMs) throws Exception {
        sendRequest(service, null, timeoutInMs);
    }

    public void sendRequest(Service service, String url) throws Exception {
        sendRequest(service, url, CONNECTION_CONNECT_TIMEOUT);
    }

    private void sendRequest(Service service, String url, int connectionAndReadTimeoutInMs) throws Exception {
        sendRequest(service, url, connectionAndReadTimeoutInMs, connectionAndReadTimeoutInMs);
    }

    /**
     * Checks network and service validity, opens a POST, and writes the envelope. It then reads
     * and parses the reply and marks the service reachable and valid. Timeouts and connection or
     * TLS failures may be retried on the next server. Afterwards it maps the reply's error code to
     * an event, an exception or normal return, and finally handles ReloadCatalog commands.
     */
    public void sendRequest(Service service, String url, int connectTimeoutInMs, int readTimeout) throws Exception {
        // Tags this thread's socket traffic with 1 for TrafficStats accounting.
        TrafficStats.setThreadStatsTag(1);
        if (!NetworkConnectionManager.isNetworkAvailable()) {
            throw new IOException("No network connection");
        }
        // Validity is only enforced when auth info is appended; requests without auth go out even
        // for an invalid service.
        if (mAppendAuthInfo && service != null && !service.isValid()) {
            throw new IllegalArgumentException("Service is not valid");
        }

        InputStream is = null;
        HttpURLConnection conn = null;
        String serverUrl = url;
        // An explicit url skips the resolver and also rules out server switching in the catch
        // below.
        if (TextUtils.isEmpty(url)) {
            serverUrl = getServerUrl(service);
        }
        try {
            conn = (HttpURLConnection) new URL(serverUrl).openConnection();
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            conn.setDoOutput(true);
            conn.setConnectTimeout(connectTimeoutInMs);
            conn.setReadTimeout(readTimeout);

            conn.setRequestProperty("User-Agent", ServiceLocator.getInstance().getGeneralInfo().getPressReaderBrowserString());
            String request;
            // The writer is closed before getInputStream, so the body is flushed and sent before
            // the reply is read.
            try (OutputStream outputStream = conn.getOutputStream();
                 OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8")) {
                // Both template variants leave exactly two %s slots, for the type and the body. A
                // % inside the body is harmless here because it is passed as an argument.
                request = String.format(getRequestTemplate(), mRequestType, getRequestBody(service));
                outputStreamWriter.write(request);
            }
            Timber.d(TAG, mRequestType + "@" + serverUrl + " [RQ]: " + request);
            long requestTime = System.currentTimeMillis();
            is = conn.getInputStream();
            // get-titles replies are streamed straight into the parser without logging unless
            // debug mode is on. Every other reply is buffered first, so it can be logged with
            // timing and the wc header.
            if ("get-titles".equals(mRequestType)
                    && !ServiceLocator.getInstance().getUserSettings().isDebugMode()) {
                if (mUseXmlNode) {
                    mRootNode.parse(is);
                    processResponseNode();
                } else {
                    Xml.parse(is, Xml.Encoding.UTF_8, mRootElement.getContentHandler());
                }
            } else {
                StringBuilder sb = new StringBuilder();
                // readLine drops line breaks, so the logged and parsed text is all lines joined
                // together.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                }
                String requestResult = sb.toString();
                // Timing runs from just before getInputStream to the end of reading, and exists
                // only in the buffered branch.
                requestTime = System.currentTimeMillis() - requestTime;
                Timber.i(TAG, mRequestType + "@" + serverUrl + " (wc:" + conn.getHeaderFields().get("wc") + "), " + requestTime + "ms, [RS]: " + requestResult);
                if (mUseXmlNode) {
                    mRootNode.parse(requestResult);
                    processResponseNode();
                } else {
                    Xml.parse(requestResult, mRootElement.getContentHandler());
                }
            }

            // Reached only after a parse that did not throw. Both branches mark the service valid,
            // but only the first forces a reachability check. That branch runs when an
            // authenticated request with no error code finds the service currently invalid.
            if (service != null) {
                service.updateReachableTime();
                if (mResponseErrorCode == 0 && !service.isValid() && mAppendAuthInfo) {
                    // Service is valid!
                    service.setValid(true);
                    ServiceLocator.getInstance().getServiceReachability().force();
                } else {
                    service.setValid(true);
                }
            }

        } catch (SocketTimeoutException | ConnectException | SSLException ex) {
            // Retries with the same arguments only when no explicit url was given and the resolver
            // moved to another server; each retry resolves its URL afresh.
            if (TextUtils.isEmpty(url) && switchToNextServer()) {
                Timber.w(TAG, "Switching server to " + sPRHostResolver.getServerUrl(sServiceList.get(sServiceKey)) + ", Reason: " + ex.getMessage());
                sendRequest(service, url, connectTimeoutInMs, readTimeout);
            } else {
                throw ex;
            }
        } catch (FileNotFoundException e) {
            if (conn != null) {
                Timber.e(TAG, mRequestType + "@" + serverUrl + " (wc:" + conn.getHeaderFields().get("wc") + "), [RS]: " + conn.getResponseCode() + "\n" + FileUtil.readStream(conn.getErrorStream()).toString());
            }
            throw e;
        } finally {
            // Runs on every path, including after a retry, so each attempt's stream and connection
            // are released.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                    // Nothing useful can be done if closing fails.
                }
                is = null;
            }
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        }

        // The error code comes from the parse above: through the SAX listeners or
        // processResponseNode.
        if (mResponseErrorCode != 0) {
            Timber.e(TAG, mResponseErrorMessage + " (" + mResponseErrorCode + ") on " + mRequestType);
            // Device-account services and a null service skip this branch.
            if (service != null && !service.isDeviceAccount()) {
                // For non-device accounts, these three codes post an event and return normally.
                // Callers get no exception and must read the event instead.
                if (mResponseErrorCode == HttpResponseCodes.AUTHORIZED_SERVICE_NOT_VALID || mResponseErrorCode == HttpResponseCodes.SERVICE_NOT_VALID || mResponseErrorCode == HttpResponseCodes.SUBSCRIPTION_NOT_VALID) {
                    RxBus.getDefault().postEvent(new AuthorizedServiceNotValidEvent(service));
                    processCommonCommands(service);
                    return;
                }
            }
            // SERVICE_NOT_VALID on a device account, or with no service, does not throw. Execution falls
            // through to command processing like a success.
            if (mResponseErrorCode == HttpResponseCodes.SERVICE_NOT_VALID) {
                if (service != null) {
                    RxBus.getDefault().postEvent(new UnauthorizedServiceNotValidEvent(service));
                }
            } else if (mResponseErrorCode == HttpResponseCodes.DEVICE_LIMIT || mResponseErrorCode == HttpResponseCodes.DEVICE_LIMIT_ACCOUNT) {
                throw new DeviceLimitException(mResponseErrorCode, mResponseErrorMessage, mAccountDevices, mUsername);
            } else {
                throw new ResponseException(mResponseErrorCode, mResponseErrorMessage);
            }

        }

        // Reached on success and on the fall-through SERVICE_NOT_VALID path.
        processCommonCommands(service);
    }

    /**
     * Walks the top-level children of the parsed root. For example, <command
     * name='reload_catalog'><data>x</data></command> yields one ReloadCatalog command with data x,
     * taken from the first child's value. A response child is kept, and its error code and message
     * are read only if present.
     */
    private void processResponseNode() {
        for (XmlNode command : mRootNode.getChildren()) {
            if (command.getName().equals("command")) {
                NDCommand cmd = new NDCommand();
                cmd.setNameFromString(command.getAttribute("name"));
                cmd.setData(command.getChild(0).getValue());
                synchronized (mCommands) {
                    mCommands.add(cmd);
                }
            } else if (command.getName().equals("response")) {
                mResponseNode = command;
                if (mResponseNode.hasChild("error-code")) {
                    mResponseErrorCode = Integer.parseInt(mResponseNode.getChild("error-code").getValue());
                }
                if (mResponseNode.hasChild("error-message")) {
                    mResponseErrorMessage = mResponseNode.getChild("error-message").getValue();
                }
            }
        }
    }

    /**
     * Handles at most one ReloadCatalog per call. It is removed from the shared list before the
     * catalog update runs, so another thread's later call does not repeat it. Looping over a
     * snapshot means the removal does not disturb the iteration. Alert and Action commands stay in
     * the list for getCommands callers.
     */
    private void processCommonCommands(Service service) {
        for (NDCommand cmd : getCommands()) {
            if (NDCommand.Type.ReloadCatalog.equals(cmd.getName())) {
                removeCommand(cmd);
                CatalogManager.get(service).runUpdateCommand();
                break;
            }
        }
    }

    public static void removeCommand(NDCommand command) {
        synchronized (mCommands) {
            mCommands.remove(command);
        }
    }

    /**
     * Uses a two-stage format. With client info, the first format fills 13 values and turns each
     * %%s into %s, leaving two slots for the request type and body. The version field uses the
     * code version in SDK mode and the app version otherwise.
     */
    private String getRequestTemplate() {
        String defaultServiceName = ServiceLocator.getInstance().getGeneralInfo().getServiceName();
        String installKey1 = ServiceLocator.getInstance().getGeneralInfo().getAffiliation();
        AppConfiguration.AppMode appMode = ServiceLocator.getInstance().getAppConfiguration().getAppMode();
        if (mAppendClientInfo) {
            return String.format(""
                            + "<?xml version='1.0' encoding='UTF-8'?>"
                            + "<nd version='1.0'>"
                            + "<client-info>"
                            + "<software>PRAndroid</software>"
                            + "<version>%s</version>"
                            + "<app-version>%s</app-version>"
                            + "<client-type>PC</client-type>"
                            + "<client-subtype>%s</client-subtype>"
                            + "<system-manufacturer>%s</system-manufacturer>"
                            + "<system-model>%s</system-model>"
                            + "<system-platform>%s</system-platform>"
                            + "<installkey1>%s</installkey1>"
                            + "<client-locale-language>%s</client-locale-language>"
                            + "<client-locale-country>%s</client-locale-country>"
                            + "<client-locale-variant>%s</client-locale-variant>"
                            + "<application-id>%s</application-id>"
                            + "<default-service-name>%s</default-service-name>"
                            + "<device-token>%s</device-token>"
                            + "</client-info>"
                            + "<request id='0' type='%%s'>%%s</request>"
                            + "</nd>",
                    htmlEncode(appMode.isSdkMode() ? ServiceLocator.getInstance().getGeneralInfo().getCodeVersion() : ServiceLocator.getInstance().getGeneralInfo().getAppVersion()),
                    htmlEncode(ServiceLocator.getInstance().getGeneralInfo().getAppVersion()),
                    htmlEncode((GlobalConfiguration.isTablet() ? "AndroidTablet" : "AndroidPhone")),
                    htmlEncode(ServiceLocator.getInstance().getGeneralInfo().getSystemManufacturer()),
                    htmlEncode(ServiceLocator.getInstance().getGeneralInfo().getSystemModel()),
                    htmlEncode(ServiceLocator.getInstance().getGeneralInfo().getAndroidOsVersion()),
                    htmlEncode(installKey1),
                    htmlEncode(Language.convertIsoJava2Net(Locale.getDefault().getLanguage())),
                    htmlEncode(Locale.getDefault().getCountry()),
                    htmlEncode(Locale.getDefault().getVariant()),
                    htmlEncode(ServiceLocator.getInstance().getContext().getPackageName()),
                    htmlEncode(defaultServiceName),
                    htmlEncode(ServiceLocator.getInstance().getUserSettings().getPushId()));
        } else {
            // Returned unformatted, so its two %s slots go straight to the caller's format.
            return "<?xml version='1.0' encoding='UTF-8'?>"
                    + "<nd version='1.0'>"
                    + "<request id='0' type='%s'>%s</request>"
                    + "</nd>";
        }
    }

    /**
     * Prepends the auth block unless auto-appending is off or there is no service.
     */
    private String getRequestBody(Service service) {
        String bodyToReturn = mRequestBody;
        if (mAppendAuthInfo && service != null) {
            String authInfo = buildAuthInfo(service, "");
            StringBuilder builder = new StringBuilder().append(authInfo).append(mRequestBody);
            bodyToReturn = builder.toString();
        }
        return bodyToReturn;
    }

    /**
     * Locale.US keeps the %d digits in ASCII whatever the device locale is. Service name and user
     * name are encoded, but the activation number and the extension text are inserted as given.
     */
    private String buildAuthInfo(Service service, String extensions) {
        return String.format(Locale.US, ""
                + "<service-name>%s</service-name>"
                + "<authentication>"
                + "<user-name>%s</user-name>"
                + "<activation-number>%s</activation-number>"
                + "<client-number>%d</client-number>"
                + "%s"
                + "</authentication>",
                htmlEncode(service.getName()), htmlEncode(service.getUserName()), service.getActivationNumber(), ServiceLocator.getInstance().getGeneralInfo().getClientNumber(), extensions);
    }

    /**
     * Null and empty values are returned unchanged; a null later formats as the text null inside
     * the XML.
     */
    private String htmlEncode(String value) {
        return !TextUtils.isEmpty(value) ? TextUtils.htmlEncode(value) : value;
    }

    /**
     * Holds one command pushed by the server: its type and its data text.
     */
    public static class NDCommand {

        public enum Type {
            Alert, ReloadCatalog, Action
        }

        /**
         * Defaults to Action, so a command with a missing or unknown name is treated as Action.
         */
        private Type mName = Type.Action;
        private String mData;

        public NDCommand() {
        }

        public Type getName() {
            return mName;
        }

        public String getData() {
            return mData;
        }

        public void setData(String charSequence) {
            mData = charSequence;
        }

        /**
         * Matching ignores case, so ALERT maps to Alert and reload_catalog or ReloadCatalog map to
         * ReloadCatalog; an unrecognized name keeps the current type.
         */
        void setNameFromString(String value) {
            if (!TextUtils.isEmpty(value)) {
                if ("Alert".equalsIgnoreCase(value)) {
                    mName = Type.Alert;
                } else if ("Action".equalsIgnoreCase(value)) {
                    mName = Type.Action;
                } else if ("reload_catalog".equalsIgnoreCase(value) || "ReloadCatalog".equalsIgnoreCase(value)) {
                    mName = Type.ReloadCatalog;
                }
            }
        }
    }

    /**
     * Errors from building the connection propagate, but every exception after that is caught and
     * logged. Callers learn of failure only through what the handler collected. In debug mode the
     * reply is buffered and logged before parsing.
     */
    public static void getContent(String url, ContentHandler contentHandler) throws Exception {
        HttpURLConnection connection = createGETConnection(url);
        InputStream istream = null;
        try {
            istream = connection.getInputStream();
            if (ServiceLocator.getInstance().getUserSettings().isDebugMode()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(istream));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                String xml = sb.toString();
                Timber.d(TAG, url + "->\n" + xml);
                Xml.parse(xml, contentHandler);
            } else {
                Xml.parse(istream, Xml.Encoding.UTF_8, contentHandler);
            }
        } catch (Exception e) {
            Timber.e(TAG, "getContent failed from " + url);
            Timber.e(TAG, e);
        } finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns true only when the status is 200 and the stream was written to the file. Any other
     * status, such as 304, or any Throwable deletes the output file, including a partial one, and
     * returns false.
     */
    public static boolean downloadContent(Service service, String url, File outputFile) {
        boolean ret = false;
        InputStream is = null;
        HttpURLConnection conn = null;

        try {
            conn = createGETConnection(url);

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                FileUtil.streamToFile(is, outputFile.getAbsolutePath());
                if (service != null) {
                    service.updateReachableTime();
                }
                ret = true;
            }
        } catch (Throwable t) {
            Timber.e(TAG, "downloadContent failed from " + url);
            Timber.e(TAG, t);
        } finally {
            if (!ret) {
                outputFile.delete();
            }

            FileUtil.closeStream(is);

            if (conn != null) {
                conn.disconnect();
            }
        }

        return ret;
    }

    /**
     * The connection is configured but not yet opened; it connects on the first getResponseCode or
     * getInputStream call.
     */
    private static HttpURLConnection createGETConnection(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setInstanceFollowRedirects(true);
        conn.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);
        conn.setReadTimeout(CONNECTION_CONNECT_TIMEOUT);
        conn.setRequestMethod("GET");
        return conn;
    }
}
