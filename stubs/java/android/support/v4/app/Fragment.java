/*
 * Stand-in for the support library's fragment: the same class as android.support.v4.b.s.
 */
package android.support.v4.app;

import android.support.v4.b.s;

public class Fragment extends s {
}
