/*
 * Stand-in for the support library's ActivityCompat under its short name, written for this build.
 */
package android.support.v4.b;

import android.app.Activity;

public class a {

    /** Requests the permissions; the answer arrives in onRequestPermissionsResult. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
