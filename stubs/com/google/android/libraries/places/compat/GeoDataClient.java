// Stand-in for com.google.android.libraries.places.compat.GeoDataClient (Places compat, not served here):
// answers searches and lookups from a short list of places in its data file, places.json at the root of
// the class path (kept as stubs/places.json).
package com.google.android.libraries.places.compat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the library's client, which queries the Places web service, this one answers every search
 * and lookup from places.json, read once on first use and then kept in memory.
 */
public final class GeoDataClient {

    /** Bounds mode that keeps only places inside the given bounds (otherwise bounds only favour). */
    private static final int BOUNDS_STRICT = 2;
    private static final int FILTER_ADDRESS = 2;
    private static final int FILTER_REGIONS = 4;
    /** Place types: country, region (locality), street, building. */
    private static final List<Integer> REGION_TYPES = Arrays.asList(1005, 1009);
    private static final List<Integer> ADDRESS_TYPES = Arrays.asList(1020, 1021);

    private static List<Place> places;

    GeoDataClient() {
    }

    /** Places whose name or address has a word starting with each typed word, of the filter's kind. */
    public Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(
            String query, LatLngBounds bounds, int boundsMode, AutocompleteFilter filter) {
        String[] words = words(query == null ? "" : query);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Place place : places()) {
            if (words.length > 0 && matches(place, words) && ofKind(place, filter)
                    && (bounds == null || boundsMode != BOUNDS_STRICT || bounds.contains(place.getLatLng()))) {
                predictions.add(new AutocompletePrediction(place));
            }
        }
        return Tasks.forResult(new AutocompletePredictionBufferResponse(predictions));
    }

    public Task<PlaceBufferResponse> getPlaceById(String... placeIds) {
        List<Place> found = new ArrayList<>();
        for (String id : placeIds) {
            Place place = find(id);
            if (place == null) {
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "unknown place id: " + id)));
            }
            found.add(place);
        }
        return Tasks.forResult(new PlaceBufferResponse(found));
    }

    private static Place find(String id) {
        for (Place place : places()) {
            if (place.getId().equals(id)) return place;
        }
        return null;
    }

    private static boolean ofKind(Place place, AutocompleteFilter filter) {
        int type = filter == null ? 0 : filter.getTypeFilter();
        List<Integer> kinds = type == FILTER_REGIONS ? REGION_TYPES : type == FILTER_ADDRESS ? ADDRESS_TYPES : null;
        return kinds == null || !Collections.disjoint(kinds, place.getPlaceTypes());
    }

    private static boolean matches(Place place, String[] typed) {
        String[] placeWords = words(place.getName() + " " + place.address);
        for (String word : typed) {
            boolean found = false;
            for (String placeWord : placeWords) {
                if (placeWord.startsWith(word)) {
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    private static String[] words(String text) {
        String trimmed = text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split(" ");
    }

    private static synchronized List<Place> places() {
        if (places == null) {
            try (InputStream in = GeoDataClient.class.getResourceAsStream("/places.json")) {
                // A missing or malformed places.json makes the calling method throw
                // IllegalStateException rather than return a failed Task.
                if (in == null) throw new IllegalStateException("places.json is not on the class path");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                JSONArray array = new JSONArray(bytes.toString("UTF-8"));
                List<Place> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    JSONArray t = o.getJSONArray("types");
                    List<Integer> types = new ArrayList<>();
                    for (int j = 0; j < t.length(); j++) types.add(t.getInt(j));
                    JSONArray v = o.getJSONArray("viewport");
                    list.add(new Place(o.getString("id"), o.getString("name"), o.getString("address"), types,
                            new LatLng(o.getDouble("lat"), o.getDouble("lng")),
                            new LatLngBounds(new LatLng(v.getDouble(0), v.getDouble(1)),
                                    new LatLng(v.getDouble(2), v.getDouble(3)))));
                }
                places = list;
            } catch (Exception e) {
                throw new IllegalStateException("cannot read places.json", e);
            }
        }
        return places;
    }
}
