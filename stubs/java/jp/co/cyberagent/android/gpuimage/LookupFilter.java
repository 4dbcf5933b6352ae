/*
 * Stand-in for GPUImage's lookup-table filter: it keeps its table image and draws no filter.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class LookupFilter extends GPUImageFilter {
    public final Bitmap table;

    public LookupFilter(Bitmap table) {
        this.table = table;
    }
}
