package com.dralanor.scratch.core.json;

import java.util.Date;

import javax.annotation.Nullable;

/**
 * A JSON object that can be written. A null value is written as JSON null.
 */
public interface SCRATCHMutableJsonNode extends SCRATCHJsonNode {

    void setString(String key, @Nullable String value);

    void setInt(String key, @Nullable Integer value);

    void setLong(String key, @Nullable Long value);

    void setDouble(String key, @Nullable Double value);

    void setBoolean(String key, @Nullable Boolean value);

    /**
     * Written as an ISO 8601 string in UTC with milliseconds.
     */
    void setDate(String key, @Nullable Date value);

    void setJsonNode(String key, @Nullable SCRATCHJsonNode value);

    void setJsonArray(String key, @Nullable SCRATCHJsonArray value);
}
