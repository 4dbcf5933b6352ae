/*
 * Stand-in for the support library's fragment, written for this build over the framework's
 * android.app.Fragment.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
