/*
 * Request body holding a list of item ids, serialized under the field's own name ids.
 */
package com.melranor.api.method_parameters;

import java.io.Serializable;
import java.util.List;

public class GetItemsByIdsParam implements Serializable {

    List<String> ids;

    public GetItemsByIdsParam(List<String> ids) {
        this.ids = ids;
    }

}
