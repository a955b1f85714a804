/*
 * Declares a component that supplies a SportConfig beyond the common Component contract.
 */
package com.evtevia.editions.component;

import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.editions.model.SportConfig;

public interface SohoStatsComponent extends Component {

    SportConfig sportConfig();

}
