package com.garrivel.p.filter.thumbnail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;

import com.garrivel.filter.fragment.FilterFragment;
import com.garrivel.p.filter.data.FilterIds;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;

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
    public static void createThumbnails(Bitmap source, final List<FilterIds.FilterItem> items,
                                        EffectListener listener) {
        final Activity activity = listener.getHostActivity();
        createInBackground(source, items.size(), listener, new FilterAt() {
            @Override
            public GPUImageFilter filter(int index) {
                return FilterIds.loadFilter(activity, items.get(index));
            }
        });
    }

    /**
     * count thumbnails of overlays (type 0) or textures (type 1): index 0 is the source itself,
     * index n goes through the asset that FilterFragment picks for id n.
     */
    public static void createTypedThumbnails(Bitmap source, final int type, int count,
                                             EffectListener listener) {
        final Activity activity = listener.getHostActivity();
        createInBackground(source, count, listener, new FilterAt() {
            @Override
            public GPUImageFilter filter(int id) {
                return id == 0 ? null : FilterFragment.createFilter(activity, id, type);
            }
        });
    }

    /** The filter of a thumbnail, or null for the source itself. */
    private interface FilterAt {
        GPUImageFilter filter(int index);
    }

    private static void createInBackground(final Bitmap source, final int count,
                                           final EffectListener listener, final FilterAt filters) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap small = shrink(source);
                final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                for (int index = 0; index < count; index++) {
                    GPUImageFilter filter = filters.filter(index);
                    bitmaps.add(filter == null ? small : render(small, filter));
                }
                listener.getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapsLoaded(bitmaps);
                    }
                });
            }
        }).start();
    }

    private static Bitmap shrink(Bitmap source) {
        float scale = Math.min(1f, (float) THUMBNAIL_SIZE / Math.max(source.getWidth(), source.getHeight()));
        return Bitmap.createScaledBitmap(source, Math.max(1, (int) (source.getWidth() * scale)),
                Math.max(1, (int) (source.getHeight() * scale)), true);
    }

    /** The source drawn through the filter into a new bitmap of its size. */
    public static Bitmap render(Bitmap source, GPUImageFilter filter) {
        GPUImageRenderer renderer = new GPUImageRenderer(filter);
        renderer.setImageBitmap(source, false);
        PixelBuffer buffer = new PixelBuffer(source.getWidth(), source.getHeight());
        buffer.setRenderer(renderer);
        Bitmap result = buffer.getBitmap();
        renderer.deleteImage();
        buffer.destroy();
        return result;
    }
}
