/*
 * Request body that pairs a form id with its entries. Each key and value of the supplied map
 * becomes its own small map of the form {"id": key, "value": value}.
 */
package com.melranor.api.method_parameters;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfirmFormParam {

    public String id;
    public List<Map<String, String>> data;

    public ConfirmFormParam(String formId,
                            Map<String, String> formData) {
        id = formId;
        // The list follows the iteration order of formData's entry set. An empty map gives an
        // empty list, and a null map throws at entrySet().
        data = Stream.of(formData.entrySet())
                .map(entry -> {
                   // A fresh map is made for each entry, so each list element holds exactly the
                   // two keys id and value.
                   Map<String, String> innerMap = new HashMap<String, String>();
                   innerMap.put("id", entry.getKey());
                   innerMap.put("value", entry.getValue());
                   return innerMap;
                })
                .collect(Collectors.toList());
    }
}
