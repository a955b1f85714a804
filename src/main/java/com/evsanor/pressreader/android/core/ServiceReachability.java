/*
 * Keeps mServices, the list of services last found reachable, and publishes copies of it to
 * listeners. Probing runs on a single-thread pool: start() queues a task that probes servers
 * grouped by URL and replaces the list when its hash changes. It also refreshes a general
 * reachability flag at most every five minutes. Network changes (only while someone listens), and
 * added or removed service events on the bus, trigger new runs. The query methods read the cached
 * list under its lock and combine it with ServiceManager's current services to pick or order
 * services.
 */
package com.evsanor.pressreader.android.core;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.events.ServiceAdded;
import com.evsanor.pressreader.android.core.events.ServiceRemoved;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.BaseUrlService;
import com.evsanor.pressreader.android.core.net.HttpRequestHelper;
import com.evsanor.pressreader.android.core.net.ReachabilityService;
import com.evsanor.pressreader.android.core.trx.ServiceDbAdapter;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.rx.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ServiceReachability {
    /**
     * Five minutes, used for two things: how often check() allows a new run, and how long a
     * service's last reachable time lets it skip a probe.
     */
    private static final long CHECK_INTERVAL = 1000 * 60 * 5;
    private static final long LAST_CHECK = 1000 * 60 * 5;

    /**
     * Per-server probe timeout in milliseconds.
     */
    private static final int TIMEOUT = 3000;
    private final List<Service> mServices = new ArrayList<>();
    private final ReachabilityService mReachabilityService;
    private final ServiceManager mServiceManager;
    private boolean mPressReaderServiceOnline;
    private long mPressReaderServiceOnlineTime;
    private final BehaviorSubject<List<Service>> mObservable;
    private final ThreadPool mExecutor;
    /**
     * Zero means no run has started yet; the first run uses this to seed mServices from the
     * manager.
     */
    private long mLastTimeChecked;
    private final Disposable mNetworkReceiver;
    private final Disposable mServiceAddedDisposable;
    private final Disposable mServiceRemovedDisposable;

    public void force() {
        // Resetting the time makes the general probe repeat at the end of this run. start(true)
        // probes every server, ignoring cached reachable times.
        mPressReaderServiceOnlineTime = 0;
        start(true);
    }

    public void check() {
        // Throttled to one run per 300000 ms; abs() keeps a clock moved backwards from blocking
        // runs forever.
        if (Math.abs(System.currentTimeMillis() - mLastTimeChecked) > CHECK_INTERVAL) {
            start();
        }
    }

    @Inject
    public ServiceReachability(ReachabilityService reachabilityService, ServiceManager serviceManager) {
        mReachabilityService = reachabilityService;
        mServiceManager = serviceManager;
        mObservable = BehaviorSubject.create();
        mExecutor = new ThreadPool("ServiceReachability", 1, 1);
        // Network changes only start a run while someone listens to reachability updates.
        mNetworkReceiver = NetworkConnectionManager.subscribe((b) -> {
            if (mObservable.hasObservers()) {
                start();
            }
        });
        mServiceAddedDisposable = RxBus.getDefault().observerFor(ServiceAdded.class)
                .observeOn(Schedulers.computation())
                .subscribe((s) -> addOnlineService(s.getService()));

        mServiceRemovedDisposable = RxBus.getDefault().observerFor(ServiceRemoved.class)
                .filter(ServiceRemoved::isNotify)
                .observeOn(Schedulers.computation())
                .subscribe((s) -> removeService(s.getService()));

        // Runs once at construction, unless ServiceLocator has no instance yet.
        start();
    }

    /**
     * Requires a network. Any reachable non-offline service is enough. Otherwise, if services are
     * configured, the answer is whether the primary one is in the reachable list. With none
     * configured, it falls back to the cached general probe result.
     */
    public boolean pressReaderOnline() {
        if (!NetworkConnectionManager.isNetworkAvailable()) {
            return false;
        }
        for (Service service : getOnlineServices()) {
            if (!service.isOffline()) {
                return true;
            }
        }

        if (!mServiceManager.getServices().isEmpty()) {
            return isReachable(mServiceManager.getPrimaryService());
        }
        return mPressReaderServiceOnline;
    }

    private void start() {
        start(false);
    }

    private void start(boolean skipHashCheck) {
        if (ServiceLocator.getInstance() == null) {
            return;
        }
        mExecutor.execute(new ThreadPool.TagedRunnable("ServiceReachable") {

            private void checkPressReader(boolean forced) {
                // A forced call always probes. Otherwise it probes only when more than five
                // minutes have passed since the last probe, and the stamp is updated before
                // probing.
                if (forced || Math.abs(System.currentTimeMillis() - mPressReaderServiceOnlineTime) > LAST_CHECK) {
                    mPressReaderServiceOnlineTime = System.currentTimeMillis();
                    if (NetworkConnectionManager.isNetworkAvailable()) {
                        // Probes with no particular service and a 10-second timeout.
                        mPressReaderServiceOnline = mReachabilityService.isServerReachable(null, (10 * 1000));
                    } else {
                        mPressReaderServiceOnline = false;
                    }
                }
            }

            @Override
            public void run() {
                long hash;
                if (mLastTimeChecked == 0) {
                    //only once
                    synchronized (mServices) {
                        mServices.addAll(mServiceManager.getServices());
                    }
                }
                mLastTimeChecked = System.currentTimeMillis();
                synchronized (mServices) {
                    // Hash of the list before probing, compared with the hash of the new result to
                    // decide whether listeners need an update.
                    hash = ServiceManager.getHash(mServices);
                }
                if (skipHashCheck) {
                    mPressReaderServiceOnlineTime = 0;
                }
                List<Service> reachable = getReachableServices(TIMEOUT, skipHashCheck);
                final long compareHash = ServiceManager.getHash(reachable);

                Timber.d("ServiceReachability", "reachable: " + reachable);
                boolean hashChanged = hash != compareHash;
                if (hashChanged) {
                    synchronized (mServices) {
                        mServices.clear();
                        mServices.addAll(reachable);
                    }
                    notifyChanged();
                    Timber.d("ServiceReachability", "reachable notifyChanged");
                    // After a change the general probe is forced. The stamp it sets keeps the
                    // later checkPressReader(false) in this run from probing again.
                    checkPressReader(true);
                }
                // Offline services that lack an online-view URL have it looked up and saved.
                // Failures are ignored, so the next run tries again.
                for (Service service : reachable) {
                    if (service.isOffline() && TextUtils.isEmpty(service.getOnlineViewUrl())) {
                        try {
                            String existingUrl = BaseUrlService.getOnlineViewUrl(service);
                            service.setOnlineViewUrl(existingUrl);
                            ServiceDbAdapter.update(service);
                        } catch (Throwable ignored) {
                        }
                    }
                }
                checkPressReader(false);
            }
        });

    }

    /**
     * Valid services are grouped by server URL into online, opt-out offline and other offline
     * maps. The groups are probed in that priority: other offline first, then online only if no
     * offline server answered, then opt-out only if still nothing did. For example, one answering
     * offline server means online servers are not probed at all and the result holds only offline
     * services. Without a network the result is empty.
     */
    private List<Service> getReachableServices(int timeout, boolean skipHashCheck) {
        final List<Service> services = mServiceManager.getServices();
        final List<Service> res = new ArrayList<>();

        Map<String, List<Service>> offlineMap = new HashMap<>();
        Map<String, List<Service>> optOutMap = new HashMap<>();
        Map<String, List<Service>> onlineMap = new HashMap<>();
        if (!NetworkConnectionManager.isNetworkAvailable()) {
            return res;
        }
        for (Service service : services) {
            String serverUrl = HttpRequestHelper.getServerUrl(service);
            if (!service.isOffline()) {
                addMapping(onlineMap, serverUrl, service);
            } else if (service.isOptOut()) {
                addMapping(optOutMap, serverUrl, service);
            } else {
                addMapping(offlineMap, serverUrl, service);
            }
        }
        checkCollection(timeout, res, offlineMap, skipHashCheck);
        if (res.isEmpty()) {
            checkCollection(timeout, res, onlineMap, skipHashCheck);
        }
        if (res.isEmpty()) {
            checkCollection(timeout, res, optOutMap, skipHashCheck);
        }
        return res;
    }

    /**
     * One probe per server URL, using the first service of the group; a success adds every service
     * sharing that URL. Works on whichever map it is given.
     */
    private void checkCollection(int timeout, List<Service> result, Map<String, List<Service>> offlineMap, boolean skipHashCheck) {
        for (List<Service> services : offlineMap.values()) {
            final Service service = services.get(0);
            if (skipHashCheck) {
                if (mReachabilityService.isServerReachable(service, timeout)) {
                    result.addAll(services);
                }
            } else {
                // Without skipHashCheck, a service whose reachable time is within five minutes is
                // accepted without probing. For example, a service seen 2 minutes ago is accepted
                // at once, while one seen 6 minutes ago is probed.
                if ((Math.abs(service.getReachableTime() - System.currentTimeMillis()) > CHECK_INTERVAL)) {
                    if (!mReachabilityService.isServerReachable(service, timeout)) {
                        continue;
                    }
                }
                result.addAll(services);
            }
        }
    }

    private void addMapping(Map<String, List<Service>> map, String url, Service service) {
        // Invalid services never enter any group, so they are never probed or reported reachable.
        if (service.isValid()) {
            if (!map.containsKey(url)) {
                map.put(url, new LinkedList<>());
            }
            map.get(url).add(service);
        }
    }

    private void notifyChanged() {
        try {
            List<Service> snapshot;
            synchronized (mServices) {
                // Listeners get a copy taken under the lock, so later changes to mServices do not
                // alter lists already delivered. The BehaviorSubject also replays the latest copy
                // to each new listener.
                snapshot = new ArrayList<>(mServices);
            }
            mObservable.onNext(snapshot);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Disposable listen(Listener onNext) {
        // The first listener triggers a throttled check() so it soon gets current data. Holding
        // the lock keeps the no-observers test and the subscription together.
        synchronized (mObservable) {
            if (!mObservable.hasObservers()) {
                check();
            }
            return mObservable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext);
        }
    }

    public void shutdown() {
        mNetworkReceiver.dispose();
        mServiceAddedDisposable.dispose();
        mServiceRemovedDisposable.dispose();
        mExecutor.shutdown();
    }

    /**
     * A new service is published at once, before any probe. A run is always queued afterwards,
     * even for null, to confirm the list.
     */
    public void addOnlineService(Service service) {
        if (service != null) {
            boolean notify = false;
            synchronized (mServices) {
                if (!mServices.contains(service)) {
                    notify = true;
                    mServices.add(service);
                }
            }
            if (notify) {
                notifyChanged();
            }
        }
        start();
    }

    private void removeService(Service service) {
        if (service != null) {
            boolean res;
            synchronized (mServices) {
                res = mServices.remove(service);
            }
            if (res) {
                notifyChanged();
            }
            start();
        }
    }

    /**
     * Uses Service equality. Always false while nothing has been found reachable.
     */
    public boolean isReachable(Service service) {
        boolean res = false;
        synchronized (mServices) {
            if (!mServices.isEmpty()) {
                res = mServices.contains(service);
            }
        }
        return res;
    }

    public List<Service> getOnlineServices() {
        return getOnlineServices(false, false);
    }

    public List<Service> getOnlineServices(boolean preferOffline) {
        return getOnlineServices(preferOffline, false);
    }

    /**
     * Works on a copy. Entries no longer in ServiceManager's list are dropped, and that triggers a
     * throttled check(). With forceChecking and an empty cached list, a run starts directly.
     * preferOffline keeps only offline services when at least one is present: [online A, offline
     * B] becomes [B].
     */
    public List<Service> getOnlineServices(boolean preferOffline,
                                           boolean forceChecking) {
        List<Service> result;
        synchronized (mServices) {
            result = new ArrayList<>(mServices);
        }
        boolean changed = false;
        final List<Service> allServices = mServiceManager.getServices();
        boolean offlineExist = false;
        int i = 0;
        while (i < result.size()) {
            final Service service = result.get(i);
            if (!allServices.contains(service)) {
                changed = true;
                result.remove(i);
            } else {
                offlineExist |= service
                        .isOffline(); // there is some offline?
                i++;
            }
        }
        if (forceChecking && mServices.isEmpty()) {
            start();
        } else if (changed) {
            check();
        }

        if (preferOffline && offlineExist && !result.isEmpty()) { // prefer
            // offline
            int j = 0;
            while (j < result.size()) {
                if (!result.get(j).isOffline()) {
                    result.remove(j);
                } else {
                    j++;
                }
            }
        }
        return result;
    }

    /**
     * Sorts the given list in place, so it must be mutable; the primary is appended first if
     * missing. The stable sort moves online services behind the others, and an online primary is
     * then moved to the front. For example, [A online, B not online, P online primary] gives [B,
     * A, P] and then [P, B, A].
     */
    public List<Service> sortServices(List<Service> services, Service primaty) {
        final List<Service> onlineServices = getOnlineServices();
        if (primaty != null && !services.contains(primaty)) {
            services.add(primaty);
        }
        Collections.sort(services, new Comparator<Service>() {
            @Override
            public int compare(Service object1, Service object2) {
                boolean r1 = onlineServices.contains(object1);
                boolean r2 = onlineServices.contains(object2);
                return (r1 == r2) ? 0 : (r1 ? 1 : -1);
            }
        });
        if (primaty != null) {
            if (onlineServices.contains(primaty)) {
                services.remove(primaty);
                services.add(0, primaty);
            }
        }
        return services;
    }

    public boolean isOfflineAvailable() {
        for (Service service : mServiceManager.getServices()) {
            if (service.isOffline() && isReachable(service)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An explicit target always wins. Then a reachable offline service is preferred, then the
     * primary or last service if reachable, then the first reachable one. With nothing reachable
     * it returns the primary, else the last service, which may be null.
     */
    public Service getPreferredOnlineService(Service target) {
        if (target != null) {
            return target;
        }
        final List<Service> online = getOnlineServices(true);
        if (isOfflineAvailable()) {
            for (Service service : online) {
                if (service.isOffline()) {
                    return service; // get offline services
                }
            }
        }
        final Service primary = mServiceManager.getPrimaryService();
        final Service last = mServiceManager.getLastService();
        if (!online.isEmpty()) {
            if (online.contains(primary)) {
                return primary;
            }
            if (online.contains(last)) {
                return last;
            }
            return online.get(0);
        } else {
            if (primary != null) {
                return primary;
            }
        }

        return last;
    }

    /**
     * True only with a network, some reachable service, no reachable offline service, and a valid
     * primary service.
     */
    public boolean isOnlineServicesEnabled() {
        return NetworkConnectionManager.isNetworkAvailable() &&
                !getOnlineServices().isEmpty() &&
                !isOfflineAvailable() &&
                mServiceManager.getPrimaryService() != null &&
                mServiceManager.getPrimaryService().isValid();
    }

    /**
     * Named type for a Consumer of the service list, so callers can pass a lambda to listen().
     */
    public interface Listener extends Consumer<List<Service>> {
    }
}
