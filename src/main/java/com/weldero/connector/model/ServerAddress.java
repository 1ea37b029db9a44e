/*
 * Host and port that Gson reads from JSON. A missing port key leaves port at 0.
 */
package com.weldero.connector.model;

import com.google.gson.annotations.SerializedName;

public class ServerAddress {
    @SerializedName("host") private String host;
    @SerializedName("port") private int port;
    public String getHost() {
        return host;
    }
    public int getPort() {
        return port;
    }
}
