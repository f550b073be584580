/*
 * Shows bundled asset photos as a grid of square thumbnails, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. The adapter takes
 * thumbnail names from one string array resource, and the activity takes full-size names from a
 * second array, using the same position for both. Choosing wallpaper runs a storage permission
 * check, then setAsWallpaper, which copies the asset into the public Pictures area, finds or adds
 * its MediaStore row and hands it to a "set as" chooser, falling back to WallpaperManager when no
 * chooser handler exists. The position chosen is kept in selectedPosition so the permission result
 * callback can carry on. A receiver registered in onCreate and removed in onDestroy shows a
 * success toast only while wallpaperSetPending is true.
 */
package com.mivorio.dev727943.app1013764;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements PhotoClickListener so that taps in the grid come back to onPhotoClick; onCreate
 * passes the activity itself to the adapter as that listener.
 */
public class Gallery211465 extends MivorioActivity implements PhotoClickListener
{
    /**
     * Binds one thumbnail per entry of the thumbnail name array, so the item count is fixed when
     * the adapter is built.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;

        /**
         * The code uses an adapter position as the photo index for getPhotoPath as well, so this
         * array and the full-size array are read with the same index.
         */
        int thumbnailArrayRes = R.array.Gallery211465_photo_index_files;

        String[] thumbnailFiles;

        Resources resources;

        /**
         * Obtained through getInstance, so every adapter built from the same context setup uses
         * the loader the factory returns, not a private one.
         */
        private ImageLoader imageLoader = null;

