/*
 * Stand-in for GPUImage's filter: the OpenGL renderer is not rebuilt, and this draws no filter.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
