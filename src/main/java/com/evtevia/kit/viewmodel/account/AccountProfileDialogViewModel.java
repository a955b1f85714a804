/*
 * Declares the profile dialog contract on top of AccountDialogViewModel: four nullable display
 * components for the name, the picture and the subscription dates, plus a logout button.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.evtevia.kit.viewmodel.TextButtonViewModel;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface AccountProfileDialogViewModel extends AccountDialogViewModel {
    @Nullable
    LabelComponent getFullName();

    @Nullable
    ImageComponent getPicture();

    @Nullable
    LabelComponent getSubscriptionEndDate();

    @Nullable
    LabelComponent getSubscriptionExpirationText();

    @Nonnull
    TextButtonViewModel logoutButton();
}
