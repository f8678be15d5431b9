// Stand-in for com.google.android.libraries.places.compat.AutocompletePrediction (Places compat, not
// served here): a place offered for the typed text; primary text is its name, secondary its address.
package com.google.android.libraries.places.compat;

import android.text.style.CharacterStyle;

import com.google.android.gms.common.data.Freezable;

import java.util.List;

public final class AutocompletePrediction implements Freezable<AutocompletePrediction> {

    private final Place place;

    AutocompletePrediction(Place place) {
        this.place = place;
    }

    public String getPlaceId() {
        return place.getId();
    }

    public List<Integer> getPlaceTypes() {
        return place.getPlaceTypes();
    }

    // The app passes no style (null); the texts come back plain.
    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return place.getName();
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return place.address;
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        return place.getName() + ", " + place.address;
    }

    @Override
    public AutocompletePrediction freeze() {
        return this;
    }

    @Override
    public boolean isDataValid() {
        return true;
    }
}
