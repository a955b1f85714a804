/*
 * Holds two lists of opinions read from a JSON object: the user's own under MyOpinions and all
 * suggested ones under Opinions. Both keys must be present as arrays when constructing, so the
 * lists are never null and the has-methods only check for emptiness.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.opinion.Opinion;

import java.util.ArrayList;
import java.util.List;

public class SuggestedOpinions {
    private List<Opinion> mMyOpinions;
    private List<Opinion> mAllOpinions;

    public SuggestedOpinions(JsonObject jsonObject) {
        mMyOpinions = processOpinions(jsonObject.get("MyOpinions").getAsJsonArray());
        mAllOpinions = processOpinions(jsonObject.get("Opinions").getAsJsonArray());
    }

    /**
     * Keeps the array's order and pre-sizes the list to the array length.
     */
    private List<Opinion> processOpinions(JsonArray jsonArray) {
        List<Opinion> list = new ArrayList<Opinion>(jsonArray.size());
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(new Opinion(jsonArray.get(i).getAsJsonObject()));
        }

        return list;
    }

    public List<Opinion> getMyOpinions() {
        return mMyOpinions;
    }

    public List<Opinion> getAllOpinions() {
        return mAllOpinions;
    }

    public boolean hasMyOpinions() {
        return mMyOpinions.size() > 0;
    }

    public boolean hasAllOpinions() {
        return mAllOpinions.size() > 0;
    }
}
