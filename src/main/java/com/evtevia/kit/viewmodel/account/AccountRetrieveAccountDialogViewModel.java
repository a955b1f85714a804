/*
 * Account-retrieval dialog model that adds paper and store subscription tap actions and a store
 * button title.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.viewmodel.components.control.action.Action;

public interface AccountRetrieveAccountDialogViewModel extends AccountDialogViewModel {

    Action getPaperSubscriptionButtonOnTap();

    Action getStoreSubscriptionButtonOnTap();

    String getStoreSubscriptionButtonTitle();
}
