/*
 * Holds one trend's text, read from the case-sensitive "Text" JSON key.
 */
package com.evsanor.pressreader.android.opinion;

import com.google.gson.JsonObject;

public class Trend {
    public String text;

    public Trend() {
    }

    public Trend(JsonObject json) {
        text = json.get("Text").getAsString();
    }
}
