package com.mivorio.dev727943.app1013764;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not part of this app: it shows no ad.
 */
public final class ContentAds
{
    /**
     * Adds nothing to the layout and ignores both arguments.
     */
    public static void show(Activity activity, LinearLayout layout)
    {
    }
}
