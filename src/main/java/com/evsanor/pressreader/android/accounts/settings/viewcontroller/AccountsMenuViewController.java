/*
 * Shows the accounts as a list and tells the parent controller which account is selected. reload
 * rebuilds the shared row list from the service manager, primary account first, then the other
 * services, then an optional add-account or sign-in row, and records each service's row index so a
 * service can be selected. The adapter reads that list and adds a trial banner row after it when
 * eligible. The parent controller must implement AccountsMenuCallback, since row clicks and
 * selection call back into it.
 */
package com.evsanor.pressreader.android.accounts.settings.viewcontroller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evsanor.pressreader.android.accounts.R;
import com.evsanor.pressreader.android.banners.BannerPresenterInterface;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.viewcontroller.BaseViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountsMenuViewController extends BaseViewController {

    /**
     * One list row; a null service marks the add-account or sign-in row, which the adapter draws
     * with a plus sign instead of an avatar.
     */
    private class Item {
        Service service;
        String title;
        String secondary;
        public boolean selected;
        public boolean enabled;
        View.OnClickListener onClick;

        public Item(Service service, String title, String secondary, boolean enabled, View.OnClickListener onClick) {
            this.service = service;
            this.title = title;
            this.secondary = secondary;
            this.enabled = enabled;
            this.onClick = onClick;
        }
    }

    /**
     * When true, rows are never marked selected and reload never picks or reports a selection;
     * kept across instance state under the key mIsSinglePanel.
     */
    private boolean mIsSinglePanel;

    /**
     * Rows in display order, rebuilt by reload; adapter positions index straight into it.
     */
    private ArrayList<Item> data = new ArrayList<>(3);
    private ListView listView;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mIsSinglePanel", mIsSinglePanel);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        mIsSinglePanel = inState.getBoolean("mIsSinglePanel", false);
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // Rebuilds rows on each attach without forcing a selection, so the parent's current
        // service stays selected if it still has a row.
        reload(false);
    }

    public void setIsSinglePanel(boolean value) {
        mIsSinglePanel = value;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());

        // May be null; isTrialEligible checks for that, so no banner row is counted then.
        final BannerPresenterInterface bannerPresenterInterface = ServiceLocator.getInstance().getTrialBannerPresenter();

        ListAdapter adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                // The trial banner is one extra row after all data rows, e.g. three account rows
                // plus the banner give a count of 4.
                return data.size() + (isTrialEligible() ? 1 : 0);
            }

            private boolean isTrialEligible() {
                boolean isEligible = false;
                ServiceManager manager = ServiceLocator.getInstance().getServiceManager();
                // Eligible only with a banner presenter that wants to show, a primary service
                // whose trial eligibility is set and eligible, and no offline services.
                if (bannerPresenterInterface != null && bannerPresenterInterface.needShowBanner() && manager.getPrimaryService() != null && manager.getPrimaryService().getTrialEligibility() != null) {
                    isEligible = manager.getPrimaryService().getTrialEligibility().eligible
                            && manager.getOfflineServices().size() == 0;
                }
                return isEligible;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getViewTypeCount() {
                // Three layouts, 0 for service rows, 1 for the add-account row and 2 for the
                // banner; this must match getItemViewType so ListView recycles views only within a
                // type.
                return 3;
            }

            @Override
            public int getItemViewType(int position) {
                // Position data.size() is reachable only when the banner row is counted.
                if (position == data.size())
                    return 2;
                return data.get(position).service == null ? 1 : 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (position == data.size()) {
                    // The banner is built afresh on each call instead of reusing convertView; its
                    // callback reloads the rows without forcing a selection.
                    return bannerPresenterInterface.buildBanner(parent, () -> reload(false), AnalyticsTracker.BannerContext.Accounts);
                }

                View layout = convertView;
                if (layout == null) {
                    LayoutInflater vi = LayoutInflater.from(parent.getContext());
                    layout = vi.inflate(R.layout.accounts_list_item, parent, false);
                }

                final Item item = data.get(position);
                layout.setEnabled(item.enabled);
                layout.setSelected(item.selected);

                TextView user = layout.findViewById(R.id.title);
                user.setText(item.title);
                // Every row uses its title for accessibility; service rows then replace it with
                // the service's own description.
                layout.setContentDescription(item.title);

                if (item.service != null) {
                    layout.setContentDescription(item.service.getContentDescription());

                    TextView count = layout.findViewById(R.id.count);
                    // Empty or null secondary text hides the count view instead of leaving a blank
                    // line.
                    if (TextUtils.isEmpty(item.secondary)) {
                        count.setVisibility(View.GONE);
                    } else {
                        count.setVisibility(View.VISIBLE);
                        count.setText(item.secondary);
                    }
                } else {
                    layout.findViewById(R.id.plus).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.avatar).setVisibility(View.GONE);
                    layout.findViewById(R.id.count).setVisibility(View.GONE);
                }

                // Disabled rows ignore clicks; enabled ones are marked selected before the row's
                // own action runs.
                layout.setOnClickListener(v -> {
                    if (item.enabled) {
                        setSelected(data, position);
                        item.onClick.onClick(v);
                    }
                });

                ImageView avatar = layout.findViewById(R.id.avatar);
                if (item.service != null && item.service.isRegisteredUser() && !TextUtils.isEmpty(item.service.getProfilePhotoUrl())) {
                    String photoUrl = item.service.getProfilePhotoUrl();
                    // Adds the size parameters with ? or & depending on whether the URL already
                    // has a query, e.g. a.jpg becomes a.jpg?width=N&height=N and a.jpg?v=1 becomes
                    // a.jpg?v=1&width=N&height=N, with the one value N from getDimensionSize(40)
                    // used for both.
                    String ampersand = photoUrl.contains("?") ? "&" : "?";
                    photoUrl = String.format("%1$s" + ampersand + "width=%2$d&height=%2$d", photoUrl, GlobalConfiguration.getDimensionSize(40));
                    Glide.with(avatar).load(photoUrl).placeholder(R.drawable.user_photo).into(avatar);
                } else {
                    // Unregistered accounts, the add-account row and accounts without a photo URL
                    // show the default picture.
                    avatar.setImageResource(R.drawable.user_photo);
                }

                return layout;
            }
        };
        listView.setAdapter(adapter);

        // The first view creation loads rows and forces a selection; later recreations keep the
        // existing rows.
        if (data.isEmpty()) {
            reload(true);
        }
        return listView;
    }

    /**
     * Rebuilds all rows, refreshes the list, then picks a service to select; with reloadComicView
     * true the parent's current service is ignored and the parent is always told of the chosen
     * one.
     */
    public void reload(boolean reloadComicView) {
        List<Service> services = ServiceLocator.getInstance().getServiceManager().getServices();
        data.clear();

        // Maps each service to its row index so the chosen service can be found and selected.
        HashMap<Service, Integer> map = new HashMap<>();

        Service primaryService = ServiceLocator.getInstance().getServiceManager().getPrimaryService();
        if (primaryService != null) {
            // Taken out of the list from getServices so the primary row appears once, at index 0.
            services.remove(primaryService);
            addService(primaryService, map);
        }

        for (Service service : services) {
            addService(service, map);
        }

        // The add-account row needs a network, PressReader online and no offline content
        // available.
        if (isAddAccountEnabled() && NetworkConnectionManager.isNetworkAvailable() &&
            ServiceLocator.getInstance().getServiceReachability().pressReaderOnline() &&
                !ServiceLocator.getInstance().getServiceReachability().isOfflineAvailable()) {
            // Label reads add account when already authorized, otherwise sign in.
            Item item = new Item(null, getActivity().getString(ServiceLocator.getInstance().getServiceManager().isAuthorized() ? R.string.add_account : R.string.sing_in), null, true, (v -> {
                Bundle args = new Bundle();
                // Goes straight to email login when the primary account is registered.
                args.putBoolean("is_skipping_to_email_login", ServiceLocator.getInstance().getServiceManager().getPrimaryService() != null && ServiceLocator.getInstance().getServiceManager().getPrimaryService().isRegisteredUser());
                args.putBoolean("toLocalStore", true);
                ServiceLocator.getInstance().getNavigationController().openAuthorization(getDialogRouter(), args, -1);
            }));
            data.add(item);
        }

        ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();

        //attempt to keep last selected service
        Service serviceToSelect = ((AccountsMenuCallback)getParentController()).getService();
        // Falls back to the primary service, replaced by the first offline service among the
        // reachability's online services, if there is one.
        if (serviceToSelect == null || reloadComicView) {
            //find offline service
            serviceToSelect = primaryService;
            for (Service service : ServiceLocator.getInstance().getServiceReachability().getOnlineServices()) {
                if (!service.isOffline()) {
                    continue;
                }
                serviceToSelect = service;
                break;
            }
        }

        //select item
        if (!mIsSinglePanel && serviceToSelect != null && map.containsKey(serviceToSelect)) {
            // Selection needs a multi-panel layout and a row for the service; the parent is told
            // only when forced or when the service differs by reference from its current one.
            setSelected(data, map.get(serviceToSelect));
            if (reloadComicView || serviceToSelect !=  ((AccountsMenuCallback)getParentController()).getService()) {
                ((AccountsMenuCallback) getParentController()).onSelected(serviceToSelect);
            }
        }
    }

    /**
     * Marks exactly the row at selectedPosition, clears every other and scrolls to it; a position
     * past the rows clears all marks.
     */
    private void setSelected(List<Item> items, int selectedPosition) {
        if (mIsSinglePanel) return;

        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = i == selectedPosition;
        }
        listView.setSelection(selectedPosition);
        ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
    }

    private void addService(Service service, HashMap<Service, Integer> map) {
        // While offline content is available only offline services can be clicked; otherwise every
        // service row is enabled.
        boolean enabled = service.isOffline() || !ServiceLocator.getInstance().getServiceReachability().isOfflineAvailable();
        // Registered or offline accounts show their display name, others a default name; device
        // accounts show unregistered beneath, others the user name.
        Item item = new Item(service, (service.isRegisteredUser() || service.isOffline()) ? service.getDisplayName() : getDefaultAccountName(), service.isDeviceAccount() ? ServiceLocator.getInstance().getContext().getString(R.string.unregistered) : service.getDisplayUserName(), enabled, v -> ((AccountsMenuCallback) getParentController()).onSelected(service));
        data.add(item);
        // Records the index of the row just added.
        map.put(service, data.size() - 1);
    }

    /**
     * Subclasses may override this and isAddAccountEnabled to change the default name or hide the
     * add-account row.
     */
    protected String getDefaultAccountName() {
        return getActivity().getString(R.string.pressreader_account);
    }

    protected boolean isAddAccountEnabled() {
        return true;
    }

    /**
     * Must be implemented by the parent controller, or the casts in reload and the row click
     * handlers fail with ClassCastException.
     */
    public interface AccountsMenuCallback {
        Service getService();
        void onSelected(Service service);
        void deleteAccount();
        void deauthorize();
    }
}
