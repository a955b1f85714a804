/*
 * Stand-in for the ST-JS annotation org.stjs.javascript.annotation.EmptyClassShell (the served org.st-js:shared jar
 * lacks it): a marker for the Java-to-JavaScript translator, with no effect on the JVM.
 */
package org.stjs.javascript.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface EmptyClassShell {
}
