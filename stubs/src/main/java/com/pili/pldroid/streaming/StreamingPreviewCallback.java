// Stand-in for the Pili streaming SDK's StreamingPreviewCallback (com.pili.pldroid.streaming).
package com.pili.pldroid.streaming;

import android.hardware.Camera;

public interface StreamingPreviewCallback extends Camera.PreviewCallback {
    boolean onPreviewFrame(byte[] data, int width, int height);
}
