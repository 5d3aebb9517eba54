/*
 * Stand-in for Umeng's analytics agent: an analytics service is not rebuilt here, so the calls
 * the screens make do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /**
     * Both calls record nothing, unlike Umeng's agent.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
