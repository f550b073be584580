/*
 * Robolectric tests of the gallery screen, drawn with native graphics so that decoded bitmaps hold
 * real pixels. One test checks that the launcher screen shows every thumbnail asset in the
 * expected grid columns. The other taps two thumbnails and checks the photo screen each one opens,
 * then its back press. Shown images are compared at pixel (5, 5) with the asset decoded directly.
 */
package com.mivorio.dev727943.app1013764;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest
{
    static final String FOLDER = "Gallery211465/gallery_1013764_727943_211465/";

    /**
     * Decodes from the same folder that the content screen builds its paths from.
     */
    static Bitmap asset(Activity activity, String name) throws Exception
    {
        try (InputStream in = activity.getAssets().open(FOLDER + name))
        {
            return BitmapFactory.decodeStream(in);
        }
    }

    static Bitmap shown(ImageView view)
    {
        // Throws if the view has no drawable or a drawable that is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test public void startShowsEveryThumbnailInTheComputedColumns() throws Exception
    {
        // Start.launch waits until every ImageView shows a drawable, so the background thumbnail
        // loads have finished before the checks.
        Activity gallery = Start.launch();
        assertEquals("Wallpaper Gallery", gallery.getActionBar().getTitle());

        String[] thumbnails = gallery.getResources().getStringArray(R.array.Gallery211465_photo_index_files);
        ViewGroup items = Start.items(gallery);
        assertEquals(thumbnails.length, items.getChildCount());
        for (int i = 0; i < thumbnails.length; i++)
        {
            ImageView thumbnail = items.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(asset(gallery, thumbnails[i]).getPixel(5, 5), shown(thumbnail).getPixel(5, 5));
        }
        // 320 px wide: a column is 320 / 3 = 106 px, 320 / 106 rounds up to 4 columns of 80 px.
        assertEquals(3 * 80, items.getChildAt(3).getLeft() - items.getChildAt(0).getLeft());
        // Item 4 begins the second row: it has the same left edge as item 0 and a greater top.
        assertEquals(items.getChildAt(0).getLeft(), items.getChildAt(4).getLeft());
        assertTrue(items.getChildAt(4).getTop() > items.getChildAt(0).getTop());
    }

    @Test public void tapOpensThatPhotoAndBackReturns() throws Exception
    {
        Activity gallery = Start.launch();
        String[] photos = gallery.getResources().getStringArray(R.array.Gallery211465_photo_files);
        for (int index : new int[]{1, 3})
        {
            Start.items(gallery).getChildAt(index).performClick();
            // Builds the activity that the click's intent names and waits for its image to load.
            Activity content = Start.open(shadowOf(gallery).getNextStartedActivity());
            assertEquals("Wallpaper Gallery", content.getActionBar().getTitle());
            Bitmap photo = asset(gallery, photos[index]);
            Bitmap seen = shown(content.findViewById(R.id.thumbnail));
            // Comparing widths shows that the full photo is displayed, not its thumbnail.
            assertEquals(photo.getWidth(), seen.getWidth());
            assertEquals(photo.getPixel(5, 5), seen.getPixel(5, 5));
            content.onBackPressed();
            // A back press finishes the photo screen, so the loop can tap the next thumbnail in
            // the same gallery.
            assertTrue(content.isFinishing());
        }
    }
}
