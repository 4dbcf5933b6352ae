/*
 * Replacement for the image cropper library's view, written for this build: the image view of
 * the crop screen.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public CropImageView(Context context) {
        super(context);
    }

    public enum Guidelines {
        ON
    }

    public enum ScaleType {
        CENTER_INSIDE
    }
}
