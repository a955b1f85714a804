/*
 * An empty public class with no fields or methods.
 */
package com.evtevia.editions;

public class DataBindingTriggerClass {
}
