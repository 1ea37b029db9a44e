/*
 * JSON payload with one key, timestamp.
 */
package com.weldero.connector.model;

import com.google.gson.annotations.SerializedName;

public class Heartbeat {
    @SerializedName("timestamp") private final long timestamp;

    public Heartbeat(long timestamp) {
        this.timestamp = timestamp;
    }
}
