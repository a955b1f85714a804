/*
 * Wraps three server calls for auto-delivery orders: listing a service's subscriptions, creating
 * an order and deleting one. Each call builds a request body from XML fragments and sends it
 * through HttpRequestHelper to the given Service. Any response parsing is done by listeners
 * registered on the response element before the request is sent. A successful create also triggers
 * a full repository reload, which blocks the calling thread.
 */
package com.evsanor.pressreader.android.core.autodelivery.repository;

import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.autodelivery.model.AutoDeliverySubscription;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.HttpRequestHelper;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

class AutoDeliveryService {

    /**
     * Appends one item to the caller's list for each "subscription" start element, taking the
     * service name from the Service argument. A missing or non-numeric item-id makes
     * Long.parseLong throw.
     */
    void loadSubscriptionFromServer(Service service, final List<AutoDeliverySubscription> autoDeliverySubscriptions) throws Exception {
        HttpRequestHelper request = new HttpRequestHelper("get-subscriptions");
        request.setRequestBody("<subscription-type>All</subscription-type>");
        request.getResponseElement().getChild("subscription").setStartElementListener(attrs -> autoDeliverySubscriptions.add(new AutoDeliverySubscription(
                Long.parseLong(attrs.getValue("item-id")),
                service.getName(),
                attrs.getValue("cid"),
                attrs.getValue("title"),
                attrs.getValue("country"),
                attrs.getValue("language")
        )));
        request.sendRequest(service, null, 3000, 30000);
    }

    /**
     * Creates a one-year order for every weekday. The start is today, formatted MM/dd/yyyy in
     * Locale.US, and the end is the same month and day a year later; a leap-day start ends on the
     * 28th because Calendar.add clamps the day. The call must be made off the main thread because
     * it ends with a blocking reload.
     */
    void create(String cid, boolean downloadSupplements, Service service) throws ResponseException {
        try {
            Calendar now = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            // A holder is used because the status listener lambda can only capture effectively
            // final locals.
            final NDWrapper<String> status = new NDWrapper<>();
            final String activationId = service.getActivationId();
            String body = "<activation-id>" + activationId
                    + "</activation-id>"
                    + "<CID>" + cid + "</CID>"
                    + "<subscribe-only>1</subscribe-only>"
                    + "<start-date>" + dateFormat.format(now.getTime()) + "</start-date>";
            // This mutates the same Calendar after the start date has been formatted, so these two
            // steps must keep this order.
            now.add(Calendar.YEAR, 1);
            body += "<end-date>" + dateFormat.format(now.getTime()) + "</end-date>";


            // The supplements choice is sent as "1" or "0".
            body += String.format(Locale.US, "<include-supplements>%s</include-supplements>", (downloadSupplements ? "1" : "0"));

            // Requests zero printed copies and delivery on all seven days.
            body += "<print-copies>0</print-copies><schedule-Mon>1</schedule-Mon>" +
                    "<schedule-Tue>1</schedule-Tue>" +
                    "<schedule-Wed>1</schedule-Wed>" +
                    "<schedule-Thu>1</schedule-Thu>" +
                    "<schedule-Fri>1</schedule-Fri>" +
                    "<schedule-Sat>1</schedule-Sat>" +
                    "<schedule-Sun>1</schedule-Sun>";
            HttpRequestHelper request = new HttpRequestHelper("create-order2");
            // Records the text of the response's status element. If that element never appears,
            // status.value stays null and the check below fails.
            request.getResponseElement().getChild("status").setEndTextElementListener(s -> status.value = s);
            request.setRequestBody(body);
            request.sendRequest(service);
            // Any status other than exactly "AddOrder OK" is treated as a failed order.
            if (!"AddOrder OK".equals(status.value)) {
                throw new ResponseException(-1, "Failed");
            }
        } catch (ResponseException ne) {
            // ResponseException reaches the caller so manageSubscriptions can report its message.
            // Other exceptions below are only logged, and execution falls through to the reload.
            throw ne;
        } catch (Exception e) {
            Timber.e("AutoDelivery", e);
        }
        // Blocks until every service's subscriptions are reloaded and published. This is skipped
        // only when a ResponseException propagates.
        AutoDeliverySubscriptionRepository.getSubscriptions().blockingGet();
    }

    /**
     * item-id is always sent. CID and the supplements flag are added only when deleteSupplements
     * is true, and keep-parent only when both flags are true.
     */
    void delete(Service service, long id, String cid, boolean deleteSupplements, boolean keepSubscription) throws Exception {
        HttpRequestHelper request = new HttpRequestHelper("delete-order");
        String body = "<item-id>" + id + "</item-id>";
        if (deleteSupplements) {
            body += " <CID>" + cid + "</CID> <include-supplements>1</include-supplements>";
            if (keepSubscription)
                body += " <keep-parent>1</keep-parent>";
        }
        request.setRequestBody(body);
        request.sendRequest(service);
    }
}
