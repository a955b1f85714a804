/*
 * Declares no members of its own and only names a subtype of StripsHomeBaseEditionsRowViewModel.
 */
package com.evtevia.kit.viewmodel.home.strips;

public interface StripsHomeSpecialEditionsRowViewModel extends StripsHomeBaseEditionsRowViewModel {

}
