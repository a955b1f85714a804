/*
 * Shows a drop-down built from a text field: the EditText displays the selected item's toString,
 * and tapping it opens a modal ListPopupWindow anchored to the field. Picking an item first
 * notifies the selection listener, then updates the selection and dismisses the popup. Focus
 * events come from the inner root view and from the popup's dismissal, and are passed to the
 * listener stored by the overridden setOnFocusChangeListener. setItems or setAdapter must be
 * called before setSelection or getSelectedItem, because both read mListItems.
 */
package com.evsanor.pressreader.android.accounts.payment.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.accounts.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.misc.Extensions;

import java.util.ArrayList;
import java.util.List;

public class EditTextSpinner<T> extends RelativeLayout {
    private ListPopupWindow mItemsPopup;
    private EditText mTextView;
    private List<T> mListItems;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private OnFocusChangeListener mOnFocusChangeListener;
    /**
     * An index into mListItems. It changes only through setSelection, after the item text has been
     * set.
     */
    private int mSelectedItemPosition;

    public EditTextSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.edit_text_spinner, this);

        mItemsPopup = new ListPopupWindow(getContext());
        mItemsPopup.setAnchorView(findViewById(R.id.spinner_view));
        // The cast applies to DPI before the multiplication: a DPI of 2.625 truncates to 2 and
        // gives 400, and 3.0 gives 600. The result is then floored at 400, so a DPI of 1.5 gives
        // 200, which becomes 400.
        int height = (int) GlobalConfiguration.DPI * 200;
        mItemsPopup.setHeight(height < 400 ? 400 : height);
        mItemsPopup.setModal(true);

        mTextView = findViewById(R.id.spinner_view);
        View v =  findViewById(R.id.root_view);
        final View root = v;
        // Re-show the popup when the anchor's size changes so it follows the new layout
        mTextView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Each side compares the same difference order, so the sign cancels out and only a
                // real change in width or height counts.
                if ((top-bottom != oldTop - oldBottom) ||
                        (left-right != oldLeft-oldRight)) {
                    if (((right - left) > 0) &&
                            ((bottom - top) > 0)) {
                        // A re-show is scheduled only for a positive new size while the popup is
                        // open. The posted task checks again because the popup may have closed
                        // before it runs, and any exception from dismissing or showing is ignored.
                        if (mItemsPopup != null && mItemsPopup.isShowing()) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (mItemsPopup != null && mItemsPopup.isShowing()) {
                                            mItemsPopup.dismiss();
                                            mItemsPopup.show();
                                            root.requestFocus();
                                        }
                                    } catch(Throwable e){
                                        // swallow the exception
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden through the application context obtained from
                // ServiceLocator before the popup opens.
                Context context = ServiceLocator.getInstance().getContext();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mTextView.getWindowToken(), 0);

                int popupWidth = findViewById(R.id.spinner_view).getWidth();
                // The popup matches the field's width, except on phones, where the country and
                // expiry-month spinners get 1.6 times that width, truncated back to int: 255
                // becomes 408.
                if (!GlobalConfiguration.isTablet() &&
                        Extensions.oneOf(getId(), R.id.user_credit_card_country, R.id.payment_credit_card_expire_month))
                    popupWidth *= 1.6;

                mItemsPopup.setWidth(popupWidth);
                mItemsPopup.show();
                // Requesting focus on root makes the root focus listener report true to the stored
                // listener.
                root.requestFocus();
            }
        });

        // Focus changes of the inner root are reported with this spinner as the source view.
        root.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mOnFocusChangeListener != null) {
                    mOnFocusChangeListener.onFocusChange(EditTextSpinner.this, hasFocus);
                }
            }
        });

        mItemsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Both clearing root focus and reporting false happen only when a listener is set.
                if (mOnFocusChangeListener != null) {
                    root.clearFocus();
                    mOnFocusChangeListener.onFocusChange(EditTextSpinner.this, false);
                }
            }
        });

        mItemsPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The external listener runs before setSelection, so inside it
                // getSelectedItemPosition still returns the previous index.
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(parent, view, position, id);

                setSelection(position);
                mItemsPopup.dismiss();
            }
        });
    }

    public void setOnSelectionListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * The adapter draws white, end-ellipsized rows using the application context. This call
     * changes neither the shown text nor mSelectedItemPosition.
     */
    public void setItems(ArrayList<T> array) {
        mListItems = array;
        mItemsPopup.setAdapter(new ArrayAdapter<T>(ServiceLocator.getInstance().getContext(),
                android.R.layout.simple_list_item_1, array) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView result = (TextView) view;
                result.setTextColor(Color.WHITE);
                result.setEllipsize(TextUtils.TruncateAt.END);
                return view;
            }
        });
    }

    /**
     * The list of items must match the adapter's contents, since the selection is read by index
     * from mListItems. The first item is selected right away.
     */
    public void setAdapter(ArrayAdapter<T> adapter, List<T> items) {
        mItemsPopup.setAdapter(adapter);
        mListItems = items;
        setSelection(0);
    }

    /**
     * An out-of-range index falls back to the first item: setSelection(12) on a list of 12 items
     * selects index 0.
     */
    public void setSelection(int index) {
        try {
            setItemText(index);
            mSelectedItemPosition = index;
        } catch (IndexOutOfBoundsException ex) {
            setItemText(0);
            mSelectedItemPosition = 0;
        }
    }

    /**
     * A null item leaves the current text unchanged, and mSelectedItemPosition is not touched
     * here.
     */
    public void setItemText(int index) {
        final T item = mListItems.get(index);
        if (item != null)
            mTextView.setText(item.toString());

    }

    /**
     * The listener is stored instead of being installed on this view; the focus events it receives
     * come from root and from the popup's dismissal.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        mOnFocusChangeListener = onFocusChangeListener;
    }

    public T getSelectedItem() {
        return mListItems.get(mSelectedItemPosition);
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only this view is frozen into the shared container. Every spinner inflates the same
        // child layout, so its children share ids and would overwrite one another's state there.
        // The children's state is saved inside this view's own state instead, by
        // onSaveInstanceState.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchFreezeSelfOnly(SparseArray<Parcelable> container) {
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A CustomSavedState is unwrapped: the super state is restored first, then the child
        // states saved by onSaveInstanceState. Any other state goes straight to the superclass.
        if (state instanceof CustomSavedState) {
            CustomSavedState ss = (CustomSavedState) state;
            super.onRestoreInstanceState(((CustomSavedState)state).getSuperState());
            SparseArray<Parcelable> childrenStates = ss.getChildrenStates();
            if (childrenStates != null) {
                CustomControlSaveInstanceHelperKt.restoreChildViewStates(this, childrenStates);
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is wrapped, and the children's states are attached to it through
        // the helper.
        Parcelable state = super.onSaveInstanceState();
        CustomSavedState ss = new CustomSavedState(state);
        SparseArray<Parcelable> childrenStates = CustomControlSaveInstanceHelperKt.saveChildViewStates(EditTextSpinner.this);
        ss.setChildrenStates(childrenStates);
        return ss;
    }
}
