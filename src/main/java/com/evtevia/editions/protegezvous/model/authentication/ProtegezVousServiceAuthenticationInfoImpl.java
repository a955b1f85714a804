/*
 * Mutable implementation of the authentication info view, with one package-visible token field. It
 * can be filled by setToken, the copy constructor, copyFrom, or the nested Builder, whose build
 * returns its wrapped instance after applyDefaults. equals and hashCode both depend only on the
 * token, with null handled as its own value.
 */
package com.evtevia.editions.protegezvous.model.authentication;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

@SuppressWarnings("all")
public class ProtegezVousServiceAuthenticationInfoImpl implements ProtegezVousServiceAuthenticationInfo,
  SCRATCHMutableCopyable<ProtegezVousServiceAuthenticationInfo> {
  String token;

  /**
   * Copies through copyFrom, so a null source fails when its token accessor is called.
   */
  public ProtegezVousServiceAuthenticationInfoImpl(final ProtegezVousServiceAuthenticationInfo instance) {
    this();
    copyFrom(instance);
  }

  public ProtegezVousServiceAuthenticationInfoImpl() {
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  @Nonnull
  public static Builder builder(
      @Nonnull final ProtegezVousServiceAuthenticationInfo protegezVousServiceAuthenticationInfo) {
    return new Builder(protegezVousServiceAuthenticationInfo);
  }

  @Override
  public String token() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Needs the exact same runtime class, so another implementation with the same token is not
    // equal to this one.
    if (o == null || getClass() != o.getClass()) return false;

    ProtegezVousServiceAuthenticationInfo that = (ProtegezVousServiceAuthenticationInfo) o;

    if (token() != null ? !token().equals(that.token()) : that.token() != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = 0;
    // With one field this is just the token's hash, or 0 for null. For example, token "ab" gives
    // 31 * 0 + (97 * 31 + 98) = 3105.
    result = 31 * result + (token() != null ? token().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ProtegezVousServiceAuthenticationInfo{" +
      "token=" + token +
      "}";
  }

  @Nonnull
  public ProtegezVousServiceAuthenticationInfo validateNonnull() {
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
  public ProtegezVousServiceAuthenticationInfoImpl newCopy() {
    return new ProtegezVousServiceAuthenticationInfoImpl(this);
  }

  @Override
  public void copyFrom(@Nonnull final ProtegezVousServiceAuthenticationInfo protegezVousServiceAuthenticationInfo) {
    // Overwrites the token unconditionally, including with null.
    token = protegezVousServiceAuthenticationInfo.token();
  }

  /**
   * Returns this unchanged; the builder and mapper rely on getting the same instance back.
   */
  public ProtegezVousServiceAuthenticationInfoImpl applyDefaults() {
    return this;
  }

  /**
   * Wraps one instance for its whole life, so repeated build calls return the same object, and
   * token calls made after build still change it.
   */
  public static class Builder {
    private final ProtegezVousServiceAuthenticationInfoImpl instance;

    public Builder() {
      this.instance = new ProtegezVousServiceAuthenticationInfoImpl();
    }

    public Builder(
        @Nonnull final ProtegezVousServiceAuthenticationInfo protegezVousServiceAuthenticationInfo) {
      this.instance = new ProtegezVousServiceAuthenticationInfoImpl(protegezVousServiceAuthenticationInfo);
    }

    public Builder token(final String token) {
      instance.setToken(token);
      return this;
    }

    @Nonnull
    public ProtegezVousServiceAuthenticationInfoImpl build() {
      return instance.applyDefaults();
    }
  }
}
