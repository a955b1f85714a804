/*
 * Component exposing the current page index and page offset, plus the edition's section view
 * models.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.viewmodel.SectionViewModel;

import java.util.List;

public interface EditionNavigationProgressComponent extends Component {

    Integer getCurrentPageIndex();

    Double getCurrentPageOffset();

    List<SectionViewModel> getSections();
}
