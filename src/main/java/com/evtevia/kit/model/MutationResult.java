/*
 * Serializable result that reports only whether it succeeded, through successful().
 */
package com.evtevia.kit.model;

import java.io.Serializable;

public interface MutationResult extends Serializable {
    boolean successful();
}
