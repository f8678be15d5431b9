// Stand-in for com.google.android.libraries.places.compat.ui.PlaceAutocomplete (Places compat, not served
// here): the result code and status of the search screen, which this stand-in never opens.
package com.google.android.libraries.places.compat.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public final class PlaceAutocomplete {

    public static final int RESULT_ERROR = 2;

    private PlaceAutocomplete() {
    }

    public static Status getStatus(Context context, Intent intent) {
        return new Status(CommonStatusCodes.ERROR, "place search is not available");
    }
}
