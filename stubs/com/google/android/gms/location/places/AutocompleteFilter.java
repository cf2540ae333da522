// Stand-in for Play services' AutocompleteFilter (not served): a filter on predictions; the app passes none.
// Not the library's code.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    private AutocompleteFilter() {
    }
}
