package com.evsanor.pressreader.android.core;

/**
 * A mutable holder, so that a value can be set from inside a callback or lambda and read after it.
 */
public class NDWrapper<T> {

    public T value;

    public NDWrapper() {
    }

    public NDWrapper(T value) {
        this.value = value;
    }
}
