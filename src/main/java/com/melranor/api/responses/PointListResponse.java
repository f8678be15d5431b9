/*
 * Payload whose list of points is read from the JSON key features.
 */
package com.melranor.api.responses;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.points.Point;

import java.util.List;

public class PointListResponse extends BaseResponseItem {

    @SerializedName("features")
    public List<Point> points;

}
