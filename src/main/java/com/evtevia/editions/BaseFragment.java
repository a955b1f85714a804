/*
 * Base fragment that, in onCreate after the superclass call, takes its dependencies from
 * AndroidScope and then its annotated arguments through FragmentArgs.
 */
package com.evtevia.editions;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hannesdorfmann.fragmentargs.FragmentArgs;

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidScope.get().inject(this);
        FragmentArgs.inject(this);
    }
}
