/*
 * Holds a mutable model made of a required mid string, an optional date and a list of add-in
 * issues, with a fluent Builder for construction and support for copying. The Builder writes
 * straight into one instance, and build() fills a null add-ins list before returning that same
 * instance. validateNonnull is a separate step that reports missing required fields. Dates are
 * copied on the way in and on the way out, and copying an instance also copies each add-in into a
 * new EvdaRixIssueImpl.
 */
package com.evtevia.kit.model.evdarix;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class EvdaRixIssueWithAddInsImpl implements EvdaRixIssueWithAddIns, SCRATCHMutableCopyable<EvdaRixIssueWithAddIns> {
  @Nonnull
  List<EvdaRixIssue> addIns;
  @Nonnull
  String mid;
  @Nullable
  Date date;

  /**
   * Gives a deep copy of addIns, since copyFrom rebuilds each add-in as a new EvdaRixIssueImpl.
   */
  public EvdaRixIssueWithAddInsImpl(EvdaRixIssueWithAddIns copy) {
    this();
    copyFrom(copy);
  }

  EvdaRixIssueWithAddInsImpl() {
  }

  @Override
  @Nonnull
  public List<EvdaRixIssue> addIns() {
    // Returns the stored list itself, so changes made through it show up in this object.
    return addIns;
  }

  @Override
  @Nonnull
  public String mid() {
    return mid;
  }

  @Override
  @Nullable
  public Date date() {
    // Hands out a new Date on each call, so a caller that changes it cannot alter the stored
    // value; null stays null.
    return date == null ? null : new Date(date.getTime());
  }

  public void setAddIns(@Nonnull List<EvdaRixIssue> addIns) {
    this.addIns = addIns;
  }

  public void setMid(@Nonnull String mid) {
    this.mid = mid;
  }

  public void setDate(@Nullable Date date) {
    // Stores a copy rather than the caller's Date, so later changes to the argument do not reach
    // this object.
    this.date = date == null ? null : new Date(date.getTime());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Because getClass() is compared, an instance only equals an object of exactly this class,
    // never another implementation of EvdaRixIssueWithAddIns with the same values.
    if (o == null || getClass() != o.getClass()) return false;
    EvdaRixIssueWithAddIns lhs = this;
    EvdaRixIssueWithAddIns rhs = (EvdaRixIssueWithAddIns) o;
    if (lhs.addIns() != null ? !lhs.addIns().equals(rhs.addIns()) : rhs.addIns() != null) return false;
    if (lhs.mid() != null ? !lhs.mid().equals(rhs.mid()) : rhs.mid() != null) return false;
    // date() returns fresh copies, but Date.equals compares time values, so two copies of the same
    // instant still compare equal.
    if (lhs.date() != null ? !lhs.date().equals(rhs.date()) : rhs.date() != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = 0;
    // Fields are mixed in the same order that equals checks them, each step multiplying by 31;
    // with all three fields null the result stays 0.
    result = 31 * result + (addIns != null ? addIns().hashCode() : 0);
    result = 31 * result + (mid != null ? mid().hashCode() : 0);
    result = 31 * result + (date != null ? date().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "EvdaRixIssueWithAddIns{" +
        "addIns=" + addIns() +
        ", mid=" + mid() +
        ", date=" + date() +
        "}";
  }

  @Nonnull
  public EvdaRixIssueWithAddIns validateNonnull() {
    List<String> missingFields = new ArrayList<>();
    // Both fields are checked before anything is thrown, so a single exception names every missing
    // field, for example "Null nonnull fields: addIns, mid" when both are null.
    if (addIns() == null) {
      missingFields.add("addIns");
    }
    if (mid() == null) {
      missingFields.add("mid");
    }
    if (!missingFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingFields, ", "));
    }

    return this;
  }

  public EvdaRixIssueWithAddInsImpl applyDefaults() {
    // Only addIns gets a default; mid and date are left as they are, so a null mid is still left
    // for validateNonnull to report.
    if (addIns() == null) {
      Map<String, Object> defaultValues = SCRATCHMapBuilder.builder().build();
      setAddIns(new SCRATCHDefaultProviderEmptyList().provide(List.class, defaultValues));
    }

    return this;
  }

  @Override
  @Nonnull
  public EvdaRixIssueWithAddInsImpl newCopy() {
    return new EvdaRixIssueWithAddInsImpl(this);
  }

  private List<EvdaRixIssue> deepCopyAddIns(List<EvdaRixIssue> original) {
    List<EvdaRixIssue> copy;
    if (original == null) {
      copy = null;
    } else {
      copy = new ArrayList<>();
      for (EvdaRixIssue originalItem : original) {
        copy.add(originalItem == null ? null : new EvdaRixIssueImpl(originalItem));
      }
    }
    return copy;
  }

  @Override
  public void copyFrom(@Nonnull EvdaRixIssueWithAddIns copy) {
    // Copies the list item by item into new EvdaRixIssueImpl objects, so no issue object is
    // shared with the source. Null items stay null, and a null list stays null.
    addIns = deepCopyAddIns(copy.addIns());
    mid = copy.mid();
    // date() already returns a new Date, so the copy does not share its Date with the source.
    date = copy.date();
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  @Nonnull
  public static Builder builder(@Nonnull EvdaRixIssueWithAddIns copy) {
    return new Builder(copy);
  }

  @SCRATCHBuilderCheck({"mid"})
  public static class Builder {
    private final EvdaRixIssueWithAddInsImpl instance;

    public Builder() {
      this.instance = new EvdaRixIssueWithAddInsImpl();
    }

    public Builder(@Nonnull EvdaRixIssueWithAddIns copy) {
      this.instance = new EvdaRixIssueWithAddInsImpl(copy);
    }

    public Builder addIns(@Nonnull List<EvdaRixIssue> value) {
      instance.setAddIns(value);
      return this;
    }

    public Builder addAddInsElement(@Nonnull EvdaRixIssue added) {
      // Rebuilds the list on each call instead of adding to the current one, so a list given
      // earlier through addIns(value) is not changed; starting from a null list gives a
      // one-element list.
      List<EvdaRixIssue> previousValues = new ArrayList<>();
      if (instance.addIns() != null) {
        previousValues.addAll(instance.addIns());
      }

      previousValues.add(added);
      instance.setAddIns(previousValues);

      return this;
    }

    public Builder mid(@Nonnull String value) {
      instance.setMid(value);
      return this;
    }

    public Builder date(@Nullable Date value) {
      instance.setDate(value);
      return this;
    }

    @Nonnull
    public EvdaRixIssueWithAddInsImpl build() {
      // Returns the builder's own instance after defaults are applied, without calling
      // validateNonnull, so a missing mid is not rejected here, and any later builder calls still
      // change the returned object.
      return instance.applyDefaults();
    }
  }
}
