/*
 * Assembles the absolute addresses of the app's server calls and HTML pages from one host string,
 * read from the haipa.host system property with a fixed default. The host feeds three service
 * roots (user, message, admin) and an HTML root. Each endpoint field is one of these roots plus a
 * path, computed once when the class initializes, in declaration order. getParams turns a map into
 * a query string to append to such an address, and isAppPage tells whether a Uri shares the HTML
 * root's scheme, host and port.
 */
package com.renrevo.haipa.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public class HttpUrlUtils {

    // 获取参数
    public static String getParams(Map<?, ?> params) {
        // Builds one "&key=value" piece per entry by String concatenation, so a null value becomes
        // the text "null"; a null map throws NullPointerException at keySet.
        String prams = "";
        Set<?> keys = params.keySet();
        // Pairs come out in the map's own iteration order; for example a LinkedHashMap {a=1, b=2}
        // yields "&a=1&b=2".
        for (Object key : keys) {
            Object value = params.get(key);
            prams += "&" + key + "=" + value;
        }
        // Drops the leading '&' and prefixes '?', turning the example into "?a=1&b=2"; an empty
        // map skips the substring and returns just "?".
        prams = "?" + (TextUtils.isEmpty(prams) ? prams : prams.substring(1));
        return prams;
    }

    // -Dhaipa.host points the app at another server, e.g. the stand-in on this machine
    private static String HOST = System.getProperty("haipa.host", "http://app-server.example:31020");
    /**
     * HOST is read once at class initialization, and these roots and every endpoint below are
     * copied from it then, so reassigning HOST later changes none of them.
     */
    private static String PATH_URL = HOST + "/hai-pa-user";
    private static String PATH_Message = HOST + "/hai-pa-message";
    private static String PATH_Admin = HOST + "/hai-pa-admin";

    //发送短信验证码
    public static String POST_sendCaptcha = PATH_URL + "/open/sendCaptcha";

    //验证短信验证码
    public static String POST_verifSMSCaptcha = PATH_URL + "/open/validateCaptcha";

    //获取七牛云Token
    public static String POST_upToken = PATH_URL + "/web/upToken";

    //wechatOrQQLogin
    public static String POST_wechatOrQQLogin = PATH_URL + "/login/wechatOrQQLogin";

    // 注册
    @Deprecated
    public static String POST_memberRegister = PATH_URL + "/register/memberRegister";
    /**
     * Registration path kept alongside the deprecated memberRegister field above; both sit under
     * the user root.
     */
    public static String POST_Register = PATH_URL + "/open/register";



    
    // 使用openid注册
    public static String POST_OpenidRegister = PATH_URL + "/open/registerByOpenid";

    // resetPassword
    public static String POST_resetPassword = PATH_URL + "/open/user/resetPassword";


    //登录
    public static String POST_cellphone = PATH_URL + "/login/cellphone";
    public static String POST_login = PATH_URL + "/open/login";

    // openid 登陆
    public static String POST_loginByOpenid = PATH_URL + "/open/loginByOpenid";

    // 生成长图片并接受路径
    public static String POST_longPicture = PATH_URL + "/web/longPicture";

    public static String POST_loginout = PATH_URL + "/open/logout";


    public static String POST_getWealthInfo = PATH_URL + "/open/wealth/getWealthInfo";
    public static String POST_listGiftDetail = PATH_URL + "/open/gift/listGiftDetail";

    // 获取动态信息列表

    public static String POST_listUserDynamicPage = PATH_Message + "/open/dynamic/listUserDynamicPage";


    // 获取分享图片地址

    public static String POST_shareImg =  PATH_URL + "/web/shareImg";

    //设置视频通话费用
    public static String POST_PayCall = PATH_URL + "/message/video";

    //修改用户信息
    public static String POST_update = PATH_URL + "/user/update";

    //获取关于我们
    public static String POST_aboutUs =  PATH_URL + "/web/aboutUs";

    //获取华点余额
    public static String POST_hibBalance = PATH_URL + "/open/wealth/getWealthBalance";

    //获取用户收益配置信息
    public static String POST_getUserWealthConfigByUserId = PATH_URL + "/user/getUserWealthConfigByUserId";

    // 获取提现金额分配列表
    public static String POST_listCashAllocation = PATH_URL + "/open/hdCashConfig/listHdCashConfig";

    // 获取账户列表
    public static String POST_listWealthBinding = PATH_URL + "/wealthBinding/listWealthBinding";

    // 添加账户
    public static String POST_insertWealthBinding = PATH_URL + "/wealthBinding/insertWealthBinding";

    // 删除账户
    public static String POST_deleteWealthBinding = PATH_URL + "/wealthBinding/deleteWealthBinding";

    // 提现
    public static String POST_withdrawCash = PATH_URL + "/incomeTrade/withdrawCash";
    //计算视频通话所需要的费用
    public static String POST_listVideoChatFeeConfig = PATH_URL + "/open/user/listVideoChatFeeConfig";
    //查询视频认证状态
    public static String POST_getVideoAuthStatus = PATH_URL + "/user/getVideoAuthStatus";
    //意见反馈
    public static String POST_insertFeedback = PATH_URL + "/user/insertFeedback";
    //视频认证
    public static String POST_uploadVideoauthInfo = PATH_URL + "/user/uploadVideoauthInfo";

    /**
     * Alias holding the same value as PATH_Message; it must stay below that field, since Java
     * rejects a simple-name read of a static field declared further down.
     */
    private static String PATH_MESSAGE = PATH_Message;

    /**
     * Endpoints from here on use PATH_MESSAGE and PATH_Message interchangeably; both hold the same
     * message-service root.
     */
    public static String POST_listAdInfoByPosition = PATH_MESSAGE + "/open/ad/listAdInfoByPosition";
    public static String POST_listLatestDynamicPage = PATH_MESSAGE + "/open/dynamic/listLatestDynamicPage";//看一看
    public static String POST_getDynamicDetail = PATH_MESSAGE + "/open/dynamic/getDynamicDetail";


    /**
     * Recommendation lists sit under the user root's open paths, not the message root.
     */
    public static String POST_recommendList = PATH_URL + "/open/recope/recommendList";
    public static String POST_newpeopleList = PATH_URL + "/open/recope/newpeopleList";
    //获取关注的人和粉丝
    public static String POST_followList = PATH_URL + "/userFans/followList";
    //获取送礼配置详情
    public static String POST_listGiftConfig = PATH_URL + "/open/gift/listGiftConfig";
    // 送礼
    public static String POST_giveGifts = PATH_URL + "/reward/giveGifts";
    //发红包 userId//type红包类型 1.群红包：后台红包数量=成员数量，随机分配 2.口令红包：后台只有1个红包 3：专属红包，后台只有一个红包
    //quantity数量 totalSum金额  startTime开始时间 endTime结束时间
    public static String POST_sendRedbag = PATH_URL + "/reward/sendRedbag";
    //扫码打开链接领取红包领取红包
    public static String POST_redbagReceiving = PATH_URL + "/reward/redbagReceiving";

    /**
     * Read and update of the wealth config, both on the user root; getUserWealthConfigByUserId
     * above is a separate path.
     */
    public static String POST_updateUserWealthConfig = PATH_URL + "/user/updateUserWealthConfig";
    public static String POST_getUserWealthConfig = PATH_URL + "/user/getUserWealthConfig";
    /**
     * Posting dynamics and comments goes to the message root, while following a user on the next
     * lines goes to the user root.
     */
    public static String POST_insertDynamic = PATH_MESSAGE + "/dynamic/insertDynamic";
    public static String POST_FOLLOW = PATH_URL + "/userFans/follow";
    public static String POST_insertDynamicComment = PATH_MESSAGE + "/dynamic/insertDynamicComment";

    //支付下单接口
    public static String POST_createRechargeOrder = PATH_URL + "/hDTrade/createRechargeOrder";
    //微信支付
    public static String POST_wxPay = PATH_URL + "/wxPay/app";

    //addRebateInfo
    public static String POST_addRebateInfo = PATH_URL + "/web/addRebateInfo";

    //查询举报配置列表
    public static String POST_getReportConfigList = PATH_URL + "/web/getReportConfigList";
    //获取关注列表 userId 关注或粉丝
    public static String POST_followAndFansList = PATH_URL + "/userFans/followAndFansList";
    //删除一条动态
    public static String POST_deleteDynamic = PATH_Message + "/dynamic/deleteDynamic";
    //查询是否关注这个用户
    public static String POST_getIsFollow = PATH_URL + "/userFans/getIsFollow";
    // 查询实名认证状态
    public static String POST_getUserRealNameAuth = PATH_URL + "/wealthBinding/getUserRealNameAuth";
    //添加实名认证状态
    public static String POST_insertRealNameAuth = PATH_URL + "/wealthBinding/insertRealNameAuth";
    //获取评论列表
    public static String POST_getDynamicCommentList = PATH_Message + "/open/dynamic/getDynamicCommentList";

    // 评论点赞接口

    public static String POST_insertDynamicCommentEvaluation = PATH_Message + "/dynamic/insertDynamicCommentEvaluation";
    // 点赞或取消点赞
    public static String POST_updateLikeStatus = PATH_Message + "/dynamic/updateLikeStatus";

    //获取手机品牌列表
    public static String POST_listPhoneModel = PATH_URL + "/web/listPhoneModel";



    /**
     * Root of the server-hosted HTML pages; the page fields below and isAppPage both derive from
     * it, so it must be declared before them.
     */
    public static String H5HOST = HOST + "/hai-pa-html";

    /** The app's own pages: the same scheme, host and port as H5HOST. */
    public static boolean isAppPage(Uri page) {
        // Re-parses H5HOST on each call, so the comparison uses whatever the field holds at that
        // moment.
        Uri app = Uri.parse(H5HOST);
        return app.getScheme().equalsIgnoreCase(page.getScheme()) && app.getHost().equalsIgnoreCase(page.getHost())
                && app.getPort() == page.getPort();
    }
    //花蕾值
    public static String POST_hibcList = H5HOST + "/hibcList.html";
    // 邀请
    public static String POST_invite = H5HOST + "/invite.html";
    //财富榜
    public static String POST_wealth = H5HOST + "/wealth.html";
    //魅力榜
    public static String POST_charm = H5HOST + "/charm.html";
    //盈利榜
    public static String POST_profit = H5HOST + "/profit.html";
    //收益榜
    public static String POST_income = H5HOST + "/income.html";

    /**
     * A full fixed address rather than a path on HOST, so setting haipa.host does not change it.
     */
    public static String POST_puchVipList = "http://192.168.0.107:88/haip/puchVipList";
    //隐私和用户协议
    public static String POST_protocol = H5HOST + "/protocol.html";
    /**
     * Payment and search pages follow the H5HOST pattern, so they move with haipa.host and pass
     * isAppPage.
     */
    public static String POST_Payment = H5HOST + "/Payment.html";
    public static String POST_search = H5HOST + "/search.html";
    //用户信息披露
    public static String POST_use = PATH_URL+"/web/user_privacy?name=USER_BOND";
    //隐私保护协议
    public static String POST_agreement = H5HOST + "/privacy-agreement.html";

    //是否更新app版本
    public static String POST_VERSION = "https://www.pgyer.com/apiv2/app/check";

    //获取后台配置的兑换规则（HAIPA卡兑换华点值）
    public static String POST_getHDBalance = PATH_URL+"/hd/getHDBalance";
    //卡兑换华点值
    public static String POST_incomeExchange = PATH_URL+"/income/incomeExchange";

    // 是否强制更新
    public static String POST_isForceUpgrade = PATH_Admin + "/open/versionControl/isForceUpgrade";

    //获取弹窗广告
    public static String POST_getHomePopupAd = PATH_Message + "/open/ad/getHomePopupAd";

    //首页四个TAB 广告入口
    public static String POST_homepageIcons = PATH_URL + "/web/homepageIcons";

    //启动页背景等
    public static String POST_startPage = PATH_URL + "/web/startPage";

}
