package com.dralanor.itch.core;

import com.dralanor.itch.core.property.ItchDynamicPropertyResolver;
import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * A dependency scope. Subclasses register their bindings in initialize(), which runs from this
 * constructor; more can be added later with addSingleton.
 * <p>
 * A lookup takes a type and qualifiers. The scope first looks for a binding of that exact class
 * with exactly those qualifiers, then for one that a registered predicate accepts, and then asks
 * its delegate scopes in registration order. A type that no scope binds resolves to null.
 * Providers resolve their own dependencies from the scope they are registered in.
 */
public abstract class ItchScope {
    /**
     * One lock for every scope: a provider may resolve its dependencies through other scopes while
     * it builds, and a single lock cannot be taken in two orders.
     */
    private static final Object LOCK = new Object();

    private final Map<Class<?>, List<Binding>> bindings = new HashMap<>();
    private final Map<Class<?>, ItchInjector<?>> injectors = new HashMap<>();
    private final List<ItchScope> delegateScopes = new ArrayList<>();
    private final List<ItchProviderPredicate> providerPredicates = new ArrayList<>();

    protected ItchScope() {
        initialize();
    }

    protected abstract void initialize();

    protected void registerDelegateScope(ItchScope scope) {
        synchronized (LOCK) {
            delegateScopes.add(scope);
        }
    }

    protected void registerProviderPredicate(ItchProviderPredicate predicate) {
        synchronized (LOCK) {
            providerPredicates.add(predicate);
        }
    }

    /**
     * Binds each of the types to the provider. With singleton set, the first instance the provider
     * builds is kept and shared by every later lookup of any of these types.
     */
    protected void registerProviderForTypes(List<?> types, ItchNewInstanceProvider<?> provider, boolean singleton, ItchQualifierValues qualifierValues) {
        provider.setScope(this);
        Binding binding = new Binding(qualifierValues, provider, singleton);
        synchronized (LOCK) {
            for (Object type : types) {
                put(((ItchType<?>) type).getRawClass(), binding);
            }
        }
    }

    protected <T> void registerInjector(Class<T> type, ItchInjector<T> injector) {
        synchronized (LOCK) {
            injectors.put(type, injector);
        }
    }

    public <T> void addSingleton(Class<T> type, @Nullable T instance) {
        addSingleton(type, instance, ItchQualifierValues.empty());
    }

    /**
     * Replaces an earlier binding of the same type with the same qualifiers.
     */
    public <T> void addSingleton(Class<T> type, @Nullable T instance, ItchQualifierValues qualifierValues) {
        Binding binding = new Binding(qualifierValues, null, true);
        binding.instance = instance;
        binding.resolved = true;
        synchronized (LOCK) {
            put(type, binding);
        }
    }

    public <T> T get(ItchType<T> type, ItchQualifierValues qualifierValues) {
        return get(type.getRawClass(), qualifierValues);
    }

    public <T> T get(Class<T> type) {
        return get(type, ItchQualifierValues.empty());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type, ItchQualifierValues qualifierValues) {
        synchronized (LOCK) {
            Binding binding = findBinding(type, qualifierValues);
            return binding == null ? null : (T) binding.resolve();
        }
    }

    /**
     * The Kotlin form scope.get&lt;Foo&gt;(): called without arguments, the empty array that
     * Kotlin passes for the vararg is a Foo[] and gives the type to look up.
     */
    @SafeVarargs
    @SuppressWarnings("unchecked")
    public final <T> T get(T... typeHint) {
        return get((Class<T>) typeHint.getClass().getComponentType());
    }

    /**
     * The injector registered for the class in this scope or, failing that, in a delegate scope;
     * null when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T> ItchInjector<T> getInjector(Class<T> type) {
        synchronized (LOCK) {
            ItchInjector<?> injector = injectors.get(type);
            if (injector != null) {
                return (ItchInjector<T>) injector;
            }
            for (ItchScope delegate : delegateScopes) {
                ItchInjector<T> delegateInjector = delegate.getInjector(type);
                if (delegateInjector != null) {
                    return delegateInjector;
                }
            }
            return null;
        }
    }

    /**
     * Runs the injector of the instance's class, or of its nearest parent class that has one. An
     * instance of a class without any injector is left as it is.
     */
    @SuppressWarnings("unchecked")
    public void inject(Object instance) {
        for (Class<?> type = instance.getClass(); type != null; type = type.getSuperclass()) {
            ItchInjector<Object> injector = (ItchInjector<Object>) getInjector(type);
            if (injector != null) {
                injector.inject(instance);
                return;
            }
        }
    }

    /**
     * The ItchPropertyResolver bound in this scope chain. Without one, values are returned as they
     * are given.
     */
    public ItchPropertyResolver getPropertyResolver() {
        ItchPropertyResolver resolver = get(ItchPropertyResolver.class);
        return resolver != null ? resolver : new ItchDynamicPropertyResolver(Collections.<String, Object>emptyMap());
    }

    private void put(Class<?> type, Binding binding) {
        List<Binding> list = bindings.get(type);
        if (list == null) {
            list = new ArrayList<>();
            bindings.put(type, list);
        }
        for (Iterator<Binding> iterator = list.iterator(); iterator.hasNext(); ) {
            if (iterator.next().qualifierValues.equals(binding.qualifierValues)) {
                iterator.remove();
            }
        }
        list.add(binding);
    }

    @Nullable
    private Binding findBinding(Class<?> type, ItchQualifierValues qualifierValues) {
        List<Binding> list = bindings.get(type);
        if (list != null) {
            for (Binding binding : list) {
                if (binding.qualifierValues.equals(qualifierValues)) {
                    return binding;
                }
            }
            for (ItchProviderPredicate predicate : providerPredicates) {
                for (Binding binding : list) {
                    if (predicate.matches(qualifierValues, binding.qualifierValues)) {
                        return binding;
                    }
                }
            }
        }
        for (ItchScope delegate : delegateScopes) {
            Binding binding = delegate.findBinding(type, qualifierValues);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    private static final class Binding {
        final ItchQualifierValues qualifierValues;
        @Nullable
        final ItchNewInstanceProvider<?> provider;
        final boolean singleton;
        Object instance;
        boolean resolved;

        Binding(ItchQualifierValues qualifierValues, @Nullable ItchNewInstanceProvider<?> provider, boolean singleton) {
            this.qualifierValues = qualifierValues;
            this.provider = provider;
            this.singleton = singleton;
        }

        Object resolve() {
            if (resolved) {
                return instance;
            }
            Object created = provider.get();
            if (singleton) {
                instance = created;
                resolved = true;
            }
            return created;
        }
    }
}
