/*
 * Replacement for the sticker view library's sticker, written for this build: a drawable placed
 * on the view by a matrix.
 */
package xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class Sticker {
    final Drawable drawable;
    final Matrix matrix = new Matrix();

    /** Throws for a drawable without an image. */
    Sticker(Drawable drawable) {
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            throw new IllegalArgumentException("A sticker needs an image");
        }
        this.drawable = drawable;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    int width() {
        return drawable.getIntrinsicWidth();
    }

    int height() {
        return drawable.getIntrinsicHeight();
    }

    /** Where the sticker lies on the view. */
    RectF bounds() {
        RectF bounds = new RectF(0, 0, width(), height());
        matrix.mapRect(bounds);
        return bounds;
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }
}
