/*
 * Stand-in for the support library's fragment under its short name, written for this build over
 * the framework's android.app.Fragment.
 */
package android.support.v4.b;

public class s extends android.app.Fragment {
}
