/*
 * Binds an Opinion to a list row. The title gets the opinion text with a gray "(+N)" suffix, the
 * count line shows the number of supporters, and the agree button shows its label and state. When
 * an OpinionController is set before binding, the button sends follow toggles to that controller,
 * and the spinner comes back from the controller's in-flight set whenever the row is rebound.
 */
package com.evsanor.pressreader.android.opinion;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.view.ButtonEx;

public class OpinionHolder extends RecyclerView.ViewHolder {

    public final TextView title, count;
    public OpinionController opinionController;
    public ButtonEx agree;
    public View lineBottom;

    private boolean mPlusWhiteTheme;
    private static final int PlusWhiteColor = Color.parseColor("#adadad");

    public OpinionHolder(View view) {
        super(view);
        agree = view.findViewById(R.id.agree);
        title = view.findViewById(R.id.title);
        count = view.findViewById(R.id.count);
        lineBottom = view.findViewById(R.id.divider);

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = view.getContext().getTheme();
        // The flag is set only if colorPrimary resolves. Then it is true only when that attribute
        // points at R.color.white. Otherwise it stays false.
        if (theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)) {
            setWhiteTheme(typedValue.resourceId == R.color.white);
        }
    }

    public void setWhiteTheme(boolean plusWhiteTheme) {
        mPlusWhiteTheme = plusWhiteTheme;
    }

    public Opinion item;

    public void setOpinion(Opinion opinion) {
        this.item = opinion;
        title.setText(opinion.text);
        // The suffix is added only for counts above zero. For example, text "Yes" with 3 visible
        // followers shows "Yes (+3)", with " (+3)" drawn in gray.
        if (opinion.numberOfVisibleFollowers > 0) {
            final SpannableString text = new SpannableString(String.format(" (+%d)", opinion.numberOfVisibleFollowers));
            text.setSpan(new ForegroundColorSpan(Color.GRAY), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.append(text);
        }
        count.setText(String.valueOf(opinion.numberOfFollowers) + " " + ServiceLocator.getInstance().getContext().getString(R.string.supporters));
        // The label and the button's selected state both follow followedByCurrentUser: supporting
        // when true, support_now when false.
        agree.updateState(opinion.followedByCurrentUser ? R.string.supporting : R.string.support_now, 0, opinion.followedByCurrentUser);

        if (opinionController != null) {
            // Without a controller, this listener is not set and the progress state is not
            // touched, so any listener set earlier on agree stays in place.
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads the item field when clicked, not when bound, so it acts
                    // on the opinion most recently set.
                    opinionController.doChangeFollow(v.getContext(), item);
                }
            });

            final boolean processing = opinionController.isFollowingProcessing(opinion);
            // Rebinding during a request turns the spinner back on, and rebinding after the
            // request clears it.
            agree.showProgress(processing);
        }
    }

    public Opinion getOpinion() {
        return item;
    }
}
