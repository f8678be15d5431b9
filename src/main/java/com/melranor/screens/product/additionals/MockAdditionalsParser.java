/*
 * Turns a JSON array of AdditionalsGroups into objects with Gson and hands them to the shared
 * MockAdditionalsDAO, which stores them and derives its groups.
 */
package com.melranor.screens.product.additionals;

import com.google.gson.Gson;

public class MockAdditionalsParser {
    Gson gson;

    MockAdditionalsDAO additionalGroup;

    public MockAdditionalsParser() {
        gson = new Gson();
        additionalGroup = MockAdditionalsDAO.getInstance();
    }

    public void tryParse(String itemId) {
        // The argument is parsed as JSON text. Null input yields null, which setData then
        // dereferences.
        AdditionalsGroups[] groups = gson.fromJson(itemId, AdditionalsGroups[].class);
        additionalGroup.setData(groups);
    }
}
