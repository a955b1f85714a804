/*
 * Extends the base layout constants with values for one edition's headline screens, computed from
 * the device size and from sizes the base map already holds. The menu heights and the secondary
 * box size are read back from the superclass map, and every new entry is written as a String.
 * Later readers must therefore parse values with toString and Integer.valueOf, as this method
 * does.
 */
package com.evtevia.editions.ledevoir.layout;

import com.evtevia.kit.layout.LayoutConstProvider;
import com.evtevia.kit.model.KITSize;
import com.evtevia.temp.service.device.DeviceService;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class LeDevoirLayoutConstProvider extends LayoutConstProvider {

    public LeDevoirLayoutConstProvider(final DeviceService deviceService) {
        super(deviceService);
    }

    @Override
    @Nonnull
    public Map<String, Object> buildConsts(DeviceService deviceService) {
        KITSize deviceSize = deviceService.getDeviceSize();
        Map<String, Object> consts = super.buildConsts(deviceService);

        // The logo height 95 appears again as a literal in the margin calculation below, so both
        // places must change together.
        consts.put("headlineLogoHeight", String.valueOf(95));
        // super.buildConsts must supply both keys as integer text; a missing key throws
        // NullPointerException and other text throws NumberFormatException.
        int headlineMenuHeight = Integer.valueOf(consts.get("headlineMenuHeight").toString());
        int headlineMainMenuHeight = Integer.valueOf(consts.get("headlineMainMenuHeight").toString());

        // Centres the 95-high logo in the main menu with integer division, so a main menu height
        // of 120 gives (120 - 95) / 2 = 12, and a height below 95 gives a negative margin.
        consts.put("headlineLogoTopMargin", String.valueOf((int) Math.ceil((headlineMainMenuHeight - 95) / 2)));
        consts.put("organizationAndDateHeight", String.valueOf((int) Math.ceil(headlineMenuHeight / 2)));

        // Top row box percentage width
        final int topImageBoxWidth = (int)Math.round(deviceSize.getWidth() * 0.23);
        final int topSecondaryBoxWidth = Math.round(headlineMainMenuHeight);
        // The main box takes the width that is left: on a 1000-wide device with a main menu height
        // of 100, the image box is 230 and the secondary box 100, leaving 670.
        final int topMainBoxWidth = Math.round(deviceSize.getWidth() - topImageBoxWidth - topSecondaryBoxWidth);

        consts.put("headlineTopMainBoxWidthLarge", String.valueOf(topMainBoxWidth));
        consts.put("headlineTopImageBoxSizeLarge", String.valueOf(topImageBoxWidth));
        consts.put("headlineTopSecondaryBoxWidthLarge", String.valueOf(topSecondaryBoxWidth));

        // Main box percentage width
        final int officalMainBoxWidth = (int) Math.round(deviceSize.getWidth() * 0.7);
        final int officalSecondaryBoxWidth = (int) Math.round(deviceSize.getWidth() * 0.3);

        consts.put("headlineMainBoxWidthLarge", String.valueOf(officalMainBoxWidth));
        consts.put("headlineMainImageBoxWidth", String.valueOf(officalMainBoxWidth / 2));
        consts.put("headlineSecondaryBoxWidthLarge", String.valueOf(officalSecondaryBoxWidth));


        // Sponsored view
        final int sponsoredViewTitleHeight = 80;
        consts.put("headlineSponsoredTitleHeight", String.valueOf(sponsoredViewTitleHeight));
        final int headlineSecondaryBoxSize = Integer.valueOf(consts.get("headlineSecondaryBoxSize").toString());
        // Fills the screen height less the menu, the secondary box and the 80-high title; a
        // 1024-high device with 100 and 200 for the first two gives 644.
        final int mainBoxHeight = deviceSize.getHeight() - headlineMenuHeight - headlineSecondaryBoxSize - sponsoredViewTitleHeight;
        consts.put("headlineSponsoredMainBoxHeight", String.valueOf(mainBoxHeight));

        boolean isLargeDevice = deviceSize.getHeight() > 460;
        String textColorKey = isLargeDevice ? "@{media.main_black}" : "@{color.white}";
        consts.put("mainBoxTextFontColorSponsored", textColorKey);

        consts.put("mediaFooterSeparatorIsHidden", "true");
        return consts;
    }
}
