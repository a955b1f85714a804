/*
 * Read-only view of a template constant: a name paired with a resource file.
 */
package com.evtevia.kit.bootstrap.template;

import java.io.Serializable;

@SuppressWarnings("all")
public abstract class TemplateConst implements Serializable {
  public abstract String constName();
  public abstract String resourceFile();
}
