/*
 * Tracks registered activities through weak references, so a tracked activity can still be
 * garbage-collected; finishAll closes every one still alive. clearCacheMemory empties Glide's
 * caches and the app's cache folder. Only activities passed to add are closed, so each screen to
 * be closed later must register itself.
 */
package com.pellania.yys.set;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, so that logging out or registering can close them all, and clears
 * the image and file caches.
 */
public class YSetManager {

    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized void add(Activity activity) {
        // Nothing is ever removed here; the list is emptied only by finishAll.
        activities.add(new WeakReference<>(activity));
    }

    public static void finishAll() {
        final List<Activity> open = new ArrayList<>();
        // Live, unfinished activities are gathered and the list is cleared under the lock, but
        // finish runs outside it, so an add from another thread is not held up while activities
        // close.
        synchronized (YSetManager.class) {
            for (WeakReference<Activity> ref : activities) {
                Activity activity = ref.get();
                if (activity != null && !activity.isFinishing()) {
                    open.add(activity);
                }
            }
            activities.clear();
        }
        for (final Activity activity : open) {
            // finish is posted to each activity's UI thread, so finishAll may be called from any
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }

    public static void clearCacheMemory(final Context context) {
        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the split
        // between this call and the new thread.
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
                delete(context.getCacheDir());
            }
        }).start();
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
                // Each child is emptied before it is deleted, since a folder must be empty to be
                // deleted; the folder passed in at the top is emptied but kept.
                f.delete();
            }
        }
    }
}
