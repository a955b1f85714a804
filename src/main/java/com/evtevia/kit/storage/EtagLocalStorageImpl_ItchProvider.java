/*
 * Builds a new EtagLocalStorageImpl each time the Itch container asks for one. It passes in the
 * SCRATCHDictionaryStorage looked up from the scope with an ItchNamed qualifier whose value is
 * "etagStorage", so the ETags are kept in that dictionary.
 */
package com.evtevia.kit.storage;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchNamed;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.storage.SCRATCHDictionaryStorage;

public final class EtagLocalStorageImpl_ItchProvider extends ItchNewInstanceProvider<EtagLocalStorageImpl> {
    @Override
    public EtagLocalStorageImpl get() {
        return new EtagLocalStorageImpl(scope.get(ItchType.of(SCRATCHDictionaryStorage.class), ItchQualifierValues.qualifier(ItchNamed.class).value("value", "etagStorage").build()));
    }
}
