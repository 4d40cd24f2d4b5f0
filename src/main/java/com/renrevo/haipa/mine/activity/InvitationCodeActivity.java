/*
 * Asks for an invitation code during registration. A non-blank code is written into the shared
 * UserCofig.userRegisterDataBean and also returned to the caller as the "invCode" extra with
 * RESULT_OK. Back closes the screen without setting any result.
 */
package com.renrevo.haipa.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.base.BaseActivity;

public class InvitationCodeActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvComPlete;
    private ImageView mIvBack;
    private EditText mTvInvitation;

    @Override
    public void initView() {
        mTvComPlete = findViewById(R.id.mTvComPlete);
        mIvBack = findViewById(R.id.mIvBack);
        mTvInvitation = findViewById(R.id.mTvInvitation);
        mIvBack.setOnClickListener(this);
        mTvComPlete.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Started for a result with request code 0 so the caller can read the "invCode" extra.
     */
    public static void start(Activity context) {
        context.startActivityForResult(new Intent(context, InvitationCodeActivity.class), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvBack:
                finish();
                break;
            case R.id.mTvComPlete:
                // Trimmed, so input made only of spaces counts as empty and brings up the prompt
                // toast instead of closing.
                String invCode = mTvInvitation.getText().toString().trim();
                if (!TextUtils.isEmpty(invCode)) {
                    // Stored in the shared registration bean as well as returned, so later
                    // registration steps can read the promo code without the intent.
                    UserCofig.userRegisterDataBean.setPromo_code(invCode);
                    Intent intent = new Intent();
                    intent.putExtra("invCode", invCode);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastView("请输入邀请码！");
                }
                break;
        }
    }

    @Override
    public int getResId() {
        return R.layout.activity_invitation;
    }
}
