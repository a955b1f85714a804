// Stand-in for the Dart 2 runtime (com.f2prateek.dart), which no registry serves: called members only.
// Marks a field filled from an intent extra by the generated $$ExtraInjector.
package com.f2prateek.dart;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface InjectExtra {
    String value() default "";
}
