/*
 * Process-wide static state: the signed-in user, initially null, and the last location.
 */
package com.talnolin.android;

import com.baidu.location.BDLocation;
import com.talnolin.entity.UserEntity;

/**
 * 项目中统一用到的全局变量
 */
public class GlobalParameter {
    public static UserEntity mCurrentUser = null;
    public static BDLocation mCurrentLocation = new BDLocation();
}
