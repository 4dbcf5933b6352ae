/*
 * Stand-in for GPUImage's renderer: it holds the image it is given and draws no filter.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageRenderer {
    Bitmap image;

    /** The filter is not drawn, so it is not kept. */
    public GPUImageRenderer(GPUImageFilter filter) {
    }

    /** Sets the image; with recycle the given bitmap is recycled and a copy is kept. */
    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        image = recycle ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : bitmap;
        if (recycle) {
            bitmap.recycle();
        }
    }

    public void deleteImage() {
        image = null;
    }
}
