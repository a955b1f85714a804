/*
 * Declares the integral editions row type, adding no members to
 * StripsHomeBaseEditionsRowViewModel.
 */
package com.evtevia.kit.viewmodel.home.strips;

public interface StripsHomeIntegralEditionsRowViewModel
    extends StripsHomeBaseEditionsRowViewModel
{
}
