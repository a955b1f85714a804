/*
 * Keeps URL-to-ETag pairs in a dictionary storage. putEtag and removeEtag each queue one
 * read-modify-write task on a serial queue, so updates are applied one at a time in the order they
 * are called. getEtag skips the queue and reads the storage directly.
 */
package com.evtevia.kit.storage;

import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.storage.SCRATCHDictionaryStorage;
import com.evtevia.kit.tomovetoscratch.SCRATCHQueueTaskWithWeakParent;

import java.util.Map;

class EtagLocalStorageImpl
    implements EtagLocalStorage {
    /**
     * A serial queue over the synchronous queue; tasks added here run one after another in
     * insertion order.
     */
    private final SCRATCHExecutionQueue serialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());
    private final SCRATCHDictionaryStorage dictionaryStorage;

    public EtagLocalStorageImpl(SCRATCHDictionaryStorage dictionaryStorage) {
        this.dictionaryStorage = dictionaryStorage;
    }

    public void putEtag(final String url, final String etag) {
        // The whole dictionary is read, changed and written back inside one task, so two updates
        // cannot interleave and drop each other's entry.
        serialQueue.add(new SCRATCHQueueTaskWithWeakParent<EtagLocalStorageImpl>(this) {
            @Override
            protected void run(EtagLocalStorageImpl parent) {
                Map<String, Object> etagDictionary = parent.dictionaryStorage.readFromStorage();
                etagDictionary.put(url, etag);
                parent.dictionaryStorage.writeToStorage(etagDictionary);
            }
        });
    }

    public synchronized String getEtag(final String url) {
        Map<String, Object> etagDictionary = dictionaryStorage.readFromStorage();
        // Returns null when the URL has no entry; the stored value is cast to String.
        return (String) etagDictionary.get(url);
    }

    public void removeEtag(final String url) {
        // Same read-modify-write as putEtag, queued behind any earlier put, so puts and removes
        // for a URL apply in call order.
        serialQueue.add(new SCRATCHQueueTaskWithWeakParent<EtagLocalStorageImpl>(this) {
            @Override
            protected void run(EtagLocalStorageImpl parent) {
                Map<String, Object> etagDictionary = parent.dictionaryStorage.readFromStorage();
                etagDictionary.remove(url);
                parent.dictionaryStorage.writeToStorage(etagDictionary);
            }
        });
    }
}
