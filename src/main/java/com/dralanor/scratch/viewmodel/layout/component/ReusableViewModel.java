/*
 * Joins the ViewModel, data-binding Observable, meta-bearing model and field-update contracts, and
 * exposes a template name, a reusable identifier and a wrapped view model, each possibly null.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import androidx.databinding.Observable;

import com.dralanor.scratch.model.SCRATCHModelWithMeta;
import com.dralanor.scratch.viewmodel.ViewModel;

import javax.annotation.Nullable;

public interface ReusableViewModel extends ViewModel, Observable, SCRATCHModelWithMeta, ViewModelFieldUpdatable {

    @Nullable
    public String getTemplateName();

    @Nullable
    public String getReusableIdentifier();

    @Nullable
    public ViewModel getViewModel();
}
