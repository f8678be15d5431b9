/*
 * Envelope whose response key holds a single news record.
 */
package com.melranor.api.responses;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.NewsRecord;

public class NewsRecordResponse extends PrimitiveResponse {

    @SerializedName("response")
    public NewsRecord newsRecord;

}
