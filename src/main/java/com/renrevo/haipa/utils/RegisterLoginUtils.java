/*
 * Completes sign-up by logging in with the credentials kept in the shared UserCofig registration
 * bean, using openid login or phone-and-password login according to its third-party flag. Both
 * paths reduce the server reply to a user object or null and pass it to done. done stores the
 * user, sets the global online state and calls LoginUtils.online before reporting a boolean to the
 * listener. A network failure and a rejected reply both end as false.
 */
package com.renrevo.haipa.utils;

import android.content.Context;

import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.DialogJsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.LoginByOpenidBean;
import com.renrevo.haipa.model.UserRegisterDataBean;
import com.renrevo.haipa.utils.http.HttpException;

import okhttp3.Call;

/**
 * Logs in right after a registration with what UserCofig.userRegisterDataBean holds: the phone
 * and password, or the third-party openid. On success the user row is stored and the user is
 * marked online. The listener gets true or false (holder null); the caller connects the IM.
 */
public class RegisterLoginUtils {

    /**
     * Precondition: UserCofig.userRegisterDataBean must be set; a null bean throws before any
     * request is made.
     */
    public static void registerLogin(final Context context, final MBaseRecyclerItemListenter<Boolean> listenter) {
        UserRegisterDataBean register = UserCofig.userRegisterDataBean;
        // The register flag is cleared first so LoginUserActivity does not log in a second time.
        register.setRegister(false);
        if (register.isIsthird()) {
            ApiPreSenter.loginByOpenid(register.getOpenid(), register.getAccess_token(), register.getOpenType(), new DialogJsonCallBack<LoginByOpenidBean>(context) {
                @Override
                public void onResponse(LoginByOpenidBean response) {
                    // super runs DialogJsonCallBack's own response handling before the reply is
                    // examined.
                    super.onResponse(response);
                    LoginBean.DataBean user = null;
                    // The openid reply nests the user in data.userDTO; a missing data or user
                    // counts as failure, and the server's msg is toasted if there is one.
                    if (response != null && response.getData() != null) {
                        user = response.getData().getUserDTO();
                    }
                    if (user == null && response != null && response.getMsg() != null) {
                        ToastUtil.showToast(context, response.getMsg());
                    }
                    done(context, user, listenter);
                }

                @Override
                public void onFailure(Call call, HttpException e) {
                    // A transport or parse failure reports false, with no toast from this class.
                    super.onFailure(call, e);
                    done(context, null, listenter);
                }
            });
        } else {
            ApiPreSenter.login(register.getCellphone(), register.getPassword(), new DialogJsonCallBack<LoginBean>(context) {
                @Override
                public void onResponse(LoginBean response) {
                    super.onResponse(response);
                    LoginBean.DataBean user = null;
                    // Only code 200 counts as success here; any other code toasts msg and reports
                    // false, even if data is present.
                    if (response != null && response.getCode() == 200) {
                        user = response.getData();
                    } else if (response != null && response.getMsg() != null) {
                        ToastUtil.showToast(context, response.getMsg());
                    }
                    done(context, user, listenter);
                }

                @Override
                public void onFailure(Call call, HttpException e) {
                    super.onFailure(call, e);
                    done(context, null, listenter);
                }
            });
        }
    }

    private static void done(Context context, LoginBean.DataBean user, MBaseRecyclerItemListenter<Boolean> listenter) {
        // A null user is the one failure signal shared by both login paths.
        boolean success = user != null;
        if (success) {
            // The user is stored and the global flags are set before the listener runs, so a
            // listener that receives true can already read them.
            LoginInfoDao.Info().addInfo(user);
            UserCofig.onlineDy = true;
            UserCofig.onlienSex = user.getSex();
            LoginUtils.online(context, user.getId(), user.getSex());
        }
        if (listenter != null) {
            // The first argument is always null; only the Boolean carries the result.
            listenter.onItem(null, success);
        }
    }
}
