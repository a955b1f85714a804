package com.dralanor.coffeeshop.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Base of the page adapters that keep one fragment per page and save the state of pages that
 * leave the screen.
 */
public abstract class FragmentStatePagerAdapterWithRef extends FragmentStatePagerAdapter {
    public FragmentStatePagerAdapterWithRef(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
