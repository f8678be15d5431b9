// Stand-in for com.google.android.libraries.places.compat.AutocompleteFilter (Places compat, not served
// here): which kind of place a search answers with (0: any, 2: addresses, 4: regions).
package com.google.android.libraries.places.compat;

public final class AutocompleteFilter {

    private final int typeFilter;

    private AutocompleteFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

    public int getTypeFilter() {
        return typeFilter;
    }

    public static final class Builder {
        private int typeFilter;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter);
        }
    }
}
