/*
 * Exercises ResourceKt.merge on four resources in mixed states, built with the two helpers below,
 * and checks which state wins. An Uninitialized input beats an Error, and a Loading input also
 * beats an Error while keeping the loaded data. The first Error in argument order beats a later
 * one, and only four Loaded inputs give a Loaded Quadruplet.
 */
package com.evsanor.pressreader.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsanor.pressreader.android.utils.misc.Quadruplet;

import org.junit.Test;

/**
 * The article paywall waits for four loads (profile, bought bundles, trial bundles, subscription)
 * merged into one state: it shows only when all are there, and the first failure decides the error.
 */
public class ResourceMergeTest {

    /**
     * Wraps data as Loaded, with the constructor's flag set to false.
     */
    private static <T> Resource<T> loaded(T data) {
        return new Resource.Loaded<>(data, false);
    }

    /**
     * Builds an Error with the given message and retry flag, no further cause, and the last flag
     * false.
     */
    private static <T> Resource<T> error(String message, boolean canTryAgain) {
        return new Resource.Error<T>(message, canTryAgain, null, false);
    }

    @Test
    public void mergeOfFourWaitsForAllAndKeepsTheFirstFailure() {
        Resource<String> ok = loaded("a");
        Resource<Integer> failed = error("no network", true);

        assertTrue(ResourceKt.merge(ok, ok, new Resource.Uninitialized<String>(), failed) instanceof Resource.Uninitialized);
        Resource<Quadruplet<String, String, Integer, String>> loading =
                ResourceKt.merge(ok, new Resource.Loading<String>(null, false, false, false), failed, ok);
        assertTrue(loading instanceof Resource.Loading);
        // Even while loading, the merged data carries the Quadruplet's first value, "a", taken
        // from the loaded input.
        assertEquals("a", loading.data().first);

        Resource<Quadruplet<String, Integer, Integer, String>> failure =
                ResourceKt.merge(ok, failed, ResourceMergeTest.<Integer>error("second", false), ok);
        assertTrue(failure instanceof Resource.Error);
        // "no network" is the second argument and "second" the third, so the message and the true
        // retry flag both come from the earlier error.
        assertEquals("no network", ((Resource.Error<?>) failure).getMessage());
        assertTrue(((Resource.Error<?>) failure).getCanTryAgain());

        Resource<Quadruplet<String, String, String, Integer>> all = ResourceKt.merge(ok, loaded("b"), loaded("c"), loaded(4));
        assertTrue(all instanceof Resource.Loaded);
        assertEquals(new Quadruplet<>("a", "b", "c", 4), all.data());
    }
}
