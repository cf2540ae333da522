// Stand-in for Play services' ResultCallback (not served): receives a PendingResult's result. Not the library's code.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
