// Stand-in for Play services' LocationSettingsStates (not served): the app never reads the provider states. Not the
// library's code.
package com.google.android.gms.location;

/**
 * Empty in this stub, unlike Play services' class with its getters for usable and present
 * providers.
 */
public final class LocationSettingsStates {
}
