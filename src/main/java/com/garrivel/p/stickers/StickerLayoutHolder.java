package com.garrivel.p.stickers;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Holds the sticker layer over the photo, where the sticker and text panels place their views.
 * A placed view shows a frame while selected and follows the finger that drags it.
 */
public class StickerLayoutHolder {
    /** The sticker layer; EditorActivity.resizeCanvas stores it. */
    public static RelativeLayout layout;
    private static float dragOffsetX;
    private static float dragOffsetY;

    private static final View.OnTouchListener dragListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                select(view);
                dragOffsetX = event.getRawX() - view.getX();
                dragOffsetY = event.getRawY() - view.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                view.setX(event.getRawX() - dragOffsetX);
                view.setY(event.getRawY() - dragOffsetY);
            }
            return true;
        }
    };

    /** Takes the selection frame off everything on the layer. */
    public static void reset() {
        if (layout == null) {
            return;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setBackground(null);
        }
    }

    /** Places the view, selected, in the middle of the layer. */
    public static void place(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setOnTouchListener(dragListener);
        layout.addView(view, params);
        select(view);
    }

    private static void select(View view) {
        reset();
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(2, Color.WHITE);
        view.setBackground(frame);
    }
}
