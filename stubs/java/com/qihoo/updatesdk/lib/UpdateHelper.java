// Stand-in for the 360 update SDK (update service, not rebuilt): it never finds an update, so it
// shows nothing.
package com.qihoo.updatesdk.lib;

import android.content.Context;

public class UpdateHelper {

    private static final UpdateHelper INSTANCE = new UpdateHelper();

    private UpdateHelper() {
    }

    public static UpdateHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int themeColor) {
    }

    public void autoUpdate(String packageName) {
    }

    public void manualUpdate(String packageName) {
    }
}
