/*
 * Hands the intent to the activity's startActivity and adds nothing else.
 */
package com.mivorio.dev727943.app1013764;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher
{
    public static void start(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
