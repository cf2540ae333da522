// Stand-in for Play services' AutocompletePredictionBufferResponse (not served): the predictions for a query.
// Not the library's code.
package com.google.android.gms.location.places;

import java.util.Iterator;
import java.util.List;

public final class AutocompletePredictionBufferResponse implements Iterable<AutocompletePrediction> {

    private final List<AutocompletePrediction> predictions;

    AutocompletePredictionBufferResponse(List<AutocompletePrediction> predictions) {
        this.predictions = predictions;
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return predictions.iterator();
    }

    /** Nothing is held outside the Java heap here. */
    public void release() {
    }
}
