/*
 * Extends the account dialog contract with a general offer description and three offer slots that
 * an implementation supplies, each exposing a tap action, a hidden flag and a price label.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;

public interface AccountSubscriptionDialogViewModel extends AccountDialogViewModel {

    String getGeneralOfferDescriptionText();

    Action getFirstOfferButtonOnTap();

    boolean firstOfferIsHidden();

    LabelComponent getFirstOfferPriceLabel();

    Action getSecondOfferButtonOnTap();

    boolean secondOfferIsHidden();

    LabelComponent getSecondOfferPriceLabel();

    Action getThirdOfferButtonOnTap();

    boolean thirdOfferIsHidden();

    LabelComponent getThirdOfferPriceLabel();
}
