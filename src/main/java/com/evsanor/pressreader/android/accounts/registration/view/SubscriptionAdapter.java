/*
 * Lists subscription plans, inflating one new row per plan that shows its name, fee, extra-issue
 * price, back issues, auto downloads, reading-map flag and alerts. Positions at or past the end of
 * the list are disabled and return a null item.
 */
package com.evsanor.pressreader.android.accounts.registration.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.pressreader.android.accounts.R;
import com.evsanor.pressreader.android.registration.Subscription;

import java.util.List;

public class SubscriptionAdapter extends BaseAdapter {

    protected final LayoutInflater mInflater;
    protected final Context mContext;
    protected final List<Subscription> mPlanList;

    public SubscriptionAdapter(Context context, List<Subscription> planList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mPlanList = planList;
    }

    @Override
    public int getCount() {
        return mPlanList.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // Because areAllItemsEnabled returns false, the list checks each position here; every
        // position below getCount is enabled.
        return position < mPlanList.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public Subscription getItem(int position) {
        if (position < mPlanList.size())
            return mPlanList.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell plans apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a fresh row is inflated on every call.
        return getSubscriptionView(getItem(position));
    }

    protected View getSubscriptionView(Subscription subscription) {
        // Inflated with a null parent, so the root's layout parameters from XML are not applied.
        View v = mInflater.inflate(R.layout.registration_plan_item, null);

        // Exact string comparison: only an issue balance of exactly "10000" hides the
        // additional-issues row.
        if (subscription.getIssueBalance().equals("10000")) {
            View additionalIssuesRow = v.findViewById(R.id.reg_plan_additional_issues_row);
            additionalIssuesRow.setVisibility(View.GONE);
        }

        TextView name = v.findViewById(R.id.reg_plan_item_name);
        TextView fee = v.findViewById(R.id.reg_plan_item_fee);
        TextView additional = v.findViewById(R.id.reg_plan_item_additional);
        TextView backIssues = v.findViewById(R.id.reg_plan_item_back_issues);
        TextView downloads = v.findViewById(R.id.reg_plan_item_auto_downloads);
        TextView readingPosition = v.findViewById(R.id.reg_plan_advalue_report);
        TextView alerts = v.findViewById(R.id.reg_plan_item_alerts);

        name.setText(subscription.getName());
        fee.setText(subscription.getPrice() + Html.fromHtml("<sup>*</sup>"));
        additional.setText(subscription.getAdditionalIssuesPrice());
        backIssues.setText(mContext.getString(R.string.registration_plan_access_to_back_issues_format, subscription.getBackIssues()));
        downloads.setText(subscription.getAutoDownloads());
        // Only the value "1" shows yes; any other value shows no.
        readingPosition.setText(subscription.getReadingMap().equals("1") ? R.string.btn_yes : R.string.btn_no);
        alerts.setText(subscription.getAlerts());

        return v;
    }
}
