/*
 * Stand-in for the support library's fragment transaction, written for this build over the
 * framework's android.app.FragmentTransaction.
 */
package android.support.v4.app;

import android.support.v4.b.s;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Removes the fragment. */
    public FragmentTransaction a(s fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** Adds the fragment to the container under the tag. */
    public FragmentTransaction a(int containerId, s fragment, String tag) {
        transaction.add(containerId, fragment, tag);
        return this;
    }

    /** Commits. */
    public int b() {
        return transaction.commit();
    }
}
