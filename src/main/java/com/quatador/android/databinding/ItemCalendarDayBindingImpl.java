/*
 * Pushes a calendar day view model and two colors into the day item's views. Each setter stores
 * its value, sets one dirty bit (view model 0x1, selected color 0x2, text color 0x4) and requests
 * a rebind; a whole-object change notice from the observed view model also sets 0x1.
 * executeBindings snapshots and clears the bits under the lock, then updates visibility, title,
 * background and indicator only when 0x1 or 0x8 is set, and the text color on any set bit.
 * invalidateAll sets 0x8, which passes both masks, so everything is rebound.
 */
package com.quatador.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.quatador.android.BR;
import com.quatador.android.R;

public class ItemCalendarDayBindingImpl extends ItemCalendarDayBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;
    public ItemCalendarDayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the three tagged views into an array whose indices the private
        // constructor casts in order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemCalendarDayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[2]
            );
        this.dayFrameLayout.setTag(null);
        this.dayTextView.setTag(null);
        this.eventIndicator.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first binding pass writes all views even before any setter
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // Returns false for ids this layout does not declare; a value of the wrong type fails at
        // the cast.
        if (BR.daySelectedTextColor == variableId) {
            setDaySelectedTextColor((Integer) variable);
        }
        else if (BR.calendarDayViewModel == variableId) {
            setCalendarDayViewModel((com.evtevia.kit.viewmodel.calendar.CalendarButtonViewModel) variable);
        }
        else if (BR.dayTextColor == variableId) {
            setDayTextColor((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDaySelectedTextColor(@Nullable Integer DaySelectedTextColor) {
        this.mDaySelectedTextColor = DaySelectedTextColor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.daySelectedTextColor);
        super.requestRebind();
    }
    public void setCalendarDayViewModel(@Nullable com.evtevia.kit.viewmodel.calendar.CalendarButtonViewModel CalendarDayViewModel) {
        // Moves observer slot 0 onto the new model so its change notices reach onFieldChange.
        updateRegistration(0, CalendarDayViewModel);
        this.mCalendarDayViewModel = CalendarDayViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.calendarDayViewModel);
        super.requestRebind();
    }
    public void setDayTextColor(@Nullable Integer DayTextColor) {
        this.mDayTextColor = DayTextColor;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.dayTextColor);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCalendarDayViewModel((com.evtevia.kit.viewmodel.calendar.CalendarButtonViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCalendarDayViewModel(com.evtevia.kit.viewmodel.calendar.CalendarButtonViewModel CalendarDayViewModel, int fieldId) {
        // Only whole-object notices (BR._all) mark the model dirty; any other property id is
        // ignored and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter running during binding sets fresh
            // bits and gets another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer daySelectedTextColor = mDaySelectedTextColor;
        com.evtevia.kit.viewmodel.calendar.CalendarButtonViewModel calendarDayViewModel = mCalendarDayViewModel;
        java.lang.String calendarDayViewModelTitle = null;
        android.graphics.drawable.Drawable dayTextViewAndroidDrawableCalendarDaySelected = null;
        boolean calendarDayViewModelIsSelected = false;
        java.lang.Integer dayTextColor = mDayTextColor;
        int dayTextColorDayTextColorDaySelectedTextColor = 0;
        int calendarDayViewModelIsHiddenVisibility = 0;
        int calendarDayViewModelHasEventVisibility = 0;

        // 0xf covers all four input bits, so any change reads isSelected, since the chosen text
        // color depends on it.
        if ((dirtyFlags & 0xfL) != 0) {
                // read calendarDayViewModel.isSelected()
                calendarDayViewModelIsSelected = ViewDataBinding.safeUnbox(calendarDayViewModel != null ? calendarDayViewModel.isSelected() : null);
            if((dirtyFlags & 0xfL) != 0) {
                if(calendarDayViewModelIsSelected) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(calendarDayViewModelIsSelected) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            // 0x9 is the model bit or the invalidate bit; a color-only change (0x2 or 0x4) skips
            // title, hidden and event.
            if ((dirtyFlags & 0x9L) != 0) {
                if (calendarDayViewModelIsSelected) {
                    // When not selected the drawable stays null, and setBackground with null
                    // clears the background.
                    dayTextViewAndroidDrawableCalendarDaySelected = AppCompatResources.getDrawable(this.dayTextView.getContext(), R.drawable.bg_calendar_day_selected);
                }

                java.lang.Boolean calendarDayViewModelIsHiddenValue = null;
                java.lang.Boolean calendarDayViewModelHasEventValue = null;
                if (calendarDayViewModel != null) {
                    calendarDayViewModelIsHiddenValue = calendarDayViewModel.isHidden();
                    calendarDayViewModelHasEventValue = calendarDayViewModel.hasEvent();
                    calendarDayViewModelTitle = calendarDayViewModel.getTitle();
                }
                // A null model or null Boolean unboxes to false, so the day shows, the indicator
                // hides and the title is null.
                boolean calendarDayViewModelIsHidden = ViewDataBinding.safeUnbox(calendarDayViewModelIsHiddenValue);
                boolean calendarDayViewModelHasEvent = ViewDataBinding.safeUnbox(calendarDayViewModelHasEventValue);
                if(calendarDayViewModelIsHidden) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
                if(calendarDayViewModelHasEvent) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }

                // hidden days stay in the layout but are not drawn
                calendarDayViewModelIsHiddenVisibility = calendarDayViewModelIsHidden ? View.INVISIBLE : View.VISIBLE;
                // A day without events uses INVISIBLE rather than GONE, so the indicator keeps its
                // space.
                calendarDayViewModelHasEventVisibility = calendarDayViewModelHasEvent ? View.VISIBLE : View.INVISIBLE;
            }

            // Example: selected with daySelectedTextColor 0xFFFFFFFF gives that color; unselected
            // uses dayTextColor; a null color unboxes to 0, fully transparent.
            dayTextColorDayTextColorDaySelectedTextColor = ViewDataBinding.safeUnbox(calendarDayViewModelIsSelected ? daySelectedTextColor : dayTextColor);
        }

        if ((dirtyFlags & 0x9L) != 0) {
            this.dayFrameLayout.setVisibility(calendarDayViewModelIsHiddenVisibility);
            TextViewBindingAdapter.setText(this.dayTextView, calendarDayViewModelTitle);
            ViewBindingAdapter.setBackground(this.dayTextView, dayTextViewAndroidDrawableCalendarDaySelected);
            this.eventIndicator.setVisibility(calendarDayViewModelHasEventVisibility);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // Rewritten on any change because it depends on both colors and the selection.
            this.dayTextView.setTextColor(dayTextColorDayTextColorDaySelectedTextColor);
        }
    }
}
