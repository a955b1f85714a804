/*
 * Base for visuals that derives isTypeVideo from type(), so only a VIDEO type reports true and a
 * null type gives false.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHMutableCopyable;

public abstract class KITVisual extends BaseVisualFields implements SCRATCHMutableCopyable<KITVisual> {

    @Override
    protected Boolean isTypeVideo() { return type() == VisualType.VIDEO; }

    public abstract VisualType type();

}
