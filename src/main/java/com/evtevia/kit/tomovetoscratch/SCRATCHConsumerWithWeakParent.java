/*
 * Consumer that keeps its parent only weakly: each accepted value is passed along with the parent
 * to the subclass, and values are silently dropped after the parent has been collected.
 */
package com.evtevia.kit.tomovetoscratch;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import javax.annotation.Nonnull;

public abstract class SCRATCHConsumerWithWeakParent<T, ParentType> implements SCRATCHConsumer<T> {
   @Nonnull
   private final SCRATCHWeakReference<ParentType> weakParent;

   public SCRATCHConsumerWithWeakParent(@Nonnull ParentType parent) {
      this.weakParent = new SCRATCHWeakReference<>(parent);
   }

   @Override
   public void accept(T t) {
      ParentType parent = weakParent.get();
      if (parent != null) {
         accept(t, parent);
      }
   }

   protected abstract void accept(T t, @Nonnull ParentType parent);
}
