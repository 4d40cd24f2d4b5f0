/*
 * Counts activities that are started but not yet stopped in the shared static appCount, via
 * lifecycle callbacks that init registers on the Application; nothing else in the class changes
 * the count, so init must run before IsForeground is read. When an activity is created with the
 * count at zero, the callbacks load the ijk player libraries and begin native profiling, and a
 * destroy seen at zero ends profiling.
 */
package com.renrevo.haipa.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IsForegroundUtils {
    /**
     * Public and static, so every caller reads the same count.
     */
    public static int appCount;
    public static  void init(Application application){
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtil.e("IsForegroundUtils", "onActivityCreated:" + appCount);
                if (appCount == 0) {
                    IjkMediaPlayer.loadLibrariesOnce(null);
                    IjkMediaPlayer.native_profileBegin("libijkplayer.so");
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Android runs the next activity's onStart before the previous one's onStop, so
                // switching from A to B moves the count 1, 2, 1 without touching zero.
                appCount++;
                LogUtil.e("IsForegroundUtils", "onActivityStarted");

            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.e("IsForegroundUtils", "onActivityResumed");

            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.e("IsForegroundUtils", "onActivityPaused");

            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
                LogUtil.e("IsForegroundUtils", "onActivityStopped");

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtil.e("IsForegroundUtils", "onActivitySaveInstanceState");

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.e("IsForegroundUtils", "onActivityDestroyed");
                if (appCount == 0) {
                    IjkMediaPlayer.native_profileEnd();
                }
            }
        });
    }
    public static boolean IsForeground() {
        // appCount 等于0时，程序在后台运行
        return appCount == 0;
    }

}
