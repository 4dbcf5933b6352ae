package com.garrivel.p.filter.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.BlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.LookupFilter;

/**
 * The filters and effects of the filter screen, each made from a lookup-table image in the assets,
 * and the blend images of the overlays and textures.
 */
public class FilterIds {
    private static final int FILTER_COUNT = 10;
    private static final int EFFECT_COUNT = 10;

    /** Scale at which each texture id 0..21 is decoded (1/scale of its size). */
    public static final int[] textureSizes = {1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};

    public static final List<FilterItem> filterItems = new ArrayList<FilterItem>();
    public static final List<FilterItem> lookItems = new ArrayList<FilterItem>();

    /** One filter, by the asset it is made from. */
    public static class FilterItem {
        public final String asset;

        public FilterItem(String asset) {
            this.asset = asset;
        }
    }

    /** (Re)builds the filter and effect lists. */
    public static void init() {
        filterItems.clear();
        for (int i = 1; i <= FILTER_COUNT; i++) {
            filterItems.add(new FilterItem("imagess/filter/filter_" + i + ".png"));
        }
        lookItems.clear();
        for (int i = 1; i <= EFFECT_COUNT; i++) {
            lookItems.add(new FilterItem("imagess/effect/effect_" + i + ".png"));
        }
    }

    public static GPUImageFilter loadFilter(Context context, FilterItem item) {
        return new LookupFilter(decodeAsset(context, item.asset, 1));
    }

    /** A blend filter whose image is the asset decoded at 1/scale of its size. */
    public static GPUImageFilter loadImage(Context context, String assetPath, int scale) {
        return new BlendFilter(decodeAsset(context, assetPath, scale));
    }

    private static Bitmap decodeAsset(Context context, String assetPath, int scale) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / scale),
                    Math.max(1, bitmap.getHeight() / scale), true);
        } catch (IOException e) {
            throw new IllegalArgumentException("Missing asset " + assetPath, e);
        }
    }
}
