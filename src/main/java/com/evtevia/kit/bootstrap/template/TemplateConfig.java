/*
 * Serializable abstract read view of one template: its name, template file path and style file
 * paths.
 */
package com.evtevia.kit.bootstrap.template;

import java.io.Serializable;
import java.util.List;

public abstract class TemplateConfig implements Serializable {
    public abstract String templateName();

    public abstract String templateFilePath();

    public abstract List<String> styleFilePaths();
}
