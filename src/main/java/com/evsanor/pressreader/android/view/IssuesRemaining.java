/*
 * A text view driven only by update. It hides itself when there is no status or the balance is not
 * counted in issues; otherwise it shows the remaining credits through the remaining_credits_format
 * string.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.UserSubscriptionStatus;

/**
 * How many issues the user's balance still buys; hidden when the balance is not counted in issues.
 */
public class IssuesRemaining extends AppCompatTextView {

    public IssuesRemaining(Context context) {
        super(context);
    }

    public IssuesRemaining(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(UserSubscriptionStatus status) {
        if (status == null || !status.getBalanceInIssues()) {
            setVisibility(View.GONE);
            // GONE frees the view's space; the earlier text remains set but is not seen.
            return;
        }
        setVisibility(View.VISIBLE);
        setText(getResources().getString(R.string.remaining_credits_format, status.getRemainigCredits()));
    }
}
