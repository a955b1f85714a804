/*
 * Binds a CalendarViewModel's month header to the month label. Two observer slots are used: slot 1
 * holds the calendar model set by setCalendarViewModel, and slot 0 holds the header label model,
 * re-read on each binding pass. Dirty bits are 0x1 for header changes, 0x2 for a new or changed
 * calendar model and 0x4 for invalidateAll. executeBindings snapshots and clears them, reads the
 * header, re-registers slot 0 and passes the header to bindLabelViewModel; the weekday row and
 * RecyclerView are only located, and nothing in this class fills them.
 */
package com.quatador.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quatador.android.BR;
import com.quatador.android.R;

public class ViewCalendarBindingImpl extends ViewCalendarBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views found by id instead of binding tag, each with its index in the bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.weekdaysLinearLayout, 2);
        sViewsWithIds.put(R.id.daysRecyclerView, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    private long mDirtyFlags = -1L;
    public ViewCalendarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the total view count: index 0 root layout, 1 month label, 2 weekday row, 3 days
        // list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ViewCalendarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.monthLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.calendarViewModel == variableId) {
            setCalendarViewModel((com.evtevia.kit.viewmodel.calendar.CalendarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCalendarViewModel(@Nullable com.evtevia.kit.viewmodel.calendar.CalendarViewModel CalendarViewModel) {
        // Slot 1 follows the new model; the header slot is updated later, in executeBindings.
        updateRegistration(1, CalendarViewModel);
        this.mCalendarViewModel = CalendarViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.calendarViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Notices from the header label set bit 0x1 so the label is rebound.
                return onChangeCalendarViewModelGetMonthHeader((com.dralanor.scratch.viewmodel.components.label.LabelViewModel) object, fieldId);
            case 1 :
                return onChangeCalendarViewModel((com.evtevia.kit.viewmodel.calendar.CalendarViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCalendarViewModelGetMonthHeader(com.dralanor.scratch.viewmodel.components.label.LabelViewModel CalendarViewModelGetMonthHeader, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCalendarViewModel(com.evtevia.kit.viewmodel.calendar.CalendarViewModel CalendarViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dralanor.scratch.viewmodel.components.label.LabelViewModel calendarViewModelGetMonthHeader = null;
        com.evtevia.kit.viewmodel.calendar.CalendarViewModel calendarViewModel = mCalendarViewModel;

        if ((dirtyFlags & 0x7L) != 0) {

                // A null calendar model leaves the header null, and null is still passed to the
                // label adapter.
                if (calendarViewModel != null) {
                    // read calendarViewModel.getMonthHeader()
                    calendarViewModelGetMonthHeader = calendarViewModel.getMonthHeader();
                }
                // Re-registering on every pass keeps slot 0 on whatever header the model returns
                // now, so a replaced header object is followed.
                updateRegistration(0, calendarViewModelGetMonthHeader);
        }

        // Mask 0x7 matches every bit, so any change rebinds the label.
        if ((dirtyFlags & 0x7L) != 0) {
            com.dralanor.scratch.viewmodel.android.BindingAdapters.bindLabelViewModel(this.monthLabel, calendarViewModelGetMonthHeader);
        }
    }
}
