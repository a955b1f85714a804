/*
 * Fills the top panel at construction: a hidden info popup, an action that toggles it, and a
 * partnership label built from the page metadata. All three values are written in one transaction,
 * so observers see them set together. The toggle flips the popup's alpha between fully hidden and
 * fully shown; the partnership label exists only when the metadata names a partner and can be
 * tapped only when a link is present.
 */
package com.evtevia.kit.viewmodel.pagetype.impl;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.model.KITMetadata;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.impl.NavigateToUrlAction;
import com.evtevia.kit.viewmodel.pagetype.PagePanelTopViewModelBase;

import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class PagePanelTopViewModelImpl extends PagePanelTopViewModelBase {

    /**
     * Kept as a field so the toggle can change its alpha after it has been stored in the view
     * model.
     */
    private final ViewComponentImpl infoPopup = ViewComponentImpl.builder().build();

    public PagePanelTopViewModelImpl(@Nullable KITMetadata kitMetadata,
                                     ComponentRGBColor containerBackgroundColor,
                                     NavigationListener navigationListener,
                                     StringService stringService) {
        // Starts invisible, so the first toggle shows it.
        infoPopup.setAlpha(0d);

        startTransaction()
                .infoPopup(infoPopup)
                .toggleInfoPopupAction(new ActionWithWeakParent<PagePanelTopViewModelImpl>(this) {
                    @Override
                    protected void perform(PagePanelTopViewModelImpl parent) {
                        parent.toggleInfoPopupVisibility();
                    }
                })
                .partnershipLink(partnershipLink(kitMetadata, containerBackgroundColor, navigationListener, stringService))
                .apply();
    }

    private void toggleInfoPopupVisibility() {
        // Flips alpha between the two values: starting at 0, one call gives 1 - 0 = 1, the next
        // gives 1 - 1 = 0.
        infoPopup.setAlpha(1d - infoPopup.getAlpha());
    }

    @Nullable
    private LabelComponent partnershipLink(@Nullable KITMetadata meta,
                                           ComponentRGBColor containerBackgroundColor,
                                           NavigationListener navigationListener,
                                           StringService stringService){
        // No metadata or an empty partner name yields no label, and the panel's partnership link
        // stays null.
        if (meta == null || !SCRATCHStringUtils.isNotEmpty(meta.partnershipName())){
            return null;
        }

        // The label text is the localized partnership string, formatted with the partner name.
        LabelComponentBase.Builder builder = LabelComponentImpl.builder()
                .text(stringService.source()
                        .get(LocalizedString.BIS_PARTNERSHIP, meta.partnershipName()));

        // Tap navigation is attached only when a link is present; otherwise the label shows text
        // and does nothing on tap.
        if (SCRATCHStringUtils.isNotEmpty(meta.partnershipLink()))
            builder.onTap(new NavigateToUrlAction(Objects.requireNonNull(meta.partnershipLink()), containerBackgroundColor, navigationListener));

        return builder.build();
    }
}
