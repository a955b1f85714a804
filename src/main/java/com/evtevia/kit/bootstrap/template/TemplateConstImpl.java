/*
 * Mutable TemplateConst with setters, value equality, a copy constructor and a Builder. The
 * Builder owns one instance, changes it through the setters and returns that same instance from
 * build(), so builder calls made after build() still change the returned object.
 * TemplateConstMapper creates instances directly and calls applyDefaults, which here changes
 * nothing.
 */
package com.evtevia.kit.bootstrap.template;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

@SuppressWarnings("all")
public class TemplateConstImpl extends TemplateConst implements SCRATCHMutableCopyable<TemplateConst> {
  /**
   * Package-private, so classes in this package can reach it directly. Null is allowed and is
   * handled by equals, hashCode and toString.
   */
  String constName;
  String resourceFile;
  /**
   * Copies both fields from any TemplateConst, including another TemplateConstImpl. object must be
   * non-null, because copyFrom dereferences it.
   */
  public TemplateConstImpl(TemplateConst object) {
    this();
    copyFrom(object);
  }

  public TemplateConstImpl() {
  
  }
  
  public String constName() {
    return constName;
  }

  public String resourceFile() {
    return resourceFile;
  }

  public void setConstName(String constName) {
    this.constName = constName;
  }

  public void setResourceFile(String resourceFile) {
    this.resourceFile = resourceFile;
  }

  @Override
  public boolean equals(Object right) {
    if (this == right) return true;
    // Compares runtime classes, so a TemplateConstImpl never equals another TemplateConst
    // subclass, even one with the same fields.
    if (right == null || getClass() != right.getClass()) return false;
    final TemplateConst other = ((TemplateConst) right);
    if (constName() != null ? !constName().equals(other.constName()) : other.constName() != null) return false;
    if (resourceFile() != null ? !resourceFile().equals(other.resourceFile()) : other.resourceFile() != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Example: a constName with hash h and a null resourceFile gives 31 * (31 * 0 + h) + 0 = 31h.
    // Both fields null gives 0, which matches equals treating two nulls as equal.
    int result = 0;
    result = 31 * result + (constName() != null ? constName().hashCode() : 0);
    result = 31 * result + (resourceFile() != null ? resourceFile().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append("TemplateConst").append("{");
    // Fields are printed as they are, so a null value shows as the word null.
    result.append("constName=").append(constName).append(", ");
    result.append("resourceFile=").append(resourceFile).append("}");
    return result.toString();
  }

  @Nonnull
  public TemplateConst validateNonnull() {
    List<String> errors = new ArrayList<String>();
    if (!errors.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(errors, ", "));
    }
    return this;
  }

  @Nonnull
  public TemplateConstImpl newCopy() {
    return new TemplateConstImpl(this);
  }

  public void copyFrom(@Nonnull final TemplateConst object) {
    this.constName = object.constName();
    this.resourceFile = object.resourceFile();
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  @Nonnull
  public static Builder builder(@Nonnull TemplateConst object) {
    return new Builder(object);
  }

  public TemplateConstImpl applyDefaults() {      
    return this;
  }

  public static class Builder {
    private final TemplateConstImpl buildingInstance;

    public Builder() {
      this.buildingInstance = new TemplateConstImpl();
    }

    /**
     * Starts from a copy of object, so the builder edits the copy and leaves object unchanged.
     */
    public Builder(@Nonnull TemplateConst object) {
      this.buildingInstance = new TemplateConstImpl(object);
    }
    public Builder constName(String value) {
      buildingInstance.setConstName(value);
      return this;
    }
    public Builder resourceFile(String value) {
      buildingInstance.setResourceFile(value);
      return this;
    }

    /**
     * @return The built object
     */
    @Nonnull
    public TemplateConstImpl build() {
      // applyDefaults returns this, so build hands back the builder's own instance.
      return buildingInstance.applyDefaults();
    }
  }
}
