// Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.modelmsg).
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public Bitmap thumb;
    public IMediaObject mediaObject;

    /**
     * The SDK compresses the bitmap into thumbData bytes instead.
     */
    public void setThumbImage(Bitmap bitmap) {
        thumb = bitmap;
    }
}
