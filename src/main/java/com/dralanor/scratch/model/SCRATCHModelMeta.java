package com.dralanor.scratch.model;

import java.util.List;

/**
 * The property table of a model instance.
 */
public interface SCRATCHModelMeta {
    List<? extends SCRATCHModelProperty> properties();
}
