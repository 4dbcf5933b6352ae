/*
 * Shows a horizontal strip of bitmap thumbnails, each tagged with its list index. Tapping one
 * highlights it, builds a GPUImageFilter for that index according to filterType and sends it to
 * the host activity as a preview. The OK button hands the most recently built filter to
 * applyFilter, while cancel and back call cancelFilter. The host must implement
 * FilterClickListener, which onAttach checks. A list passed to setBitmaps before onCreateView is
 * only stored and drawn when the view is created, so it must be non-empty by then because the
 * strip size is read from its first bitmap.
 */
package com.garrivel.filter.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrivel.p.activity.FilterActivity;
import com.garrivel.p.filter.data.FilterIds;
import com.garrivel.p.filter.thumbnail.EffectThumbnails.EffectListener;
import com.garrivel.filter.thumbnail.FilterThumbnail;
import com.photoappszone.boysmakeup.R;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterFragment extends BaseFilterFragment {

    private View.OnClickListener clickListener;
    private FilterClickListener listener;
    private List<Bitmap> bitmaps;
    private boolean applying = false;
    private LinearLayout container;
    private HorizontalScrollView scrollView;
    /**
     * 0 picks from filterItems, 1 from lookItems, 2 builds an overlay and 3 builds a texture; any
     * other value leaves filter unchanged.
     */
    private int filterType;
    /**
     * Most recent filter built or reset; this is what OK applies.
     */
    private GPUImageFilter filter;

    public interface FilterClickListener {
        void applyFilter(GPUImageFilter filter);

        void cancelFilter();

        void previewFilter(GPUImageFilter filter);
    }

    /**
     * filterId 0 yields a plain new GPUImageFilter() with no asset. Overlays use ".jpg" except id
     * 2, which uses ".png" with scale 3. Type 1 replaces the template and takes its scale from
     * textureSizes[filterId], so id 2 as a texture still loads ".jpg".
     */
    public static GPUImageFilter createFilter(Context context, int filterId, int type) {
        // Default overlay template, overwritten for id 2 and for textures.
        String template = "imagess/overlay/overlay_%d.jpg";
        GPUImageFilter filter = null;

        if (filterId == 0) {// none filter
            filter = new GPUImageFilter();
        } else {
            if (filterId == 2) {
                template = "imagess/overlay/overlay_%d.png";
            }
            int mScale = 3;
            if (type == 1) { // texture
                template = "imagess/texture/texture_%d.jpg";
                mScale = FilterIds.textureSizes[filterId];
            }
            // Example: id 5 with type 0 loads "imagess/overlay/overlay_5.jpg" at scale 3, while
            // type 1 loads "imagess/texture/texture_5.jpg" at textureSizes[5].
            filter = FilterIds.loadImage(context,
                    String.format(template, filterId), mScale);
        }

        return filter;
    }

    /**
     * A fresh GPUImageFilter() means OK before any pick applies that. Rebuilding the strip needs
     * the container set beforehand.
     */
    private void resetFilter() {
        filter = new GPUImageFilter();
        applying = true;
        setBitmaps(bitmaps);
    }

    private void initClickListener() {
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the index set in setBitmaps, so it matches both the child position in
                // the container and the item index used by selectFilter.
                int id = (int) v.getTag();
                highlightItem(id);
                selectFilter(id);
            }
        };
    }

    /**
     * The id indexes filterItems or lookItems directly, so thumbnail order must match those lists;
     * preview is sent even when filterType matched no branch.
     */
    private void selectFilter(int id) {
        if (filterType == 0) {
            FilterIds.FilterItem filterItem = FilterIds.filterItems.get(id);
            filter = FilterIds.loadFilter(getActivity(), filterItem);
        } else if (filterType == 1) {
            FilterIds.FilterItem filterItem = FilterIds.lookItems.get(id);
            filter = FilterIds.loadFilter(getActivity(), filterItem);
        } else if (filterType == 2) {
            // overlay
            filter = createFilter(getActivity(), id, 0);
        } else if (filterType == 3) { // texture
            filter = createFilter(getActivity(), id, 1);
        }
        listener.previewFilter(filter);
    }

    @Override
    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public void setBitmaps(List<Bitmap> bitmaps) {
        // Before the view exists there is nothing to draw into; onCreateView later redraws the
        // stored list through resetFilter.
        if (container == null) {
            this.bitmaps = bitmaps;
            return;
        }
        container.removeAllViews();
        // size of item
        int size = FilterActivity.screenHeight / 9;
        int margin = (int) EffectListener.toPixels(getActivity(), 2.0F);
        int oWidth = bitmaps.get(0).getWidth();
        int oHeight = bitmaps.get(0).getHeight();
        float ratio = 1;

        // Ratio is short side over long side of the first bitmap only, so it stays at or below 1;
        // for example, 1000x750 gives 0.75.
        if (oWidth > oHeight) {
            ratio = (float) (1.0D * oHeight / oWidth);
        } else {
            ratio = (float) (1.0D * oWidth / oHeight);
        }
        int iWidth = size;
        // The truncated image height plus 25dp for the label; with size 213 and ratio 0.75 the
        // image part is 159 px.
        int iHeight = (int) ((int) (ratio * size) * 1.0 + EffectListener.toPixels(getActivity(), 25.0F));
        // One params object is shared by every item, so all thumbnails get the same size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iWidth, iHeight);
        params.leftMargin = margin;
        params.rightMargin = margin;

        for (int i = 0; i < bitmaps.size(); i++) {
            FilterThumbnail imageView = new FilterThumbnail(getActivity());
            imageView.setData(bitmaps.get(i));
            imageView.setTag(i);
            imageView.setLayoutParams(params);
            imageView.setOnClickListener(clickListener);
            container.addView(imageView);
        }
        // Posted so that the scroll runs after the new children are laid out, starting the rebuilt
        // strip at its left edge.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
        this.bitmaps = bitmaps;
    }

    @Override
    public boolean onBackPressed() {
        listener.cancelFilter();
        if (container != null) {
            container.removeAllViews();
        }
        container = null;
        return super.onBackPressed();
    }

    /**
     * Child position equals the tapped tag, so only the matching item becomes selected and all
     * others revert.
     */
    protected void highlightItem(int id) {
        if (container.getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);

            if (view != null && view instanceof FilterThumbnail) {
                ((FilterThumbnail) view).setSelected(id == i);
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // This cast sits outside the try, so a non-Activity context fails here without the custom
        // message.
        Activity act = (Activity) activity;
        try {
            listener = (FilterClickListener) act;
        } catch (ClassCastException e) {
            throw new ClassCastException(act.toString()
                    + " must implement FilterClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the returned view to the container.
        View v = inflater.inflate(R.layout.filter_fragments, container, false);
        RelativeLayout okay = (RelativeLayout) v.findViewById(R.id.okk_filter);
        okay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no pick since the last reset, this applies the plain GPUImageFilter from
                // resetFilter.
                applying = false;
                listener.applyFilter(filter);
            }
        });
        RelativeLayout cancel = (RelativeLayout) v.findViewById(R.id.cancle_filter);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                applying = false;
                listener.cancelFilter();
            }
        });
        scrollView = (HorizontalScrollView) v.findViewById(R.id.hsv_filter_fragment);
        this.container = (LinearLayout) v.findViewById(R.id.container_filter);
        // The listener must exist before resetFilter builds thumbnails, or every item would get a
        // null click listener.
        initClickListener();
        resetFilter();
        return v;
    }
}
