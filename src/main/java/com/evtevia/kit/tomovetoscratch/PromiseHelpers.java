/*
 * Merges several promises of sets into one promise of their union, combining them with
 * combine-latest and taking the first combined value.
 */
package com.evtevia.kit.tomovetoscratch;

import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class PromiseHelpers {

   @SafeVarargs
   @Nonnull
   public static <T> SCRATCHPromise<Set<T>> combinePromiseSets(SCRATCHPromise<Set<T>>... promises) {
      return combinePromiseSets(Arrays.asList(promises));
   }

   @Nonnull
   public static <T> SCRATCHPromise<Set<T>> combinePromiseSets(List<SCRATCHPromise<Set<T>>> promises) {
      // Resolves at once to an empty set when there is nothing to combine.
      if (promises.isEmpty()) {
         return SCRATCHPromise.resolved(Collections.emptySet());
      }

      List<SCRATCHPromise<Set<T>>> safePromises = new ArrayList<>();

      for (SCRATCHPromise<Set<T>> promise : promises) {
         // A failing promise counts as an empty set, so one error doesn't fail the whole union;
         // e.g. {1,2}, an error and {2,3} give {1,2,3}.
         safePromises.add(promise.onErrorReturn(ignore -> SCRATCHPromise.resolved(Collections.emptySet())));
      }

      //noinspection Convert2MethodRef
      return SCRATCHPromise.fromSingle(SCRATCHObservableCombineLatest.newFromList(safePromises)
            .map(sets -> {
               // Elements shared across sets collapse into one entry in the HashSet.
               Set<T> result = new HashSet<>();
               for (Object set : sets) {
                  //noinspection unchecked
                  result.addAll((Set<T>) set);
               }
               return result;
            }).first());
   }
}
