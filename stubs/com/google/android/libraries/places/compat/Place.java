// Stand-in for com.google.android.libraries.places.compat.Place (Places compat, not served here): one
// place of the stand-in's list (stubs/places.json).
package com.google.android.libraries.places.compat;

import com.google.android.gms.common.data.Freezable;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public final class Place implements Freezable<Place> {

    private final String id;
    private final String name;
    /**
     * The library's Place gives the address through getAddress(), but this stub has no such
     * getter, only this package field.
     */
    final String address;
    private final List<Integer> placeTypes;
    private final LatLng latLng;
    private final LatLngBounds viewport;

    Place(String id, String name, String address, List<Integer> placeTypes, LatLng latLng, LatLngBounds viewport) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.placeTypes = placeTypes;
        this.latLng = latLng;
        this.viewport = viewport;
    }

    public String getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }

    public List<Integer> getPlaceTypes() {
        return placeTypes;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public LatLngBounds getViewport() {
        return viewport;
    }

    @Override
    public Place freeze() {
        return this;
    }

    @Override
    public boolean isDataValid() {
        return true;
    }
}
