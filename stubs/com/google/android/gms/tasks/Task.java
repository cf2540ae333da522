// Stand-in for Play services' Task (not served): a result that arrives later. Listeners run on the main looper once it
// is complete, including those added afterwards. Not the library's code.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    synchronized void complete(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
        this.complete = true;
        for (Runnable runnable : pending) {
            mainHandler.post(runnable);
        }
        pending.clear();
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            // A plain RuntimeException here; the library throws its subclass
            // RuntimeExecutionException, so a catch of that type misses this.
            throw new RuntimeException(exception);
        }
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        whenComplete(() -> listener.onComplete(this));
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        whenComplete(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
        return this;
    }

    private synchronized void whenComplete(Runnable runnable) {
        if (complete) {
            mainHandler.post(runnable);
        } else {
            pending.add(runnable);
        }
    }
}
