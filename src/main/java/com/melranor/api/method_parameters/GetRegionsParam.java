/*
 * Immutable request body for a region lookup, put together through the nested Builder. Each
 * builder setter stores one criterion and returns the builder for chaining. build() then copies
 * the builder's current values into a new instance through the private constructor. Criteria that
 * are never set stay null, or zero for minPoints, and coordinates are nested as an object holding
 * lat and lng strings.
 */
package com.melranor.api.method_parameters;

import java.io.Serializable;

public class GetRegionsParam implements Serializable {

    private final int minPoints;

    private final String googlePlacesId;

    private final String cityName;

    private final Coordinates coordinates;

    private final String autocompletionName;

    /**
     * Values are copied at build time, so later builder calls do not change an instance already
     * built, and one builder can produce several instances.
     */
    private GetRegionsParam(Builder builder) {
        this.minPoints = builder.minPoints;
        this.googlePlacesId = builder.googlePlacesId;
        this.cityName = builder.cityName;
        this.coordinates = builder.coordinates;
        this.autocompletionName = builder.autocompletionName;
    }


    public static class Builder {

        private int minPoints;

        private String googlePlacesId;

        private String cityName;

        private Coordinates coordinates;

        private String autocompletionName;

        public Builder minPoints(int minPoints) {
            this.minPoints = minPoints;
            return this;
        }

        public Builder googlePlacesId(String googlePlacesId) {
            this.googlePlacesId = googlePlacesId;
            return this;
        }

        public Builder cityName(String cityName) {
            this.cityName = cityName;
            return this;
        }

        /**
         * Both values are wrapped together in a new Coordinates, replacing any earlier pair. They
         * stay strings and are not parsed or range-checked.
         */
        public Builder coordinates(String lat, String lng) {
            this.coordinates = new Coordinates(lat, lng);
            return this;
        }

        public Builder autocompletionName(String autocompletionName) {
            this.autocompletionName = autocompletionName;
            return this;
        }

        public GetRegionsParam build() {
            return new GetRegionsParam(this);
        }

    }

    /**
     * Private holder serialized as a nested object. Because it is static, it keeps no reference to
     * the outer instance.
     */
    private static class Coordinates {

        private final String lat;
        private final String lng;

        Coordinates(String lat, String lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

}
