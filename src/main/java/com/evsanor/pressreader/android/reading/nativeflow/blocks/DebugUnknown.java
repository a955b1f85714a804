/*
 * Debug block that keeps a JSON element as pretty-printed text.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

public class DebugUnknown implements FlowBlock {
    private final String json;

    public DebugUnknown(JsonElement jo) {
        // Formatting happens once here with a new Gson per block, so getJson returns the same
        // string each time.
        this.json = new GsonBuilder().setPrettyPrinting().create().toJson(jo);
    }

    @Override
    public long getItemId() {
        return hashCode();
    }

    public String getJson() {
        return json;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public int getType() {
        return TYPE_DEBUGUNKOWN;
    }
}
