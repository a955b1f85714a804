/*
 * Turns a JSON array of opinions into a list sized to the array, and records the server's total
 * count separately, so the list may hold just one page of it. A null array gives an empty list.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.opinion.Opinion;

public class Opinions extends PartialCollection<Opinion> {

	public Opinions(int initialCapacity, int total) {
		super(initialCapacity, total);
	}

	public static Opinions parse(JsonArray opinionsArray, int totalCount) {
		Opinions collection = new Opinions(opinionsArray != null ? opinionsArray.size() : 0, totalCount);

		if (opinionsArray != null) {
			for (JsonElement opinionElement : opinionsArray) {
				// Each element must be a JSON object, or getAsJsonObject throws and parsing stops.
				Opinion opinion = new Opinion(opinionElement.getAsJsonObject());
				collection.add(opinion);
			}
		}

		return collection;
	}
}
