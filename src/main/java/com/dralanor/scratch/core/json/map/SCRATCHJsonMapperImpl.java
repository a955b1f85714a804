package com.dralanor.scratch.core.json.map;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Helpers shared by the generated mappers.
 */
public class SCRATCHJsonMapperImpl {

    /**
     * The elements as strings, in order; a null array gives null.
     */
    @Nullable
    public static List<String> jsonArrayToStringList(@Nullable SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /**
     * A JSON array of the strings; a null list gives null.
     */
    @Nullable
    public static SCRATCHJsonArray stringListToJsonArray(@Nullable List<String> list) {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (String value : list) {
            array.addString(value);
        }
        return array;
    }
}
