/*
 * Replacement for Play services' listener of a successful Task, written for this build.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
