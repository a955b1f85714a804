package com.evsanor.pressreader.android.core

import com.evsanor.pressreader.android.utils.misc.Quadruplet

/**
 * The state of data that is fetched: not asked for yet, on its way, there, or failed.
 */
sealed class Resource<out T> {

    /** canTryAgain: a paged list may have a next page to load. */
    data class Loaded<out T>(val data: T, val canTryAgain: Boolean = false) : Resource<T>() {
        override val canLoadNextPage: Boolean get() = canTryAgain
    }

    data class Loading<out T>(
        val data: T? = null,
        val isRefreshing: Boolean = false,
        val isLoadingNextPage: Boolean = false,
        val canLoad: Boolean = false
    ) : Resource<T>() {
        override val canLoadNextPage: Boolean get() = canLoad
    }

    data class Error<out T>(
        val message: String,
        val canTryAgain: Boolean = false,
        val data: T? = null,
        override val canLoadNextPage: Boolean = false
    ) : Resource<T>()

    class Uninitialized<out T> : Resource<T>() {
        override fun equals(other: Any?) = other is Uninitialized<*>
        override fun hashCode() = 0
        override fun toString() = "Uninitialized"
    }

    /** Whether a paged list can load one more page. */
    open val canLoadNextPage: Boolean get() = false

    val isLoaded: Boolean
        @JvmName("isLoadedState") get() = this is Loaded
    val isLoading: Boolean
        @JvmName("isLoadingState") get() = this is Loading
    val isError: Boolean
        @JvmName("isErrorState") get() = this is Error
    val isUninitialized: Boolean
        @JvmName("isUninitializedState") get() = this is Uninitialized

    fun isLoaded(): Boolean = isLoaded
    fun isLoading(): Boolean = isLoading
    fun isError(): Boolean = isError
    fun isUninitialized(): Boolean = isUninitialized

    /**
     * The data held in any state, or null.
     */
    fun data(): T? = when (this) {
        is Loaded -> data
        is Loading -> data
        is Error -> data
        is Uninitialized -> null
    }

    /**
     * The same data, now being loaded again: refreshed, or its next page, or (canLoad) a page
     * while more pages can follow.
     */
    @JvmOverloads
    fun toLoading(isRefreshing: Boolean = false, isLoadingNextPage: Boolean = false, canLoad: Boolean = false): Resource<T> =
        Loading(data(), isRefreshing, isLoadingNextPage, canLoad)

    /**
     * Loaded with the given data; canLoadNextPage tells whether a next page can follow.
     */
    fun <R> toLoaded(data: R, canLoadNextPage: Boolean = false): Resource<R> = Loaded(data, canLoadNextPage)

    /**
     * Failed, keeping the data there is unless other data is given; canTryAgain tells whether
     * trying again makes sense.
     */
    fun toError(
        message: String,
        canTryAgain: Boolean = false,
        data: @UnsafeVariance T? = data(),
        canLoadNextPage: Boolean = false
    ): Resource<T> = Error(message, canTryAgain, data, canLoadNextPage)

    /**
     * The same state holding other data.
     */
    @Suppress("UNCHECKED_CAST")
    fun <R> copyWith(data: R?): Resource<R> = when (this) {
        is Loaded -> Loaded(data as R, canTryAgain)
        is Loading -> Loading(data)
        is Error -> Error(message, canTryAgain, data, canLoadNextPage)
        is Uninitialized -> Uninitialized()
    }
}

fun <T> Resource<T>?.data(): T? = this?.data()

fun Resource<*>?.isLoaded(): Boolean = this is Resource.Loaded

fun Resource<*>?.isLoading(): Boolean = this is Resource.Loading

fun Resource<*>?.isError(): Boolean = this is Resource.Error

fun Resource<*>?.isUninitialized(): Boolean = this == null || this is Resource.Uninitialized

fun Resource<*>?.isNotLoading(): Boolean = this !is Resource.Loading

fun Resource<*>?.isNotLoadedAndNotLoading(): Boolean = this !is Resource.Loaded && this !is Resource.Loading

/**
 * Loaded with data that is not an empty collection, map or array.
 */
