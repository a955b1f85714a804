/*
 * Converts service authentication info, which holds only a token, between JSON nodes and model
 * objects. mapObject and objectToString meet the HTTP mapper contract by delegating to the static
 * toObject and fromObject. toList, fromList and the nested ListMapper extend that to JSON arrays.
 * A null node, array, object or list at any entry point yields null.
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
 * Infos related to authentication on the service
 */
@SuppressWarnings("all")
public class ProtegezVousServiceAuthenticationInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ProtegezVousServiceAuthenticationInfo> {
  @Override
  public ProtegezVousServiceAuthenticationInfo mapObject(final SCRATCHJsonRootNode inputObject) {
    // The root is read as a JSON object, and a null object passes through toObject as null.
    return toObject(inputObject.getObject());
  }

  @Override
  public String objectToString(final ProtegezVousServiceAuthenticationInfo protegezVousServiceAuthenticationInfo) {
    return fromObject(protegezVousServiceAuthenticationInfo).toString();
  }

  /**
   * "token" is read with a nullable getter, so a response without it yields an instance whose
   * token is null instead of an error.
   */
  public static ProtegezVousServiceAuthenticationInfo toObject(
      final SCRATCHJsonNode protegezVousServiceAuthenticationInfoNode) {
    if (protegezVousServiceAuthenticationInfoNode == null) {
      return null;
    }

    final ProtegezVousServiceAuthenticationInfoImpl protegezVousServiceAuthenticationInfo = new ProtegezVousServiceAuthenticationInfoImpl();

    protegezVousServiceAuthenticationInfo.setToken(protegezVousServiceAuthenticationInfoNode.getNullableString("token"));

    return protegezVousServiceAuthenticationInfo.applyDefaults();
  }

  /**
   * Keeps element order and turns an empty array into an empty list, returned read-only.
   */
  public static List<ProtegezVousServiceAuthenticationInfo> toList(
      final SCRATCHJsonArray protegezVousServiceAuthenticationInfoList) {
    if (protegezVousServiceAuthenticationInfoList == null) {
      return null;
    }

    final List<ProtegezVousServiceAuthenticationInfo> list = new ArrayList<ProtegezVousServiceAuthenticationInfo>();

    for (int i = 0; i < protegezVousServiceAuthenticationInfoList.size(); i++) {
      list.add(toObject(protegezVousServiceAuthenticationInfoList.getNode(i)));
    }

    return Collections.unmodifiableList(list);
  }

  /**
   * Targets a new mutable node from the configured JSON factory on every call.
   */
  public static SCRATCHJsonNode fromObject(
      final ProtegezVousServiceAuthenticationInfo protegezVousServiceAuthenticationInfo) {
    return fromObject(protegezVousServiceAuthenticationInfo, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
  }

  /**
   * A null target node fails validation before the null-object check runs. A null info object
   * returns null and leaves the node untouched. Otherwise "token" is set on the given node, which
   * is then returned.
   */
  public static SCRATCHJsonNode fromObject(
      final ProtegezVousServiceAuthenticationInfo protegezVousServiceAuthenticationInfo,
      final SCRATCHMutableJsonNode protegezVousServiceAuthenticationInfoNode) {
    Validate.notNull(protegezVousServiceAuthenticationInfoNode);

    if (protegezVousServiceAuthenticationInfo == null) {
      return null;
    }

    protegezVousServiceAuthenticationInfoNode.setString("token", protegezVousServiceAuthenticationInfo.token());

    return protegezVousServiceAuthenticationInfoNode;
  }

  /**
   * Each element is written into its own fresh node, in list order; an empty list gives an empty
   * array.
   */
  public static SCRATCHJsonArray fromList(
      final List<ProtegezVousServiceAuthenticationInfo> protegezVousServiceAuthenticationInfoList) {
    if (protegezVousServiceAuthenticationInfoList == null) {
      return null;
    }

    final SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

    for (ProtegezVousServiceAuthenticationInfo protegezVousServiceAuthenticationInfo : protegezVousServiceAuthenticationInfoList) {
      array.addNode(fromObject(protegezVousServiceAuthenticationInfo));
    }

    return array;
  }

  /**
   * Array-root counterpart of the outer mapper, delegating to toList and fromList.
   */
  public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ProtegezVousServiceAuthenticationInfo>> {
    @Override
    public List<ProtegezVousServiceAuthenticationInfo> mapObject(final SCRATCHJsonRootNode inputObject) {
      return ProtegezVousServiceAuthenticationInfoMapper.toList(inputObject.getArray());
    }

    @Override
    public String objectToString(final List<ProtegezVousServiceAuthenticationInfo> protegezVousServiceAuthenticationInfoList) {
      return ProtegezVousServiceAuthenticationInfoMapper.fromList(protegezVousServiceAuthenticationInfoList).toString();
    }
  }
}
