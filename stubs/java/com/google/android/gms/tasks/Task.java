/*
 * Replacement for Play services' Task, written for this build: a result that arrives once, with
 * listeners called on the main thread when it has arrived, also those added afterwards.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private boolean done;
    private T result;
    private Exception exception;

    /** Ends the task, from any thread: with an exception it has failed, else it has succeeded. */
    public void complete(final T result, final Exception exception) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Task.this.result = result;
                Task.this.exception = exception;
                done = true;
                for (Runnable call : pending) {
                    call.run();
                }
                pending.clear();
            }
        });
    }

    public boolean isSuccessful() {
        return done && exception == null;
    }

    private void whenDone(Runnable call) {
        if (done) {
            mainHandler.post(call);
        } else {
            pending.add(call);
        }
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        whenDone(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        whenDone(new Runnable() {
            @Override
            public void run() {
                if (exception == null) {
                    listener.onSuccess(result);
                }
            }
        });
        return this;
    }

    public Task<T> addOnFailureListener(final OnFailureListener listener) {
        whenDone(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    listener.onFailure(exception);
                }
            }
        });
        return this;
    }
}
