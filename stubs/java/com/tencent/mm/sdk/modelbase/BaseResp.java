// Stand-in for the WeChat SDK (share target not installed): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
}
