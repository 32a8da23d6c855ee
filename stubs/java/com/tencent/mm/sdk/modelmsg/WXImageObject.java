// Stand-in for the WeChat SDK (share target not installed): an image to share.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public WXImageObject(Bitmap bmp) {
        // 无处可发，图片不保留
    }
}