        private PhotoClickListener clickListener;
        /**
         * Edge length in pixels, used as both width and height of each thumbnail; onCreate passes
         * the computed column width.
         */
        private int thumbSize;

        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener listener)
        {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            thumbnailFiles = resources.getStringArray(thumbnailArrayRes);

            this.thumbSize = thumbSize;
            this.clickListener = listener;
        }

        /**
         * Each holder registers itself for taps, and for the long-press menu only when wallpaper
         * or sharing is enabled, so with both off a long press opens no menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View
                .OnCreateContextMenuListener
        {
            private PhotoClickListener clickListener;

            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener listener)
            {
                super(itemView);
                this.clickListener = listener;

                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);

                // If the inflated layout has no thumbnail view, the square sizing is skipped here
                // and onBindViewHolder binds nothing, because it checks for null as well.
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
            }

            @Override public void onClick(View view)
            {
                if (clickListener != null)
                {
                    // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the holder is
                    // not bound to a position, and that value is passed on unchanged.
                    clickListener.onPhotoClick(getAdapterPosition());
                }
            }

            @Override public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo
                    contextMenuInfo)
            {
                // The menu item id carries the adapter position and the group id picks the action
                // (1 for wallpaper, 3 for share); onContextItemSelected reads both back, and an id
                // of -1 goes to the superclass.
                int adapterPosition = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled)
                {
                    contextMenu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled)
                {
                    contextMenu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public int getItemCount()
        {
            return thumbnailFiles.length;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null)
            {
                // Same asset folder prefix that getPhotoPath uses, but with the thumbnail name
                // array.
                String path = "Gallery211465/gallery_1013764_727943_211465/" + thumbnailFiles[position];
                final ThumbnailLoadListener listener = new ThumbnailLoadListener(photoViewHolder.thumbnail, path);
                // The tag holds the path this view is waiting for while a load may still be
                // pending; the listener is given both the view and that path.
                photoViewHolder.thumbnail.setTag(path);
                BitmapDrawable bitmapDrawable = imageLoader.loadImage(path, listener);
                // A non-null result means the loader could supply the image right away, so it is
                // shown at once and the pending tag is cleared.
                if (bitmapDrawable != null)
                {
                    photoViewHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated without attaching to the parent, because RecyclerView adds item views
            // itself.
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, clickListener);
        }
    }

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter adapter;

    /**
     * Static so the static nested holder can read them; the wallpaper flag is computed once, when
     * the class loads.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !DeviceFeatures.isWallpaperDisabled();

    /**
     * One helper shared by every instance of this activity, because the field is static.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    /**
     * Code sent with the permission request from the rationale dialog; onContextItemSelected sets
     * it to 2, which matches the case handled in onRequestPermissionsResult.
     */
    int pendingRequestCode;
    /**
     * -1 means not yet resolved; onCreate fills it only while it still holds that value.
     */
    int pendingIndex = -1;
    private int lastIndex = -1;
    /**
     * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
     * broadcast, so the success toast appears only for changes made here.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * columnWidth and spanCount are worked out from the display size in onCreate; layoutMode 1
     * gives a grid and any other value gives a list.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    private int layoutMode = 1;

    /**
     * Broadcast receiver which listens for wallpaper update events.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        /**
         * Clears the flag after the toast, so later wallpaper changes made elsewhere show nothing.
         */
        @Override public void onReceive(Context context, Intent intent)
        {
            if (wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Copies a photo to the gallery.
     * @param index Index of the photo to be copy
     * @param shareMode True to name the copy as a wallpaper
     * @return URI to file
     */
    private Uri copyPhotoToGallery(int index, boolean shareMode)
    {
        Uri fileUri = null;
        String photoPath = getPhotoPath(index);
        if (photoPath != "")
        {
            Uri uri = Uri.parse(photoPath);
            if (uri != null)
            {
                // The last path segment is the asset file name, and the extension is the text from
                // its last dot, so "photo_03.jpg" gives ".jpg"; in share mode the base name
                // becomes "wallpaper", so the copy is wallpaper.jpg or a numbered variant.
                String originalName = uri.getLastPathSegment();
                String ext = originalName.substring(originalName.lastIndexOf("."));
                String filename = "image";
                if (shareMode)
                {
                    if (originalName != null && !"".equals(originalName))
                    {
                        ext = originalName.substring(originalName.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                    else
                    {
                        filename = "wallpaper";
                        ext = ".jpg";
                    }
                }
                else
                {
                    if (originalName != null && !"".equals(originalName))
                    {
                        filename = originalName;
                        ext = originalName.substring(originalName.lastIndexOf("."));
                    }
                    else
                    {
                        filename = "image";
                        ext = ".jpg";
                    }
                }

                File path;
                // From API 8 on the public Pictures directory comes from the platform call; older
                // builds put together the same Pictures subfolder under the external storage root
                // by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File
                            .separator + "Casa de papel Wallpaper");
                else
                    path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File
                            .separator + "Casa de papel Wallpaper");
                // mkdirs may fail, and that failure is not checked. The copy then fails with an
                // IOException, which is caught below and makes the result null.
                if (!path.exists())
                    path.mkdirs();

                String pathName = path.getAbsolutePath();
                String fileUriString = null;
                File newFile = null;
                if (pathName != null)
                {
                    // Picks a name that no existing file uses, so an earlier copy is never
                    // overwritten.
                    fileUriString = uniqueFileUri(pathName, filename, ext);
                }

                if (fileUriString != null)
                {
                    fileUri = Uri.parse(fileUriString);
                    if (fileUri != null)
                        newFile = new File(fileUri.getPath());
                }

                if (newFile != null)
                {
                    try
                    {
                        // openFd works only on assets stored uncompressed; for a compressed asset
                        // it throws FileNotFoundException, an IOException, which the catch below
                        // turns into a null result.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(photoPath);

                        copyStream(fd, newFile);

                        // Asks the media scanner to index the new file so it shows up in
                        // MediaStore, which setAsWallpaper queries next.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        fileUri = null;
                    }
                }
            }
        }
        // Null when the asset path is empty or the copy failed.
        return fileUri;
    }

    /**
     * Resolve a unique file URI for the specified directory, filename and extension
     */
    private static String uniqueFileUri(String newPathName, String filenameBase, String ext)
    {
        // Tries the plain name first, then numbers it: if wallpaper.jpg exists it tries
        // wallpaper1.jpg, then wallpaper2.jpg, and so on until a name is free.
        int count = 0;
        String filename = filenameBase + ext;
        File newFile = new File(newPathName, filename);

        while (newFile.exists())
        {
            // Increment the file count and try again...
            filename = filenameBase + ++count + ext;
            newFile = new File(newPathName, filename);
        }

        return "file://" + newPathName + File.separator + filename;
    }

    private static void copyStream(AssetFileDescriptor source, File dest) throws IOException
    {
        InputStream bis = null;
        OutputStream bos = null;

        try
        {
            // Copies in 8 KB chunks through buffered streams.
            byte[] buffer = new byte[8192];

            bis = new BufferedInputStream(source.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(dest));
            int read;

            // read returns -1 at end of stream; each write uses the count actually read, because
            // the last chunk is usually shorter than the buffer.
            while ((read = bis.read(buffer)) != -1)
            {
                bos.write(buffer, 0, read);
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            // Logged and then rethrown so copyPhotoToGallery sees the failure and returns null.
            throw ioe;
        }
        finally
        {
            // Closing the output stream flushes its buffer, so the destination file is complete
            // only after this block runs.
            try
            {
                if (bis != null)
                    bis.close();

                if (bos != null)
                {
                    bos.close();
                }
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    private String getPhotoPath(int index)
    {
        String photoPath = "";
        // Reads the full-size name array on each call; index must lie within that array, which is
        // indexed by the same position as the thumbnails.
        String[] assetFiles = getResources().getStringArray(R.array.Gallery211465_photo_files);
        if (assetFiles[index] != "")
            photoPath = "Gallery211465/gallery_1013764_727943_211465/" + assetFiles[index];
        return photoPath;
    }

    /**
     * Executes a photo index set as wallpaper request.
     * @param index int containing photo index
     */
    private void setAsWallpaper(int index)
    {
        // Two routes: on builds below Gingerbread without chooser support the asset stream goes
        // straight to WallpaperManager; otherwise the photo is copied to shared storage and
        // offered to other apps through a chooser.
        if (wallpaperEnabled)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.isChooserSupported())
            {
                // Use old wallpaper setting method
                String photoPath = getPhotoPath(index);
                if (photoPath != "")
                {
                    try
                    {
                        // The flag is set before setStream so the broadcast that follows shows the
                        // success toast; it is cleared again if the asset cannot be opened.
                        wallpaperSetPending = true;
                        // try-with-resources closes the asset stream once WallpaperManager has
                        // read it.
                        try (InputStream wallpaperStream = getResources().getAssets().open(photoPath))
                        {
                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        }
                    }
                    catch (IOException ex)
                    {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                if (wallpaperEnabled)
                {
                    String photoPath = getPhotoPath(index);
                    if (photoPath != "")
                    {
                        // wallpaperEnabled is true on this path, so it acts as shareMode and the
                        // copy is named "wallpaper" plus the extension.
                        Uri uri = copyPhotoToGallery(index, wallpaperEnabled);
                        if (uri == null)
                        {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The absolute path is what MediaStore keeps in its DATA column, so it is
                        // used as the lookup key.
                        File file = new File(uri.getPath());
                        String originalFilePath = file.getAbsolutePath();

                        String[] projection = {MediaStore.Images.ImageColumns._ID};
                        // Finds the MediaStore image row whose DATA column equals the copied
                        // file's path, returning only its _ID.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                projection, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{originalFilePath},
                                null);

                        Uri sharedFileUri = null;
                        if (cursor != null && cursor.moveToFirst())
                        {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            // A content URI is built from the row id, because the receiving app
                            // gets a content URI rather than a file path.
                            sharedFileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        }
                        else
                        {
                            // The scan requested by the broadcast may not have finished, so when
                            // no row matches and the file exists, a row holding only its path is
                            // inserted and the returned URI is used.
                            if (file.exists())
                            {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.ImageColumns.DATA, originalFilePath);
                                sharedFileUri = getContentResolver().insert(MediaStore.Images.Media
                                        .EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        // The cursor is closed whether or not a row was found.
                        if (cursor != null)
                            cursor.close();

                        if (sharedFileUri != null)
                        {
                            // ACTION_ATTACH_DATA lets the user choose an app to use the image, for
                            // example as wallpaper; the grant flags give that app access to the
                            // content URI.
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(sharedFileUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent
                                    .FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string
                                    .set_as_chooser_title));
                            // NEW_TASK lets the chosen app run in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try
                            {
                                startActivity(chooserIntent);
                                // Returns once the chooser starts; the fallbacks below run only
                                // when no activity handles the intent.
                                return;
                            }
                            catch (ActivityNotFoundException ex)
                            {
                                // Fallback
                                if (WallpaperCompat.hasFallback())
                                    WallpaperCompat.openFallback(this);
                                else
                                {
                                    try
                                    {
                                        if (photoPath != "")
                                        {
                                            try
                                            {
                                                wallpaperSetPending = true;
                                                try (InputStream wallpaperStream = getResources().getAssets().open(photoPath))
                                                {
                                                    WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                                }
                                            }
                                            catch (IOException ioe)
                                            {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException npe)
                                    {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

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
        return "Photo Index";
    }

    @Override protected final String getActivityTitle()
    {
        return getString(R.string.Gallery211465_activity_title);
    }

    @Override protected final boolean shouldShowAds()
    {
        // Whether ads show is decided by the shared static helper, with the fixed key "none".
        return adHelper.isEnabled(this, "none");
    }

    @Override protected final void setContentLayout()
    {
        setContentView(R.layout.photo_index_main);

    }

    /**
     * After the base refresh, also shows the content ad in contentAdLayout, the same call that
     * ends onCreate.
     */
    @Override public final void refreshAds()
    {
        super.refreshAds();
        ContentAds.show(this, findViewById(R.id.contentAdLayout));
    }

    @Override public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override public boolean onContextItemSelected(MenuItem item)
    {
        // The item id is the adapter position that onCreateContextMenu stored; -1 means the holder
        // had no position.
        int index = item.getItemId();
        if (index != -1)
        {
            switch (item.getGroupId())
            {
                case 1:
                    if (wallpaperEnabled)
                    {
                        // The position is kept in a field so onRequestPermissionsResult can finish
                        // the request after the permission prompt.
                        pendingRequestCode = 2;
                        selectedPosition = index;

                        // Three cases: already granted, so set the wallpaper now; a rationale is
                        // due, so explain first and request on OK; or request straight away.
                        if (PackageManager.PERMISSION_GRANTED == ContextCompat
                                .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            setAsWallpaper(selectedPosition);
                        }
                        else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission
                                .WRITE_EXTERNAL_STORAGE))
                        {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener positiveHandler = new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    switch (which)
                                    {
                                        // Requests with pendingRequestCode, which is 2 here, so
                                        // the result arrives in the same handler as the direct
                                        // request.
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Permission has not been granted and must be requested.
                                            ActivityCompat.requestPermissions(Gallery211465.this, new
                                                    String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                            break;
                                        // Cancel does nothing, so no request is made and the
                                        // wallpaper is not set.
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            default:
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok,
                                    positiveHandler).setNegativeButton(android.R.string.cancel, positiveHandler).create()
                                    .show();
                        }
                        else
                        {
                            // Uses the literal 2, the same code that pendingRequestCode holds on
                            // this path.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                                    .WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled)
                    {
                        Intent shareIntent = null;
                        if (shareEnabled)
                        {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            String photoPath = getPhotoPath(index);
                            if (photoPath != "")
                            {
                                // The stream is a content URI whose path is the asset path under
                                // the app's file-asset provider authority, so no copy is made for
                                // sharing.
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev727943.app1013764.provider.FileAssetProvider/" + photoPath));
                                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            }
                        }

                        if (shareIntent != null)
                        {
                            // Returns true once the chooser starts; if the path is empty the case
                            // breaks and the method still returns true below.
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    break;
                default:
                    // Group ids this activity does not handle are left to the superclass.
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        else
        {
            return super.onContextItemSelected(item);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Resolved only while still -1, so a value already set is kept.
        if (pendingIndex == -1)
            pendingIndex = IndexResolver.resolve(this);

        setUpActionBar();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Column width starts as a third of the shorter screen side, and the span count is the
            // width divided by it, rounded up; on a 1920x1080 display this gives min(640, 360) =
            // 360, then 1920 / 360 = 5.33, so 6 columns.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = ((double) display.getWidth() / columnWidth) > (display.getWidth() / columnWidth) ?
                    (display.getWidth() / columnWidth) + 1 : display.getWidth() / columnWidth;
            // Width is then recomputed to fill the row exactly: 1920 / 6 = 320 pixels per
            // thumbnail.
            columnWidth = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutMode)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, columnWidth, this);
            // Spacing is added only in grid mode.
            if (layoutMode == 1)
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            recyclerView.setAdapter(adapter);
        }

        ContentAds.show(this, findViewById(R.id.contentAdLayout));
    }

    @Override public void onPhotoClick(int index)
    {
        try
        {
            // The detail screen class is loaded by name; if it is missing, the exception is
            // ignored and the tap does nothing.
            Class c = Class.forName("com.mivorio.dev727943.app1013764.Gallery211465_Content");
            Intent intent = new Intent(this, c);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives the tapped adapter position as "index_position".
            intent.putExtra("index_position", index);
            ActivityLauncher.start(Gallery211465.this, intent);
        }
        catch (ClassNotFoundException e)
        {
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onPause()
    {
        super.onPause();
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
                // grantResults is empty when the request is cancelled, so the length check keeps
                // an interrupted prompt from starting the wallpaper flow.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Wallpaper save permission has been granted, continue with wallpaper setting.
                    setAsWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override protected void onResume()
    {
        super.onResume();

    }

    @Override protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

    }
    /**
     * Position chosen from the context menu; it is written before any permission prompt and read
     * again when the permission result arrives.
     */
    private int selectedPosition;
}
