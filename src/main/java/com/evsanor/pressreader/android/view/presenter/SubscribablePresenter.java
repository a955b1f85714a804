/*
 * Base presenter holding one CompositeDisposable for subclasses' subscriptions. unsubscribe()
 * clears it, and subscribe() does nothing.
 */
package com.evsanor.pressreader.android.view.presenter;

import io.reactivex.disposables.CompositeDisposable;

public class SubscribablePresenter implements ISubscribablePresenter {
	protected CompositeDisposable mSubscription = new CompositeDisposable();

	protected SubscribablePresenter() {
	}

	@Override
	public void unsubscribe(){
		if(mSubscription != null) {
			// clear() disposes the current subscriptions but keeps the container usable for later
			// additions.
			mSubscription.clear();
		}
	}

	@Override
	public void subscribe(){}
}
