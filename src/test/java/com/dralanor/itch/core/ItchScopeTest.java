/*
 * Exercises ItchScope through a TestScope subclass that exposes the protected registration calls
 * that real scopes make in initialize(). Providers and injectors resolve their dependencies
 * through the scope they were registered with. Lookups try the scope's own bindings first, then
 * its delegate scopes. The tests cover singleton and new-instance bindings, qualifier matching
 * with fallback, delegation, property placeholder resolution and injection up a class hierarchy.
 */
package com.dralanor.itch.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dralanor.itch.core.property.ItchDynamicPropertyResolver;
import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.itch.core.property.ItchPropertyResolverCollection;
import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchNamedExclusive;
import com.dralanor.itch.core.qualifier.ItchNamedExclusivePredicate;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Registration and lookup the way the app's scopes and generated providers and injectors use them.
 */
public class ItchScopeTest {

    static class Clock {
    }

    static class Service {
        final Clock clock;

        Service(Clock clock) {
            this.clock = clock;
        }
    }

    static class ServiceProvider extends ItchNewInstanceProvider<Service> {
        @Override
        public Service get() {
            // Resolves Clock through the provider's own scope at each get() call; the delegate
            // test shows this is the parent scope even when the lookup started in the child.
            return new Service(scope.get(ItchType.of(Clock.class), ItchQualifierValues.empty()));
        }
    }

    static class ClockProvider extends ItchNewInstanceProvider<Clock> {
        @Override
        public Clock get() {
            return new Clock();
        }
    }

    static class BaseScreen {
        Service service;
    }

    static class HomeScreen extends BaseScreen {
        Clock clock;
    }

    static class PhoneHomeScreen extends HomeScreen {
    }

    static class BaseScreenInjector extends ItchInjector<BaseScreen> {
        BaseScreenInjector(ItchScope scope) {
            super(scope);
        }

        @Override
        public void inject(BaseScreen instance) {
            instance.service = scope.get(ItchType.of(Service.class), ItchQualifierValues.empty());
        }
    }

    static class HomeScreenInjector extends ItchInjector<HomeScreen> {
        HomeScreenInjector(ItchScope scope) {
            super(scope);
        }

        @Override
        public void inject(HomeScreen instance) {
            // Fills its own field, then hands the same instance to the BaseScreen injector so the
            // inherited field is filled too. Without that call, service would stay null.
            instance.clock = scope.get(ItchType.Companion.of(Clock.class), ItchQualifierValues.Companion.empty());
            scope.getInjector(BaseScreen.class).inject(instance);
        }
    }

    /**
     * Exposes the registrations that the app's scopes make in initialize().
     */
    static class TestScope extends ItchScope {
        @Override
        protected void initialize() {
        }

        <T> void bind(Class<T> type, ItchNewInstanceProvider<? extends T> provider, boolean singleton, ItchQualifierValues qualifiers) {
            // Wraps the single type in a list because registration takes every type a provider
            // serves.
            registerProviderForTypes(Collections.singletonList(ItchType.of(type)), provider, singleton, qualifiers);
        }

        <T> void injector(Class<T> type, ItchInjector<T> injector) {
            registerInjector(type, injector);
        }

        void delegateTo(ItchScope scope) {
            registerDelegateScope(scope);
        }

        void predicate(ItchProviderPredicate predicate) {
            registerProviderPredicate(predicate);
        }
    }

    /**
     * Builds an ItchNamedExclusive qualifier whose value attribute is the given name.
     */
    private static ItchQualifierValues named(String name) {
        return ItchQualifierValues.qualifier(ItchNamedExclusive.class).value("value", name).build();
    }

    @Test
    public void singletonBindingIsSharedAndNewInstanceBindingIsNot() {
        TestScope scope = new TestScope();
        scope.bind(Service.class, new ServiceProvider(), true, ItchQualifierValues.empty());
        scope.bind(Clock.class, new ClockProvider(), false, ItchQualifierValues.empty());

        Service service = scope.get(Service.class);
        assertSame(service, scope.get(ItchType.of(Service.class), ItchQualifierValues.empty()));
        assertNotSame(scope.get(Clock.class), scope.get(Clock.class));

        Clock fixed = new Clock();
        // Replaces the new-instance Clock binding: from here on every Clock lookup returns this
        // instance.
        scope.addSingleton(Clock.class, fixed);
        assertSame(fixed, scope.get(Clock.class));
        // The type argument alone selects the binding.
        assertSame(fixed, scope.<Clock>get());
        // A type with no binding yields null rather than an exception.
        assertNull(scope.get(String.class));
    }

