// Stand-in for Play services tasks (not served): call() runs work on the main looper and completes a Task with its
// result or exception. Not the library's code.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> call(Callable<TResult> callable) {
        Task<TResult> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                task.complete(callable.call(), null);
            } catch (Exception e) {
                task.complete(null, e);
            }
        });
        return task;
    }
}
