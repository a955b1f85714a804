/*
 * Exercises change notification on a generated view-model component: observing one field, all
 * fields or a listed subset, and grouping several changes in a transaction. Each test gets a new
 * component holding only its builder defaults and a subscription manager that owns every
 * subscription it makes; tearDown cancels them so no observer outlives its test. Observed values
 * are collected in lists through method references and compared with the expected sequence.
 */
package com.dralanor.scratch.viewmodel;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.viewmodel.layout.component.ComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ComponentMeta;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentMeta;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Change notification of view-model fields, through a generated component and its delegate.
 */
public class SimpleViewModelTest {
    /**
     * Owns every subscription a test makes; tearDown cancels it.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * JUnit creates a new test instance for each test method, so each test starts from a component
     * with only its builder defaults.
     */
    private final ComponentImpl component = ComponentImpl.builder().build();

    @After
    public void tearDown() {
        // Cancelling here ends all subscriptions of the finished test at once.
        subscriptionManager.cancel();
    }

    @Test
    public void observeOne_sendsEachValueOnceSet() {
        final List<Double> values = new ArrayList<>();
        component.observeOne(ComponentMeta.alpha).subscribe(subscriptionManager, values::add);

        component.setAlpha(0.5);
        component.setAlpha(0.25);

        // No value precedes 0.5, because alpha had none when the subscription started; isHidden,
        // which has a default, sends it first in fieldsOfTheSameName_addressTheSameValue.
        assertEquals(Arrays.asList(0.5, 0.25), values);
        assertEquals(Double.valueOf(0.25), component.getAlpha());
    }

    @Test
    public void transaction_isInvisibleUntilApplied_andSendsOneEventForAllItsChanges() {
        final List<Fields> events = new ArrayList<>();
        component.observeAll().subscribe(subscriptionManager, events::add);

        // updateFields opens a transaction whose puts stay pending: the component's getters and
        // observers see nothing until apply.
        final FieldsTransaction transaction = component.updateFields();
        transaction.put(ComponentMeta.width, "10");
        transaction.put(ComponentMeta.height, "20");
        // Putting width a second time keeps the last value, 30, while width keeps its place as the
        // first field of the transaction.
        transaction.put(ComponentMeta.width, "30");
        assertNull(component.getWidth());
        assertTrue(events.isEmpty());

        transaction.apply();

        assertEquals(1, events.size());
        final Fields fields = events.get(0);
        // getTransactionFields lists each changed field once, in the order of its first put:
        // width, then height.
        assertEquals(Arrays.<FieldInterface>asList(ComponentMeta.width, ComponentMeta.height), new ArrayList<>(fields.getTransactionFields()));
        assertEquals("30", fields.get(ComponentMeta.width));
        assertEquals("20", fields.get(ComponentMeta.height));
        // Fields carries every value, not only the changed ones.
        assertEquals(Boolean.FALSE, fields.get(ComponentMeta.isHidden));
    }

    @Test
    public void puttingTheCurrentValueAgain_sendsNothing() {
        // Set before subscribing, so id already has a value when observeOne subscribes.
        component.setId("header");
        final List<Fields> allEvents = new ArrayList<>();
        final List<String> idValues = new ArrayList<>();
        component.observeAll().subscribe(subscriptionManager, allEvents::add);
        component.observeOne(ComponentMeta.id).subscribe(subscriptionManager, idValues::add);

        // Three ways of writing values that are already current: a setter, a builder-style
        // transaction repeating id and the isHidden default, and an empty transaction; none of
        // them may emit.
        component.setId("header");
        component.startTransaction().id("header").isHidden(false).apply();
        component.updateFields().apply();

        assertTrue(allEvents.isEmpty());
        // The single id value is the one sent on subscription, not a change.
        assertEquals(Collections.singletonList("header"), idValues);
    }

    @Test
    public void observe_sendsOnlyWhenOneOfTheListedFieldsChanges() {
        final List<Fields> events = new ArrayList<>();
        component.observe(Arrays.asList(ComponentMeta.backgroundColor, ComponentMeta.borderWidth)).subscribe(subscriptionManager, events::add);

        component.setAlpha(0.5);
        component.setBorderWidth("2");

        // setAlpha touches a field that is not listed, so only the borderWidth change produces an
        // event; neither listed field had a value at subscription, so no initial event comes
        // first.
        assertEquals(1, events.size());
        assertEquals("2", events.get(0).get(ComponentMeta.borderWidth));
    }

    @Test
    public void observe_firstSendsTheListedFieldsAlreadySet_andNothingForFieldsNeverSet() {
        component.setWidth("10");
        final List<Fields> events = new ArrayList<>();
        component.observe(Arrays.asList(ComponentMeta.width, ComponentMeta.height)).subscribe(subscriptionManager, events::add);
        // borderWidth has never been set, so this second subscription sends nothing at
        // subscription.
        component.observe(Collections.singletonList(ComponentMeta.borderWidth)).subscribe(subscriptionManager, events::add);

        assertEquals(1, events.size());
        assertEquals("10", events.get(0).get(ComponentMeta.width));
        // The initial event names only width among its transaction fields, since height has no
        // value yet.
        assertEquals(Collections.singleton(ComponentMeta.width), events.get(0).getTransactionFields());
    }

    @Test
    public void fieldsOfTheSameName_addressTheSameValue() {
        // Views observe a label through ComponentMeta's constants, the label writes through its own.
        final List<Boolean> hiddenValues = new ArrayList<>();
        component.observeOne(ComponentMeta.isHidden).subscribe(subscriptionManager, hiddenValues::add);

        // updateField matches fields by name, so writing through LabelComponentMeta.isHidden
        // changes the value observed through ComponentMeta.isHidden.
        component.updateField(LabelComponentMeta.isHidden, true);

        // false is the default sent on subscription; true is the change.
        assertEquals(Arrays.asList(false, true), hiddenValues);
        assertEquals(Boolean.TRUE, component.getField(LabelComponentMeta.isHidden));
    }

    @Test
    public void applyDefaults_keepsAValueAlreadySet() {
        component.setIsHidden(true);

        // applyDefaults only fills fields without a value, so the explicit true survives.
        component.applyDefaults();

        assertEquals(Boolean.TRUE, component.isHidden());
    }
}
