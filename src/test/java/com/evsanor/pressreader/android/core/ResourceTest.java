package com.evsanor.pressreader.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;

public class ResourceTest {

    private static <T> Resource<T> loaded(T data) {
        return new Resource.Loaded<>(data, false);
    }

    private static <T> Resource<T> error(String message, boolean canTryAgain) {
        return new Resource.Error<>(message, canTryAgain, null);
    }

    @Test
    public void mergeFollowsStatePriority() {
        Resource<String> uninitialized = new Resource.Uninitialized<>();
        Resource<String> loading = new Resource.Loading<>(null);
        Resource<String> failed = error("no network", true);
        Resource<String> ok = loaded("a");

        assertTrue(ResourceKt.merge(loading, uninitialized) instanceof Resource.Uninitialized);
        assertTrue(ResourceKt.merge(failed, loading) instanceof Resource.Loading);

        Resource<Pair<String, String>> mergedError = ResourceKt.merge(ok, failed);
        assertTrue(mergedError instanceof Resource.Error);
        assertEquals("no network", ((Resource.Error<?>) mergedError).getMessage());
        assertTrue(((Resource.Error<?>) mergedError).getCanTryAgain());

        Resource<Pair<String, String>> both = ResourceKt.merge(ok, loaded("b"));
        assertTrue(both instanceof Resource.Loaded);
        assertEquals(new Pair<>("a", "b"), ((Resource.Loaded<Pair<String, String>>) both).getData());
    }

    @Test
    public void reloadingAndCopyingKeepWhatIsThere() {
        Resource<List<String>> list = loaded(Arrays.asList("x", "y"));
        Resource<List<String>> reloading = ResourceKt.toLoading(list);
        assertTrue(reloading instanceof Resource.Loading);
        assertEquals(Arrays.asList("x", "y"), reloading.data());

        Resource<Integer> failedCopy = error("gone", false).copyWith(3);
        assertTrue(failedCopy instanceof Resource.Error);
        assertEquals(Integer.valueOf(3), failedCopy.data());
        assertEquals("gone", ((Resource.Error<Integer>) failedCopy).getMessage());
    }

    @Test
    public void emptyDataIsNotLoadedAndNotEmpty() {
        assertFalse(ResourceKt.isLoadedAndNotEmpty(loaded(Collections.emptyList())));
        assertTrue(ResourceKt.isLoadedAndNotEmpty(loaded(Collections.singletonList(1))));
        assertFalse(ResourceKt.hasData(new Resource.Uninitialized<String>()));
        assertNull(ResourceKt.data(null));
        assertTrue(ResourceKt.isNotLoadedAndNotLoading(error("e", false)));
        assertFalse(ResourceKt.isNotLoadedAndNotLoading(new Resource.Loading<String>(null)));
    }
}
