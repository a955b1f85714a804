/*
 * Read-only view of a model exposing a list of edition view models.
 */
package com.evtevia.kit.viewmodel;

import java.util.List;

public interface EditionsViewModel extends BaseViewModel
{
    List<EditionViewModel> getEditions();

}
