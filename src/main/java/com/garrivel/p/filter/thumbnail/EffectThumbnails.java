package com.garrivel.p.filter.thumbnail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;

import com.garrivel.filter.fragment.FilterFragment;
import com.garrivel.p.filter.data.FilterIds;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.ac;
import jp.co.cyberagent.android.gpuimage.ao;
import jp.co.cyberagent.android.gpuimage.l;

/**
 * Renders the thumbnails of the filter screen's strips off the main thread and hands them to the
 * listener on the main thread.
 */
public class EffectThumbnails {
    private static final int THUMBNAIL_SIZE = 160;

    public interface EffectListener {
        Activity getHostActivity();

        void onBitmapsLoaded(List<Bitmap> bitmaps);

        static float toPixels(Context context, float dp) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.getResources().getDisplayMetrics());
        }
    }

    /** One thumbnail per item, through that item's filter. */
    public static void createThumbnails(final Bitmap source, final List<FilterIds.FilterItem> items,
                                        final EffectListener listener) {
        final Activity activity = listener.getHostActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap small = shrink(source);
                List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                for (FilterIds.FilterItem item : items) {
                    bitmaps.add(render(small, FilterIds.loadFilter(activity, item)));
                }
                deliver(listener, bitmaps);
            }
        }).start();
    }

    /**
     * count thumbnails of overlays (type 0) or textures (type 1): index 0 is the source itself,
     * index n goes through the asset that FilterFragment picks for id n.
     */
    public static void createTypedThumbnails(final Bitmap source, final int type, final int count,
                                             final EffectListener listener) {
        final Activity activity = listener.getHostActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap small = shrink(source);
                List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                bitmaps.add(small);
                for (int id = 1; id < count; id++) {
                    bitmaps.add(render(small, FilterFragment.createFilter(activity, id, type)));
                }
                deliver(listener, bitmaps);
            }
        }).start();
    }

    private static Bitmap shrink(Bitmap source) {
        float scale = Math.min(1f, (float) THUMBNAIL_SIZE / Math.max(source.getWidth(), source.getHeight()));
        return Bitmap.createScaledBitmap(source, Math.max(1, (int) (source.getWidth() * scale)),
                Math.max(1, (int) (source.getHeight() * scale)), true);
    }

    /** Renders as FilterActivity.renderFilter does. */
    private static Bitmap render(Bitmap source, l filter) {
        ac renderer = new ac(filter);
        renderer.a(source, false);
        ao buffer = new ao(source.getWidth(), source.getHeight());
        buffer.a(renderer);
        Bitmap result = buffer.a();
        renderer.a();
        buffer.b();
        return result;
    }

    private static void deliver(final EffectListener listener, final List<Bitmap> bitmaps) {
        listener.getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onBitmapsLoaded(bitmaps);
            }
        });
    }
}
