/*
 * Edits either the nickname or the personal signature, chosen by the "type" extra passed to start.
 * initData fills the field from the cached login info. The complete button sends the trimmed text
 * through saveInfo. On success, saveInfo writes the new value back into the cache and closes the
 * screen with RESULT_OK.
 */
package com.renrevo.haipa.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.base.BaseActivity;
import com.renrevo.haipa.base.BaseHeadView;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.mine.bean.LoginBean;

/**
 * 修改资料
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtEdit;
    private TextView mBtnComlete;
    private BaseHeadView mTvHead;
    /**
     * 0 means nickname and 1 means signature; it is -1 when the extra is missing.
     */
    private int type = -1;
    private String content = "";
    LoginInfoDao loginInfoDao;

    @Override
    public void initView() {
        loginInfoDao=LoginInfoDao.Info();
        mEtEdit = (EditText) findViewById(R.id.mEtEdit);
        mBtnComlete = (TextView) findViewById(R.id.mBtnComlete);
        mTvHead = (BaseHeadView) findViewById(R.id.mTvHead);
        mBtnComlete.setOnClickListener(this);
    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra("type", -1);
        LoginBean.DataBean sinfo=loginInfoDao.sinfo();
        // For types other than 0 and 1, the title, hint and text are left as in the layout.
        if (type == 0) {
            String nick=sinfo.getNickname();
            mTvHead.setTitle("昵称");
            mEtEdit.setHint("输入昵称");
            mEtEdit.setText(nick);

        } else if (type == 1) {
            mTvHead.setTitle("个性签名");
            String sign=sinfo.getUser_signature();
            mEtEdit.setHint("输入个性签名");
            mEtEdit.setText(sign);
        }


    }

    @Override
    public int getResId() {
        return R.layout.activity_editprofile;
    }

    public static void start(Context mContext,int type) {
        Intent intent = new Intent(mContext, EditProfileActivity.class);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.mBtnComlete) {
            content = mEtEdit.getText().toString().trim();
            // Blank or whitespace-only input is refused before any request is sent.
            if (TextUtils.isEmpty(content)) {
                ToastView( "请输入修改资料");
            } else {
                // Any type other than 0, including -1, is saved as the signature.
                if (type == 0) {
                    saveInfo(content,"");

                } else {
                    saveInfo("",content);
                }
            }
        }
    }
    /**
     * Exactly one of the two arguments is non-empty. The other is sent as an empty string, as are
     * the two middle fields of update.
     */
    private void saveInfo(final String newname, final String newsign) {
        ApiPreSenter.update(newname,"","",newsign, new JsonCallBack<DefautBean>() {
            @Override
            public void onResponse(DefautBean response) {
                super.onResponse(response);
                if(response==null){
                    return;
                }
                // The success toast, cache update, result and finish happen only on code 200;
                // otherwise the server's message is shown and the screen stays open.
                if(response.getCode()==200){
                    ToastView("修改成功");
                    // The empty checks pick which cached field to update, matching whichever
                    // argument is non-empty.
                    if(!TextUtils.isEmpty(newname)){
                        LoginInfoDao.Info().updatenick(newname);
                    }
                    if(!TextUtils.isEmpty(newsign)){
                        LoginInfoDao.Info().updatesign(newsign);
                    }
                    // Lets a caller that started this screen for a result refresh its profile
                    // display.
                    setResult(RESULT_OK);
                    finish();

                }else{
                    ToastView(response.getMsg());
                }
            }
        });
    }

}
