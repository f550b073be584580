package com.mivorio.dev727943.app1013764;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base activity of the app: sets the subclass's content layout when it is created and names the
 * members each screen supplies.
 */
public abstract class MivorioActivity extends Activity
{
    /**
     * Stand-in for the ad service, which is not part of this app: it reports ads as disabled.
     */
    public static class AdHelper
    {
        public boolean isEnabled(Context context, String placement)
        {
            // Ignores both arguments and always returns false.
            return false;
        }
    }

    protected abstract boolean isOptionEnabled();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowAds();

    protected abstract void setContentLayout();

    /**
     * Stand-in for the ad service's refresh: there are no ads to refresh.
     */
    public void refreshAds()
    {
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so subclasses can find their views as soon as this returns.
        setContentLayout();
    }

    /**
     * When the window has no action bar, the title is left unset.
     */
    protected void setUpActionBar()
    {
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.setTitle(getActivityTitle());
    }
}
