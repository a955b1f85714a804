/*
 * Declares a view model whose only added accessor returns its root component.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.ViewModel;
import com.dralanor.scratch.viewmodel.layout.component.Component;

public interface ArticleWithSplashViewModel extends ViewModel {
    Component rootComponent();
}
