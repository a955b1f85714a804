/*
 * Supplies the Itch scope with SCRATCHRecurringTimerFactoryImpl: each get builds a new one around
 * the scope's unqualified SCRATCHTimer.Factory binding.
 */
package com.evtevia.kit.tomovetoscratch;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.timer.SCRATCHTimer;

public final class SCRATCHRecurringTimerFactoryImpl_ItchProvider extends ItchNewInstanceProvider<SCRATCHRecurringTimerFactoryImpl> {
  @Override
  public SCRATCHRecurringTimerFactoryImpl get() {
    return new SCRATCHRecurringTimerFactoryImpl(scope.get(ItchType.of(SCRATCHTimer.Factory.class), ItchQualifierValues.empty()));
  }
}
