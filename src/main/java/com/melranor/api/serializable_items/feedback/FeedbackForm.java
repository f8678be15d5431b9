/*
 * Holds a feedback form that Gson reads from JSON, with its id, its title and its list of Field
 * entries kept in JSON order.
 */
package com.melranor.api.serializable_items.feedback;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.Field;

import java.io.Serializable;
import java.util.List;

public class FeedbackForm implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("fields")
    public List<Field> fields;
}
