/*
 * Talks to the issue catalogue in two styles. JSON calls go through JsonRequestHelper and return
 * RxJava Singles. XML calls go through HttpRequestHelper and parse the response as a stream with
 * android.sax listeners. For the XML calls, each method builds a body of joined tags and attaches
 * listeners to elements of the response tree. It then calls sendRequest, which drives the
 * listeners. The listeners write into local lists or NDWrapper holders that the method reads after
 * sendRequest returns. So every listener must be attached before sendRequest, and the collected
 * values are only as complete as the response. The calls cover content restrictions, page
 * metadata, issue dates, latest issue info, issue and back-issue requests with in-app and bundle
 * products, and message deletion.
 */
package com.evsanor.pressreader.android.core.net;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.analytics.branch.BranchAnalyticsDqHelper;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.purchase.BundleProduct;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.iap.IapData;
import com.evsanor.pressreader.android.iap.IapProduct;
import com.evsanor.pressreader.android.paymentflow.confirm3ds.model.DqResponseWithOptional3ds;
import com.evsanor.pressreader.android.reading.SmartPopupActionsConfig;
import com.evsanor.pressreader.android.utils.file.FileUtil;
import com.evsanor.pressreader.android.utils.misc.Extensions;
import com.evsanor.pressreader.android.utils.xml.XmlNode;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;

public class IssueService {
    private static final String ERROR_ARCHIVED_ISSUE_BUYING = "Archived issue buying required";

    /**
     * Returns a new instance on each call, so no SimpleDateFormat, which is not thread-safe, is
     * shared between threads. The US locale keeps the yyyy-MM-dd output the same on every device.
     */
    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    /**
     * issues is sent as given in a single query parameter. getWebConfigForIssue passes one issue
     * id.
     */
    private static Single<JsonElement> getContentRestrictions(Service service, String issues) {
        return new JsonRequestHelper(service, "contentRestrictions/issues")
                .appendQueryParameter("issues", issues)
                .get();
    }

    public static Single<SmartPopupActionsConfig> getWebConfigForIssue(String issue, MyLibraryItem mLi, Service service) {
        // Only the first element of the response array is checked. An empty array makes get(0)
        // throw. If that element's issue does not match, the mapper returns null, which RxJava 2's
        // map turns into an error.
        return getContentRestrictions(service, issue).map(new Function<JsonElement, SmartPopupActionsConfig>() {
            @Override
            public SmartPopupActionsConfig apply(JsonElement jsonElement) {
                JsonObject issueRestrictions = jsonElement.getAsJsonArray().get(0).getAsJsonObject();
                SmartPopupActionsConfig webConfig = null;
                if (issueRestrictions.get("issue").getAsString().equals(issue)) {
                    JsonObject restrictions = issueRestrictions.get("restrictions").getAsJsonObject();

                    try {
                        File cacheDir = DataStorageHelper.getCacheDir("restrictions");
                        File restrictionsFile = new File(cacheDir, issue);

                        // createNewFile returns false when the file already exists. So
                        // restrictions are written only the first time for each issue, and this
                        // code never overwrites an existing cached file.
                        if (restrictionsFile.createNewFile()) {
                            FileUtil.writeToFile(restrictions.toString(), restrictionsFile);
                        }
                    } catch (IOException e) {
                        // write operation failed - cannot cache restrictions
                    }

                    // The config is built from the response in memory, even when caching to disk
                    // failed.
                    webConfig = SmartPopupActionsConfig.createInstance(restrictions, mLi, service);
                }
                return webConfig;
            }
        });
    }

    public static Single<JsonElement> getPagesMetadata(Service service, String issueId, int... pageNumbers) {
        // Joins pageNumbers with commas, so 3, 4, 7 gives 3,4,7. With no page numbers the
        // pagenumbers parameter is an empty string.
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (int pageNumber : pageNumbers) {
            if (first) {
                first = false;
            } else {
                sb.append(",");
            }
            sb.append(pageNumber);
        }

        return new JsonRequestHelper(service, "pagesmetadata")
                .appendQueryParameter("issue", issueId)
                .appendQueryParameter("pagenumbers", sb.toString())
                .get();
    }

