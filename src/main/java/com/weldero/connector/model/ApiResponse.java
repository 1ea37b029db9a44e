/*
 * Response envelope that Gson fills: a success flag plus an optional error code and message.
 */
package com.weldero.connector.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("success") private boolean success;
    /**
     * Boxed, so an absent error key stays null instead of becoming 0.
     */
    @SerializedName("error") private Integer error;
    @SerializedName("message") private String message;
    public boolean isSuccess() {
        return success;
    }
    public Integer getError() {
        return error;
    }
    public String getMessage() {
        return message;
    }
}
