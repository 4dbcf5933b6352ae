/*
 * Stand-in for GPUImage's blend filter: it keeps its blend image and draws no filter.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class BlendFilter extends GPUImageFilter {
    public final Bitmap image;

    public BlendFilter(Bitmap image) {
        this.image = image;
    }
}
