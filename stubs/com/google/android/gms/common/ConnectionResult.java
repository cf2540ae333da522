// Stand-in for Play services' ConnectionResult (not served): why a GoogleApiClient could not connect (it always
// connects here, so none is made). Not the library's code.
package com.google.android.gms.common;

/**
 * Empty in this stub, with no error code or resolution as in Play services.
 */
public final class ConnectionResult {
}
