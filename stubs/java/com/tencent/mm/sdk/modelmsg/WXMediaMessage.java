// Stand-in for the WeChat SDK (share target not installed): the message being shared.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** 分享内容：文字、图片或网页 */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
