/*
 * Extends the base application with static preferences and speech objects, created after
 * super.onCreate() has finished the shared startup; both are null until this onCreate has run.
 */
package com.talnolin.android;

import com.talnolin.android.ApplicationContext;
import com.talnolin.tourist.SpeechUtil;

public class YeSanPoTravelApplication extends ApplicationContext {

    /** 景区导览的语音播报，各导览页直接使用 */
    public static SpeechUtil speechUtil;
    /** 应用的本地设置（用户token等） */
    public static KPreferences s_preferences;
    /** 上次一键求助发出的时间（毫秒），HelpListActivity 用它限制一分钟内只发一次 */
    public static long helpLastTime;

    @Override
    public void onCreate() {
        super.onCreate();
        s_preferences = new KPreferences(this);
        speechUtil = new SpeechUtil(this);
    }
}
