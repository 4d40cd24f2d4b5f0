// Stand-in for Umeng Share (com.umeng.socialize): sign-in through WeChat/QQ. No platform app exists here, so sign-in
// succeeds only for a platform given an identity by the stand-in call UMShareAPI.setTestIdentity(SHARE_MEDIA, Map)
// (keys as the app reads them: openid, accessToken, name, iconurl ...); otherwise onError reports the app is not
// installed. isInstall answers whether an identity was given. Results are delivered on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> identities = new EnumMap<>(SHARE_MEDIA.class);

    private final Set<SHARE_MEDIA> authorized = Collections.synchronizedSet(EnumSet.noneOf(SHARE_MEDIA.class));
    private final Handler main = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Stand-in call for runs and tests: the platform app (WeChat or QQ; Moments/Qzone use their app) is
     * "installed" and signs in as this identity. A null identity removes the app again.
     */
    public static synchronized void setTestIdentity(SHARE_MEDIA platform, Map<String, String> identity) {
        SHARE_MEDIA app = platform.getApp();
        if (identity == null) {
            identities.remove(app);
            if (instance != null) {
                instance.authorized.remove(app);
            }
        } else {
            identities.put(app, new HashMap<>(identity));
        }
    }

    static synchronized Map<String, String> identityOf(SHARE_MEDIA platform) {
        Map<String, String> id = identities.get(platform.getApp());
        return id == null ? null : new HashMap<>(id);
    }

    static Throwable notInstalled(SHARE_MEDIA platform) {
        return new Throwable("错误码：2008 错误信息：没有安装应用 (" + platform.getShowWord() + " is not installed)");
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return identityOf(platform) != null;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized.contains(platform.getApp()) && identityOf(platform) != null;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        authorized.remove(platform.getApp());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onStart(platform);
                listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    private void signIn(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> identity = identityOf(platform);
                if (identity != null) {
                    authorized.add(platform.getApp());
                }
                if (listener == null) {
                    return;
                }
                listener.onStart(platform);
                if (identity != null) {
                    listener.onComplete(platform, action, identity);
                } else {
                    listener.onError(platform, action, notInstalled(platform));
                }
            }
        });
    }

    /** The platform apps answer directly here, so there is no activity result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
