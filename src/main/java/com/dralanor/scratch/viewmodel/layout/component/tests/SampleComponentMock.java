/*
 * Component subtype that adds four getters: a view model, a nested component, a string and a
 * string list.
 */
package com.dralanor.scratch.viewmodel.layout.component.tests;

import com.dralanor.scratch.viewmodel.layout.component.Component;

import java.util.List;

public interface SampleComponentMock extends Component {

    public SampleViewModelMock getViewModel();

    public SampleComponentMock getComponent();

    public String getString();

    public List<String> getList();
}
