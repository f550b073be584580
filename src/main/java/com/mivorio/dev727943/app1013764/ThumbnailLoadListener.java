package com.mivorio.dev727943.app1013764;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded image on its view, unless the view has been given another path since.
 */
public class ThumbnailLoadListener
{
    private final ImageView view;
    private final String path;

    public ThumbnailLoadListener(ImageView view, String path)
    {
        this.view = view;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable drawable)
    {
        // A view that has been given another path since carries that path as its tag, so this
        // image is dropped.
        if (path.equals(view.getTag()))
            view.setImageDrawable(drawable);
    }
}
