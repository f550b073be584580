/*
 * Robolectric tests of the long-press menu on a gallery thumbnail. "Set as wallpaper" should copy
 * the photo into a folder under the public Pictures directory and start a chooser with
 * ACTION_ATTACH_DATA on its MediaStore row, asking for storage permission first when needed.
 * "Share" should send the photo through the asset provider. The constructor launches a new gallery
 * for each test. Helpers long-press a thumbnail and pick a menu entry by its label, then read back
 * the started chooser and the saved file. Permissions, the rationale, resolvers and the SDK level
 * are set per test through shadows.
 */
package com.mivorio.dev727943.app1013764;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoMenuTest
{
    private final Activity gallery;

    /**
     * JUnit builds a new instance for every test method, so no test sees another's gallery,
     * dialogs or started intents.
     */
    public PhotoMenuTest() throws Exception
    {
        gallery = Start.launch();
    }

    /** Long-presses the thumbnail at the position and picks the menu entry with that label. */
    private AlertDialog choose(int position, String entry)
    {
        // Positions count from 0 among the grid's item views.
        Start.items(gallery).getChildAt(position).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter entries = menu.getListView().getAdapter();
        // Clicks every entry whose title matches. With no match nothing is clicked, and the dialog
        // is still returned.
        for (int i = 0; i < entries.getCount(); i++)
            if (entry.equals(((MenuItem) entries.getItem(i)).getTitle().toString()))
                shadowOf(menu).clickOnItem(i);
        // Runs the main-thread work the click posted, so its effects are in place when the caller
        // checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    private byte[] photo(int index) throws Exception
    {
        String name = gallery.getResources().getStringArray(R.array.Gallery211465_photo_files)[index];
        try (InputStream in = gallery.getAssets().open(GalleryTest.FOLDER + name))
        {
            return in.readAllBytes();
        }
    }

    /**
     * Reads a file the app saved in its wallpaper subfolder of the public Pictures directory.
     */
    private byte[] saved(String name) throws Exception
    {
        return Files.readAllBytes(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .toPath().resolve("Casa de papel Wallpaper").resolve(name));
    }

    /** The intent inside the chooser that the gallery started last. */
    private Intent chosen()
    {
        // Each call takes the next recorded intent off the queue, so two calls in a row see
        // different starts; it gives null when none is left.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test public void setAsWallpaperCopiesEachPhotoAndOpensTheChooserOnItsRow() throws Exception
    {
        shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        AlertDialog menu = choose(1, "Set as wallpaper");
        assertEquals("Photo", shadowOf(menu).getTitle());
        // The menu has exactly two entries, "Set as wallpaper" and "Share".
        assertEquals(2, menu.getListView().getAdapter().getCount());
        Intent first = chosen();
        assertEquals(Intent.ACTION_ATTACH_DATA, first.getAction());
        assertArrayEquals(photo(1), saved("wallpaper.jpg"));

        choose(3, "Set as wallpaper");
        Intent second = chosen();
        // A second save gets the new name wallpaper1.jpg rather than overwriting wallpaper.jpg.
        assertArrayEquals(photo(3), saved("wallpaper1.jpg"));
        // MediaStore row URIs are the images table URI followed by "/" and the row id. Two saves
        // must give two different rows.
        String rows = MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/";
        assertTrue(first.getData().toString().startsWith(rows));
        assertTrue(second.getData().toString().startsWith(rows));
        assertNotEquals(first.getData(), second.getData());
    }

    @Test public void aRowTheScannerHasAlreadyIndexedIsReused() throws Exception
    {
        shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The fake cursor reports a first row whose _ID column, at index 0, holds 42. Finding the
        // file already indexed, the app must reuse that row, giving EXTERNAL_CONTENT_URI/42,
        // rather than insert a new one.
        shadowOf(gallery.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor()
        {
            @Override public boolean moveToFirst()
            {
                return true;
            }

            @Override public int getColumnIndex(String column)
            {
                // Any other column is reported as missing.
                return MediaStore.Images.ImageColumns._ID.equals(column) ? 0 : -1;
            }

            @Override public int getInt(int column)
            {
                return 42;
            }

            // Left empty so that the app's close call does nothing.
            @Override public void close()
            {
            }
        });
        choose(0, "Set as wallpaper");
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), chosen().getData());
    }

    @Test public void withoutThePermissionItAsksAndGoesOnAfterTheGrant() throws Exception
    {
        // With no permission granted, choosing the entry only requests WRITE_EXTERNAL_STORAGE,
        // using request code 2.
        choose(2, "Set as wallpaper");
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(gallery).getNextStartedActivity(); // the permission request

        shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Called directly, as the framework would after the grant. The app must resume with the
        // position it remembered, 2, and save that photo as wallpaper.jpg.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen().getAction());
        assertArrayEquals(photo(2), saved("wallpaper.jpg"));
    }

    @Test public void theRationaleAsksOnlyOnItsPositiveButtonAndARefusalDoesNothing() throws Exception
    {
        // A true rationale makes the app show its explanation dialog first, before any permission
        // request.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        choose(0, "Set as wallpaper");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button closes the dialog without requesting the permission.
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        choose(0, "Set as wallpaper");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        shadowOf(gallery).getNextStartedActivity(); // the permission request

        // A denial ends the flow, so nothing further is started.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test public void withNoAppForTheChooserTheFallbackOpensOrTheWallpaperIsSet() throws Exception
    {
        shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // From here on, an intent that no activity resolves fails to start. Only
        // ACTION_SET_WALLPAPER is given a resolver, so the chooser path falls through to the
        // fallback.
        shadowOf(gallery.getApplication()).checkActivities(true);
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER),
                new ResolveInfo());
        choose(0, "Set as wallpaper");
        // At the test's real SDK level, Jelly Bean or later, the fallback opens the system
        // wallpaper picker.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());

        int sdk = Build.VERSION.SDK_INT;
        // Below Jelly Bean there is no picker to fall back to, so the app must set the bitmap
        // itself. The finally block restores the level even if choose throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        try
        {
            choose(4, "Set as wallpaper");
        }
        finally
        {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertNull(shadowOf(gallery).getNextStartedActivity());
        int colour = GalleryTest.asset(gallery, "photo_5.jpg").getPixel(5, 5);
        // The system wallpaper now holds the photo at position 4, compared at pixel (5, 5).
        assertEquals(colour, shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                .getPixel(5, 5));
        // Setting the bitmap shows no toast by itself. The toast appears only once the
        // ACTION_WALLPAPER_CHANGED broadcast arrives and the main looper runs.
        assertNull(ShadowToast.getTextOfLatestToast());
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test public void shareStreamsThePhotoThroughTheAssetProvider() throws Exception
    {
        // No permission is granted here, so sharing must not need storage access.
        choose(5, "Share");
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The type and the bytes come back through FileAssetProvider, so the stream URI must name
        // the asset's path.
        assertEquals("image/jpeg", gallery.getContentResolver().getType(stream));
        try (InputStream in = gallery.getContentResolver().openInputStream(stream))
        {
            assertArrayEquals(photo(5), in.readAllBytes());
        }
    }
}
