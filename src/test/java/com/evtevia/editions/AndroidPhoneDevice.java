/*
 * Answers the device service with fixed values for an Android phone: not a tablet, a 360 by 640
 * size, locale fr, and no low memory.
 */
package com.evtevia.editions;

import com.evtevia.kit.model.KITSize;
import com.evtevia.temp.service.device.DeviceService;
import com.evtevia.temp.service.device.Platform;

/** For the editions' tests: an Android phone, as the access level providers ask the device service. */
public class AndroidPhoneDevice implements DeviceService {
    /**
     * false means the providers treat the device as a phone.
     */
    @Override public boolean isTablet() { return false; }
    @Override public String getDeviceName() { return "test"; }
    @Override public String getDeviceVersion() { return "35"; }
    @Override public String getDeviceId() { return "device"; }
    @Override public String getVersion() { return "1"; }
    @Override public String getBuildNumber() { return "1"; }
    @Override public Platform getPlatform() { return Platform.ANDROID; }
    /**
     * 1920 is three times the 640 height of getDeviceSize, but neither value is computed from the
     * other.
     */
    @Override public int getDeviceHeightInPixels() { return 1920; }
    @Override public int getStatusBarHeight() { return 0; }
    @Override public KITSize getDeviceSize() { return new KITSize(360, 640); }
    /**
     * Haptic feedback has nothing to do in tests, so this method is left empty.
     */
    @Override public void generateHapticFeedback() { }
    @Override public boolean isLowMemory() { return false; }
    @Override public String getCurrentLocale() { return "fr"; }
    @Override public String getImageTypeOverride() { return ""; }
}
