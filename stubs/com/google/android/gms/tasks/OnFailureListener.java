// Stand-in for Play services tasks (not served): called on the main looper when a Task fails. Not the library's code.
package com.google.android.gms.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
