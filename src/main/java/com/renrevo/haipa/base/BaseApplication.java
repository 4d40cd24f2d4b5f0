/*
 * Runs at process start: stores the application context for getAppContext, then initialises the
 * app's helper singletons, the RongIM chat SDK with its custom message types, item templates and
 * input-panel module, JPush, Umeng with the WeChat platform, the nine-grid image loader and
 * Fresco. getAppContext throws until onCreate has stored the context, so code running earlier must
 * not call it. getCurProcessName reports which process the caller runs in.
 */
package com.renrevo.haipa.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.hss01248.notifyutil.NotifyUtil;
import com.lzy.ninegrid.NineGridView;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.rongyunplugins.CustomRedExtensionModule;
import com.renrevo.haipa.rongyunplugins.RongImUtils;
import com.renrevo.haipa.rongyunplugins.cmessage.CustomizeMessage;
import com.renrevo.haipa.rongyunplugins.cmessage.HPGiftMessage;
import com.renrevo.haipa.rongyunplugins.cmessage.HPGiftMessageItemProvider;
import com.renrevo.haipa.rongyunplugins.cmessage.HPRedPacketBMessage;
import com.renrevo.haipa.rongyunplugins.cmessage.HPRedPacketBMessageItemProvider;
import com.renrevo.haipa.rongyunplugins.cmessage.HPRedPacketMessage;
import com.renrevo.haipa.rongyunplugins.cmessage.HPRedPacketMessageItemProvider;
import com.renrevo.haipa.rongyunplugins.cmessage.HPTextMessageItemProvider;
import com.renrevo.haipa.utils.IsForegroundUtils;
import com.renrevo.haipa.utils.NineGridImageloadLisener;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;

/**
 * The application: holds the app context for the context-less utilities (CacheUtil,
 * PreferenceUtils, DatabaseUtil ...) and sets up the SDKs and the app's singletons.
 */
public class BaseApplication extends Application {
    /** WeChat app id (share, sign-in and pay). A placeholder: the real id is not in the code. */
    public static String WEIXIN_ID = "wx0000000000000000";
    /** WeChat app secret for Umeng's WeChat platform; a placeholder as well. */
    private static final String WEIXIN_SECRET = "placeholder-weixin-secret";
    /** Umeng app key; a placeholder. */
    private static final String UMENG_APPKEY = "placeholder-umeng-appkey";

    /**
     * Set in onCreate and never cleared; the application context lives as long as the process.
     */
    private static Context sAppContext;

    public static Context getAppContext() {
        if (sAppContext == null) {
            throw new IllegalStateException("BaseApplication has not been created yet");
        }
        return sAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the helpers below start, so anything they reach through getAppContext
        // finds it set.
        sAppContext = getApplicationContext();

        ApiPreSenter.init(this);
        RongImUtils.init(this);
        IsForegroundUtils.init(this);
        NotifyUtil.init(this);

        initRongIM();

        // Push debug logging is turned off before the push SDK starts.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        // Takes the app key, a channel name, the device type and an empty push secret.
        UMConfigure.init(this, UMENG_APPKEY, "haipa", UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin(WEIXIN_ID, WEIXIN_SECRET);

        NineGridView.setImageLoader(new NineGridImageloadLisener());
        // Fresco must be initialised before any Drawee view is inflated.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this);
    }

    private void initRongIM() {
        // RongIM.init comes first; the message types, templates and extension module are
        // registered against the initialised SDK.
        RongIM.init(this);
        RongIM.registerMessageType(CustomizeMessage.class);
        RongIM.registerMessageType(HPGiftMessage.class);
        RongIM.registerMessageType(HPRedPacketMessage.class);
        RongIM.registerMessageType(HPRedPacketBMessage.class);
        RongIM.registerMessageTemplate(new HPGiftMessageItemProvider());
        RongIM.registerMessageTemplate(new HPRedPacketMessageItemProvider());
        RongIM.registerMessageTemplate(new HPRedPacketBMessageItemProvider());
        RongIM.registerMessageTemplate(new HPTextMessageItemProvider());
        setExtensionModule();
    }

    /**
     * Replaces the default input-panel module with the app's (image and file plugins only).
     */
    private void setExtensionModule() {
        RongExtensionManager manager = RongExtensionManager.getInstance();
        List<IExtensionModule> modules = manager.getExtensionModules();
        IExtensionModule defaultModule = null;
        if (modules != null) {
            for (IExtensionModule module : modules) {
                // A CustomRedExtensionModule is skipped, so the app's own module is never taken
                // for the default one.
                if (module instanceof DefaultExtensionModule && !(module instanceof CustomRedExtensionModule)) {
                    defaultModule = module;
                    break;
                }
            }
        }
        // Only the first matching default module is removed; if none is found, the app's module is
        // simply added.
        if (defaultModule != null) {
            manager.unregisterExtensionModule(defaultModule);
        }
        manager.registerExtensionModule(new CustomRedExtensionModule());
    }

    /**
     * The name of the process this code runs in (the main process is named after the package).
     */
    public static String getCurProcessName(Context context) {
        // Three sources in turn: the running-process list matched by pid,
        // Application.getProcessName from API 28, and finally the manifest's process name.
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            // getRunningAppProcesses can return null, in which case the next source is tried.
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            // An empty name falls through to the manifest value.
            if (name != null && name.length() > 0) {
                return name;
            }
        }
        // A single-process app runs in the process its manifest names, by default the package.
        return context.getApplicationInfo().processName;
    }
}
