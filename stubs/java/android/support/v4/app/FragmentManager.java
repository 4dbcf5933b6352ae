/*
 * Stand-in for the support library's fragment manager, written for this build over the
 * framework's android.app.FragmentManager.
 */
package android.support.v4.app;

import android.support.v4.b.s;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** The fragment added under this tag, or null. */
    public s a(String tag) {
        return (s) manager.findFragmentByTag(tag);
    }

    /** Begins a transaction. */
    public FragmentTransaction a() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
