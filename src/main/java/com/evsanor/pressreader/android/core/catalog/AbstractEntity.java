/*
 * Base for catalog entities tagged with the id of their service; -1 means not yet set.
 */
package com.evsanor.pressreader.android.core.catalog;

abstract public class AbstractEntity {

    protected long mServiceId = -1;

    public long getServiceId() {
        return mServiceId;
    }

    public void setServiceId(long serviceId) {
        this.mServiceId = serviceId;
    }
}
