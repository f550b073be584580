package com.mivorio.dev727943.app1013764;

import android.content.res.Resources;

public final class DeviceFeatures
{
    /**
     * @return true when the device is built without a wallpaper service
     */
    public static boolean isWallpaperDisabled()
    {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_enableWallpaperService", "bool", "android");
        // An id of 0 means the resource is missing, and that counts as enabled.
        return id != 0 && !system.getBoolean(id);
    }
}
