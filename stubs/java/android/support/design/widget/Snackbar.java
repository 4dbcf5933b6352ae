/*
 * Stand-in for the design library's Snackbar, written for this build: it shows the message as a
 * toast.
 */
package android.support.design.widget;

import android.view.View;
import android.widget.Toast;

public class Snackbar {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    private final Toast toast;

    private Snackbar(Toast toast) {
        this.toast = toast;
    }

    public static Snackbar make(View view, int resId, int duration) {
        return new Snackbar(Toast.makeText(view.getContext(), resId, duration));
    }

    public void show() {
        toast.show();
    }
}
