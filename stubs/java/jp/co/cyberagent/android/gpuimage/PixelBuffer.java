/*
 * Stand-in for GPUImage's pixel buffer: it draws the renderer's image, unfiltered, into a bitmap
 * of its size.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class PixelBuffer {
    private final int width;
    private final int height;
    private GPUImageRenderer renderer;

    public PixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRenderer(GPUImageRenderer renderer) {
        this.renderer = renderer;
    }

    /** A new bitmap of this size with the renderer's image drawn in. */
    public Bitmap getBitmap() {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (renderer != null && renderer.image != null) {
            new Canvas(result).drawBitmap(renderer.image, null, new Rect(0, 0, width, height),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return result;
    }

    /** Releases the renderer. */
    public void destroy() {
        renderer = null;
    }
}
