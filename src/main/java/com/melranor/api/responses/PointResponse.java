/*
 * Envelope whose response key holds a single point.
 */
package com.melranor.api.responses;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.points.Point;

public class PointResponse extends PrimitiveResponse {

    @SerializedName("response")
    public Point point;

}
