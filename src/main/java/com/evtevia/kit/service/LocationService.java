/*
 * Location updates with start and stop control, plus recording and checking whether the user has
 * answered and accepted the location permission.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.evtevia.kit.model.KITLocationCoordinate;

public interface LocationService {

    void start();
    void stop();

    boolean hasAcceptedPermission();
    boolean hasAnsweredPermission();

    SCRATCHObservable<KITLocationCoordinate> location();

    void acceptPermission();
    void refusePermission();
}
