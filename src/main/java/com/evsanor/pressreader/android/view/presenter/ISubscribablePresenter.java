/*
 * Start and stop hooks that presenters use to manage their subscriptions.
 */
package com.evsanor.pressreader.android.view.presenter;

public interface ISubscribablePresenter {
	void unsubscribe();
	void subscribe();
}