    @Test
    public void qualifiersPickTheBindingAndNamedLookupsFallBackToTheUnnamedOne() {
        TestScope scope = new TestScope();
        // With this predicate, a named lookup that matches no name falls back to the unnamed
        // binding, but an unnamed lookup does not pick up a named-only binding.
        scope.predicate(new ItchNamedExclusivePredicate());
        Clock plain = new Clock();
        Clock special = new Clock();
        scope.addSingleton(Clock.class, plain);
        scope.addSingleton(Clock.class, special, named("special"));
        Service onlyNamed = new Service(null);
        scope.addSingleton(Service.class, onlyNamed, named("special"));

        assertSame(special, scope.get(Clock.class, named("special")));
        assertSame(plain, scope.get(Clock.class, ItchQualifierValues.empty()));
        // No Clock is named "other", so the unnamed one is returned.
        assertSame(plain, scope.get(Clock.class, named("other")));
        assertSame(onlyNamed, scope.get(Service.class, named("special")));
        // Service exists only under the name "special", so the unqualified lookup finds nothing.
        assertNull(scope.get(Service.class));
    }

    @Test
    public void lookupFallsThroughToTheDelegateWhoseProvidersResolveThere() {
        TestScope parent = new TestScope();
        Clock parentClock = new Clock();
        parent.addSingleton(Clock.class, parentClock);
        parent.bind(Service.class, new ServiceProvider(), true, ItchQualifierValues.empty());

        TestScope child = new TestScope();
        child.delegateTo(parent);
        Clock childClock = new Clock();
        child.addSingleton(Clock.class, childClock);

        // The child's own binding wins over the parent's.
        assertSame(childClock, child.get(Clock.class));
        // The child has no Service, so the parent's provider builds it, resolves Clock in the
        // parent, and caches the singleton there.
        Service service = child.get(Service.class);
        assertSame(parentClock, service.clock);
        assertSame(service, parent.get(Service.class));
    }

    @Test
    public void propertyPlaceholdersResolveFromTheFirstResolverThatHasThem() {
        Map<String, Object> appValues = new HashMap<>();
        appValues.put("apiBaseUrl", "http://localhost:8080");
        ItchDynamicPropertyResolver dynamic = new ItchDynamicPropertyResolver(Collections.singletonMap("apiBaseUrl", "http://unused"));
        dynamic.put("key", "k1");
        TestScope scope = new TestScope();
        scope.addSingleton(ItchPropertyResolver.class, new ItchPropertyResolverCollection(Arrays.asList(new ItchDynamicPropertyResolver(appValues), dynamic)));

        // apiBaseUrl comes from the first resolver, so the second resolver's value is never used;
        // key comes from the second resolver, and {unknown} is left as written.
        assertEquals("http://localhost:8080/api/k1/{unknown}", scope.getPropertyResolver().resolve("{apiBaseUrl}/api/{key}/{unknown}"));
        // The dynamic resolver is consulted on each resolve, so the new value shows up at once.
        dynamic.put("key", "k2");
        assertEquals("k2", scope.getPropertyResolver().resolve("{key}"));
        // A scope with no resolver registered returns the template unchanged.
        assertEquals("{key}", new TestScope().getPropertyResolver().resolve("{key}"));
    }

    @Test
    public void injectFillsTheClassAndItsParentsThroughTheNearestInjector() {
        TestScope parent = new TestScope();
        parent.bind(Service.class, new ServiceProvider(), true, ItchQualifierValues.empty());
        parent.bind(Clock.class, new ClockProvider(), true, ItchQualifierValues.empty());
        TestScope scope = new TestScope();
        scope.delegateTo(parent);
        scope.injector(BaseScreen.class, new BaseScreenInjector(scope));
        scope.injector(HomeScreen.class, new HomeScreenInjector(scope));

        PhoneHomeScreen screen = new PhoneHomeScreen();
        // PhoneHomeScreen has no injector of its own, so the nearest ancestor's, HomeScreen's, is
        // used, and it chains to BaseScreen's.
        scope.inject(screen);

        assertSame(parent.get(Clock.class), screen.clock);
        assertSame(parent.get(Service.class), screen.service);
        // Clock is a parent singleton, so the screen and its service share one instance.
        assertSame(screen.clock, screen.service.clock);
    }
}
