package com.dralanor.scratch.viewmodel.factory;

import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.viewmodel.ViewModel;

import javax.annotation.Nullable;

/**
 * Builds a view model of the requested class for a context object. The context's type may be
 * given as a class or as an ItchType (for generic context types); without either it is taken
 * from the object.
 */
public interface ViewModelsFactory {
    <VM extends ViewModel, C> VM getViewModel(Class<VM> viewModelClass, Class<C> contextClass, @Nullable C context);

    <VM extends ViewModel, C> VM getViewModel(Class<VM> viewModelClass, ItchType<C> contextType, @Nullable C context);

    <VM extends ViewModel, C> VM getViewModel(Class<VM> viewModelClass, @Nullable C context);
}
