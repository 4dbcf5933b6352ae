/*
 * Replacement for the sticker view library's drawable sticker, written for this build: it has a
 * type, an alpha and a colour that multiplies the drawable.
 */
package xiaopo.flying.sticker;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class e extends i {
    private b type;

    public e(Drawable drawable) {
        super(drawable);
    }

    /** Sets the type. */
    public void a(b type) {
        this.type = type;
    }

    /** The type. */
    public b e() {
        return type;
    }

    /** Sets the alpha, 0 to 255. */
    public void a(int alpha) {
        drawable.setAlpha(alpha);
    }

    /** Multiplies the drawable by the colour; white leaves it as drawn. */
    public void b(int color) {
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
}
