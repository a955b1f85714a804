/*
 * Read-only contract for an answer: its id and a count.
 */
package com.evtevia.kit.model;

import java.io.Serializable;

public interface KITAnswer extends Serializable {
	String id();

	int count();
}
