// Stand-in for the Dart 2 runtime (com.f2prateek.dart), which no registry serves: called members only.
// inject runs the generated <Class>$$ExtraInjector of the target's class and of its superclasses.
package com.f2prateek.dart;

import android.app.Activity;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Dart {

    private Dart() {
    }

    public static void inject(Activity target) {
        inject(target, target, Finder.ACTIVITY);
    }

    private static void inject(Object target, Object source, Finder finder) {
        // Superclass injectors first, so a subclass field set from the same key wins.
        java.util.List<Class<?>> classes = new java.util.ArrayList<>();
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            classes.add(0, c);
        }
        for (Class<?> c : classes) {
            Method inject;
            try {
                Class<?> injector = Class.forName(c.getName() + "$$ExtraInjector", true, c.getClassLoader());
                inject = injector.getMethod("inject", Finder.class, c, Object.class);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                continue;
            }
            try {
                inject.invoke(null, finder, target, source);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Unable to inject extras for " + c.getName(), e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                throw new RuntimeException("Unable to inject extras for " + c.getName(), cause);
            }
        }
    }

    /**
     * Where extras are read from.
     */
    public enum Finder {
        ACTIVITY {
            @Override
            public Object getExtra(Object source, String key) {
                Bundle extras = ((Activity) source).getIntent().getExtras();
                return extras != null ? extras.get(key) : null;
            }
        },
        BUNDLE {
            @Override
            public Object getExtra(Object source, String key) {
                return ((Bundle) source).get(key);
            }
        };

        public abstract Object getExtra(Object source, String key);
    }
}
