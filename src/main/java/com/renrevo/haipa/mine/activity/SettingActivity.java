package com.renrevo.haipa.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevo.haipa.R;
import com.renrevo.haipa.activitys.UseActivity;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.base.BaseHeadView;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.utils.GlideImageLoadUtils;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.LoginUtils;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.view.PromptDialogView;

import java.io.File;
import java.util.Locale;

import io.rong.imkit.RongIM;
import okhttp3.Call;

/**
 * Settings: the video call, dynamic and message-notification switches (stored through UserCofig),
 * clearing the image and file caches, feedback, the user agreement, the version, and logout.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private BaseHeadView mLinHead;
    private Switch mSwitchVideo;
    private Switch mSwitchDynamic;
    private Switch mSwitchMessage;
    private RelativeLayout mRelClearCache;
    private TextView mTvCacheSize;
    private RelativeLayout mRelFeedBack;
    private RelativeLayout mRelAgreement;
    private TextView mTvVersion;
    private TextView mBtnLogout;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, SettingActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public int getResId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        mLinHead = findViewById(R.id.mLinHead);
        mSwitchVideo = findViewById(R.id.mSwitchVideo);
        mSwitchDynamic = findViewById(R.id.mSwitchDynamic);
        mSwitchMessage = findViewById(R.id.mSwitchMessage);
        mRelClearCache = findViewById(R.id.mRelClearCache);
        mTvCacheSize = findViewById(R.id.mTvCacheSize);
        mRelFeedBack = findViewById(R.id.mRelFeedBack);
        mRelAgreement = findViewById(R.id.mRelAgreement);
        mTvVersion = findViewById(R.id.mTvVersion);
        mBtnLogout = findViewById(R.id.mBtnLogout);
        mLinHead.setTitle(getString(R.string.setting));
        mRelClearCache.setOnClickListener(this);
        mRelFeedBack.setOnClickListener(this);
        mRelAgreement.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The stored values are shown before the listeners are set, so showing them writes nothing.
        mSwitchVideo.setChecked(UserCofig.getIsOpenVideoEnable());
        mSwitchDynamic.setChecked(UserCofig.getIsOpenDynamicEnable());
        mSwitchMessage.setChecked(UserCofig.getIsOpenMessageEnable());
        mSwitchVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserCofig.setIsOpenVideoEnable(isChecked);
            }
        });
        mSwitchDynamic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserCofig.setIsOpenDynamicEnable(isChecked);
            }
        });
        // On: incoming chat messages raise no notification (RongImUtils reads the flag).
        mSwitchMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserCofig.setIsOpenMessageEnable(isChecked);
            }
        });
        mTvVersion.setText("V" + GlideImageLoadUtils.getVerName(this));
        // Logout only makes sense for a logged-in user.
        mBtnLogout.setVisibility(LoginInfoDao.Info().sinfo().getId() != 0 ? View.VISIBLE : View.GONE);
        showCacheSize();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.mRelClearCache) {
            new PromptDialogView(this, R.style.dialog, getString(R.string.setting_clear_confirm), new PromptDialogView.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirmResult) {
                    dialog.dismiss();
                    if (confirmResult) {
                        clearCache();
                    }
                }
            }).show();
        } else if (i == R.id.mRelFeedBack) {
            FeedBackActivity.start(this);
        } else if (i == R.id.mRelAgreement) {
            UseActivity.runActivity(this);
        } else if (i == R.id.mBtnLogout) {
            new PromptDialogView(this, R.style.dialog, getString(R.string.setting_logout_confirm), new PromptDialogView.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirmResult) {
                    dialog.dismiss();
                    if (confirmResult) {
                        logout();
                    }
                }
            }).show();
        }
    }

    /**
     * Size of the internal and external cache folders (Glide's disk cache lives there too).
     */
    private void showCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long size = folderSize(getCacheDir()) + folderSize(getExternalCacheDir());
                final String text = formatSize(size);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            mTvCacheSize.setText(text);
                        }
                    }
                });
            }
        }).start();
    }

    private void clearCache() {
        Glide.get(this).clearMemory();
        final Context app = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide's disk cache has to be cleared through Glide (it keeps a journal), off the
                // main thread; then whatever else is in the cache folders goes.
                Glide.get(app).clearDiskCache();
                deleteContents(app.getCacheDir());
                deleteContents(app.getExternalCacheDir());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            ToastView(getString(R.string.setting_cache_cleared));
                            showCacheSize();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Ends the session on the server, then locally whatever the answer: JPush alias and tags,
     * the IM connection, the stored user and the session cookie. The login page follows.
     */
    private void logout() {
        ApiPreSenter.loginOut(new DialogJsonCallBack<DefautBean>(this) {
            @Override
            public void onResponse(DefautBean response) {
                super.onResponse(response);
                clearLogin();
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
                clearLogin();
            }
        });
    }

    private void clearLogin() {
        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        if (sinfo.getId() != 0) {
            LoginUtils.outonline(this, sinfo.getId(), sinfo.getSex());
        }
        RongIM.getInstance().logout();
        LoginInfoDao.Info().clear();
        UserCofig.setToken("");
        UserCofig.onlineDy = false;
        LogUtil.e("setting", "logged out");
        LoginActivity.start(this);
        finish();
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", size / 1024f);
        } else {
            return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
        }
    }
}
