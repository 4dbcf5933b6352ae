/*
 * Replacement for Play services' listener of a finished Task, written for this build.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
