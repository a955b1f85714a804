/*
 * Exposes three header style values (behavior, floating box offset and height), all as strings.
 */
package com.evtevia.kit.viewmodel;

public interface HeaderStyleViewModel extends BaseViewModel
{
    String behavior();

    String floatingBoxOffset();

    String height();

}
