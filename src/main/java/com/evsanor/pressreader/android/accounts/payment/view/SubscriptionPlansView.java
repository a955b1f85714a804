/*
 * Shows subscription plans as tappable cards, tracks which plan is selected, and reports a changed
 * choice as account update data. Nothing appears until initData supplies the plans and a starting
 * id: it hides the loading view, inflates one card per plan into the list container, highlights
 * the matching card and calls the listener's onViewReady. A tap on a card, or on its promo button,
 * goes to the listener when one is set and otherwise straight to selectSubscription, which
 * repaints every card. The id given to initData is kept as a baseline, so fillChangedValues adds a
 * product-id entry only when the selection differs from it.
 */
package com.evsanor.pressreader.android.accounts.payment.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evsanor.pressreader.android.accounts.R;
import com.evsanor.pressreader.android.accounts.registration.model.RegistrationFieldViewData;
import com.evsanor.pressreader.android.accounts.registration.view.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.registration.AccountUpdateData;
import com.evsanor.pressreader.android.registration.Subscription;
import com.evsanor.pressreader.android.view.URLSpanNoUnderline;

import java.util.LinkedList;
import java.util.List;

public class SubscriptionPlansView extends LinearLayout implements BaseAccountView {
    /**
     * Current choice; null means no card is highlighted.
     */
    private String mSelectedSubscriptionId;
    /**
     * Baseline id from initData that fillChangedValues compares against.
     */
    private String mPreSelectedSubscriptionId;

    /**
     * Holds one card's views together with the plan it shows, so selection can match plan ids and
     * recolor the card's texts.
     */
    public static class SubscriptionViewHolder {
        View root;
        TextView name;
        TextView backIssues;
        TextView autoDownloads;
        TextView price;
        TextView popularChoice;

        TextView backIssuesLabel;
        TextView autoDownloadsLabel;

        Subscription subscriptionPlan;

        public SubscriptionViewHolder(View itemView, Subscription subscriptionPlan) {
            this.root = itemView.findViewById(R.id.root_view);
            this.name = itemView.findViewById(R.id.subscription_title);
            this.backIssues = itemView.findViewById(R.id.subscription_back_issues);
            this.autoDownloads = itemView.findViewById(R.id.subscription_auto_downloads);
            this.price = itemView.findViewById(R.id.subscription_price);
            this.popularChoice = itemView.findViewById(R.id.subscription_popular);

            this.backIssuesLabel = itemView.findViewById(R.id.subscription_back_issues_label);
            this.autoDownloadsLabel = itemView.findViewById(R.id.subscription_auto_downloads_label);

            this.subscriptionPlan = subscriptionPlan;
        }
    }

    /**
     * onSubscriptionSelected fires on each card or promo button tap; when a listener is set the
     * card is not recolored here, so the highlight moves only if selectSubscription is called.
     * onViewReady follows building the cards.
     */
    public interface SubscriptionPlansViewListener {
        void onSubscriptionSelected(Subscription subscription);

        void onViewReady();
    }

    /**
     * Top margin above each card, multiplied by GlobalConfiguration.DPI into pixels; with a DPI of
     * 2 it becomes 20, and the int cast drops any fraction.
     */
    public static final int SUBSCRIPTION_PLANS_GAP = 10;

    private LinearLayout mSubscriptionList;
    /**
     * Null until onDataIsReady builds the cards; selectSubscription checks for that.
     */
    private List<SubscriptionViewHolder> mSubscriptionViews;

    private SubscriptionPlansViewListener mListener;

    public SubscriptionPlansView(Context context) {
        super(context);
        initView(context, null);
    }

    public SubscriptionPlansView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SubscriptionPlansView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    /**
     * Inflates the layout with its loading view and list container, and logs a page view each time
     * a view is constructed.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.subscriptions_plans_view, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mSubscriptionList = findViewById(R.id.subscriptions_view);
        ServiceLocator.getInstance().getAnalyticsTracker().pageView("/pressreader/payment/subscription_plans");
    }

    /**
     * Stores the id and, once cards exist, repaints each one: only the card whose plan id equals
     * it gets the selected look. Before the cards are built, only the id is kept.
     */
    public void selectSubscription(String id) {
        mSelectedSubscriptionId = id;

        if (mSubscriptionViews != null){
            for (SubscriptionViewHolder holder : mSubscriptionViews) {
                setSelection(holder, holder.subscriptionPlan.getId().equals(id));
            }
        }
    }

