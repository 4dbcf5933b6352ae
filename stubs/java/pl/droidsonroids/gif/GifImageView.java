/*
 * Replacement for the GIF library's view, written for this build: a plain ImageView usable in
 * layouts (the library is served only as an Android archive this build can't take).
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
