// Stand-in for com.google.android.libraries.places.compat.Places (Places compat, not served here): hands
// out the client that answers from the stand-in's list of places.
package com.google.android.libraries.places.compat;

import android.content.Context;

public final class Places {

    private Places() {
    }

    public static GeoDataClient getGeoDataClient(Context context) {
        return new GeoDataClient();
    }
}
