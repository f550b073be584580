/*
 * Singleton that decodes asset images on one background thread and keeps the drawables in an
 * LruCache keyed by asset path. loadImage returns a cached drawable at once. On a miss it queues a
 * decode and returns null; the worker then caches the result and posts it to the listener on the
 * main looper. A failed open or read is only printed, and the listener is never called.
 */
package com.mivorio.dev727943.app1013764;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the app's assets off the main thread and keeps them in a memory cache.
 */
public final class ImageLoader
{
    private static ImageLoader instance;

    private final Context context;
    /**
     * sizeOf is not overridden, so the limit counts entries: 32 drawables, whatever their size in
     * bytes.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<>(32);
    /**
     * One thread, so queued decodes run one at a time in the order they were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context)
    {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context)
    {
        // Keeps the application context rather than the caller's, because the instance outlives
        // the activity that first asks for it.
        if (instance == null)
            instance = new ImageLoader(context.getApplicationContext());
        return instance;
    }

    /**
     * @return the cached drawable, or null when it is loaded in the background and handed to the
     * listener on the main thread
     */
    public BitmapDrawable loadImage(final String path, final ThumbnailLoadListener listener)
    {
        // LruCache synchronizes get and put, which lets the worker thread fill the cache while the
        // main thread reads it.
        BitmapDrawable cached = cache.get(path);
        if (cached != null)
            return cached;

        executor.execute(new Runnable()
        {
            @Override public void run()
            {
                final BitmapDrawable drawable;
                try (InputStream stream = context.getAssets().open(path))
                {
                    drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(stream));
                }
                catch (IOException e)
                {
                    // The listener is not called on failure, so the view stays without an image.
                    e.printStackTrace();
                    return;
                }
                cache.put(path, drawable);
                // Posted to the main looper because the listener sets the drawable on a view.
                mainHandler.post(new Runnable()
                {
                    @Override public void run()
                    {
                        listener.onImageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }
}
