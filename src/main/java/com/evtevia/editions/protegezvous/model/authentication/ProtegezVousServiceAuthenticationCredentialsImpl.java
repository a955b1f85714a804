/*
 * Mutable implementation of the credentials view, keeping the username and password in
 * package-visible fields. It can be filled through setters, the copy constructor, copyFrom, or the
 * nested Builder, which wraps one instance and returns it from build after applyDefaults. equals
 * and hashCode both use the two fields and treat null as a value of its own. That keeps them
 * consistent with each other, so instances work as hash keys.
 */
package com.evtevia.editions.protegezvous.model.authentication;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

@SuppressWarnings("all")
public class ProtegezVousServiceAuthenticationCredentialsImpl implements ProtegezVousServiceAuthenticationCredentials,
  SCRATCHMutableCopyable<ProtegezVousServiceAuthenticationCredentials> {
  String username;
  String password;

  /**
   * Filled through copyFrom, which reads the source's accessors, so a null instance fails with a
   * NullPointerException.
   */
  public ProtegezVousServiceAuthenticationCredentialsImpl(
      final ProtegezVousServiceAuthenticationCredentials instance) {
    this();
    copyFrom(instance);
  }

  public ProtegezVousServiceAuthenticationCredentialsImpl() {
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  @Nonnull
  public static Builder builder(
      @Nonnull final ProtegezVousServiceAuthenticationCredentials protegezVousServiceAuthenticationCredentials) {
    return new Builder(protegezVousServiceAuthenticationCredentials);
  }

  @Override
  public String username() {
    return username;
  }

  @Override
  public String password() {
    return password;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Demands the same runtime class, so another implementation of the interface with equal fields
    // is not equal to this one.
    if (o == null || getClass() != o.getClass()) return false;

    ProtegezVousServiceAuthenticationCredentials that = (ProtegezVousServiceAuthenticationCredentials) o;

    if (username() != null ? !username().equals(that.username()) : that.username() != null) return false;
    if (password() != null ? !password().equals(that.password()) : that.password() != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Worked example: username "a" and a null password give 31 * 0 + 97 = 97, then 31 * 97 + 0 =
    // 3007.
    int result = 0;
    result = 31 * result + (username() != null ? username().hashCode() : 0);
    result = 31 * result + (password() != null ? password().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Both fields appear in the text exactly as stored, with null printed as "null".
    return "ProtegezVousServiceAuthenticationCredentials{" +
      "username=" + username +
      ", password=" + password +
      "}";
  }

  @Nonnull
  public ProtegezVousServiceAuthenticationCredentials validateNonnull() {
    final List<String> nulledNonnullFields = new ArrayList<String>();

    if (!nulledNonnullFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException(
          "Null nonnull fields: " + SCRATCHStringUtils.join(nulledNonnullFields, ", ")
      );
    }

    return this;
  }

  @Nonnull
  @Override
  public ProtegezVousServiceAuthenticationCredentialsImpl newCopy() {
    // Goes through the copy constructor, so later setter calls on the copy or the original do not
    // affect the other.
    return new ProtegezVousServiceAuthenticationCredentialsImpl(this);
  }

  @Override
  public void copyFrom(@Nonnull final ProtegezVousServiceAuthenticationCredentials protegezVousServiceAuthenticationCredentials) {
    username = protegezVousServiceAuthenticationCredentials.username();
    password = protegezVousServiceAuthenticationCredentials.password();
  }

  /**
   * Returns this unchanged, so build and the mapper both hand back the very instance that was
   * filled.
   */
  public ProtegezVousServiceAuthenticationCredentialsImpl applyDefaults() {
    return this;
  }

  /**
   * Each setter acts on one instance created in the constructor. Calling build twice returns the
   * same object, and setter calls made after build still change the object already returned.
   */
  public static class Builder {
    private final ProtegezVousServiceAuthenticationCredentialsImpl instance;

    public Builder() {
      this.instance = new ProtegezVousServiceAuthenticationCredentialsImpl();
    }

    public Builder(
        @Nonnull final ProtegezVousServiceAuthenticationCredentials protegezVousServiceAuthenticationCredentials) {
      this.instance = new ProtegezVousServiceAuthenticationCredentialsImpl(protegezVousServiceAuthenticationCredentials);
    }

    public Builder username(final String username) {
      instance.setUsername(username);
      return this;
    }

    public Builder password(final String password) {
      instance.setPassword(password);
      return this;
    }

    @Nonnull
    public ProtegezVousServiceAuthenticationCredentialsImpl build() {
      return instance.applyDefaults();
    }
  }
}
