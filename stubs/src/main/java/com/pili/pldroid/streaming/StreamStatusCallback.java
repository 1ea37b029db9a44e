// Stand-in for the Pili streaming SDK's StreamStatusCallback (com.pili.pldroid.streaming).
package com.pili.pldroid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}
