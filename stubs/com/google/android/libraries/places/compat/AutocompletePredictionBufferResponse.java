// Stand-in for com.google.android.libraries.places.compat.AutocompletePredictionBufferResponse (Places
// compat, not served here): the predictions of one search.
package com.google.android.libraries.places.compat;

import java.util.List;

public final class AutocompletePredictionBufferResponse extends ListBuffer<AutocompletePrediction> {
    AutocompletePredictionBufferResponse(List<AutocompletePrediction> predictions) {
        super(predictions);
    }
}
