/*
 * Base for view data that receives CoreScope injection both when constructed and after Java
 * deserialization.
 */
package com.evtevia.editions.viewdata.impl;

import com.evtevia.editions.CoreScope;

import java.io.ObjectInputStream;
import java.io.Serializable;

public abstract class InjectableViewData implements Serializable {
    public InjectableViewData() {
        CoreScope.get().inject(this);
    }

    /**
     * Deserialization does not run this class's constructor, so injection is repeated here. Read
     * failures are rethrown as RuntimeException.
     */
    private void readObject(ObjectInputStream in) {
        try {
            in.defaultReadObject();
        } catch (Exception e) {
            throw new RuntimeException("Unable to deserialize object", e);
        }
        CoreScope.get().inject(this);
    }
}
