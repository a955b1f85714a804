/*
 * Converts credentials to and from SCRATCH JSON nodes under the keys "email" and "password". The
 * static toObject and fromObject do the per-object work, toList and fromList loop over them, and
 * the instance methods mapObject and objectToString adapt them to the bidirectional mapper base
 * class. ListMapper does the same for whole lists. Each static entry point returns null for null
 * input instead of an empty result.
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

public class ProtegezVousAuthenticationCredentialsMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ProtegezVousAuthenticationCredentials> {
    @Override
    public ProtegezVousAuthenticationCredentials mapObject(final SCRATCHJsonRootNode json) {
        return toObject(json.getObject());
    }

    @Override
    public String objectToString(final ProtegezVousAuthenticationCredentials object) {
        return fromObject(object).toString();
    }

    public static ProtegezVousAuthenticationCredentials toObject(final SCRATCHJsonNode json) {
        if (json == null) {
            return null;
        }
        // Fills the object through the setters and finishes with applyDefaults, the same path the
        // Builder's build takes.
        final ProtegezVousAuthenticationCredentialsImpl object = new ProtegezVousAuthenticationCredentialsImpl();
        object.setEmail(json.getNullableString("email"));
        object.setPassword(json.getNullableString("password"));
        return object.applyDefaults();
    }

    public static List<ProtegezVousAuthenticationCredentials> toList(final SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        final List<ProtegezVousAuthenticationCredentials> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(toObject(jsonArray.getNode(i)));
        }
        // Callers get a list they cannot modify, whereas fromList returns a mutable JSON array.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(final ProtegezVousAuthenticationCredentials object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final ProtegezVousAuthenticationCredentials object, final SCRATCHMutableJsonNode json) {
        // json is checked before object, so this check runs even when object is null and the node
        // is then left unused.
        Validate.notNull(json);

        if (object == null) {
            return null;
        }

        json.setString("email", object.email());
        json.setString("password", object.password());

        return json;
    }

    public static SCRATCHJsonArray fromList(final List<ProtegezVousAuthenticationCredentials> list) {
        if (list == null) {
            return null;
        }
        final SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        // Each element gets its own fresh node through the one-argument fromObject; a null element
        // makes fromObject return null, and that null is passed to addNode.
        for (final ProtegezVousAuthenticationCredentials credentials : list) {
            jsonArray.addNode(fromObject(credentials));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ProtegezVousAuthenticationCredentials>> {
        @Override
        public List<ProtegezVousAuthenticationCredentials> mapObject(final SCRATCHJsonRootNode json) {
            return ProtegezVousAuthenticationCredentialsMapper.toList(json.getArray());
        }

        @Override
        public String objectToString(final List<ProtegezVousAuthenticationCredentials> object) {
            // object must be non-null, since fromList returns null for null and toString would
            // then throw NullPointerException.
            return ProtegezVousAuthenticationCredentialsMapper.fromList(object).toString();
        }
    }
}
