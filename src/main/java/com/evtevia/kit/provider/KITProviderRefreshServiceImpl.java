/*
 * Keeps at most one timer per provider and calls that provider's refresh() when its timer fires.
 * The timer comes from the recurring-timer factory and is scheduled with the given interval. add
 * first drops any timer already held for the same provider, so registering twice replaces the
 * schedule rather than stacking it; remove cancels the timer and forgets the provider.
 */
package com.evtevia.kit.provider;

import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.evtevia.kit.tomovetoscratch.SCRATCHRecurringTimerFactory;

import java.util.HashMap;
import java.util.Map;

class KITProviderRefreshServiceImpl implements KITProviderRefreshService {

    /**
     * HashMap keyed by provider; the remove() call at the start of add keeps this at one entry per
     * provider.
     */
    private final Map<KITProvider, SCRATCHTimer> timers = new HashMap<>();
    private final SCRATCHRecurringTimerFactory timerFactory;

    public KITProviderRefreshServiceImpl(SCRATCHRecurringTimerFactory timerFactory) {
        this.timerFactory = timerFactory;
    }

    @Override
    public void add(final KITProvider provider, long refreshInterval) {
        // On supprime un timer déjà existant
        remove(provider);
        // Each registration gets its own new timer, so cancelling one provider never stops
        // another's refresh.
        SCRATCHTimer timer = timerFactory.createNew();
        timer.schedule(new SCRATCHTimerCallback() {
            @Override
            public void onTimeCompletion() {
                provider.refresh();
            }
        }, refreshInterval);
        timers.put(provider, timer);
    }

    @Override
    public void remove(KITProvider provider) {
        SCRATCHTimer timer = timers.get(provider);
        if (timer != null) {
            timer.cancel();
            timers.remove(provider);
        }
    }
}
