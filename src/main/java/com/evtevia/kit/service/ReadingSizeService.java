/*
 * Contract for a cycling reading font ratio: observe it, step it, or replace the ratio list.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public interface ReadingSizeService {
    SCRATCHObservable<Double> fontRatio();

    void changeSize();

    void setRatios(List<Double> ratios);
}
