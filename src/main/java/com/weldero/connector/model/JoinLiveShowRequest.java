/*
 * Request body for joining a live show, with the keys ticket, liveShowId and viewer.
 */
package com.weldero.connector.model;

import com.google.gson.annotations.SerializedName;

public class JoinLiveShowRequest {
    @SerializedName("ticket") private final String ticket;
    @SerializedName("liveShowId") private final String liveShowId;
    @SerializedName("viewer") private final Boolean viewer;

    public JoinLiveShowRequest(String ticket, String liveShowId, boolean viewer) {
        this.ticket = ticket;
        this.liveShowId = liveShowId;
        // Boxed from the boolean argument, so viewer is never null and is always written. A null
        // ticket or liveShowId is left out under Gson's default settings.
        this.viewer = viewer;
    }
}
