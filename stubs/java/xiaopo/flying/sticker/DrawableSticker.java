/*
 * Replacement for the sticker view library's drawable sticker, written for this build: it has a
 * type, an alpha and a colour that multiplies the drawable.
 */
package xiaopo.flying.sticker;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    private StickerType type;

    public DrawableSticker(Drawable drawable) {
        super(drawable);
    }

    public void setType(StickerType type) {
        this.type = type;
    }

    public StickerType getType() {
        return type;
    }

    /** Sets the alpha, 0 to 255. */
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    /** Multiplies the drawable by the colour; white leaves it as drawn. */
    public void setColor(int color) {
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
}
