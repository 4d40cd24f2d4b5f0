/*
 * Fetches account balances and a user's video chat price from the app's API and passes the values
 * to a listener, also writing balances into the stored login record. Each balance fetch runs only
 * when a logged-in record exists and reports nothing otherwise; code 200 carries the value, and
 * some methods map code 101 to a fixed fallback. toRecharge shows a single prompt dialog whose
 * confirm button reads the current balance first and then opens a web recharge page with it.
 */
package com.renrevo.haipa.utils;

import android.app.Dialog;
import android.content.Context;

import com.renrevo.haipa.R;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.interfaces.MBaseRecyclerItemListenter;
import com.renrevo.haipa.mine.activity.WebViewActivity;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.HbHDBalanceBean;
import com.renrevo.haipa.model.WealthInfoBean;
import com.renrevo.haipa.model.hibBalanceBean;
import com.renrevo.haipa.utils.http.HttpException;
import com.renrevo.haipa.view.MBaseRecyclerViewHolder;
import com.renrevo.haipa.view.PromtOnlyDialog;

import java.util.HashMap;

import okhttp3.Call;

public class RefreshBlanceUtil {

    /**
     * Holds the one recharge prompt currently shown, so a new call can dismiss it before creating
     * a replacement.
     */
    public static PromtOnlyDialog promptDialogViewRecharge;


    /**
     * 刷新海豆
     *
     * @param itemListenter
     */
    public static void getBlance(final MBaseRecyclerItemListenter<Integer> itemListenter) {

        // sinfo() supplies the logged-in user whose id selects the account.
        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        if (sinfo != null) {

            ApiPreSenter.hibBalance(sinfo.getId() + "", new JsonCallBack<hibBalanceBean>() {
                @Override
                public void onResponse(hibBalanceBean resultsbean) {
                    super.onResponse(resultsbean);

                    if (resultsbean == null) {
                        return;
                    }

                    if (resultsbean.getCode() == 200) {

                        if (itemListenter != null) {
                            // On code 200 the listener gets hd_number before it is written, as
                            // text, into the login record; code 101 yields -1, and any other code
                            // yields nothing.
                            itemListenter.onItem(null, resultsbean.getData().getHd_number());
                        }
                        LoginInfoDao.Info().updateblance("" + resultsbean.getData().getHd_number());

                    } else if (resultsbean.getCode() == 101) {

                        if (itemListenter != null) {
                            itemListenter.onItem(null, -1);
                        }
                    }
                }
            });
        }

    }


    /**
     * 刷新海豆
     *
     * @param itemListenter
     */
    public static void getHDBlance(final MBaseRecyclerItemListenter<Integer> itemListenter) {

        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        if (sinfo != null) {

            // Unlike getBlance, this endpoint returns the balance directly as data, and code 101
            // maps to 0 rather than -1; the user record is checked for login but its id is not
            // sent.
            ApiPreSenter.getHDBalance(new JsonCallBack<HbHDBalanceBean>() {
                @Override
                public void onResponse(HbHDBalanceBean resultsbean) {
                    super.onResponse(resultsbean);

                    if (resultsbean == null) {
                        return;
                    }

                    if (resultsbean.getCode() == 200) {

                        if (itemListenter != null) {
                            itemListenter.onItem(null, resultsbean.getData());
                        }
                        LoginInfoDao.Info().updateblance("" + resultsbean.getData());

                    } else if (resultsbean.getCode() == 101) {

                        if (itemListenter != null) {
                            itemListenter.onItem(null, 0);
                        }
                    }
                }
            });
        }

    }

    /**
     * 刷新余额
     *
     * @param itemListenter
     */
    public static void getYeBlance(final MBaseRecyclerItemListenter<String> itemListenter) {

        LoginBean.DataBean sinfo = LoginInfoDao.Info().sinfo();
        if (sinfo != null) {

            ApiPreSenter.hibBalance(sinfo.getId() + "", new JsonCallBack<hibBalanceBean>() {
                @Override
                public void onResponse(hibBalanceBean resultsbean) {
                    super.onResponse(resultsbean);

                    if (resultsbean == null) {
                        return;
                    }

                    if (resultsbean.getCode() == 200) {
                        // Only code 200 with non-null data reaches the listener; there is no
                        // fallback value for other codes.
                        if (resultsbean.getData() == null) {
                            return;
                        }
                        if (itemListenter != null) {
                            itemListenter.onItem(null, resultsbean.getData().getIncome_balance());
                        }
                        // Stores the income balance separately from the balance written by
                        // getBlance and getHDBlance.
                        LoginInfoDao.Info().updateIncomeblance("" + resultsbean.getData().getIncome_balance());
                    }
                }
            });
        }

    }


    /**
     * The page opens only if the balance call answers 200 or 101; for 101 the value -1 is sent as
     * haidou, and for other codes the confirm click does nothing visible.
     */
    public static void toRecharge(Context context, String promText) {

        if (promptDialogViewRecharge != null && promptDialogViewRecharge.isShowing()) {
            promptDialogViewRecharge.dismiss();
        }
        promptDialogViewRecharge = new PromtOnlyDialog(context, R.style.dialog, "", promText, "去充值", new PromtOnlyDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {

                    getBlance(new MBaseRecyclerItemListenter<Integer>() {
                        @Override
                        public void onItem(MBaseRecyclerViewHolder viewHolder, Integer objects) {
                            // For example, with a balance of 50 the URL is the recharge base, then
                            // the query text getParams builds from haidou=50, then an ampersand
                            // and the token text from UserCofig.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("haidou", objects + "");
                            String url = HttpUrlUtils.POST_hibcList + HttpUrlUtils.getParams(params) + "&" + UserCofig.getToken();
                            WebViewActivity.start(context, url);
                        }
                    });
                }

            }
        });
        promptDialogViewRecharge.show();

    }

    private static void payCall(String string) {
    }

    /**
     * Reports the user's video chat fee as text; a response other than 200 with data gives no
     * callback, while a transport failure shows a toast and also gives no callback.
     */
    public static void getUserVideoPrice(final Context context, String id, final MBaseRecyclerItemListenter<String> itemListenter) {
        ApiPreSenter.getWealthInfo(id, new JsonCallBack<WealthInfoBean>() {
            @Override
            public void onResponse(WealthInfoBean resultsbean) {
                super.onResponse(resultsbean);

                if (resultsbean == null) {
                    return;
                }
                if (resultsbean.getCode() == 200) {
                    WealthInfoBean.DataBean data = resultsbean.getData();

                    if (data == null) {
                        return;
                    }
                    data.getGlamour_grade();
                    int video_chat_fee_price = data.getVideo_chat_fee_price();
                    if (itemListenter != null) {
                        itemListenter.onItem(null, video_chat_fee_price + "");
                    }

                }
            }

            @Override
            public void onFailure(Call call, HttpException e) {
                super.onFailure(call, e);
                ToastUtil.showToast(context, "用户请求失败");
            }
        });


    }
}
