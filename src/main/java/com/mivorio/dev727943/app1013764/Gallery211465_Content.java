/*
 * Full-screen view of one photo. onCreate reads the int extra "index_position", which is 0 when it
 * is missing, and picks that entry from the photo_files array under the gallery's asset folder. It
 * then asks the shared ImageLoader for the image. The base class's onCreate calls
 * setContentLayout, so findViewById can be used only after super.onCreate has returned. A cached
 * image is set at once; otherwise ThumbnailLoadListener sets it when the load finishes.
 */
package com.mivorio.dev727943.app1013764;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the full photo at the "index_position" extra, the same entry that Gallery211465 opens.
 */
public class Gallery211465_Content extends MivorioActivity
{
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    @Override protected final boolean isOptionEnabled()
    {
        return false;
    }

    @Override public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override protected final String getActivityType()
    {
        return "Photo Content";
    }

    @Override protected final String getActivityTitle()
    {
        return getString(R.string.Gallery211465_activity_title);
    }

    @Override protected final boolean shouldShowAds()
    {
        // The AdHelper shown always answers false, so no placement turns ads on here.
        return adHelper.isEnabled(this, "none");
    }

    @Override protected final void setContentLayout()
    {
        setContentView(R.layout.index_grid_entry);
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setUpActionBar();

        int index = getIntent().getIntExtra("index_position", 0);
        // An index outside the array throws ArrayIndexOutOfBoundsException. The folder must match
        // the one GalleryTest.FOLDER reads from.
        String path = "Gallery211465/gallery_1013764_727943_211465/"
                + getResources().getStringArray(R.array.Gallery211465_photo_files)[index];
        ImageView photo = findViewById(R.id.thumbnail);
        // The tag has to be set before loadImage runs, because the listener compares it with the
        // path before it shows the image.
        photo.setTag(path);
        BitmapDrawable bitmapDrawable = ImageLoader.getInstance(this).loadImage(path,
                new ThumbnailLoadListener(photo, path));
        if (bitmapDrawable != null)
            photo.setImageDrawable(bitmapDrawable);
    }
}
