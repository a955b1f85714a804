/*
 * Lets callers treat a null collection, map or iterable as empty without their own null checks.
 * The checks, counts and substitutes all treat null and empty alike; first is the one call that
 * throws in both cases, while firstOrNull returns null. The nullSafe methods return the given
 * object itself when it is not null and shared immutable empty instances otherwise, so callers
 * must not add to the result.
 */
package com.dralanor.scratch.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Null-safe collection helpers: a null collection counts as empty.
 */
public final class SCRATCHCollectionUtils {

    private SCRATCHCollectionUtils() {
    }

    public static boolean isNullOrEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Same as isNullOrEmpty; unlike isNotEmpty, it has no Map overload.
     */
    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return isNullOrEmpty(collection);
    }

    public static boolean isNotEmpty(@Nullable Collection<?> collection) {
        return !isNullOrEmpty(collection);
    }

    public static boolean isNotEmpty(@Nullable Map<?, ?> map) {
        return !isNullOrEmpty(map);
    }

    @Nonnull
    public static <T> List<T> nullSafe(@Nullable List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    @Nonnull
    public static <K, V> Map<K, V> nullSafe(@Nullable Map<K, V> map) {
        return map == null ? Collections.<K, V>emptyMap() : map;
    }

    @Nonnull
    public static <T> Iterable<T> safeIterable(@Nullable Iterable<T> iterable) {
        return iterable == null ? Collections.<T>emptyList() : iterable;
    }

    public static int safeItemCount(@Nullable Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * The first element; throws NoSuchElementException when the collection is null or empty.
     */
    public static <T> T first(@Nullable Collection<T> collection) {
        if (isNullOrEmpty(collection)) {
            throw new NoSuchElementException("The collection is empty");
        }
        // Takes the iterator's first element, so for a set or other unordered collection the
        // element returned depends on its iteration order.
        return collection.iterator().next();
    }

    @Nullable
    public static <T> T firstOrNull(@Nullable Collection<T> collection) {
        // Also returns null when the first element itself is null, so callers cannot tell that
        // case apart from an empty collection.
        if (isNullOrEmpty(collection)) {
            return null;
        }
        return collection.iterator().next();
    }

    /**
     * A new list with the non-null elements, in order; a null collection gives an empty list.
     */
    @Nonnull
    public static <T> List<T> createListWithoutNullElements(@Nullable Collection<T> collection) {
        // Always a new ArrayList, even for null input, so callers may modify it freely.
        List<T> result = new ArrayList<>();
        if (collection != null) {
            for (Iterator<T> iterator = collection.iterator(); iterator.hasNext(); ) {
                T element = iterator.next();
                if (element != null) {
                    result.add(element);
                }
            }
        }
        return result;
    }
}
