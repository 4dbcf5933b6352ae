/*
 * Stand-in for the support library's alert dialog, written for this build: a framework Dialog
 * whose content is the builder's view.
 */
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class c extends Dialog {

    c(Context context) {
        super(context);
    }

    public static class a {
        private final Context context;
        private View view;

        public a(Context context) {
            this.context = context;
        }

        /** Sets the dialog's content. */
        public a b(View view) {
            this.view = view;
            return this;
        }

        /** Creates the dialog. */
        public c b() {
            c dialog = new c(context);
            if (view != null) {
                dialog.setContentView(view);
            }
            return dialog;
        }
    }
}
