/*
 * Static helpers shared by the activity tests, together with a fake media store provider. waitFor
 * runs the main looper in rounds until a condition holds, so results posted by background threads
 * are seen; writeImage makes solid-colour PNG files; nextStarted pops the intents an activity
 * started. touch and gesture build multi-pointer MotionEvents for tap, drag and pinch.
 * MediaProvider keeps one static list of paths in which each entry's index is its id, so ids from
 * insert and call can be traced back to paths.
 */
package com.garrivel.p.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the app's tests. */
final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds with 10 ms sleeps, so about 5 seconds of waiting plus the time spent
        // idling before it gives up.
        for (int i = 0; i < 500; i++) {
            // The looper is idled before each check, so the condition sees the results of any
            // tasks posted in the meantime.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Lets the main looper's clock run on, so that animations end. */
    static void idleFor(long millis) {
        // Advances the looper's fake clock by the given time, running tasks that fall due on the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Always writes a PNG whatever the file's extension, filled with one colour at the given size.
     */
    static File writeImage(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The app folder may not exist yet when the first image is written into it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap draw(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static Intent nextStarted(Activity activity) {
        // Pops the oldest started intent not yet taken; null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Sends a touch to the view; the pointers are x, y pairs. */
    static void touch(View view, int action, float... xy) {
        // Values come in x, y pairs; an odd trailing value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the pair order, 0 for the first finger and 1 for the second.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the zeros and ones after the coordinates are meta
        // state, button state, x and y precision, device, edge flags, source and flags.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched.
        event.recycle();
    }

    /** A tap, a drag or a pinch of one or two fingers from one place to another. */
    static void gesture(View view, float[] from, float[] to) {
        // One pair means one finger: down at from, a single move to to, and up at to.
        if (from.length == 2) {
            touch(view, MotionEvent.ACTION_DOWN, from);
            touch(view, MotionEvent.ACTION_MOVE, to);
            touch(view, MotionEvent.ACTION_UP, to);
            return;
        }
        // For two fingers, the first goes down alone with just its own pair; for example, from {0,
        // 0, 10, 10} gives a down at 0, 0.
        touch(view, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // Pointer index 1 goes down with both pairs, then both move, then pointer 1 lifts, and the
        // first finger lifts last with its own pair.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from);
        touch(view, MotionEvent.ACTION_MOVE, to);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to);
        touch(view, MotionEvent.ACTION_UP, to[0], to[1]);
    }

    /** The host's media store, as far as the app uses it: an entry per inserted path. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Shared across provider instances; an entry's index in the list is its media id, and
         * onCreate clears it.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            paths.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Records the path given in the DATA column; for example, the first insert after
            // onCreate gets id 0.
            paths.add(values.getAsString(MediaStore.Images.ImageColumns.DATA));
            return ContentUris.withAppendedId(uri, paths.size() - 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns._ID});
            // Looks up the first selection argument; if the path is listed more than once, indexOf
            // gives the first id.
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[]{paths.indexOf(args[0])});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The entry is set to null rather than removed, so the ids of later entries keep
            // pointing at their own paths.
            paths.set((int) ContentUris.parseId(uri), null);
            return 1;
        }

        /** Scans a file (as a capture intent's file output asks): its entry goes out as the stream. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever the method, the argument is added as a path and its id is returned as an
            // EXTRA_STREAM Uri in the external images table.
            paths.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size() - 1));
            return out;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
