/*
 * Stand-in for the support library's PopupMenu under its short name, written for this build over
 * the framework's android.widget.PopupMenu.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class az {
    private final PopupMenu popup;

    public az(Context context, View anchor) {
        popup = new PopupMenu(context, anchor);
    }

    public MenuInflater b() {
        return popup.getMenuInflater();
    }

    public Menu a() {
        return popup.getMenu();
    }

    public void a(final b listener) {
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener.a(item);
            }
        });
    }

    /** Shows the menu. */
    public void c() {
        popup.show();
    }

    public interface b {
        boolean a(MenuItem item);
    }
}
