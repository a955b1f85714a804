/*
 * Packs a CrosswordViewData, as a Serializable, and a type int into a Bundle under fixed keys,
 * then sets that Bundle as a fragment's arguments. injectArguments reads both values back into the
 * fragment's fields, throwing IllegalStateException when the Bundle or either key is missing. The
 * key strings must stay identical in the constructor and in injectArguments.
 */
package com.evtevia.editions.crosswords;

import android.os.Bundle;

import com.evtevia.editions.viewdata.CrosswordViewData;

public final class CrosswordCluesFragmentBuilder {
	private final Bundle mArguments = new Bundle();

	public CrosswordCluesFragmentBuilder(CrosswordViewData crosswordViewData, int type) {
		mArguments.putSerializable("crosswordViewData", crosswordViewData);
		mArguments.putInt("type", type);
	}

	public static CrosswordCluesFragment newCrosswordCluesFragment(CrosswordViewData crosswordViewData, int type) {
		return new CrosswordCluesFragmentBuilder( crosswordViewData, type).build();
	}

	public static final void injectArguments(CrosswordCluesFragment fragment) {
		Bundle args = fragment.getArguments();
		if (args == null) {
			throw new IllegalStateException("No arguments set");
		}

		if (!args.containsKey("crosswordViewData")) {
			throw new IllegalStateException("required argument crosswordViewData is not set");
		}
		fragment.crosswordViewData = (CrosswordViewData) args.getSerializable("crosswordViewData");

		if (!args.containsKey("type")) {
			throw new IllegalStateException("required argument type is not set");
		}
		fragment.type = (int) args.getInt("type");
	}

	public CrosswordCluesFragment build() {
		CrosswordCluesFragment fragment = new CrosswordCluesFragment();
		fragment.setArguments(mArguments);

		return fragment;
	}

	/**
	 * Lets a subclass instance receive the same arguments; the Bundle object in this builder is
	 * the one passed to setArguments.
	 */
	public <F extends CrosswordCluesFragment> F build(F fragment) {
		fragment.setArguments(mArguments);

		return fragment;
	}
}
