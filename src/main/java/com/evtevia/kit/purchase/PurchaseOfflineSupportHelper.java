/*
 * Keeps a local copy of purchase receipts in key-value storage as one JSON array string under a
 * single fixed key. getSavedPurchases parses that string through InAppPurchaseReceiptMapper, and
 * savePurchases overwrites it whole. addPurchase queues a task that reads the saved list, puts the
 * new receipt in front and writes everything back.
 */
package com.evtevia.kit.purchase;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.tomovetoscratch.SCRATCHQueueTaskWithWeakParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PurchaseOfflineSupportHelper {
    private static final String IN_APP_PURCHASE_RECEIPTS_KEY = "IN_APP_PURCHASE_RECEIPTS";
    private final SCRATCHKeyValueStorage keyValueStorage;
    private final SCRATCHJsonParser jsonParser;

    private final SCRATCHExecutionQueue serialQueue = new SCRATCHSerialQueue(
        SCRATCHSynchronousQueue.getInstance()
    );

    public PurchaseOfflineSupportHelper(SCRATCHKeyValueStorage keyValueStorage) {
        this.keyValueStorage = keyValueStorage;
        this.jsonParser = SCRATCHConfiguration.createNewJsonParser();
    }

    public List<InAppPurchaseReceipt> getSavedPurchases() {
        String jsonPurchases = keyValueStorage.getString(IN_APP_PURCHASE_RECEIPTS_KEY, null);

        // A missing or empty stored value gives an empty read-only list without trying to parse
        // it.
        if (SCRATCHStringUtils.isNullOrEmpty(jsonPurchases)) {
            return Collections.emptyList();
        } else {
            return InAppPurchaseReceiptMapper.toList(
                jsonParser.parse(jsonPurchases).getArray()
            );
        }
    }

    public void savePurchases(List<InAppPurchaseReceipt> purchases) {
        SCRATCHJsonArray jsonArray = InAppPurchaseReceiptMapper.fromList(purchases);
        // Replaces whatever was stored before; nothing is merged with the existing list here.
        keyValueStorage.putString(IN_APP_PURCHASE_RECEIPTS_KEY, jsonArray.toString());
    }

    public void addPurchase(InAppPurchaseReceipt purchase) {
        // The read, prepend and write run inside a task added to serialQueue, not inline in this
        // call.
        serialQueue.add(new AddPurchaseTask(purchase, this));
    }

    private void doAddPurchase(InAppPurchaseReceipt purchase) {
        List<InAppPurchaseReceipt> savedPurchases = getSavedPurchases();

        List<InAppPurchaseReceipt> purchases = new ArrayList<>();
        // The new receipt goes first and no duplicate check is made: with [A, B] saved, adding C
        // stores [C, A, B], and adding A again stores [A, A, B].
        purchases.add(purchase);
        purchases.addAll(savedPurchases);

        savePurchases(purchases);
    }

    private static class AddPurchaseTask extends SCRATCHQueueTaskWithWeakParent<PurchaseOfflineSupportHelper> {
        private final InAppPurchaseReceipt inAppPurchaseReceipt;

        AddPurchaseTask(InAppPurchaseReceipt inAppPurchaseReceipt, PurchaseOfflineSupportHelper parent) {
            super(parent);
            this.inAppPurchaseReceipt = inAppPurchaseReceipt;
        }

        @Override
        protected void run(PurchaseOfflineSupportHelper parent) {
            parent.doAddPurchase(inAppPurchaseReceipt);
        }
    }
}