    /**
     * The id becomes both the current selection and the baseline before the cards are built; the
     * hideHeader step runs afterwards and also clears the scroll view's padding.
     */
    public void initData(List<Subscription> plans, String id, boolean hideHeader){
        mSelectedSubscriptionId = id;
        mPreSelectedSubscriptionId = id;
        onDataIsReady(plans);
        if(hideHeader){
            findViewById(R.id.root_scroll).setPadding(0, 0, 0, 0);
            findViewById(R.id.products_header).setVisibility(GONE);
        }
    }

    public void setSubscriptionPlansViewListener(SubscriptionPlansViewListener listener){
        mListener = listener;
    }

    private void onDataIsReady(List<Subscription> mSubscriptions) {
        findViewById(R.id.subscriptions_loading_view).setVisibility(GONE);
        mSubscriptionList.setVisibility(VISIBLE);
        TextView footerTextLabel = findViewById(R.id.products_footer);
        footerTextLabel.setText(URLSpanNoUnderline.format((Spannable) Html.fromHtml(ServiceLocator.getInstance().getContext().getString(R.string.subscriptions_footer))));
        footerTextLabel.setMovementMethod(LinkMovementMethod.getInstance());
        footerTextLabel.setLinkTextColor(ServiceLocator.getInstance().getContext().getResources().getColorStateList(R.color.pressreader_main_green));
        mSubscriptionViews = new LinkedList<>();
        for (int i = 0; i < mSubscriptions.size(); i++) {
            final Subscription subscription = mSubscriptions.get(i);
            // Inflated with the list as parent but not attached, so the card gets LinearLayout
            // params that the margin is set on below.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.subscription_plan, mSubscriptionList, false);
            // The plan is captured per loop pass, so each card's handler reports its own plan.
            OnClickListener onClickListener = (View view) -> {
                if (mListener != null) {
                    mListener.onSubscriptionSelected(subscription);
                } else {
                    selectSubscription(subscription.getId());
                }
            };
            SubscriptionViewHolder viewHolder = new SubscriptionViewHolder(v, subscription);
            viewHolder.name.setText(subscription.getName());
            viewHolder.backIssues.setText(subscription.getBackIssues());
            viewHolder.autoDownloads.setText(subscription.getAutoDownloads());
            viewHolder.price.setText(subscription.getPrice());

            viewHolder.popularChoice.setVisibility(subscription.isPopular() ? VISIBLE : GONE);

            // Promo plans swap the price for two formatted description lines and show a subscribe
            // button that shares the card's click handler.
            if (subscription.getPromoCampaign() != null) {
                String descriptionTxt = subscription.getFormatterString(v.getResources().getString(
                        com.evsanor.pressreader.android.R.string.pressreader_7day_trial_2018_list_description
                ));

                TextView descriptionLable = v.findViewById(com.evsanor.pressreader.android.R.id.promo_description);
                descriptionLable.setText(descriptionTxt);
                descriptionLable.setVisibility(VISIBLE);

                String descriptionDatePriceTxt = subscription.getFormatterString(v.getResources().getString(
                        com.evsanor.pressreader.android.R.string.pressreader_7day_trial_2018_list_description_date_price
                ));

                TextView descriptionDatePriceLable = v.findViewById(com.evsanor.pressreader.android.R.id.promo_description_date_price);
                descriptionDatePriceLable.setText(descriptionDatePriceTxt);
                descriptionDatePriceLable.setVisibility(VISIBLE);

                viewHolder.price.setVisibility(GONE);

                View promoSubscribeButton = v.findViewById(com.evsanor.pressreader.android.R.id.promo_subscribe);
                promoSubscribeButton.setVisibility(VISIBLE);
                promoSubscribeButton.setOnClickListener(onClickListener);
            }

            ((LinearLayout.LayoutParams)v.getLayoutParams()).setMargins(0, (int) (SUBSCRIPTION_PLANS_GAP * GlobalConfiguration.DPI), 0, 0);
            // Cards start highlighted only when their plan id equals the id given to initData.
            setSelection(viewHolder, subscription.getId().equals(mSelectedSubscriptionId));
            v.setOnClickListener(onClickListener);
            mSubscriptionViews.add(viewHolder);

            // Inserting one before the end keeps the container's last child after all cards; in an
            // empty container the index is -1, which appends.
            mSubscriptionList.addView(v, mSubscriptionList.getChildCount() - 1);
        }

        // When not on a tablet the header is hidden, whatever hideHeader says.
        if (!GlobalConfiguration.isTablet()) {
            findViewById(R.id.products_header).setVisibility(GONE);
        }

        if (mListener != null) {
            mListener.onViewReady();
        }
    }

