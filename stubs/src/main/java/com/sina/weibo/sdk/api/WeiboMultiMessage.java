// Stand-in for the Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api): text, image and link together.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
