/*
 * Serializable model interface exposing a list of KITBrief entries.
 */
package com.evtevia.kit.model;

import java.io.Serializable;
import java.util.List;

public interface KITBriefs extends Serializable {
    List<KITBrief> entries();
}