    public static Single<JsonElement> getIssueInfo(Service service, String issueId) {
        return new JsonRequestHelper(service, "IssueInfo/GetIssueInfo/")
                .appendQueryParameter("issue", issueId).get();
    }

    /**
     * end-date is added only for a non-null endDate, and limit only when it is positive. format is
     * always simple. Results come back newest first, and when endDate is set, entries dated after
     * it are dropped on the client too.
     */
    public static List<IssueDateInfo> getIssueDates(final String cid, Service service,
                                                    int limit, Date endDate) throws Exception {

        String body = "<CID>" + cid + "</CID>";
        if (endDate != null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            body += "<end-date>" + df.format(endDate) + "</end-date>";
        }
        body += "<format>simple</format>";

        if (limit > 0) {
            body += "<limit>" + limit + "</limit>";
        }

        final List<IssueDateInfo> dates = new ArrayList<IssueDateInfo>();

        // Mutable holder shared by the two listeners. The start listener creates and appends an
        // IssueDateInfo, and the text listener fills in its date when that element closes.
        final NDWrapper<IssueDateInfo> issueDate = new NDWrapper<IssueDateInfo>();

        dates.clear();

        HttpRequestHelper rh = new HttpRequestHelper("get-issue-dates");

        rh.setRequestBody(body);
        // The root element only describes where listeners attach. Nothing is parsed until
        // sendRequest runs.
        Element root = rh.getResponseElement();
        Element dateInfo = root.getChild("date");
        // Fires once for each date element. The entry is added to the list before its text date is
        // parsed.
        dateInfo.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                issueDate.value = new IssueDateInfo();

                parseIssueDateInfoAttributes(issueDate, attributes);
                dates.add(issueDate.value);
            }
        });

        dateInfo.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                try {
                    // If parsing fails, the exception is printed and the entry stays in the list
                    // without this date being set.
                    issueDate.value.date = getDateFormat().parse(body);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // Sends the request and drives the listeners above. dates is complete only after this
        // returns.
        rh.sendRequest(service);

        // Comparing rhs to lhs sorts in descending order, so the most recent issue comes first.
        Collections.sort(dates, new Comparator<IssueDateInfo>() {
            public int compare(IssueDateInfo lhs, IssueDateInfo rhs) {
                return rhs.date.compareTo(lhs.date);
            }
        });

        if (endDate != null) {
            final List<IssueDateInfo> filteredDates = new ArrayList<IssueDateInfo>();

            for (IssueDateInfo date : dates) {
                // Only entries strictly after endDate are skipped. An entry dated exactly endDate
                // is kept.
                if (date.date.after(endDate)) {
                    continue;
                }
                filteredDates.add(date);
            }
            return filteredDates;
        }

        return dates;
    }

    /**
     * Unlike getIssueDates, CIDs are joined with commas and end-date is sent only together with a
     * positive limit, which is sent as page-size. skip is always sent. No client-side filtering by
     * endDate is done. The result is sorted newest first.
     */
    public static List<IssueDateInfo> getMultipleIssueDates(List<String> cids, Date endDate,
                                                            int limit, int skip, Service service) throws Exception {

        String body = "<CIDs>" + TextUtils.join(",", cids) + "</CIDs>";
        if (limit > 0) {
            if (endDate != null) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                body += "<end-date>" + df.format(endDate) + "</end-date>";
            }

            body += "<page-size>" + limit + "</page-size>";
        }

        body += "<skip>" + skip + "</skip>";

        final List<IssueDateInfo> dates = new ArrayList<IssueDateInfo>();

        final NDWrapper<IssueDateInfo> issueDate = new NDWrapper<IssueDateInfo>();

        dates.clear();

        HttpRequestHelper rh = new HttpRequestHelper("get-multiple-issue-dates");

        rh.setRequestBody(body);
        Element root = rh.getResponseElement();
        Element dateInfo = root.getChild("date");
        dateInfo.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                issueDate.value = new IssueDateInfo();

                parseIssueDateInfoAttributes(issueDate, attributes);
                dates.add(issueDate.value);
            }
        });

        dateInfo.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                try {
                    issueDate.value.date = getDateFormat().parse(body);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        rh.sendRequest(service);

        Collections.sort(dates, new Comparator<IssueDateInfo>() {
            @Override
            public int compare(IssueDateInfo lhs, IssueDateInfo rhs) {
                return rhs.date.compareTo(lhs.date);
            }
        });

        return dates;
    }

    private static void parseIssueDateInfoAttributes(NDWrapper<IssueDateInfo> dat, Attributes attributes) {
        // expunge-id takes precedence over expunge-version. If neither is present, expungeVersion
        // is left as it was.
        if (attributes.getIndex("expunge-id") != -1) {
            dat.value.expungeVersion = attributes.getValue("expunge-id");
        }
        else if (attributes.getIndex("expunge-version") != -1) {
            dat.value.expungeVersion = attributes.getValue("expunge-version");
        }

        try {
            // A missing issue-version yields null, which parseInt rejects just like a non-numeric
            // value. The NumberFormatException is ignored and issueVersion stays unchanged.
            dat.value.issueVersion = Integer.parseInt(attributes
                    .getValue("issue-version"));
        } catch (NumberFormatException e1) {
        }

        if (attributes.getIndex("cid") != -1) {
            dat.value.cid = attributes.getValue("cid");
        }
    }

    public static Single<XmlNode> getLatestIssueInfo(Service service, List<Newspaper> newspapers) {
        // Wrapped in fromCallable on the io scheduler, so nothing is sent until subscription. It
        // sends one cid tag per newspaper and returns the whole response as an XmlNode instead of
        // using SAX listeners.
        return Single.fromCallable(() -> {
            HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-latest-issue-info", false, true);

            StringBuilder builder = new StringBuilder();

            for (Newspaper newspaper : newspapers) {
                builder.append("<cid>");
                builder.append(newspaper.getCid());
                builder.append("</cid>");
            }

            httpRequestHelper.setRequestBody(builder.toString());
            httpRequestHelper.sendRequest(service);

            return httpRequestHelper.getResponseNode();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Builds the get-issues body from the CID and date, the optional supplements and preview
     * flags, Google Play purchase data, and device ids for PressDisplay services. It then collects
     * the issue attributes, in-app products, bundle products and any external-service response
     * into a GetIssuesResponse.
     */
    public static GetIssuesResponse requestIssue(String cid, Date issueDate, boolean
            considerSupplements, final Service service, IapData iapData, boolean previewByEditionId) throws Exception {

        // Always null. It is what gets passed as the in-app product list whenever the parsed list
        // is not used.
        final List<IapProduct> products = null;
        final HashMap<String, String> issueAtributes = new HashMap<String, String>();

        String body = "<CID>" + cid + "</CID>";
        body += "<issueDate>" + getDateFormat().format(issueDate) + "</issueDate>";

        if (considerSupplements)
            body += "<include-supplements>1</include-supplements>";

        String sku = null;
        String iapToken = null;
        // Purchase fields are sent only when Google Play is enabled, iapData is given, and both
        // sku and token are non-null. userid is added only when it is non-empty.
        if (ServiceLocator.getInstance().getAppConfiguration().getFeatures().isGooglePlayEnabled()) {
            body += "<google-store>1</google-store>";

            if (iapData != null) {
                sku = iapData.getSku();
                iapToken = iapData.getToken();

                if (sku != null && iapToken != null) {
                    body += String.format("<sku>%s</sku>", sku);
                    body += String.format("<token>%s</token>", iapToken);
                    if (!TextUtils.isEmpty(iapData.getUserId())) {
                        body += String.format("<userid>%s</userid>", iapData.getUserId());
                    }
                }
            }
        }

        if (previewByEditionId) {
            body += "<skip-message-queue>1</skip-message-queue>";
        }

        if (service.isPressDisplay()) {
            body += "<advertising-id>" + ServiceLocator.getInstance().getGeneralInfo().getAAId() + "</advertising-id>";

            body += "<vendor-id>" + ServiceLocator.getInstance().getGeneralInfo().getAndroidId() + "</vendor-id>";

            BranchAnalyticsDqHelper branchAnalyticsHelper = new BranchAnalyticsDqHelper(ServiceLocator.getInstance().getContext());

            // The flag is cleared as soon as it is added to the body, before the request is sent.
            // So force-update-ids goes out once even if this request then fails.
            if (branchAnalyticsHelper.forceUpdatingIds()) {
                body += "<force-update-ids>1</force-update-ids>";
                branchAnalyticsHelper.setForceUpdatingIds(false);
            }
        }

        HttpRequestHelper rh = new HttpRequestHelper("get-issues");

        rh.setRequestBody(body);
        Element root = rh.getResponseElement();
        Element dateInfo = root.getChild("issue");
        // Copies every attribute of the issue element into issueAtributes by local name. The
        // external-service listener below writes into the same map.
        dateInfo.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                for (int i = 0; i < attributes.getLength(); i++) {
                    issueAtributes.put(attributes.getLocalName(i), attributes.getValue(i));
                }
            }
        });

        final List<IapProduct> iapProducts = new LinkedList<>();
        final List<BundleProduct> bundleProducts = new LinkedList<>();

        Element iapProductList = root.getChild("products");
        // Each product-id element nested under products produces one IapProduct candidate.
        Element iapProduct = iapProductList.getChild("product-id");
        iapProduct.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                final IapProduct product = new IapProduct(
                        attributes.getValue("product-name"),
                        attributes.getValue("sku"),
                        "1".equals(attributes.getValue("is-subscription")),
                        "1".equals(attributes.getValue("non-consumable")),
                        "1".equals(attributes.getValue("is-renewable")),
                        attributes.getValue("back-issues"),
                        attributes.getValue("internal-bundle-id"));

                Date startDate = product.getSubscriptionStartDate();
                // Keeps non-subscription products, subscriptions with no start date, and
                // subscriptions that start before the requested issue date. A subscription
                // starting on or after the issue date is dropped.
                if (!product.isSubscription() || startDate == null || issueDate.after(startDate)) {
                    iapProducts.add(product);
                }
            }
        });

        Element bundleProductList = root.getChild("internal-bundle-products");
        Element bundleProduct = bundleProductList.getChild("bundle");
        bundleProduct.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                // Integer.valueOf throws NumberFormatException when the id attribute is missing or
                // not numeric.
                BundleProduct product = new BundleProduct(
                        Integer.valueOf(attributes.getValue("id")),
                        attributes.getValue("product-name"),
                        "1".equals(attributes.getValue("is-subscription")),
                        "1".equals(attributes.getValue("non-consumable")),
                        "1".equals(attributes.getValue("is-renewable")),
                        attributes.getValue("price"),
                        new BundleProduct.Period(Extensions.getIntAttrValue(attributes.getValue("issue-date-to"), 10, 1),
                                attributes.getValue("issue-date-to-type")));
                bundleProducts.add(product);
            }
        });

        Element externalServiceElement = root.getChild("external-service");
        externalServiceElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                issueAtributes.put("external-service-response", attributes.getValue("response"));
            }
        });

        rh.sendRequest(service);

        GetIssuesResponse gir;

        // The parsed in-app list is used only if it is non-empty and no sku and token were sent;
        // otherwise null is passed. So a request that carried a purchase token gets null products
        // even when the server listed some.
        gir = new GetIssuesResponse(issueAtributes, iapProducts.size() > 0 && sku == null && iapToken == null ? iapProducts : products, bundleProducts, service, considerSupplements, previewByEditionId);

        return gir;
    }


    /**
     * Does not throw from the request. Any Exception or AssertionError from sendRequest is printed
     * and reported as success false. message is an out-parameter that the issue element's listener
     * fills in.
     */
    public static DqResponseWithOptional3ds requestConfirmedBackIssue(final String cid,
                                                                      final Date issueDate,
                                                                      final boolean considerSupplements,
                                                                      final NDWrapper<String> message,
                                                                      final Service service,
                                                                      boolean previewByEditionId) {
        String body = "<CID>" + cid + "</CID>";
        body += "<issueDate>" + getDateFormat().format(issueDate) + "</issueDate>";
        body += "<enable-purchase-confirmed>1</enable-purchase-confirmed>";

        if (considerSupplements) {
            body += "<include-supplements>1</include-supplements>";
        }

        if (previewByEditionId) {
            body += "<skip-message-queue>1</skip-message-queue>";
        }

        body += "<checkout-challenge-support>1</checkout-challenge-support>";

        // Starts true and becomes false only on a result attribute of 7 or a failed request.
        final NDWrapper<Boolean> success = new NDWrapper<Boolean>(true);

        HttpRequestHelper rh = new HttpRequestHelper("get-issues");
        rh.setRequestBody(body);
        Element root = rh.getResponseElement();

        root.getChild("issue").setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                String result = attributes.getValue("result");
                // Only the exact string 7 marks failure. Any other or missing result leaves
                // success unchanged.
                if ("7".equals(result)) {
                    success.value = false;
                }

                String requestAccessResult = attributes.getValue("request-access-result");
                // Request-access results 102 and 103 map to localized strings. Any other value
                // uses the server's result-full-description, which is null when that attribute is
                // absent.
                if ("102".equals(requestAccessResult)) {
                    message.value = ServiceLocator.getInstance().getContext().getString(R.string.error_request_access_result_102);
                } else if ("103".equals(requestAccessResult)) {
                    message.value = ServiceLocator.getInstance().getContext().getString(R.string.error_request_access_result_103);
                } else {
                    message.value = attributes.getValue("result-full-description");
                }
            }
        });

        // Starts as an empty string so the equals check at the end works when no status element
        // arrives. Pending is reported only for an exact, case-sensitive match with pending.
        final NDWrapper<String> status = new NDWrapper<String>("");
        root.getChild("status").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                status.value = value;
            }
        });

        // challengeUrl and orderId stay null unless their elements appear in the response.
        final NDWrapper<String> challengeUrl = new NDWrapper<>();
        root.getChild("challengeUrl").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                challengeUrl.value = value;
            }
        });

        final NDWrapper<String> orderId = new NDWrapper<>();
        root.getChild("orderId").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String value) {
                orderId.value = value;
            }
        });

        try {
            rh.sendRequest(service);
        } catch (AssertionError ae) {
            ae.printStackTrace();
            success.value = false;
        } catch (Exception e) {
            e.printStackTrace();
            success.value = false;
        }
        return new DqResponseWithOptional3ds<>(success.value, status.value.equals("pending"),
                service.name, challengeUrl.value, orderId.value, true);
    }

    public static void deleteMessages(Service service, List<Long> messageIds) throws Exception {
        // A null or empty list returns without sending a request.
        if (messageIds == null || messageIds.size() == 0) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        // Each id becomes a self-closing element, so ids 5 and 9 give <message id='5'/><message
        // id='9'/>.
        for (Long id : messageIds) {
            long messageId = id;
            builder.append("<message id='").append(messageId).append("'/>");
        }

        new HttpRequestHelper("delete-messages")
                .setRequestBody(builder.toString())
                .sendRequest(service);
    }
}
