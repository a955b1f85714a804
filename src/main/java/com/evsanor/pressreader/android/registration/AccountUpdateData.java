package com.evsanor.pressreader.android.registration;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The account and billing fields to send in an update: each with the view id it came from, its
 * XML tag and its value, in the order they were added.
 */
public class AccountUpdateData {

    private static final class Entry {
        final int id;
        final String name;
        final String value;

        Entry(int id, String name, String value) {
            this.id = id;
            this.name = name;
            this.value = value;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    /** Adds a field; a later value for the same id replaces the earlier one. */
    public void add(int id, String xmlEntryName, String value) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).id == id) {
                entries.set(i, new Entry(id, xmlEntryName, value));
                return;
            }
        }
        entries.add(new Entry(id, xmlEntryName, value));
    }

    /** The (tag, value) pairs to send. */
    public List<Pair<String, String>> getUpdateData() {
        List<Pair<String, String>> result = new ArrayList<>(entries.size());
        for (Entry entry : entries) {
            result.add(new Pair<>(entry.name, entry.value));
        }
        return result;
    }

    public boolean hasDataToUpdate() {
        return !entries.isEmpty();
    }

    /** True when a billing address field (street, city, state, zip, country) is among them. */
    public boolean isBillingAddressUpdate() {
        for (Entry entry : entries) {
            for (int id : RegistrationUtils.sBillingInfoAddressFields) {
                if (entry.id == id) return true;
            }
        }
        return false;
    }

    /** True when there are fields and all of them are billing (card) fields. */
    public boolean onlyBillingInfoUpdate() {
        if (entries.isEmpty()) return false;
        for (Entry entry : entries) {
            if (!RegistrationUtils.sBillingInfoFieldList.contains(entry.id)) return false;
        }
        return true;
    }

    /** Drops the billing (card) fields, keeping the account ones. */
    public void removeBillingInfo() {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (RegistrationUtils.sBillingInfoFieldList.contains(entries.get(i).id)) {
                entries.remove(i);
            }
        }
    }
}
