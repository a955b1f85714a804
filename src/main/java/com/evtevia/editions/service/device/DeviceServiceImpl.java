/*
 * Answers device queries for Android. Tablet, size, status bar, height and memory checks go to
 * DeviceUtil. The model and OS release come from Build, the device id from secure settings, and
 * the version name and code from the package manager. Locale and image type are fixed values.
 */
package com.evtevia.editions.service.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

import com.evtevia.editions.util.DeviceUtil;
import com.evtevia.kit.model.KITSize;
import com.evtevia.temp.service.device.DeviceService;
import com.evtevia.temp.service.device.Platform;

import javax.annotation.Nonnull;

public class DeviceServiceImpl implements DeviceService
{
    private final Context context;

    public DeviceServiceImpl(Context context)
    {
        this.context = context;
    }

    @Override
    public boolean isTablet()
    {
        return DeviceUtil.isTablet(context);
    }

    @Override
    public String getDeviceName()
    {
        return android.os.Build.MODEL;
    }

    @Override
    public String getDeviceVersion()
    {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getDeviceId()
    {
        // Reads ANDROID_ID through the context's content resolver.
        return Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getVersion()
    {
        // Starts as an empty string so a missing package returns "" instead of throwing.
        String versionName = "";

        try
        {
            // Flags of 0 request no extra package data, since only the version fields are read.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null)
            {
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e)
        {
            // ignored
        }

        return versionName;
    }

    @Override
    public String getBuildNumber()
    {
        String versionCode = "";
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null)
            {
                // Converts the integer code to text, for example 42 becomes "42". It stays "" on
                // failure.
                versionCode = Integer.toString(packageInfo.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e)
        {
            // ignored
        }

        return versionCode;
    }

    @Override
    public Platform getPlatform()
    {
        return Platform.ANDROID;
    }

    @Override
    public int getDeviceHeightInPixels()
    {
        return DeviceUtil.getDeviceHeightInPixels(context);
    }

    @Override
    public int getStatusBarHeight()
    {
        return DeviceUtil.getStatusBarHeight(context);
    }

    @Override
    public KITSize getDeviceSize()
    {
        return DeviceUtil.getDeviceSize(context);
    }

    @Override
    public void generateHapticFeedback()
    {
        // getSystemService can return null, and the null check then skips feedback silently.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator != null)
        {
            // Vibrates for 50 milliseconds.
            vibrator.vibrate(50);
        }
    }

    @Override
    public boolean isLowMemory()
    {
        return DeviceUtil.isLowMemory(context);
    }

    @Override
    public String getCurrentLocale()
    {
        // Fixed to French, independent of device settings.
        return "fr";
    }

    @Override
    @Nonnull
    public String getImageTypeOverride()
    {
        return "webp";
    }

}
