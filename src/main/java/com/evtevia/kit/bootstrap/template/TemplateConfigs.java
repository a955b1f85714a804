/*
 * Serializable abstract read view of a template set: tablet, phone and generic template lists plus
 * template constants.
 */
package com.evtevia.kit.bootstrap.template;

import java.io.Serializable;
import java.util.List;

public abstract class TemplateConfigs implements Serializable {
    public abstract List<TemplateConfig> tabletTemplates();
    public abstract List<TemplateConfig> phoneTemplates();
    public abstract List<TemplateConfig> genericTemplates();
    public abstract List<TemplateConst> templateConsts();
}
