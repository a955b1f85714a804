/*
 * Concrete label component whose empty body inherits everything from LabelComponentBase.
 */
package com.dralanor.scratch.viewmodel.layout.component;

public class LabelComponentImpl extends LabelComponentBase {}
