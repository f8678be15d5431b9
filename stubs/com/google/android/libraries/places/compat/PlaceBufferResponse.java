// Stand-in for com.google.android.libraries.places.compat.PlaceBufferResponse (Places compat, not served
// here): the places of one lookup by id.
package com.google.android.libraries.places.compat;

import java.util.List;

public final class PlaceBufferResponse extends ListBuffer<Place> {
    PlaceBufferResponse(List<Place> places) {
        super(places);
    }
}
