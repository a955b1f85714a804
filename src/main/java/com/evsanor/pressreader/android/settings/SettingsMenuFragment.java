/*
 * Lists the settings sections as a single-choice ListView built in code. A row's position is
 * mapped through SettingsViewController's menu-item array to a section id. That id, not the
 * position, picks the label and is passed to the Listener. When the view is created, the default
 * row is clicked programmatically, so the listener receives a selection straight away.
 */
package com.evsanor.pressreader.android.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.viewcontroller.SettingsViewController;

public class SettingsMenuFragment extends Fragment {

    /**
     * Zero-based row position, while createInstance takes a one-based value: createInstance(2, l)
     * stores 1, so the second row is clicked. Both fields live only on this instance, not in the
     * fragment arguments.
     */
    private int defaultSection = 0;
    private Listener listener;

    public interface Listener {
        void onItemSelected(int viewId);
    }

    public static SettingsMenuFragment createInstance(int defaultSection, Listener listener) {
        SettingsMenuFragment fragment = new SettingsMenuFragment();
        fragment.defaultSection = defaultSection - 1;
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Maps the clicked position to its section id. Clicks made while no listener is set are
        // ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemSelected(SettingsViewController.Companion.getMenuItems()[position]);
                }
            }
        });

        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return getItemsCount();
            }

            @Override
            public Object getItem(int position) {
                // The click handler works from the position alone, so no item object or id is
                // needed here.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is not reused; each call inflates a fresh row and labels it from the
                // section id at that position.
                View view = View.inflate(getActivity(), R.layout.settings_menu_list_item, null);
                TextView title = view.findViewById(R.id.title);
                setItemLabel(position, title);
                return view;
            }
        });

        // performItemClick triggers the click listener above and, in single-choice mode, checks
        // the row. The listener therefore gets onItemSelected before onCreateView returns.
        selectDefaultItem(listView);

        return listView;
    }

    protected void selectDefaultItem(ListView listView) {
        listView.performItemClick(listView, defaultSection, 0);
    }

    protected void setItemLabel(int position, TextView title) {
        // Switches on the section id, not the position. Ids 1 to 6 get labels, id 6 a literal
        // string; any other id leaves the layout's default text.
        switch (SettingsViewController.Companion.getMenuItems()[position]) {
            case 1:
                title.setText(R.string.general);
                break;
            case 2:
                title.setText(R.string.reading);
                break;
            case 3:
                title.setText(R.string.hotspots);
                break;
            case 4:
                title.setText(R.string.information);
                break;
            case 5:
                title.setText(R.string.for_publishers);
                break;
            case 6:
                title.setText("DEBUG MODE");
                break;
            default:
                break;
        }
    }

    /**
     * The row count equals the menu array length, so every position has exactly one section id.
     */
    protected int getItemsCount() {
        return SettingsViewController.Companion.getMenuItems().length;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
