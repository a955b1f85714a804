/*
 * Rewrites image URLs for the current device in two steps. The size override swaps a 'width=1024'
 * query for a width derived from the device's larger screen dimension. The type override then
 * replaces any 'type' query value with the device's image type override. The low-memory multiplier
 * is fixed once in the constructor, while the screen size and type override are read from
 * DeviceService on every call.
 */
package com.evtevia.kit.util;

import com.evtevia.kit.model.KITSize;
import com.evtevia.temp.service.device.DeviceService;

public class MediaPathModifierImpl implements MediaPathModifier {

    public static final int DEFAULT_MEDIA_WIDTH_TO_OVERRIDE = 1024;
    public static final int MEDIA_WIDTH_INCREMENT = 256;
    public static final double SMALL_WIDTH_MULTIPLIER = 1.25;

    private static final double LOW_MEMORY_MULTIPLIER = 0.5;
    private static final String TYPE_REGEX = "([?&]type)=[^?&]+";

    private final DeviceService deviceService;
    private final double lowMemoryMultiplier;

    public MediaPathModifierImpl(DeviceService deviceService) {
        this.deviceService = deviceService;
        this.lowMemoryMultiplier = deviceService.isLowMemory() ? LOW_MEMORY_MULTIPLIER : 1.0;
    }

    @Override
    public String modify(String imagePath) {
        return applyTypeOverride(applySizeOverride(imagePath));
    }

    private String applySizeOverride(String imagePath) {
        KITSize deviceSize = deviceService.getDeviceSize();
        int availablePixelsForWidth = Math.max(deviceSize.getWidth(), deviceSize.getHeight());

        // Screens under 1024 pixels get 1.25 times their size. An 800x480 screen gives 800 * 1.25
        // = 1000, which rounds up to 1024; with the low-memory halving it gives 500, which rounds
        // up to 512. A 1920-pixel screen keeps 1920, which rounds up to 2048.
        double multiplier = availablePixelsForWidth < DEFAULT_MEDIA_WIDTH_TO_OVERRIDE ? SMALL_WIDTH_MULTIPLIER : 1.0;
        double dynamicWidth = availablePixelsForWidth * multiplier * lowMemoryMultiplier;
        // Round up to the next multiple of the width increment
        int normalizedSize = (int) Math.ceil(dynamicWidth / MEDIA_WIDTH_INCREMENT) * MEDIA_WIDTH_INCREMENT;

        String queryToOverride = computeWidthQuery(DEFAULT_MEDIA_WIDTH_TO_OVERRIDE);
        String queryReplacement = computeWidthQuery(normalizedSize);

        // Paths without the text 'width=1024' pass through unchanged.
        return imagePath.replaceAll(queryToOverride, queryReplacement);
    }

    private String computeWidthQuery(int size) {
        return "width=" + size;
    }

    private String applyTypeOverride(String imagePath) {
        // The captured group keeps the '?' or '&' and the parameter name, so '&type=png' becomes
        // '&type=' followed by the override value.
        return imagePath.replaceAll(TYPE_REGEX, "$1=" + deviceService.getImageTypeOverride());
    }
}
