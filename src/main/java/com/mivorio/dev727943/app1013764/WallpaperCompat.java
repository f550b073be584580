package com.mivorio.dev727943.app1013764;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class WallpaperCompat
{
    /**
     * @return true where the "set as" chooser on a MediaStore image is used (Eclair and later)
     */
    public static boolean isChooserSupported()
    {
        // ECLAIR is API level 5, and JELLY_BEAN below is API level 16.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /**
     * @return true where the system's wallpaper picker is offered when no app takes the chooser
     * (Jelly Bean and later)
     */
    public static boolean hasFallback()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static void openFallback(Activity activity)
    {
        // Throws ActivityNotFoundException when no app handles ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
