/*
 * Lazily creates one shared ContextSingleton; the object made by the first getInstance call is
 * returned to every later caller.
 */
package app.context;

import android.content.Context;

import app.Configuration;

import java.util.concurrent.atomic.AtomicReference;

public final class ContextSingleton {
    private static final AtomicReference<ContextSingleton> instance = new AtomicReference<>();

    private ContextSingleton(Context context) {
    }

    public static ContextSingleton getInstance(Context context) {
        // A candidate is built on every call, but compareAndSet stores it only while nothing is
        // stored yet; otherwise it is dropped.
        instance.compareAndSet(null, new ContextSingleton(context));
        return instance.get();
    }

    public static void configure(Configuration configuration) {
    }
}
