// Stand-in for the WeChat SDK: WeChat is not installed here, so nothing can be shared and no
// intent comes from WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // 注册只在本地，有appId即成功
                return id != null && id.length() > 0;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // 微信未安装，不会有来自微信的intent
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // 微信未安装，发送失败
                return false;
            }
        };
    }
}
