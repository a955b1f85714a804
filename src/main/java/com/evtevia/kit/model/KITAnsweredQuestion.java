/*
 * Read-only pairing of a question id with the chosen answer's id.
 */
package com.evtevia.kit.model;

import java.io.Serializable;

public interface KITAnsweredQuestion extends Serializable {
	String questionId();

	String answerId();
}
