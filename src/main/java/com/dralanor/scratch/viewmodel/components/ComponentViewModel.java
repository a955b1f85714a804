package com.dralanor.scratch.viewmodel.components;

import androidx.databinding.Observable;

import com.dralanor.scratch.viewmodel.ViewModel;

/**
 * A view model shown as one component. It is also a data-binding Observable, so bound layouts
 * refresh when its fields change.
 */
public interface ComponentViewModel extends ViewModel, Observable {
    Boolean isHidden();
}
