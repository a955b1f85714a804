/*
 * Acts as a static facade that keeps server orders, the local subscriptions table and an
 * observable state subject in step. getSubscriptions reloads every service from the server,
 * replaces that service's rows and toggles the auto-delivery setting from the before and after
 * counts. manageSubscriptions deletes, and optionally recreates, one title's order on a background
 * AsyncTask, then reports to a listener on the main thread. State changes are posted to the main
 * handler as Loading and then Loaded. The static fields read ServiceLocator when the class loads,
 * so the locator must be ready before first use.
 */
package com.evsanor.pressreader.android.core.autodelivery.repository;

import android.database.Cursor;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.Resource;
import com.evsanor.pressreader.android.core.ResourceKt;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.autodelivery.model.AutoDeliverySubscription;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.evsanor.pressreader.android.di.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

public class AutoDeliverySubscriptionRepository {

    /**
     * Created once, at class initialisation.
     */
    private static AutoDeliverySubscriptionDbAdapter dbStorage = new AutoDeliverySubscriptionDbAdapter(ServiceLocator.getInstance().getDatabaseHelper());
    private static AutoDeliveryService apiService = new AutoDeliveryService();
    private static ServiceManager serviceManager = ServiceLocator.getInstance().getServiceManager();

    private static UserSettings mUserSettings = ServiceLocator.getInstance().getUserSettings();

    /**
     * Starts as Uninitialized, which is what lets loadAutoDeliverySubscriptionsIfNeeded trigger
     * the first load. It is public so observers can subscribe and receive the latest state
     * immediately.
     */
    public static BehaviorSubject<Resource<List<AutoDeliverySubscription>>> autoDeliverySubscriptions = BehaviorSubject
            .createDefault(new Resource.Uninitialized<>());

    /**
     * The Single is cold: nothing runs until it is subscribed, and each subscription repeats the
     * full reload on the io scheduler.
     */
    public static Single<List<AutoDeliverySubscription>> getSubscriptions() {
        return Single.<List<AutoDeliverySubscription>>fromCallable(() -> {

                    setAutoDeliverySubscriptionsToLoading();

                    List<AutoDeliverySubscription> oldSubscriptions = loadSubscriptionsFromDb();

                    List<Service> services = serviceManager.getServices();
                    ArrayList<AutoDeliverySubscription> autoDeliverySubscriptions = null;

                    // Services are handled independently. If one service's load throws,
                    // deleteByService and insert are skipped, so its cached rows survive while the
                    // other services are still refreshed.
                    for (Service service : services) {
                        try {
                            // A fresh list for each service keeps one service's results out of the
                            // next service's insert.
                            autoDeliverySubscriptions = new ArrayList<>();
                            apiService.loadSubscriptionFromServer(service, autoDeliverySubscriptions);
                            // Deleting before inserting drops local rows whose orders no longer
                            // exist on the server.
                            dbStorage.deleteByService(service);
                            dbStorage.insert(autoDeliverySubscriptions);
                        } catch (Exception e) {
                            Timber.e("AutoDelivery", e);
                        }
                    }

                    // The result is re-read from the table rather than merged from the lists, so
                    // services that failed to load still contribute their cached rows.
                    List<AutoDeliverySubscription> currentSubscriptions = loadSubscriptionsFromDb();

                    syncAutoDelivery(oldSubscriptions, currentSubscriptions);

                    setAutoDeliverySubscriptionsToLoaded(currentSubscriptions);

                    return currentSubscriptions;
                }
        ).subscribeOn(Schedulers.io());
    }

    /**
     * Returns the first row matching both cid and service. It returns null when there is no match
     * or when service is null.
     */
    public static AutoDeliverySubscription getByCid(String cid, Service service) {
        List<AutoDeliverySubscription> autoDeliverySubscriptions = loadCursor(dbStorage.getByCid(cid, service));
        return autoDeliverySubscriptions != null && !autoDeliverySubscriptions.isEmpty() ? autoDeliverySubscriptions.get(0) : null;
    }

    static List<AutoDeliverySubscription> loadSubscriptionsFromDb() {
        return loadCursor(dbStorage.getSubscriptions());
    }

    /**
     * Returns null only for a null cursor and otherwise returns a possibly empty list. The finally
     * block always closes the cursor, even when reading a row throws.
     */
    private static List<AutoDeliverySubscription> loadCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            int id = cursor.getColumnIndex("id");
            int serviceName = cursor.getColumnIndex("service_name");
            int cid = cursor.getColumnIndex("cid");
            int title = cursor.getColumnIndex("title");
            int country = cursor.getColumnIndex("country");
            int language = cursor.getColumnIndex("language");

