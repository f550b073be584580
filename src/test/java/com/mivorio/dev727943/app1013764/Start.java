package com.mivorio.dev727943.app1013764;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Starts the app under Robolectric, its host here: the manifest's launcher activity, drawn to
 * target/gallery.png. With -Dtap=2,4 it then taps those thumbnails (counted from 1) in turn and
 * draws each screen that opens to target/tap-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
    @Test public void start() throws Exception
    {
        Activity gallery = launch();
        save(gallery, "target/gallery.png");
        // An empty property splits into one empty string, which is skipped below.
        for (String tap : System.getProperty("tap", "").split(","))
        {
            if (tap.isEmpty())
                continue;
            // Taps count from 1, hence the minus 1. A value that is not a number throws
            // NumberFormatException.
            items(gallery).getChildAt(Integer.parseInt(tap.trim()) - 1).performClick();
            Activity opened = open(shadowOf(gallery).getNextStartedActivity());
            save(opened, "target/tap-" + tap.trim() + ".png");
            opened.onBackPressed();
        }
    }

    /** Starts the activity that the manifest names as the launcher, as the launcher would. */
    static Activity launch() throws Exception
    {
        // Null when the manifest names no launcher activity, which makes open throw.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(intent);
    }

    static Activity open(Intent intent) throws Exception
    {
        // The class is loaded by name from the intent's component, so it has to be an Activity on
        // this classpath.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() creates, starts, resumes and shows the activity.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Images load on a background thread, so wait until every image view shows one.
        await(() -> loaded(activity.getWindow().getDecorView()));
        return activity;
    }

    /** The grid's item views. */
    static ViewGroup items(Activity gallery)
    {
        // The grid's first child is the container that holds the item views.
        return (ViewGroup) ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(0);
    }

    /** True when every image view below the view shows a drawable. */
    static boolean loaded(View view)
    {
        // An image view without a drawable yet counts as not loaded.
        if (view instanceof ImageView)
            return ((ImageView) view).getDrawable() != null;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (!loaded(((ViewGroup) view).getChildAt(i)))
                    return false;
        return true;
    }

    /** Runs the main looper until the condition holds, while background loads finish. */
    static void await(BooleanSupplier condition) throws InterruptedException
    {
        // At most 500 rounds of 10 ms, about 5 s. If the condition never holds, this returns
        // without failing and the asserts that follow catch it.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            // Idling runs the posted listener callbacks that set the images.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void save(Activity activity, String file) throws Exception
    {
        View root = activity.getWindow().getDecorView();
        // Sized to the laid-out window. A zero width or height makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
