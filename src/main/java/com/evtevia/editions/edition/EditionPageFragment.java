/*
 * Page fragment that inflates fragment_page without attaching it to the container, keeps the root,
 * and binds its ButterKnife views against that root. onBackPress returns false, so the fragment
 * never consumes a back press itself.
 */
package com.evtevia.editions.edition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.evtevia.editions.BaseFragment;
import com.evtevia.editions.R;

public class EditionPageFragment extends BaseFragment {

    private ViewGroup root;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = (ViewGroup) inflater.inflate(R.layout.fragment_page, container, false);
        ButterKnife.bind(this, root);

        return root;
    }

    public boolean onBackPress() {
        return false;
    }
}
