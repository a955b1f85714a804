/*
 * A PartialCollection of Trend items filled from a JSON array.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.opinion.Trend;

public class Trends extends PartialCollection<Trend> {

    public Trends(int totalCount, int nextIndex) {

        super(totalCount, nextIndex);
    }

    /**
     * A null array yields an empty collection with totalCount 0. Otherwise totalCount is just this
     * array's size, and each element must be an object.
     */
    public static Trends parse(JsonArray trendsAllJson, int nextIndex) {

        Trends trendsAll = new Trends(
                trendsAllJson != null ? trendsAllJson.size() : 0, nextIndex);

        if (trendsAllJson != null) {

            for (JsonElement topicJson : trendsAllJson) {

                trendsAll.add(new Trend(topicJson.getAsJsonObject()));
            }
        }

        return trendsAll;
    }
}
