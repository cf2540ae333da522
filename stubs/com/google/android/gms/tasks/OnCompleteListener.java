// Stand-in for Play services tasks (not served): called on the main looper once a Task finishes, whether it succeeded
// or failed. Not the library's code.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
