/*
 * Replacement for Play services' listener of a failed Task, written for this build.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
