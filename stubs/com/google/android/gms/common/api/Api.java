// Stand-in for Play services' Api (not served): names an API a GoogleApiClient is built with. Not the library's code.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
