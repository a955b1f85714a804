/*
 * Pager adapter that turns a list of PageViewModel into one KITEditionPageFragment per position.
 * getItem does not put the view model into the Bundle directly. It stores the model in the
 * ActivityObjectHolder from AndroidScope and passes the returned Serializable under
 * "PAGE_VIEWMODEL". setPageviewDataList swaps the list and notifies the pager, and getItemPosition
 * then decides which existing fragments are dropped.
 */
package com.evtevia.editions.edition;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dralanor.coffeeshop.adapter.FragmentStatePagerAdapterWithRef;
import com.evtevia.editions.AndroidScope;
import com.evtevia.kit.activity.ActivityObjectHolder;
import com.evtevia.kit.viewmodel.PageViewModel;

import java.util.List;

public class EditionAdapter extends FragmentStatePagerAdapterWithRef {

    private List<PageViewModel> pages;

    public EditionAdapter(final FragmentManager fragmentManager, final List<PageViewModel> pageViewModelData) {
        super(fragmentManager);
        this.pages = pageViewModelData;
    }

    @Override
    public Fragment getItem(int position) {
        final PageViewModel pageViewModel = pages.get(position);

        KITEditionPageFragment pageFragment = new KITEditionPageFragment();
        Bundle bundle = new Bundle();
        // The fragment must read "PAGE_VIEWMODEL" back through the same ActivityObjectHolder to
        // recover the view model.
        bundle.putSerializable("PAGE_VIEWMODEL", AndroidScope.get().get(ActivityObjectHolder.class).put(pageViewModel));
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        if (!pages.contains((EditionPageFragment) object)) {
            // POSITION_NONE tells the pager to destroy this page's fragment and create it again
            // after notifyDataSetChanged.
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public PageViewModel getPageViewDataAtPosition(int position) {
        // Positions at or past the end give null instead of throwing; a negative position still
        // reaches List.get.
        if (position >= pages.size()) {
            return null;
        }
        return pages.get(position);
    }

    public void setPageviewDataList(List<PageViewModel> pageViewDataList) {
        this.pages = pageViewDataList;
        notifyDataSetChanged();
    }
}
