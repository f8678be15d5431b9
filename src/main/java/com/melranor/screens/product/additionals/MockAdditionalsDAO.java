/*
 * Holds parsed additionals for the whole process in one lazily created instance. setData stores
 * the group wrappers and rebuilds a parallel groups array, so groups[i] always comes from data[i]
 * until setGroups replaces it.
 */
package com.melranor.screens.product.additionals;

public class MockAdditionalsDAO {
    private static MockAdditionalsDAO instance = null;

    private AdditionalsGroups[] data;

    private AdditionalsGroup[] groups;

    public static MockAdditionalsDAO getInstance() {
        // The first caller creates the instance, and later calls return the same one.
        if (instance == null) {
            instance = new MockAdditionalsDAO();
        }
        return instance;
    }

    public AdditionalsGroups[] getData() {
        return data;
    }

    public void setData(AdditionalsGroups[] data) {

        this.data = data;

        // A null data array throws here, before groups is rebuilt.
        groups = new AdditionalsGroup[data.length];
        for (int i = 0; i < data.length; i++) {
            groups[i] = data[i].getGroup();
        }
    }

    public AdditionalsGroup[] getGroups() {
        return groups;
    }

    public void setGroups(AdditionalsGroup[] groups) {
        this.groups = groups;
    }

}
