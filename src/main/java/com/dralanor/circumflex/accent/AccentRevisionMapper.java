/*
 * Converts an Accent JSON response whose top level is an object of string keys to text into a
 * HashMap with one entry per key, for example {"LOGIN":"Connexion"} becomes LOGIN to Connexion;
 * values come from getNullableString, so an entry may hold null.
 */
package com.dralanor.circumflex.accent;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonResponseMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

import java.util.HashMap;
import java.util.Map;

public class AccentRevisionMapper extends SCRATCHHttpJsonResponseMapperImpl<Map<String, String>> {

    @Override
    public Map<String, String> mapObject(SCRATCHJsonRootNode rootNode) {
        final Map<String, String> translations = new HashMap<String, String>();
        final SCRATCHJsonNode jsonNode = rootNode.getObject();

        for (String key : jsonNode.keySet()) {
            translations.put(key, jsonNode.getNullableString(key));
        }

        return translations;
    }

}
