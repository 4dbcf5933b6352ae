/*
 * Stand-in for the support library's FragmentActivity: empty, there only so that javac can
 * resolve Glide.with's overloads. No activity of the app extends it.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
