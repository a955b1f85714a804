/*
 * Serializable read-only view of a saved edition's progress as a boxed Integer.
 */
package com.evtevia.kit.model;

import java.io.Serializable;

public interface KITSavedEditionProgress extends Serializable
{
    Integer getProgress();
}
