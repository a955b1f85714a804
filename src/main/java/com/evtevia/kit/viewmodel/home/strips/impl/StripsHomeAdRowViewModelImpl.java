/*
 * Builds the home-screen ad row: it creates an ad component sized for the current device from a
 * home-row ad template, then records the view id, ad component and row template in one
 * transaction. The row is flagged as excluded from the menu, so the strips menu never makes a jump
 * button for it.
 */
package com.evtevia.kit.viewmodel.home.strips.impl;

import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.model.KITAdTemplateImpl;
import com.evtevia.kit.model.KitAdFormat;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.viewmodel.ad.AdHelper;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeAdRowViewModelBase;
import com.evtevia.temp.service.device.DeviceService;

@FieldsAndParametersAreNonnullByDefault
public class StripsHomeAdRowViewModelImpl extends StripsHomeAdRowViewModelBase {
  StripsHomeAdRowViewModelImpl(int viewId,
                               String adUnit,
                               KITLayoutFactory layoutFactory,
                               DeviceService deviceService,
                               StringService stringService) {

    // The template holds only the ad unit and the home-row format. AdHelper picks the component's
    // size from the device and layout services.
    AdComponent adComponent = AdHelper.createAdComponentForDeviceSize(KITAdTemplateImpl.builder()
        .adunit(adUnit)
        .format(KitAdFormat.homeRow)
        .build(), layoutFactory, deviceService, stringService);

    // isExcludedFromMenu(true) is what StripsHomeMenuComponentImpl.buildButtons checks before
    // skipping a row.
    startTransaction()
        .viewId(viewId)
        .isExcludedFromMenu(true)
        .adComponent(adComponent)
        .templateName("strips_home_ad_row")
        .apply();
  }
}
