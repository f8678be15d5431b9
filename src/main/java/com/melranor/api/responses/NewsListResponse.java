/*
 * Payload holding news records read from the JSON key items.
 */
package com.melranor.api.responses;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.NewsRecord;

import java.util.List;

public class NewsListResponse extends BaseResponseItem {

    @SerializedName("items")
    public List<NewsRecord> newsRecords;

}