fun Resource<*>?.isLoadedAndNotEmpty(): Boolean = this is Resource.Loaded && !data.isEmptyData()

/**
 * Holds data (in any state) that is not an empty collection.
 */
fun Resource<*>?.hasData(): Boolean = data() != null && !data().isEmptyData()

private fun Any?.isEmptyData(): Boolean = when (this) {
    null -> true
    is Collection<*> -> isEmpty()
    is Map<*, *> -> isEmpty()
    is Array<*> -> isEmpty()
    is CharSequence -> isEmpty()
    else -> false
}

/**
 * The message of the first of the two that failed.
 */
fun Resource<*>?.getErrorMessage(other: Resource<*>?): String =
    (this as? Resource.Error)?.message ?: (other as? Resource.Error)?.message ?: ""

/**
 * Whether trying again makes sense for the first of the two that failed.
 */
fun Resource<*>?.getErrorTryAgain(other: Resource<*>?): Boolean =
    (this as? Resource.Error)?.canTryAgain ?: (other as? Resource.Error)?.canTryAgain ?: false

@JvmName("errorMessageOf")
fun getErrorMessage(first: Resource<*>?, second: Resource<*>?): String = first.getErrorMessage(second)

@JvmName("errorTryAgainOf")
fun getErrorTryAgain(first: Resource<*>?, second: Resource<*>?): Boolean = first.getErrorTryAgain(second)

/**
 * The same data, now being loaded again (Loading with no data when there is no resource yet).
 */
@JvmName("toLoadingOf")
fun <T> toLoading(resource: Resource<T>?): Resource<T> = Resource.Loading(resource.data())

@JvmName("isLoadedOf")
fun isLoaded(resource: Resource<*>?): Boolean = resource is Resource.Loaded

@JvmName("isLoadingOf")
fun isLoading(resource: Resource<*>?): Boolean = resource is Resource.Loading

@JvmName("isErrorOf")
fun isError(resource: Resource<*>?): Boolean = resource is Resource.Error

val Resource<*>?.isLoaded: Boolean
    @JvmName("isLoadedOrNull") get() = this is Resource.Loaded

val Resource<*>?.isLoading: Boolean
    @JvmName("isLoadingOrNull") get() = this is Resource.Loading

val Resource<*>?.isUninitialized: Boolean
    @JvmName("isUninitializedOrNull") get() = this == null || this is Resource.Uninitialized

/**
 * Both resources as one: not asked for if either is not, loading if either is, failed if either
 * failed, loaded when both are.
 */
fun <A, B> merge(first: Resource<A>, second: Resource<B>): Resource<Pair<A?, B?>> = when {
    first.isUninitialized || second.isUninitialized -> Resource.Uninitialized()
    first.isLoading || second.isLoading -> Resource.Loading(mergedData(first, second))
    first.isError || second.isError -> Resource.Error(
        first.getErrorMessage(second), first.getErrorTryAgain(second), mergedData(first, second)
    )
    else -> Resource.Loaded(Pair(first.data(), second.data()))
}

/**
 * Four resources as one, as merge of two: not asked for if any is not, loading if any is, failed
 * (with the first failure's message) if any failed, loaded when all are.
 */
fun <A, B, C, D> merge(
    first: Resource<A>, second: Resource<B>, third: Resource<C>, fourth: Resource<D>
): Resource<Quadruplet<A?, B?, C?, D?>> {
    val all = listOf(first, second, third, fourth)
    val data = Quadruplet(first.data(), second.data(), third.data(), fourth.data())
    val partialData = if (all.any { it.data() != null }) data else null
    val error = all.firstOrNull { it.isError } as? Resource.Error
    return when {
        all.any { it.isUninitialized } -> Resource.Uninitialized()
        all.any { it.isLoading } -> Resource.Loading(partialData)
        error != null -> Resource.Error(error.message, error.canTryAgain, partialData)
        else -> Resource.Loaded(data)
    }
}

private fun <A, B> mergedData(first: Resource<A>, second: Resource<B>): Pair<A?, B?>? =
    if (first.data() != null || second.data() != null) Pair(first.data(), second.data()) else null
