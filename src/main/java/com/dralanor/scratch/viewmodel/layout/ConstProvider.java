/*
 * Answers constant lookups by name and exposes the full set as a map.
 */
package com.dralanor.scratch.viewmodel.layout;

import java.util.Map;

public interface ConstProvider {
    Object valueForConstName(String constName);

    Map<String, Object> getConsts();
}
