/*
 * Replacement for the sticker view library's view, written for this build: it draws its stickers
 * and lets a finger select, drag, pinch, delete, flip and double-tap them.
 */
package xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, DELETE = 3, FLIP = 4;
    private static final long DOUBLE_TAP_MILLIS = 300;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final int touchSlop;
    private final android.graphics.Matrix downMatrix = new android.graphics.Matrix();
    private Sticker current;
    private boolean showBorder = true;
    private boolean showIcons = true;
    private OnStickerOperationListener listener;
    private int mode;
    private boolean moved;
    private float downX, downY, downDistance;
    private Sticker lastTapped;
    private long lastTapTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconRadius = 12 * context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.WHITE);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** Adds the sticker centred, shrunk to fit the view, and makes it current. */
    public void addSticker(Sticker sticker) {
        float scale = Math.min(1f, Math.min((float) getWidth() / sticker.width(),
                (float) getHeight() / sticker.height()));
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.width() * scale) / 2,
                (getHeight() - sticker.height() * scale) / 2);
        stickers.add(sticker);
        added(sticker);
    }

    /** Puts the sticker in the current one's place, keeping its position and scale. */
    public void replace(Sticker sticker) {
        if (current == null) {
            addSticker(sticker);
            return;
        }
        sticker.matrix.set(current.matrix);
        stickers.set(stickers.indexOf(current), sticker);
        added(sticker);
    }

    private void added(Sticker sticker) {
        current = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current == null) {
            return;
        }
        RectF bounds = current.bounds();
        if (showBorder) {
            canvas.drawRect(bounds, borderPaint);
        }
        if (showIcons) {
            iconPaint.setColor(Color.RED);
            canvas.drawCircle(bounds.left, bounds.top, iconRadius, iconPaint);
            iconPaint.setColor(Color.BLUE);
            canvas.drawCircle(bounds.right, bounds.top, iconRadius, iconPaint);
        }
    }

    private int iconAt(float x, float y) {
        if (current == null || !showIcons) {
            return NONE;
        }
        RectF bounds = current.bounds();
        if (Math.hypot(x - bounds.left, y - bounds.top) <= 2 * iconRadius) {
            return DELETE;
        }
        return Math.hypot(x - bounds.right, y - bounds.top) <= 2 * iconRadius ? FLIP : NONE;
    }

    private Sticker stickerAt(float x, float y) {
        for (int n = stickers.size() - 1; n >= 0; n--) {
            if (stickers.get(n).bounds().contains(x, y)) {
                return stickers.get(n);
            }
        }
        return null;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                mode = iconAt(downX, downY);
                Sticker touched = mode == NONE ? stickerAt(downX, downY) : null;
                if (touched != null) {
                    current = touched;
                    downMatrix.set(current.matrix);
                    mode = DRAG;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (current != null && event.getPointerCount() == 2) {
                    mode = ZOOM;
                    moved = true;
                    downDistance = distance(event);
                    downMatrix.set(current.matrix);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG && (moved || Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop)) {
                    moved = true;
                    current.matrix.set(downMatrix);
                    current.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    invalidate();
                } else if (mode == ZOOM && event.getPointerCount() >= 2 && downDistance > 0) {
                    float scale = distance(event) / downDistance;
                    current.matrix.set(downMatrix);
                    current.matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM) {
                    mode = NONE;
                    listener.onStickerZoomFinished(current);
                }
                break;
            case MotionEvent.ACTION_UP:
                up(event.getX(), event.getY(), event.getEventTime());
                mode = NONE;
                invalidate();
                break;
        }
        return true;
    }

    private void up(float x, float y, long time) {
        if (mode == DELETE && iconAt(x, y) == DELETE) {
            Sticker deleted = current;
            stickers.remove(deleted);
            current = null;
            listener.onStickerDeleted(deleted);
        } else if (mode == FLIP && iconAt(x, y) == FLIP) {
            current.matrix.preScale(-1, 1, current.width() / 2f, current.height() / 2f);
            listener.onStickerFlipped(current);
        } else if (mode == DRAG && moved) {
            listener.onStickerDragFinished(current);
        } else if (mode == DRAG) {
            boolean doubleTap = current == lastTapped && time - lastTapTime < DOUBLE_TAP_MILLIS;
            lastTapped = doubleTap ? null : current;
            lastTapTime = time;
            if (doubleTap) {
                listener.onStickerDoubleTapped(current);
            } else {
                listener.onStickerClicked(current);
            }
        } else if (mode == NONE && !moved && current != null) {
            current = null;
            listener.onStickerDeselected();
        }
    }

    /** Told of what happens to the stickers. */
    public interface OnStickerOperationListener {
        /** A sticker was added. */
        void onStickerAdded(Sticker sticker);

        /** A sticker was tapped. */
        void onStickerClicked(Sticker sticker);

        /** A sticker was deleted. */
        void onStickerDeleted(Sticker sticker);

        /** A drag ended. */
        void onStickerDragFinished(Sticker sticker);

        /** A pinch ended. */
        void onStickerZoomFinished(Sticker sticker);

        /** A sticker was flipped. */
        void onStickerFlipped(Sticker sticker);

        /** A sticker was double-tapped. */
        void onStickerDoubleTapped(Sticker sticker);

        /** A tap hit no sticker while one was current. */
        void onStickerDeselected();
    }
}
