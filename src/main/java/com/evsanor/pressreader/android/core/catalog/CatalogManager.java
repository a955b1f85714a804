/*
 * Keeps one Catalog per service id in a static, process-wide map and ties each catalog's lifetime
 * to service events. init subscribes to ServiceAdded and ServiceRemoved on computation threads. An
 * added service gets its catalog created, which starts an update check; a removed service has its
 * catalog deleted, dropped from the map and announced with CatalogRemoved.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.util.LongSparseArray;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.events.CatalogRemoved;
import com.evsanor.pressreader.android.core.events.ServiceAdded;
import com.evsanor.pressreader.android.core.events.ServiceRemoved;
import com.evsanor.pressreader.android.rx.RxBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class CatalogManager {

    /**
     * Keyed by service id; it is read and written only inside the synchronized methods.
     */
    private static final LongSparseArray<Catalog> mCatalogs = new LongSparseArray<>();

    private static CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Each call adds another pair of subscriptions, so calling it twice makes every event be
     * handled twice.
     */
    public static void init() {
        mDisposable.add(RxBus.getDefault()
                .observerFor(ServiceAdded.class)
                .observeOn(Schedulers.computation())
                .subscribe(serviceAdded -> get(serviceAdded.getService()))
        );

        mDisposable.add(RxBus.getDefault()
                .observerFor(ServiceRemoved.class)
                .observeOn(Schedulers.computation())
                .subscribe(serviceRemoved -> remove(serviceRemoved.getService()))
        );
    }

    public static Catalog get(Service service) {
        return get(service, false);
    }

    /**
     * Returns null for a null service. An existing catalog re-runs its update check with the given
     * flag; a new one runs a non-forced check in its constructor, so forceUpdate has no effect
     * when the catalog is first created.
     */
    public static synchronized Catalog get(Service service, boolean forceUpdate) {
        if (service == null){
            return null;
        }
        if (mCatalogs.indexOfKey(service.getId()) >= 0) {
            Catalog c = mCatalogs.get(service.getId());
            c.update(forceUpdate);
            return c;
        } else {
            Catalog c = new Catalog(service);
            mCatalogs.put(service.getId(), c);
            return c;
        }
    }

    /**
     * Goes through get, so a service with no catalog yet gets one created, with an update check
     * started, just before it is deleted.
     */
    private static synchronized void remove(Service service){
        Catalog catalog = get(service);
        catalog.delete();
        mCatalogs.remove(service.getId());
        RxBus.getDefault().postEvent(new CatalogRemoved(catalog));
    }
}
