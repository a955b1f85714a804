package com.dralanor.itch.core

import com.dralanor.itch.core.property.ItchDynamicPropertyResolver
import com.dralanor.itch.core.property.ItchPropertyResolver
import com.dralanor.itch.core.provider.ItchNewInstanceProvider
import com.dralanor.itch.core.qualifier.ItchQualifierValues
import com.dralanor.itch.core.type.ItchType

/**
 * A dependency scope. Subclasses register their bindings in initialize(), which runs from this
 * constructor; more can be added later with addSingleton.
 *
 * A lookup takes a type and qualifiers. The scope first looks for a binding of that exact class
 * with exactly those qualifiers, then for one that a registered predicate accepts, and then asks
 * its delegate scopes in registration order. A type that no scope binds resolves to null.
 * Providers resolve their own dependencies from the scope they are registered in.
 */
abstract class ItchScope protected constructor() {

    private val bindings = HashMap<Class<*>, MutableList<Binding>>()
    private val injectors = HashMap<Class<*>, ItchInjector<*>>()
    private val delegateScopes = ArrayList<ItchScope>()
    private val providerPredicates = ArrayList<ItchProviderPredicate>()

    init {
        initialize()
    }

    protected abstract fun initialize()

    protected fun registerDelegateScope(scope: ItchScope) {
        synchronized(LOCK) {
            delegateScopes.add(scope)
        }
    }

    protected fun registerProviderPredicate(predicate: ItchProviderPredicate) {
        synchronized(LOCK) {
            providerPredicates.add(predicate)
        }
    }

    /**
     * Binds each of the types to the provider. With singleton set, the first instance the
     * provider builds is kept and shared by every later lookup of any of these types.
     */
    protected fun registerProviderForTypes(types: List<*>, provider: ItchNewInstanceProvider<*>, singleton: Boolean, qualifierValues: ItchQualifierValues) {
        provider.setScope(this)
        val binding = Binding(qualifierValues, provider, singleton)
        synchronized(LOCK) {
            for (type in types) {
                put((type as ItchType<*>).rawClass, binding)
            }
        }
    }

    protected fun <T> registerInjector(type: Class<T>, injector: ItchInjector<T>) {
        synchronized(LOCK) {
            injectors[type] = injector
        }
    }

    fun <T> addSingleton(type: Class<T>, instance: T) {
        addSingleton(type, instance, ItchQualifierValues.empty<T>())
    }

    /**
     * Replaces an earlier binding of the same type with the same qualifiers.
     */
    fun <T> addSingleton(type: Class<T>, instance: T, qualifierValues: ItchQualifierValues) {
        val binding = Binding(qualifierValues, null, true)
        binding.instance = instance
        binding.resolved = true
        synchronized(LOCK) {
            put(type, binding)
        }
    }

    fun <T> get(type: ItchType<T>, qualifierValues: ItchQualifierValues): T {
        return get(type.rawClass, qualifierValues)
    }

    fun <T> get(type: Class<T>): T {
        return get(type, ItchQualifierValues.empty<T>())
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(type: Class<T>, qualifierValues: ItchQualifierValues): T {
        return lookup(type, qualifierValues) as T
    }

    /**
     * Kotlin form of get(Class); Java callers pass the class.
     */
    @JvmSynthetic
    inline fun <reified T> get(): T = get(T::class.java)

    /**
     * The injector registered for the class in this scope or, failing that, in a delegate scope.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getInjector(type: Class<T>): ItchInjector<T>? {
        synchronized(LOCK) {
            injectors[type]?.let { return it as ItchInjector<T> }
            for (delegate in delegateScopes) {
                delegate.getInjector(type)?.let { return it }
            }
            return null
        }
    }

    /**
     * Runs the injector of the instance's class, or of its nearest parent class that has one. An
     * instance of a class without any injector is left as it is.
     */
    @Suppress("UNCHECKED_CAST")
    fun inject(instance: Any) {
        var type: Class<*>? = instance.javaClass
        while (type != null) {
            val injector = getInjector(type) as ItchInjector<Any>?
            if (injector != null) {
                injector.inject(instance)
                return
            }
            type = type.superclass
        }
    }

    /**
     * The ItchPropertyResolver bound in this scope chain. Without one, values are returned as
     * they are given.
     */
    fun getPropertyResolver(): ItchPropertyResolver {
        return lookup(ItchPropertyResolver::class.java, ItchQualifierValues.empty<Any>()) as ItchPropertyResolver?
            ?: ItchDynamicPropertyResolver(emptyMap<String, Any>())
    }

    private fun lookup(type: Class<*>, qualifierValues: ItchQualifierValues): Any? {
        synchronized(LOCK) {
            return findBinding(type, qualifierValues)?.resolve()
        }
    }

    private fun put(type: Class<*>, binding: Binding) {
        val list = bindings.getOrPut(type) { ArrayList() }
        list.removeAll { it.qualifierValues == binding.qualifierValues }
        list.add(binding)
    }

    private fun findBinding(type: Class<*>, qualifierValues: ItchQualifierValues): Binding? {
        val list = bindings[type]
        if (list != null) {
            list.firstOrNull { it.qualifierValues == qualifierValues }?.let { return it }
            for (predicate in providerPredicates) {
                list.firstOrNull { predicate.matches(qualifierValues, it.qualifierValues) }?.let { return it }
            }
        }
        for (delegate in delegateScopes) {
            delegate.findBinding(type, qualifierValues)?.let { return it }
        }
        return null
    }

    private class Binding(
        val qualifierValues: ItchQualifierValues,
        val provider: ItchNewInstanceProvider<*>?,
        val singleton: Boolean
    ) {
        var instance: Any? = null
        var resolved = false

        fun resolve(): Any? {
            if (resolved) {
                return instance
            }
            val created = provider!!.get()
            if (singleton) {
                instance = created
                resolved = true
            }
            return created
        }
    }

    private companion object {
        /**
         * One lock for every scope: a provider may resolve its dependencies through other scopes
         * while it builds, and a single lock cannot be taken in two orders.
         */
        val LOCK = Any()
    }
}
