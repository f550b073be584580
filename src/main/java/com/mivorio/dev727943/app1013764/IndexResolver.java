package com.mivorio.dev727943.app1013764;

import java.util.Arrays;

public final class IndexResolver
{
    /**
     * @return the position of the activity's class in its getActivityClasses(), or -1
     */
    public static int resolve(MivorioActivity activity)
    {
        // Compares full class names, as getName gives them. A class that is not listed gives -1.
        return Arrays.asList(activity.getActivityClasses()).indexOf(activity.getClass().getName());
    }
}
