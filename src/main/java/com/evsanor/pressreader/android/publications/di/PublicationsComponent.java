/*
 * Starts DQSyncManager's scheduled sync once when init runs, then reschedules it whenever an
 * AutoDeliveryChanged event arrives on the default RxBus, using the locator's context each time.
 */
package com.evsanor.pressreader.android.publications.di;

import com.evsanor.pressreader.android.core.autodelivery.manager.DQSyncManager;
import com.evsanor.pressreader.android.core.events.AutoDeliveryChanged;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.rx.RxBus;

public class PublicationsComponent {
	public static void init(ServiceLocator locator) {
		DQSyncManager.initScheduledSync(locator.getContext());

		RxBus.getDefault().observerFor(AutoDeliveryChanged.class)
				.subscribe(n -> DQSyncManager.initScheduledSync(locator.getContext()));
	}
}
