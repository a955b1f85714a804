/*
 * Converts service authentication credentials between JSON nodes and model objects, in both
 * directions. mapObject and objectToString fulfil the HTTP mapper contract by handing off to the
 * static toObject and fromObject, which handle the "username" and "password" keys. toList and
 * fromList repeat that per element, and ListMapper covers JSON roots that are arrays. Null input
 * at any entry point gives null output instead of an exception.
 */
package com.evtevia.editions.protegezvous.model.authentication;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Authentication credentials to the service
 */
@SuppressWarnings("all")
public class ProtegezVousServiceAuthenticationCredentialsMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ProtegezVousServiceAuthenticationCredentials> {
  @Override
  public ProtegezVousServiceAuthenticationCredentials mapObject(final SCRATCHJsonRootNode inputObject) {
    // The root is taken as a JSON object; a null object comes back as null through toObject.
    return toObject(inputObject.getObject());
  }

  @Override
  public String objectToString(final ProtegezVousServiceAuthenticationCredentials protegezVousServiceAuthenticationCredentials) {
    return fromObject(protegezVousServiceAuthenticationCredentials).toString();
  }

  /**
   * Each key is read with a nullable getter, so missing keys leave fields null. The result is the
   * filled implementation returned through applyDefaults, which gives back the same instance.
   */
  public static ProtegezVousServiceAuthenticationCredentials toObject(
      final SCRATCHJsonNode protegezVousServiceAuthenticationCredentialsNode) {
    if (protegezVousServiceAuthenticationCredentialsNode == null) {
      return null;
    }

    final ProtegezVousServiceAuthenticationCredentialsImpl protegezVousServiceAuthenticationCredentials = new ProtegezVousServiceAuthenticationCredentialsImpl();

    protegezVousServiceAuthenticationCredentials.setUsername(protegezVousServiceAuthenticationCredentialsNode.getNullableString("username"));
    protegezVousServiceAuthenticationCredentials.setPassword(protegezVousServiceAuthenticationCredentialsNode.getNullableString("password"));

    return protegezVousServiceAuthenticationCredentials.applyDefaults();
  }

  /**
   * Keeps element order and turns an empty array into an empty list. The returned list is
   * read-only.
   */
  public static List<ProtegezVousServiceAuthenticationCredentials> toList(
      final SCRATCHJsonArray protegezVousServiceAuthenticationCredentialsList) {
    if (protegezVousServiceAuthenticationCredentialsList == null) {
      return null;
    }

    final List<ProtegezVousServiceAuthenticationCredentials> list = new ArrayList<ProtegezVousServiceAuthenticationCredentials>();

    for (int i = 0; i < protegezVousServiceAuthenticationCredentialsList.size(); i++) {
      list.add(toObject(protegezVousServiceAuthenticationCredentialsList.getNode(i)));
    }

    return Collections.unmodifiableList(list);
  }

  /**
   * Writes into a new mutable node from the configured JSON factory, so callers never share a node
   * between calls.
   */
  public static SCRATCHJsonNode fromObject(
      final ProtegezVousServiceAuthenticationCredentials protegezVousServiceAuthenticationCredentials) {
    return fromObject(protegezVousServiceAuthenticationCredentials, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
  }

  /**
   * The target node must not be null, and that is checked even when the credentials are null. Null
   * credentials return null and write nothing. Otherwise both strings are set on the given node,
   * which is then returned. For example, username "u" with a null password calls setString for
   * both keys, and the null is passed through.
   */
  public static SCRATCHJsonNode fromObject(
      final ProtegezVousServiceAuthenticationCredentials protegezVousServiceAuthenticationCredentials,
      final SCRATCHMutableJsonNode protegezVousServiceAuthenticationCredentialsNode) {
    Validate.notNull(protegezVousServiceAuthenticationCredentialsNode);

    if (protegezVousServiceAuthenticationCredentials == null) {
      return null;
    }

    protegezVousServiceAuthenticationCredentialsNode.setString("username", protegezVousServiceAuthenticationCredentials.username());
    protegezVousServiceAuthenticationCredentialsNode.setString("password", protegezVousServiceAuthenticationCredentials.password());

    return protegezVousServiceAuthenticationCredentialsNode;
  }

  /**
   * Each element goes into its own fresh node, in list order; an empty list gives an empty JSON
   * array.
   */
  public static SCRATCHJsonArray fromList(
      final List<ProtegezVousServiceAuthenticationCredentials> protegezVousServiceAuthenticationCredentialsList) {
    if (protegezVousServiceAuthenticationCredentialsList == null) {
      return null;
    }

    final SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

    for (ProtegezVousServiceAuthenticationCredentials protegezVousServiceAuthenticationCredentials : protegezVousServiceAuthenticationCredentialsList) {
      array.addNode(fromObject(protegezVousServiceAuthenticationCredentials));
    }

    return array;
  }

  /**
   * Array-root counterpart of the outer mapper, delegating to toList and fromList.
   */
  public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ProtegezVousServiceAuthenticationCredentials>> {
    @Override
    public List<ProtegezVousServiceAuthenticationCredentials> mapObject(final SCRATCHJsonRootNode inputObject) {
      return ProtegezVousServiceAuthenticationCredentialsMapper.toList(inputObject.getArray());
    }

    @Override
    public String objectToString(final List<ProtegezVousServiceAuthenticationCredentials> protegezVousServiceAuthenticationCredentialsList) {
      return ProtegezVousServiceAuthenticationCredentialsMapper.fromList(protegezVousServiceAuthenticationCredentialsList).toString();
    }
  }
}
