package com.evtevia.kit.viewmodel;

import androidx.databinding.Observable;

import com.dralanor.scratch.model.SCRATCHModelWithMeta;
import com.dralanor.scratch.viewmodel.ViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ViewModelFieldUpdatable;

/**
 * Root of the kit's view models: the SCRATCH view-model contract (observed fields, attach, detach,
 * cancel), a property table that layouts bind by name, field access by key, and data-binding
 * observation.
 */
public interface BaseViewModel extends ViewModel, SCRATCHModelWithMeta, ViewModelFieldUpdatable, Observable {
}
