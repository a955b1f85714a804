package com.dralanor.scratch.viewmodel.factory;

import com.dralanor.scratch.viewmodel.ViewModel;

import javax.annotation.Nullable;

/**
 * Builds a view model of the requested class, with or without the data it shows.
 */
public interface ViewModelComponentFactory {
    <VM extends ViewModel, C> VM create(Class<VM> viewModelClass, @Nullable C data);

    <VM extends ViewModel> VM create(Class<VM> viewModelClass);
}