            List<AutoDeliverySubscription> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                result.add(new AutoDeliverySubscription(
                        cursor.getLong(id),
                        cursor.getString(serviceName),
                        cursor.getString(cid),
                        cursor.getString(title),
                        cursor.getString(country),
                        cursor.getString(language)
                ));
            }
            return result;
        } finally {
            cursor.close();
        }
    }


    /**
     * Does its work on AsyncTask's thread pool. onPostExecute runs on the main thread, so the
     * listener is always called there. A null error string means success.
     */
    public static void manageSubscriptions(final String cid, final boolean deleteSupplements, final boolean doCreate, final boolean createSupplements,
                                           final Service service, final OnSubscriptionProcessedListener listener) {
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                setAutoDeliverySubscriptionsToLoading();

                List<AutoDeliverySubscription> oldSubscriptions = loadSubscriptionsFromDb();

                // Any existing order for this cid and service is deleted first, so doCreate
                // replaces it. A failed delete returns false and is ignored, and creation still
                // goes ahead.
                AutoDeliverySubscription subscription = AutoDeliverySubscriptionRepository.getByCid(cid, service);
                if (subscription != null) {
                    AutoDeliverySubscriptionRepository.delete(subscription, deleteSupplements, false);
                }

                if (doCreate) {
                    try {
                        // create reloads the repository itself with a blocking getSubscriptions
                        // call, which also posts its own Loading and Loaded states.
                        apiService.create(cid, createSupplements, service);
                    } catch (ResponseException e) {
                        // On a rejected order, the current table contents are published and the
                        // message is returned. syncAutoDelivery is skipped on this path.
                        setAutoDeliverySubscriptionsToLoaded(loadSubscriptionsFromDb());
                        return e.getMessage();
                    }
                }

                List<AutoDeliverySubscription> currentSubscriptions = loadSubscriptionsFromDb();
                syncAutoDelivery(oldSubscriptions, currentSubscriptions);

                setAutoDeliverySubscriptionsToLoaded(currentSubscriptions);

                return null;
            }

            @Override
            protected void onPostExecute(String error) {
                if (error == null) {
                    listener.onSubscriptionProcessed();
                } else {
                    listener.onError(error);
                }
            }
        };

        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * No subscriptions left turns auto-delivery off, and going from none to some turns it on. Any
     * other change leaves it alone. For example, 0 to 2 enables it, 2 to 0 disables it, and 2 to 3
     * changes nothing.
     */
    static void syncAutoDelivery(List<AutoDeliverySubscription> oldSubscriptions,
                                 List<AutoDeliverySubscription> updatedSubscriptions) {
        if (updatedSubscriptions.isEmpty()) {
            getUserSettings().setAutoDelivery(false, false);
        } else if (oldSubscriptions.isEmpty() && !updatedSubscriptions.isEmpty()) {
            getUserSettings().setAutoDelivery(true, false);
        }
    }

    private static UserSettings getUserSettings() {
        return mUserSettings;
    }

    /**
     * The local row is removed only after the server delete succeeds. When deleteSupplements is
     * true, a full reload of every service follows, and it blocks the calling thread. Any
     * exception is printed and reported as false.
     */
    public static boolean delete(AutoDeliverySubscription subscription, boolean deleteSupplements, boolean keepSubscription) {
        try {
            apiService.delete(serviceManager.getByName(subscription.getServiceName()), subscription.getId(), subscription.getCid(),
                    deleteSupplements, keepSubscription);
            dbStorage.delete(subscription);
            if (deleteSupplements)
                getSubscriptions().blockingGet();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void deleteByService(Service service) {
        dbStorage.deleteByService(service);
    }

    private static void setAutoDeliverySubscriptionsToLoading() {
        // if there are active observers, we need to update listeners on main thread
        HandlerHolder.getHandler().post(() -> {
            // The current value is read inside the posted task, so the Loading state is derived
            // from whatever state exists when the main thread runs it.
            autoDeliverySubscriptions.onNext(autoDeliverySubscriptions.getValue().toLoading());
        });
    }

    // if there are active observers, we need to update listeners on main thread
    private static void setAutoDeliverySubscriptionsToLoaded(List<AutoDeliverySubscription> value) {
        // Posting to the same handler keeps order with the Loading update posted earlier in the
        // same call, so observers see Loading before Loaded.
        HandlerHolder.getHandler().post(() -> {
            autoDeliverySubscriptions.onNext(new Resource.Loaded<>(value, false));
        });
    }

    public static void loadAutoDeliverySubscriptionsIfNeeded() {
        // Starts a load only when the state is neither loaded nor loading. The subscription has no
        // callbacks, and results arrive through the subject.
        if (ResourceKt.isNotLoadedAndNotLoading(autoDeliverySubscriptions.getValue())) {
            getSubscriptions().subscribe();
        }
    }

    /**
     * Receives the result of manageSubscriptions on the main thread. onError gets the server
     * failure message.
     */
    public interface OnSubscriptionProcessedListener {

        void onSubscriptionProcessed();

        void onError(String error);
    }
}
