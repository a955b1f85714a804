/*
 * Lets the Itch container create a fresh KITSorterFactoryImpl through its no-argument constructor
 * on each get call.
 */
package com.evtevia.kit.sorter;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;

public final class KITSorterFactoryImpl_ItchProvider extends ItchNewInstanceProvider<KITSorterFactoryImpl> {
    @Override
    public KITSorterFactoryImpl get() {
        return new KITSorterFactoryImpl();
    }
}
