/*
 * Payload with one string read from the JSON key user_message.
 */
package com.melranor.api.responses;

import com.google.gson.annotations.SerializedName;

public class UserAnswerResponse extends BaseResponseItem {

    @SerializedName("user_message")
    public String message;

}
