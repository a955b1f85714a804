/*
 * View-model contract that combines the SCRATCH model-with-meta, ViewModel, data-binding
 * Observable and field-update types, and adds getters for a string, nested view models, one
 * component and a component list.
 */
package com.dralanor.scratch.viewmodel.layout.component.tests;

import androidx.databinding.Observable;

import com.dralanor.scratch.model.SCRATCHModelWithMeta;
import com.dralanor.scratch.viewmodel.ViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ViewModelFieldUpdatable;

import java.util.List;

public interface SampleViewModelMock extends SCRATCHModelWithMeta, ViewModel, Observable, ViewModelFieldUpdatable {

    public String getString();

    public List<SampleViewModelMock> getIncludedModels();

    public SampleComponentMock getComponent();

    public List<SampleComponentMock> getComponents();
    
}
