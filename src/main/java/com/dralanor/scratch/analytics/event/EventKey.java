package com.dralanor.scratch.analytics.event;

/**
 * Names an analytics dimension: its index is the custom-dimension slot of index-based services,
 * its name the parameter of name-based ones. Two keys are equal when both index and name match.
 */
public class EventKey {
    private final int index;
    private final String name;

    public EventKey(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EventKey)) {
            return false;
        }
        final EventKey other = (EventKey) o;
        return index == other.index && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return 31 * index + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return name + "(" + index + ")";
    }
}
