/*
 * A list holding part of a larger set, with a total count that is set apart from the items and may
 * be greater than size().
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import java.util.ArrayList;

public class PartialCollection<T> extends ArrayList<T> {
	private int totalCapacity;
	
	public PartialCollection(int size, int total) {
		super(size);
		totalCapacity = total;
	}

	public int total() {
		return totalCapacity;
	}
	
	public void setTotal(int total) {
		totalCapacity = total;
	}

}
