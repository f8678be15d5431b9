/*
 * Envelope whose response key holds a feedback form directly rather than through BaseResponse.
 */
package com.melranor.api.responses;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.feedback.FeedbackForm;

public class FeedbackResponse extends PrimitiveResponse {

    @SerializedName("response")
    public FeedbackForm response;

}
