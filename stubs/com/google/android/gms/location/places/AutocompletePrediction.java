// Stand-in for Play services' AutocompletePrediction (not served): a suggested place, its name as primary text and
// its address as secondary text (no styling applied). Not the library's code.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    private final Place place;

    AutocompletePrediction(Place place) {
        this.place = place;
    }

    public String getPlaceId() {
        return place.getId();
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return place.getName();
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return place.getAddress();
    }
}
