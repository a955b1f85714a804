/*
 * Declares the single call that turns a path into an operation yielding a SportConfig.
 */
package com.evtevia.editions.service.sohostats;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.editions.model.SportConfig;

public interface SohoStatsService
{
	SCRATCHOperation<SportConfig> getSohoConfig(String path);
}
