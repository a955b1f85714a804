/*
 * Wraps one text input with a label above it and an error text below it, inflated from one layout
 * and set up from XML attributes for the label, hint, input type and the field to focus next. When
 * the input gains focus the label fades from white to the main green over half a second, and it
 * fades back on losing focus; mOnFocusChangeListener is then told, if set. State saving is routed
 * so this layout freezes only itself and packs its children's states into a CustomSavedState,
 * keeping them inside this view's own saved entry.
 */
package com.evsanor.pressreader.android.accounts.payment.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.accounts.R;
import com.evsanor.pressreader.android.utils.misc.Extensions;

public class LabeledEditTextLayout extends LinearLayout {

    private TextView mLabelView, mErrorView;
    private EditText mTextView;
    /**
     * Stays -1 unless the nextFocus attribute names an id; getNextFocusDownId returns it.
     */
    private int mNextFocusDownId = -1;

    /**
     * Called after each label color animation starts, with the same view and focus flag; skipped
     * when null.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener;

    public LabeledEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.labeled_layout, this);
        mLabelView = findViewById(R.id.text_label);
        mTextView = findViewById(R.id.text_content);
        mErrorView = findViewById(R.id.text_error);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LabeledEditTextLayout);
        mLabelView.setText(ta.getString(R.styleable.LabeledEditTextLayout_label));
        mTextView.setHint(ta.getString(R.styleable.LabeledEditTextLayout_hint));
        // With no inputType attribute the value falls back to 0.
        mTextView.setInputType(ta.getInteger(R.styleable.LabeledEditTextLayout_inputType, 0));
        // The nextFocus attribute holds an id name as text, which Extensions.getResourceId turns
        // into a numeric id.
        String tempNextFocusId = ta.getString(R.styleable.LabeledEditTextLayout_nextFocus);
        if (tempNextFocusId != null) {
            mNextFocusDownId = Extensions.getResourceId(getContext(), "id", tempNextFocusId);
        }
        ta.recycle();

        mTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocused) {
                Integer colorFrom = getResources().getColor(R.color.white);
                Integer colorTo = getResources().getColor(R.color.pressreader_main_green);
                // Gaining focus animates white to green; losing focus runs the same pair reversed,
                // green to white, each time as a fresh 500 ms animation.
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), hasFocused ? colorFrom : colorTo, hasFocused ? colorTo : colorFrom);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        mLabelView.setTextColor((Integer) animator.getAnimatedValue());
                    }
                });
                colorAnimation.setDuration(500);
                colorAnimation.start();

                if (mOnFocusChangeListener != null) {
                    mOnFocusChangeListener.onFocusChange(v, hasFocused);
                }
            }
        });
    }

    public EditText getTextView() {
        return mTextView;
    }

    public void setError(String error) {
        mErrorView.setText(error);
    }

    /**
     * Replaces the view's own next-focus setting with the id read from XML, or -1 when none was
     * given.
     */
    @Override
    public int getNextFocusDownId() {
        return mNextFocusDownId;
    }

    /**
     * Children are not frozen one by one here; their states are collected in onSaveInstanceState
     * below instead.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container); // Set to save state and prevent calling onSaveInstanceState everywhere
    }

    /**
     * Mirrors the save path: only this view thaws, and onRestoreInstanceState hands the stored
     * child states back.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state not made by onSaveInstanceState here goes straight to the superclass, and no
        // child state is restored.
        if (state instanceof CustomSavedState) {
            CustomSavedState customState = (CustomSavedState) state;
            super.onRestoreInstanceState(customState.getSuperState());
            SparseArray<Parcelable> childrenStates = customState.getChildrenStates();
            if (childrenStates != null) {
                CustomControlSaveInstanceHelperKt.restoreChildViewStates(this, childrenStates);
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is wrapped first, so restore can unwrap it with getSuperState
        // before the children.
        CustomSavedState savedState = new CustomSavedState(super.onSaveInstanceState());
        savedState.setChildrenStates(CustomControlSaveInstanceHelperKt.saveChildViewStates(this));
        return savedState;
    }
}
