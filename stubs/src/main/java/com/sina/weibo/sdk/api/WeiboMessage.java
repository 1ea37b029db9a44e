// Stand-in for the Weibo SDK's WeiboMessage (com.sina.weibo.sdk.api): a one-part message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public WebpageObject mediaObject;
}