    /**
     * Selecting sets the selected background and white text after saveColor records each text's
     * previous color in its tag. Deselecting restores those tags only if the name has one, that
     * is, if the card was selected before; a card never selected keeps its inflated colors.
     */
    private void setSelection(SubscriptionViewHolder holder, boolean isSelected) {
        holder.root.setBackgroundResource(isSelected ? R.drawable.payment_product_selected_bg : R.drawable.payment_product_bg);
        if (isSelected) {
            saveColor(holder.name);
            saveColor(holder.backIssues);
            saveColor(holder.autoDownloads);
            saveColor(holder.price);
            saveColor(holder.autoDownloadsLabel);
            saveColor(holder.backIssuesLabel);
            holder.name.setTextColor(ServiceLocator.getInstance().getContext().getResources().getColor(R.color.white));
            holder.backIssues.setTextColor(ServiceLocator.getInstance().getContext().getResources().getColor(R.color.white));
            holder.autoDownloads.setTextColor(ServiceLocator.getInstance().getContext().getResources().getColor(R.color.white));
            holder.price.setTextColor(ServiceLocator.getInstance().getContext().getResources().getColor(R.color.white));
            holder.autoDownloadsLabel.setTextColor(ServiceLocator.getInstance().getContext().getResources().getColor(R.color.white));
            holder.backIssuesLabel.setTextColor(ServiceLocator.getInstance().getContext().getResources().getColor(R.color.white));
        } else if (holder.name.getTag() != null) {
            holder.name.setTextColor((int) holder.name.getTag());
            holder.backIssues.setTextColor((int) holder.backIssues.getTag());
            holder.autoDownloads.setTextColor((int) holder.autoDownloads.getTag());
            holder.price.setTextColor((int) holder.price.getTag());
            holder.autoDownloadsLabel.setTextColor((int) holder.autoDownloadsLabel.getTag());
            holder.backIssuesLabel.setTextColor((int) holder.backIssuesLabel.getTag());
        }
    }

    /**
     * Skips saving when the text is already white, so selecting a card twice keeps its first
     * color: grey text selected stores grey and turns white; a second selection sees white and
     * leaves the grey tag; deselecting restores grey.
     */
    private void saveColor(TextView text) {
        int color = ServiceLocator.getInstance().getContext().getResources().getColor(R.color.white);
        if (text.getCurrentTextColor() != color) {
            text.setTag(text.getCurrentTextColor());
        }
    }

    /**
     * Takes the larger of the list and loading view heights, covering both the loading and the
     * loaded state.
     */
    public int getViewHeight() {
        View loading = findViewById(R.id.subscriptions_loading_view);
        return Math.max(mSubscriptionList.getHeight(), loading.getHeight());
    }

    /**
     * Adds the product-id entry and returns true only for a real change: with baseline "a",
     * selecting "b" adds "b"; selecting "a" again, or having no selection, adds nothing and
     * returns false.
     */
    @Override
    public boolean fillChangedValues(SparseArray<RegistrationFieldViewData> fields, SparseArray<RegistrationFieldViewData> fieldsUpdates, AccountUpdateData accountUpdateData) {
        if (mSelectedSubscriptionId != null && !mSelectedSubscriptionId.equals(mPreSelectedSubscriptionId)) {
            accountUpdateData.add(R.id.subscriptions_view, "product-id", mSelectedSubscriptionId);
            return true;
        }
        return false;
    }

    @Override
    public String getViewTitle() {
        return getContext().getString(R.string.subscription_plans);
    }

    /**
     * Height of the list container alone, unlike getViewHeight, which also weighs the loading
     * view.
     */
    @Override
    public int getContentHeight() {
        return findViewById(R.id.subscriptions_view).getHeight();
    }

    @Override
    public void saveViewValues(SparseArray<RegistrationFieldViewData> fields) {}

    /**
     * Always reports valid; the fields and the analyser are not consulted.
     */
    @Override
    public boolean validate(Activity activity, SparseArray<RegistrationFieldViewData> fields, RegistrationViewAnalyser anatylser) {
        return true;
    }
}
