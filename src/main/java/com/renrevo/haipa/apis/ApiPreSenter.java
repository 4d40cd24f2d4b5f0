/*
 * Builds and dispatches every network call the app makes, one static method per server operation,
 * each turning its arguments into a parameter map and passing it to one of eight private or public
 * senders. The senders differ in transport: getHttp takes a HashMap of objects, postHttp, putHttp
 * and delHttp take RequestParams flattened with toParams(), and the JSON-string senders take a
 * JSON string that mapToJson produces with fastjson. Before each request a sender registers a new
 * InterCepterCallBack on the HttpRequestUtil singleton, and the caller's HttpRequestCallback is
 * handed through unchanged for the result. The enum-to-label helpers getOpenType, getCaptcha and
 * getReportType turn typed choices into the text values the server fields carry.
 */
package com.renrevo.haipa.apis;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.renrevo.haipa.interfaces.InterCepterCallBack;
import com.renrevo.haipa.mine.bean.DefautBean;
import com.renrevo.haipa.utils.HttpUrlUtils;
import com.renrevo.haipa.utils.StringUtil;
import com.renrevo.haipa.utils.http.HttpRequestCallback;
import com.renrevo.haipa.utils.http.HttpRequestUtil;
import com.renrevo.haipa.utils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/*
 *  数据请求封装类
 *  提供数据层需要的所有ui层需要的数据操作，供M/V/Pter层调用
 */
public class ApiPreSenter {
    /**
     * Process-wide context shared by all callers; it holds whatever init last stored and stays
     * null until init runs.
     */
    public static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    /**
     * Stores the given context in the static field so getContext can return it later; a later call
     * overwrites the earlier one.
     */
    public static void init(Context context) {
        mContext = context;
    }

    /**
     * GET sender: registers a fresh interceptor on the HttpRequestUtil singleton, then issues
     * getRequest with the map, tag and callback. Callers pass null when there are no parameters,
     * except getModels, which passes an empty map.
     */
    private static void getHttp(String url, HashMap<String, Object> map, String tag, HttpRequestCallback callback) {
        HttpRequestUtil.getInstance()
                .addInterCopterCallback(new InterCepterCallBack<DefautBean>() {

                    @Override
                    public void onSuccessBean(DefautBean bean) {
                        // The interceptor only looks at a parsed DefautBean; a null bean returns
                        // at once, before the code switch is reached.
                        if (bean == null) {
                            return;
                        }
                        switch (bean.getCode()) {
                            case 100:
                                break;
                            case 200:
                                break;
                            case 400:
                                break;
                            case 405:
                                break;
                            case 403:
                                break;
                            case 600:
                                break;
                        }

                    }
                })
                .getRequest(url, map, tag, callback);
    }

    /**
     * Form-style POST sender and the only public plain sender; a null RequestParams is passed on
     * as null params, otherwise toParams() flattens it before postRequest is called.
     */
    public static void postHttp(String url, String tag, RequestParams map, HttpRequestCallback callback) {
        HttpRequestUtil.getInstance()
                .addInterCopterCallback(new InterCepterCallBack<DefautBean>() {
                    @Override
                    public void onSuccessBean(DefautBean bean) {
                        if (bean == null) {
                            return;
                        }
                        // Code 600 is the one value that writes a log line, under the tag
                        // myserver-code, before the switch runs.
                        if (bean.getCode() == 600) {
                            Log.e("myserver-code", bean.getCode()+"");
                        }
                        switch (bean.getCode()) {
                            case 100:
                                break;
                            case 200:
                                break;
                            case 400:
                                break;
                            case 405:
                                break;
                            case 403:
                                break;
                            case 600:
                                break;
                        }
                    }
                })
                .postRequest(url, tag, map == null ? null : map.toParams(), callback);
    }

    /**
     * Sends a body that is already a JSON string through postRSARequestJsonStr; every caller
     * builds that string with mapToJson, so the map's keys become the JSON field names.
     */
    public static void postRsaHttpJsonstr(String url, String tag,  String jsonstr, HttpRequestCallback callback) {
        HttpRequestUtil.getInstance()
                .addInterCopterCallback(new InterCepterCallBack<DefautBean>() {

                    @Override
                    public void onSuccessBean(DefautBean bean) {
                        if (bean == null) {
                            return;
                        }
                        if (bean.getCode() == 600) {
                            Log.e("myserver-code", bean.getCode()+"");
                        }
                        switch (bean.getCode()) {
                            case 100:
                                break;
                            case 200:
                                break;
                            case 400:
                                break;
                            case 405:
                                break;
                            case 403:
                                break;
                            case 600:
                                break;
                        }
                    }
                })
                .postRSARequestJsonStr(url, tag, jsonstr, callback);
    }

    /**
     * PUT sender, with the same null-to-null handling of RequestParams as postHttp; used by
     * resetPassword, update, updateUserWealthConfig and updateLikeStatus.
     */
    private static void putHttp(String url, String tag, RequestParams map, HttpRequestCallback callback) {
        HttpRequestUtil.getInstance()
                .addInterCopterCallback(new InterCepterCallBack<DefautBean>() {

                    @Override
                    public void onSuccessBean(DefautBean bean) {
                        if (bean == null) {
                            return;
                        }
                        switch (bean.getCode()) {
                            case 100:
                                break;
                            case 200:
                                break;
                            case 400:
                                break;
                            case 405:
                                break;
                            case 403:
                                break;
                            case 600:
                                break;
                        }
                    }
                })
                .putRequest(url, tag, map == null ? null : map.toParams(), callback);
    }

    /**
     * PUT counterpart of postRsaHttpJsonstr, sending a JSON string through putRSARequest;
     * uploadVideoauthInfo is its only caller here.
     */
    private static void putRsaHttpJsonstr(String url, String tag,  String jsonstr, HttpRequestCallback callback) {
        HttpRequestUtil.getInstance()
                .addInterCopterCallback(new InterCepterCallBack<DefautBean>() {

                    @Override
                    public void onSuccessBean(DefautBean bean) {
                        if (bean == null) {
                            return;
                        }
                        switch (bean.getCode()) {
                            case 100:
                                break;
                            case 200:
                                break;
                            case 400:
                                break;
                            case 405:
                                break;
                            case 403:
                                break;
                            case 600:
                                break;
                        }
                    }
                })
                .putRSARequest(url, tag, jsonstr, callback);
    }

    /**
     * DELETE sender; the two callers here both pass a null map and put the record id into the URL
     * query string instead.
     */
    private static void delHttp(String url, RequestParams map, String tag, HttpRequestCallback callback) {
        HttpRequestUtil.getInstance()
                .addInterCopterCallback(new InterCepterCallBack<DefautBean>() {

                    @Override
                    public void onSuccessBean(DefautBean bean) {
                        if (bean == null) {
                            return;
                        }
                        switch (bean.getCode()) {
                            case 100:
                                break;
                            case 200:
                                break;
                            case 400:
                                break;
                            case 405:
                                break;
                            case 403:
                                break;
                            case 600:
                                break;
                        }
                    }
                })
                .delRequest(url, tag, map == null ? null : map.toParams(), callback);
    }

    /**
     * DELETE sender that hands a ready-made okhttp RequestBody to delRequest2 instead of building
     * params; nothing in this class calls it.
     */
    private static void delHttpFrom(String url, RequestBody body, String tag, HttpRequestCallback callback) {
        HttpRequestUtil.getInstance()
                .addInterCopterCallback(new InterCepterCallBack<DefautBean>() {

                    @Override
                    public void onSuccessBean(DefautBean bean) {
                        if (bean == null) {
                            return;
                        }
                        switch (bean.getCode()) {
                            case 100:
                                break;
                            case 200:
                                break;
                            case 400:
                                break;
                            case 405:
                                break;
                            case 403:
                                break;
                            case 600:
                                break;
                        }
                    }
                })
                .delRequest2(url, tag, body, callback);
    }

    /**
     * DELETE sender whose body is a string passed to delBody; note that delBody takes body before
     * tag, unlike the other senders, and nothing in this class calls it.
     */
    private static void delHttpJson(String url, String tag, String body, HttpRequestCallback callback) {
        HttpRequestUtil.getInstance()
                .addInterCopterCallback(new InterCepterCallBack<DefautBean>() {
                    @Override
                    public void onSuccessBean(DefautBean bean) {
                        if (bean == null) {
                            return;
                        }
                        switch (bean.getCode()) {
                            case 100:
                                break;
                            case 200:
                                break;
                            case 400:
                                break;
                            case 405:
                                break;
                            case 403:
                                break;
                            case 600:
                                break;
                        }
                    }
                })
                .delBody(url, body, tag, callback);
    }

    /**
     * 账号登录
     */
    public static void login(@NonNull String cellphone, @NonNull String password, HttpRequestCallback callback) {
        // A plain Map is built here instead of RequestParams because this request goes out as a
        // JSON string through mapToJson.
        Map<String, String> map = new HashMap<>();
        map.put("cellphone", cellphone);
        map.put("password", password);
        postRsaHttpJsonstr(HttpUrlUtils.POST_login, "login", mapToJson(map), callback);

    }

    /**
     * 开放账号登录
     * openid 用户ID
     * openidType 账号类型
     */
    public static void loginByOpenid(@NonNull String openid, String access_token, OpenType openidType, HttpRequestCallback callback) {
        // access_token may be null; because of how mapToJson serializes (see there), a null token
        // then drops out of the JSON rather than being sent as null.
        Map<String, String> map = new HashMap<>();
        map.put("openid", openid);
        map.put("access_token", access_token);
        // account_type carries the label from getOpenType; for example WECHAT is sent as 微信 and QQ
        // as QQ.
        map.put("account_type", getOpenType(openidType));
        postRsaHttpJsonstr(HttpUrlUtils.POST_loginByOpenid, "loginByOpenid", mapToJson(map), callback);

    }

    /**
     * 登录退出
     */
    public static void loginOut(HttpRequestCallback callback) {
        // Logout sends no parameters and goes through the GET sender, whatever the constant's
        // prefix suggests.
        getHttp(HttpUrlUtils.POST_loginout, null, "POST_loginout", callback);
    }

    /**
     * 发送手机验证码
     */
    public static void sendCaptcha(@NonNull String cellphone, @NonNull Captcha captcha, HttpRequestCallback callback) {
        RequestParams map = new RequestParams();
        map.put("cellphone", cellphone);
        // captchaTypeEnum is sent as the label text, not the enum name; for example
        // Captcha.REGISTER goes out as 注册.
        map.put("captchaTypeEnum", getCaptcha(captcha));
        postHttp(HttpUrlUtils.POST_sendCaptcha, "sendCaptcha", map, callback);
    }

    /**
     * 创建充值配置订单 微信充值
     * recharge_config_id = 充值配置表的主键
     */
    public static void createRechargeOrder(@NonNull String recharge_config_id, HttpRequestCallback callback) {
        // The caller's recharge_config_id is sent under the shorter field name config_id.
        RequestParams map = new RequestParams();
        map.put("config_id", recharge_config_id);
        postHttp(HttpUrlUtils.POST_createRechargeOrder, "POST_createRechargeOrder", map, callback);
    }

    /**
     * 微信充值
     * recharge_order_id = 充值订单Id
     */
    public static void WechatPay(@NonNull String recharge_order_id, HttpRequestCallback callback) {
        // The order id returned by createRechargeOrder is expected here under the field
        // hd_recharge_order_id.
        RequestParams map = new RequestParams();
        map.put("hd_recharge_order_id", recharge_order_id);
        postHttp(HttpUrlUtils.POST_wxPay, "POST_wxPay", map, callback);
    }

    /**
     * Third-party account kinds accepted by loginByOpenid and OpenidRegister, converted to text by
     * getOpenType.
     */
    public enum OpenType {QQ, WECHAT;}

    /**
     * Maps an OpenType to the account_type text the server receives. With only QQ and WECHAT
     * declared, the default branch is not reached by any current constant; a null argument throws
     * NullPointerException at the switch.
     */
    public static String getOpenType(OpenType Opentype) {
        String str = "";
        switch (Opentype) {
            case QQ:
                str = "QQ";
                break;
            case WECHAT:
                str = "微信";
                break;
            default:
                str = "其他";
                break;
        }
        return str;
    }


    /**
     * Purposes a verification code can be requested for; converted to text by getCaptcha.
     */
    public enum Captcha {REGISTER, LOGIN, BIND, RESET, OTHTER;}

    /**
     * Maps a Captcha to its captchaTypeEnum text. OTHTER has no case of its own and lands in
     * default, so it is sent as 其他; a null argument throws NullPointerException at the switch.
     */
    public static String getCaptcha(Captcha captcha) {
        String str = "";
        switch (captcha) {
            case LOGIN:
                str = "登录";
                break;
            case BIND:
                str = "绑定";
                break;
            case RESET:
                str = "重置密码";
                break;
            case REGISTER:
                str = "注册";
                break;
            default:
                str = "其他";
                break;
        }
        return str;
    }

    /**
     * 验证手机验证码
     */
    public static void verifSMSCaptcha(@NonNull String cellphone, String captcha, @NonNull Captcha captchaType, HttpRequestCallback callback) {
        // Uses the same field names and label conversion as sendCaptcha, plus the code the user
        // typed.
        RequestParams map = new RequestParams();
        map.put("cellphone", cellphone);
        map.put("captcha", captcha);
        map.put("captchaTypeEnum", getCaptcha(captchaType));
        // This request reuses the tag sendCaptcha rather than a tag of its own.
        postHttp(HttpUrlUtils.POST_verifSMSCaptcha, "sendCaptcha", map, callback);
    }

    /**
     * 重置密码
     * cellphone 手机号
     * captcha 验证码
     * newPassword 新密码
     */
    public static void resetPassword(@NonNull String cellphone, String captcha, @NonNull String newPassword, HttpRequestCallback callback) {
        // Reset goes through putHttp, so the three fields are sent as flattened form params by
        // PUT.
        RequestParams map = new RequestParams();
        map.put("cellphone", cellphone);
        map.put("captcha", captcha);
        map.put("newPassword", newPassword);
        putHttp(HttpUrlUtils.POST_resetPassword, "resetPassword", map, callback);
    }

    /**
     * 账号注册
     * cellphone 用户手机号
     * password 用户密码
     * captcha 验证码
     * nickname 用户昵称
     * head_img 用户头像
     * sex 性别
     * age 年龄
     * promo_code 推广人的推广码
     */
    public static void AccountRegister(@NonNull String cellphone, @NonNull String password, @NonNull String captcha, String nickname,
                                       String head_img, String sex, String age, String promo_code, HttpRequestCallback callback) {
        // Required and optional fields all go into the map unconditionally; only promo_code is
        // filtered, and null optional values are dropped later by mapToJson.
        Map<String, String> map = new HashMap<>();
        map.put("cellphone", cellphone);
        map.put("password", password);
        map.put("captcha", captcha);
        map.put("nickname", nickname);
        map.put("head_img", head_img);
        map.put("sex", sex);
        map.put("age", age);
        // register_source is fixed to 安卓 for every registration from this client.
        map.put("register_source", "安卓");
        // An empty or null promo code is left out entirely, so the key only appears when a
        // referrer code was entered.
        if (!TextUtils.isEmpty(promo_code)) {
            map.put("promo_code", promo_code);
        }
        postRsaHttpJsonstr(HttpUrlUtils.POST_Register, "AccountRegister", mapToJson(map), callback);

    }

    /**
     * 开放账号注册
     * openid 用户ID
     * openidType 账号类型
     * nickname 用户昵称
     * head_img 用户头像
     * sex 性别
     * age 年龄
     * promo_code 推广人的推广码
     * access_token 第三方令牌
     */
    public static void OpenidRegister(@NonNull String openid, @NonNull OpenType openidType, String nickname,
                                      String head_img, String sex, String age, String promo_code,
                                      String access_token, HttpRequestCallback callback) {
        // Same shape as AccountRegister, but the account is identified by openid and account_type
        // instead of cellphone, password and captcha.
        Map<String, String> map = new HashMap<>();
        map.put("openid", openid);
        map.put("account_type", getOpenType(openidType));
        map.put("nickname", nickname);
        map.put("head_img", head_img);
        map.put("sex", sex);
        map.put("age", age);
        map.put("register_source", "安卓");
        if (!TextUtils.isEmpty(promo_code)) {
            map.put("promo_code", promo_code);
        }
        // access_token is added after the promo_code check; field order has no effect on the JSON
        // map, so this placement is only cosmetic.
        map.put("access_token", access_token);
        postRsaHttpJsonstr(HttpUrlUtils.POST_OpenidRegister, "POST_OpenidRegister", mapToJson(map), callback);

    }


    /**
     * 根据位置获取广告图
     */
    public static void listAdInfoByPosition(String position, HttpRequestCallback callback) {
        // The caller's position value travels under the field name ad_position.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ad_position", position);
        getHttp(HttpUrlUtils.POST_listAdInfoByPosition, map, "listAdInfoByPosition", callback);
    }

    /**
     * 首页动态分页查询
     * sex 性别
     * page 页
     * limit 条数
     */
    public static void listLatestDynamicPage(String sex, String page, String limit, HttpRequestCallback callback) {
        // Sends sex, page and limit exactly as given, with no default for an empty sex, unlike the
        // type-based variants below.
        HashMap<String, Object> map = new HashMap<>();
        map.put("sex", sex);
        map.put("page", page);
        map.put("limit", limit);
        getHttp(HttpUrlUtils.POST_listLatestDynamicPage, map, "listLatestDynamicPage", callback);
    }

    /**
     * 首页动态查询
     * type 0 动态 1 推荐 2 最新 3 关注
     * page 页
     * limit 条数
     */
    @Deprecated
    public static void listLatestDynamic(int type, String sex, String page, String limit, HttpRequestCallback callback) {
        // Kept only for older callers; it behaves like listLatestDynamicUser without the user_id
        // field.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("limit", limit);
        // Type picks the endpoint: 0 and 1 also send sex, 2 and 3 send only page and limit, and
        // any other value sends nothing, so the callback is never invoked.
        switch (type) {
            case 0://动态
                // An empty sex defaults to 男, so types 0 and 1 always carry a sex field.
                if (StringUtil.isEmpty(sex)) {
                    map.put("sex", "男");
                } else {
                    map.put("sex", sex);
                }
                getHttp(HttpUrlUtils.POST_listLatestDynamicPage, map, "listLatestDynamicPage", callback);
                break;
            case 1://推荐
                if (StringUtil.isEmpty(sex)) {
                    map.put("sex", "男");
                } else {
                    map.put("sex", sex);
                }
                getHttp(HttpUrlUtils.POST_recommendList, map, "POST_recommendList", callback);
                break;
            case 2://最新
                getHttp(HttpUrlUtils.POST_newpeopleList, map, "POST_newpeopleList", callback);
                break;
            case 3://关注
                getHttp(HttpUrlUtils.POST_followList, map, "POST_followList", callback);
                break;
        }

    }

    /**
     * 首页动态查询
     * type 0 动态 1 推荐 2 最新 3 关注
     * userId 当前登录的用户ID
     * page 页
     * limit 条数
     */
    public static void listLatestDynamicUser(int type, String sex, String page, String limit, String userId, HttpRequestCallback callback) {
        // Type selects the endpoint and fields; for example type 0 with sex empty and userId 42
        // sends page, limit, sex=男 and user_id=42 to the dynamic-page endpoint.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("limit", limit);
        // Types outside 0 to 3 match no case, so no request is made and the callback is never
        // invoked.
        switch (type) {
            case 0://动态
                if (StringUtil.isEmpty(sex)) {
                    map.put("sex", "男");
                } else {
                    map.put("sex", sex);
                }
                // user_id is attached only for type 0 and only for a real id; an empty string or
                // the value 0 is treated as not logged in and omitted.
                if (!StringUtil.isEmpty(userId) && !userId.equals("0")) {
                    map.put("user_id", userId);
                }
                getHttp(HttpUrlUtils.POST_listLatestDynamicPage, map, "listLatestDynamicPage", callback);
                break;
            case 1://推荐
                if (StringUtil.isEmpty(sex)) {
                    map.put("sex", "男");
                } else {
                    map.put("sex", sex);
                }
                getHttp(HttpUrlUtils.POST_recommendList, map, "POST_recommendList", callback);
                break;
            // Types 2 and 3 ignore sex and userId and send only the paging fields.
            case 2://最新
                getHttp(HttpUrlUtils.POST_newpeopleList, map, "POST_newpeopleList", callback);
                break;
            case 3://关注
                getHttp(HttpUrlUtils.POST_followList, map, "POST_followList", callback);
                break;
        }

    }

    /**
     * 插入动态信息
     * dynamic_describe 动态描述
     * dynamic_type 动态类型
     * dynamic_sampling_uri 视频首帧
     * dynamic_resource_uri 视频URL
     * dynamic_fixed_position_lng 固定位置 经度
     * dynamic_fixed_position_lat 固定位置 纬度
     */
    public static void insertDynamic(String dynamic_describe, String dynamic_type, String dynamic_sampling_uri,
                                     String dynamic_resource_uri,
                                     String dynamic_fixed_position_lng, String dynamic_fixed_position_lat, HttpRequestCallback callback) {
        // Goes out as form params through postHttp; the four descriptive fields are always put
        // even when null or empty.
        RequestParams map = new RequestParams();
        map.put("dynamic_describe", dynamic_describe);
        map.put("dynamic_type", dynamic_type);
        map.put("dynamic_sampling_uri", dynamic_sampling_uri);
        map.put("dynamic_resource_uri", dynamic_resource_uri);
        // Only the longitude is tested: a non-empty lng sends both coordinates, even if lat is
        // empty, while an empty lng sends neither.
        if (!TextUtils.isEmpty(dynamic_fixed_position_lng)) {
            map.put("dynamic_fixed_position_lng", dynamic_fixed_position_lng);
            map.put("dynamic_fixed_position_lat", dynamic_fixed_position_lat);
        }
        postHttp(HttpUrlUtils.POST_insertDynamic, "POST_insertDynamic", map, callback);

    }

    /**
     * 动态信息详情
     * dynamic_msg_id 动态信息ID
     * page 页
     * limit 条数
     */
    public static void getDynamicDetail(String dynamic_msg_id, String page, String limit, String sex, HttpRequestCallback callback) {
        // Optional sex is added only when non-empty; overloaded with the six-argument version
        // below, chosen by argument count.
        HashMap<String, Object> map = new HashMap<>();
        map.put("dynamic_msg_id", dynamic_msg_id);
        map.put("page", page);
        map.put("limit", limit);
        if (!TextUtils.isEmpty(sex)) {
            map.put("sex", sex);
        }
        getHttp(HttpUrlUtils.POST_getDynamicDetail, map, "POST_getDynamicDetail", callback);

    }

    /**
     * 动态信息详情
     * userId 当前登录的用户ID
     * dynamic_msg_id 动态信息ID
     * page 页
     * limit 条数
     */
    public static void getDynamicDetail(String userId, String dynamic_msg_id, String page, String limit, String sex, HttpRequestCallback callback) {
        // Same request as the five-argument overload, plus user_id when a non-empty user id is
        // given; both use the same endpoint and tag.
        HashMap<String, Object> map = new HashMap<>();
        map.put("dynamic_msg_id", dynamic_msg_id);
        map.put("page", page);
        map.put("limit", limit);
        if (!TextUtils.isEmpty(userId)) {
            map.put("user_id", userId);
        }
        if (!TextUtils.isEmpty(sex)) {
            map.put("sex", sex);
        }
        getHttp(HttpUrlUtils.POST_getDynamicDetail, map, "POST_getDynamicDetail", callback);

    }


    /**
     * 插入动态评论
     * dynamic_msg_id 动态信息ID
     * user_comment 用户评论内容
     */
    public static void insertDynamicComment(String dynamic_msg_id, String user_comment, HttpRequestCallback callback) {
        // Sends the comment as two form fields through postHttp.
        RequestParams map = new RequestParams();
        map.put("dynamic_msg_id", dynamic_msg_id);
        map.put("user_comment", user_comment);
        postHttp(HttpUrlUtils.POST_insertDynamicComment, "POST_insertDynamicComment", map, callback);

    }

    /**
     * 插入评论点赞 评论回复
     * comment_id 评论信息ID
     * evaluation_response 点赞=NULL/回复=内容
     * responder_user_id 点赞/回复 的用户Id
     */
    public static void insertDynamicCommentEvaluation(String comment_id, String evaluation_response, String responder_user_id, HttpRequestCallback callback) {
        // Per the javadoc, a like sends evaluation_response as null and a reply sends the reply
        // text; both reach the same endpoint.
        RequestParams map = new RequestParams();
        map.put("comment_id", comment_id);
        map.put("evaluation_response", evaluation_response);
        map.put("responder_user_id", responder_user_id);
        postHttp(HttpUrlUtils.POST_insertDynamicCommentEvaluation, "POST_insertDynamicCommentEvaluation", map, callback);

    }

    /**
     * 启动页图片获取
     */

    public static void longPicture(HttpRequestCallback callback) {
        // The fixed name LOGIN_PICTURE selects which picture set the server returns.
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", "LOGIN_PICTURE");
        getHttp(HttpUrlUtils.POST_longPicture, map, "POST_longPicture", callback);

    }


    /**
     * 充值配置查询
     */
    public static void listCashAllocation(HttpRequestCallback callback) {
        // No parameters are needed, so null is passed as the map.
        getHttp(HttpUrlUtils.POST_listCashAllocation, null, "listCashAllocation", callback);
    }


    /**
     * 礼物查询
     * */
    public static void listGiftConfig(HttpRequestCallback callback){
        getHttp(HttpUrlUtils.POST_listGiftConfig,null,"POST_listGiftConfig",callback);
    }




    /**赠送礼物
     * */
    public static void giveGifts(@NonNull String be_give_user_id, @NonNull String gift_config_id, HttpRequestCallback callback){
        // Sent as a JSON string; both ids are required by the annotations.
        Map<String, String> map = new HashMap<>();
        map.put("be_give_user_id", be_give_user_id);
        map.put("gift_config_id", gift_config_id);
        postRsaHttpJsonstr(HttpUrlUtils.POST_giveGifts, "POST_giveGifts", mapToJson(map), callback);

    }

    /**发送红包
     * */
    public static void sendRedbag(@NonNull String be_reward_user_id,@NonNull String reward_hd_number, @NonNull String reward_message, HttpRequestCallback callback){
        // The amount travels as a string in reward_hd_number, alongside the recipient and message.
        Map<String, String> map = new HashMap<>();
        map.put("be_reward_user_id", be_reward_user_id);
        map.put("reward_hd_number", reward_hd_number);
        map.put("reward_message", reward_message);
        postRsaHttpJsonstr(HttpUrlUtils.POST_sendRedbag, "POST_sendRedbag", mapToJson(map), callback);

    }

    /**抢红包
     * */
    public static void redbagReceiving(@NonNull String redbag_id,HttpRequestCallback callback){
        // Only the red packet id is needed to claim it.
        Map<String, String> map = new HashMap<>();
        map.put("redbag_id", redbag_id);
        postRsaHttpJsonstr(HttpUrlUtils.POST_redbagReceiving, "redbagReceiving", mapToJson(map), callback);

    }

    /**获取token
     * */
    public static void getToken(String accout ,HttpRequestCallback callback){
        // The account is appended URL-encoded as `userid`.
        getHttp("http://192.168.0.15/server-sdk-php/API/apis.php?userid="+ Uri.encode(accout), null,"token", callback);

    }
    /**获取上传凭证
     * */
    public static void upToken(HttpRequestCallback callback){
        // Takes no parameters; the response is expected to carry the upload credential.
        getHttp(HttpUrlUtils.POST_upToken, null,"uptoken", callback);

    }



    /**余额查询
     * */
    public static void hibBalance(String user_id,HttpRequestCallback callback){
        // Balance is looked up for the user id passed in, not for any stored session value.
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", user_id);
        getHttp(HttpUrlUtils.POST_hibBalance, map,"POST_hibBalance",callback);
    }

    /**微信用户信息
     * */
    public static void getWechatUserInfo(String access_token,String openid,HttpRequestCallback callback){
        // Builds an absolute URL by concatenating access_token and openid into the query string as
        // given, instead of using a HttpUrlUtils constant.
        getHttp("https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+openid,null,"userinfo",callback);
    }

    /**财富配置查询
     * */
    public static void getWealthInfo(String user_id,HttpRequestCallback callback){
        // Same one-field GET shape as hibBalance, aimed at the wealth configuration endpoint.
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", user_id);
        getHttp(HttpUrlUtils.POST_getWealthInfo, map,"POST_getWealthInfo",callback);
    }

    /**获取用户收到的所有礼物信息
     * */
    public static void listGiftDetail(String user_id,HttpRequestCallback callback){
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", user_id);
        getHttp(HttpUrlUtils.POST_listGiftDetail, map,"POST_listGiftDetail",callback);
    }

    /**查询用户动态
     * */
    public static void listUserDynamicPage(String user_id,String page,String limit,HttpRequestCallback callback){
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("page", page);
        map.put("limit", limit);
        getHttp(HttpUrlUtils.POST_listUserDynamicPage, map,"POST_listUserDynamicPage",callback);
    }

    /**关注
     * */
    public static void follow(String user_id,String fans_id,HttpRequestCallback callback){
        // Sends both sides of the relation, the user being followed and the follower, as form
        // fields.
        RequestParams map = new RequestParams();
        map.put("user_id", user_id);
        map.put("fans_id", fans_id);
        postHttp(HttpUrlUtils.POST_FOLLOW, "POST_FOLLOW",map,callback);
    }

    /**
     * 查询分享图片账号信息
     * 用户ID
     * user_id
     */
    public static void shareImg(String user_id, HttpRequestCallback callback) {
        // One-field GET keyed by user_id, used for the share-image account info.
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", user_id);
        getHttp(HttpUrlUtils.POST_shareImg, map, "shareImg", callback);
    }

    /**
     * 上传真人认证视频
     * 视频认证路径
     * video_auth_uri
     */
    public static void uploadVideoauthInfo(String video_auth_uri, HttpRequestCallback callback) {
        // The only caller of putRsaHttpJsonstr, so the video path is sent by PUT as a one-field
        // JSON string.
        Map<String, String> map = new HashMap<>();
        map.put("video_auth_uri", video_auth_uri);
        putRsaHttpJsonstr(HttpUrlUtils.POST_uploadVideoauthInfo, "POST_uploadVideoauthInfo", mapToJson(map), callback);

    }

    /**
     * Serializes any string-keyed map with fastjson; by default fastjson omits entries whose value
     * is null, so for example {nickname=null, age=20} becomes {"age":"20"} when age is the string
     * 20.
     */
    public static <T> String mapToJson(Map<String, T> map) {
        return JSON.toJSONString(map);
    }

    /**
     * 绑定财富
     * @param platform 提现平台
     * @param account 提现账号
     * @param account_nickname 提现账户昵称
     * @param account_img 提现账户头像
     *
     */
    public static void insertWealthBinding(@NonNull String platform, @NonNull String account,@NonNull String account_nickname, @NonNull String account_img, HttpRequestCallback callback) {
        // All four binding fields are required and sent as a JSON string through the JSON post
        // path.
        Map<String, String> map = new HashMap<>();
        map.put("platform", platform);
        map.put("account", account);
        map.put("account_nickname", account_nickname);
        map.put("account_img", account_img);
        postRsaHttpJsonstr(HttpUrlUtils.POST_insertWealthBinding, "insertWealthBinding", mapToJson(map), callback);

    }

    /**
     * 获取用户绑定财富账户
     */
    public static void listWealthBinding(HttpRequestCallback callback) {
        // Takes no parameters; the server is expected to tell which user from the session.
        getHttp(HttpUrlUtils.POST_listWealthBinding, null, "POST_listWealthBinding", callback);
    }

    /**
     * 解除绑定财富账户
     * @param id 绑定记录ID
     */
    public static void deleteWealthBinding(String id, HttpRequestCallback callback) {
        // The id is concatenated into the URL as ?id=..., with no encoding, and the params map is
        // null.
        delHttp(HttpUrlUtils.POST_deleteWealthBinding+"?id="+id, null, "POST_deleteWealthBinding", callback);
    }

    /**
     * 问题反馈
     *@param user_id 用户id
     *@param contact_way 联系方式
     *@param content 反馈内容
     */
    public static void insertFeedback(String user_id, String contact_way, String content, HttpRequestCallback callback) {
        // Feedback goes out as three form fields through postHttp.
        RequestParams map = new RequestParams();
        map.put("user_id", user_id);
        map.put("contact_way", contact_way);
        map.put("content", content);
        postHttp(HttpUrlUtils.POST_insertFeedback,"POST_insertFeedback",map,callback);
    }

    /**
     * 获取视频聊天配置信息
     *
     */
    public static void listVideoChatFeeConfig( HttpRequestCallback callback) {
        getHttp(HttpUrlUtils.POST_listVideoChatFeeConfig, null, "POST_listVideoChatFeeConfig", callback);
    }


    /**
     * 修改用户信息
     *@param nickname 用户昵称
     *@param head_img 头像Uri路径
     *@param birthday 用户生日
     *@param user_signature 个性签名
     */
    public static void update(String nickname, String head_img, String birthday, String user_signature, HttpRequestCallback callback) {
        // Only non-empty fields are added, so a partial edit leaves the other values unsent; if
        // all four are empty, an empty parameter set is still sent.
        RequestParams map = new RequestParams();
        if (!TextUtils.isEmpty(nickname)) {
            map.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(head_img)) {
            map.put("head_img", head_img);
        }
        if (!TextUtils.isEmpty(birthday)) {
            map.put("birthday", birthday);
        }
        if (!TextUtils.isEmpty(user_signature)) {
            map.put("user_signature", user_signature);
        }
        // Sent through putHttp, so the edit is a PUT of form params.
        putHttp(HttpUrlUtils.POST_update, "POST_update", map,callback);
    }

    /**提现
     * @param order_money_sum 提现金额
     * @param wealth_binding_id 提现账号ID
     * */
    public static void withdrawCash(String order_money_sum,String wealth_binding_id,HttpRequestCallback callback){
        // Both amount and target account id are strings inside the JSON body.
        Map<String, String> map = new HashMap<>();
        map.put("order_money_sum", order_money_sum);
        map.put("wealth_binding_id", wealth_binding_id);
        postRsaHttpJsonstr(HttpUrlUtils.POST_withdrawCash, "POST_withdrawCash", mapToJson(map),callback);
    }

    /**
     * Sets the user's video chat fee choice by config id through a PUT.
     */
    public static void updateUserWealthConfig(String videoChatFeeConfigId, HttpRequestCallback callback){
        RequestParams map = new RequestParams();
        map.put("video_chat_fee_config_id", videoChatFeeConfigId);
        // This request reuses the tag POST_update, the same tag the profile update uses.
        putHttp(HttpUrlUtils.POST_updateUserWealthConfig, "POST_update", map,callback);
    }

    /**获取配置
     * @param userId 获取配置信息
     * */
    public static void getUserWealthConfig(String userId,HttpRequestCallback callback){
        // GET keyed by user_id for the user's wealth configuration.
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        // The tag passed here is POST_listWealthBinding, shared with listWealthBinding.
        getHttp(HttpUrlUtils.POST_getUserWealthConfig, map, "POST_listWealthBinding", callback);
    }

    /**视频认证资料审核进度查询
     * @param user_id 用户ID
     * */
    public static void getVideoAuthStatus(String user_id,HttpRequestCallback callback){
        // GET keyed by user_id for the status of the video verification review.
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", user_id);
        getHttp(HttpUrlUtils.POST_getVideoAuthStatus, map,"POST_getVideoAuthStatus",callback);
    }

    /**
     * 视频聊天计费
     *@param be_user_id 被聊天用户ID
     */
    public static void payCall(String be_user_id, HttpRequestCallback callback) {
        // Sends the callee id by POST to start or record call billing.
        RequestParams map = new RequestParams();
        map.put("be_user_id",be_user_id);
        postHttp(HttpUrlUtils.POST_PayCall,"POST_PayCall",map,callback);
    }

    /**
     * 获取举报列表
     *
     */
    public static void getReportConfigList(HttpRequestCallback callback) {
        getHttp(HttpUrlUtils.POST_getReportConfigList, null, "POST_getReportConfigList", callback);
    }

    /**
     * 添加举报返佣信息
     *@param reporter_id 举报人ID
     *@param victim_id 被举报人ID
     *@param report_type 举报类型 user-举报用户 其他-举报动态
     *@param report_config_id 举报配置ID
     *@param dynamic_id 动态ID
     */
    public static void addRebateInfo(String reporter_id, String victim_id, String report_type, String report_config_id, String dynamic_id, HttpRequestCallback callback) {
        // report_type is converted to its label text before sending, and dynamic_id is only
        // attached when non-empty.
        RequestParams map = new RequestParams();
        map.put("reporter_id",reporter_id);
        map.put("victim_id",victim_id);
        // For example report_type user sends 举报用户, and any other value, such as dynamic, sends
        // 举报动态.
        map.put("report_type",getReportType(report_type));
        map.put("report_config_id",report_config_id);
        if (!TextUtils.isEmpty(dynamic_id)) {
            map.put("dynamic_id",dynamic_id);
        }
        postHttp(HttpUrlUtils.POST_addRebateInfo,"POST_addRebateInfo",map,callback);
    }

    /**
     * Two-way mapping: exactly user gives 举报用户 and every other string gives 举报动态; a null type
     * throws NullPointerException from equals.
     */
    public static String getReportType(String type) {
        String str = "";
        if (type.equals("user")) {
            str = "举报用户";
        } else {
            str = "举报动态";
        }
        return str;
    }

    /**
     * 我的关注/我的粉丝 查询
     *@param type 1-我的关注 2-我的粉丝
     *@param page 页
     *@param limit 条数
     */
    public static void FollowAndFansList(String type, String page, String limit, HttpRequestCallback callback) {
        // type is passed through as given; per the javadoc, 1 lists followed users and 2 lists
        // fans.
        HashMap<String, Object> map = new HashMap<>();
        map.put("type",type);
        map.put("page",page);
        map.put("limit",limit);
        getHttp(HttpUrlUtils.POST_followAndFansList, map, "POST_followAndFansList", callback);
    }
    /**
     * 删除动态
     *@param dynamicId 动态ID
     */
    public static void deleteDynamic( String dynamicId, HttpRequestCallback callback) {
        // The dynamic id is concatenated into the URL as ?dynamicId=..., and the params map is
        // null.
        delHttp(HttpUrlUtils.POST_deleteDynamic+"?dynamicId="+dynamicId, null, "POST_deleteDynamic", callback);
    }
    /**
     * 查询是否关注
     *@param user_id 用户ID
     *@param fans_id 粉丝ID
     */
    public static void getIsFollow( String user_id, String fans_id, HttpRequestCallback callback) {
        // Asks whether fans_id follows user_id by sending both ids as GET params.
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id",user_id);
        map.put("fans_id",fans_id);
        getHttp(HttpUrlUtils.POST_getIsFollow, map, "POST_getIsFollow", callback);
    }
    /**
     * 获取实名认证状态
     *
     */
    public static void getUserRealNameAuth( HttpRequestCallback callback) {
        // Takes no parameters; the current user's real-name status is requested.
        getHttp(HttpUrlUtils.POST_getUserRealNameAuth, null, "POST_getUserRealNameAuth", callback);
    }

    /**
     * 实名认证
     *@param cellphone 电话号码
     *@param captcha 验证码
     */
    public static void insertRealNameAuth( String cellphone, String captcha, HttpRequestCallback callback) {
        // Real-name verification sends the phone number and the code received by SMS.
        RequestParams map = new RequestParams();
        map.put("cellphone",cellphone);
        map.put("captcha",captcha);
        postHttp(HttpUrlUtils.POST_insertRealNameAuth,"POST_insertRealNameAuth",map,callback);
    }
    /**
     * 查询评论列表
     *@param page 页
     *@param limit 条数
     *@param dynamic_msg_id 动态ID
     */
    public static void getDynamicCommentList( String page, String limit, String dynamic_msg_id, HttpRequestCallback callback) {
        // Paged comment query for one dynamic, using the same page and limit strings as the feed
        // methods.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page",page);
        map.put("limit",limit);
        map.put("dynamic_msg_id",dynamic_msg_id);
        getHttp(HttpUrlUtils.POST_getDynamicCommentList, map, "POST_getDynamicCommentList", callback);
    }

    /**
     * 使用条件
     *
     */
    public static void getUse( HttpRequestCallback callback) {
        // Takes no parameters; fetches the usage conditions text.
        getHttp(HttpUrlUtils.POST_use, null, "POST_use", callback);
    }

    /**
     * 版本信息
     */
    public static void version(  HttpRequestCallback callback) {
        // The version check sends two fixed key fields as form params; no caller input is
        // involved.
        RequestParams map = new RequestParams();
        map.put("_api_key","YOUR_API_KEY");
        map.put("appKey","YOUR_APP_KEY");
        postHttp(HttpUrlUtils.POST_VERSION,"POST_VERSION",map,callback);
    }

    /**
     * 获取HD余额
     *
     */
    public static void getHDBalance( HttpRequestCallback callback) {
        getHttp(HttpUrlUtils.POST_getHDBalance, null, "POST_getHDBalance", callback);
    }
    /**
     * 更新点赞状态
     *@param dynamic_msg_id 动态id
     *@param user_id 当前登录用户id
     */
    public static void updateLikeStatus( String dynamic_msg_id, String user_id, HttpRequestCallback callback) {
        // A PUT with the dynamic id and user id; the server decides the new like state.
        RequestParams map = new RequestParams();
        map.put("dynamic_msg_id",dynamic_msg_id);
        map.put("user_id",user_id);
        putHttp(HttpUrlUtils.POST_updateLikeStatus,"POST_updateLikeStatus",map,callback);
    }

    /**
     * APP强制更新
     *@param version_number 版本号
     */
    public static void isForceUpgrade( String version_number, HttpRequestCallback callback) {
        // The platform is fixed to 安卓, so only the version number varies between calls.
        HashMap<String, Object> map = new HashMap<>();
        map.put("versionPlatformEnum","安卓");
        map.put("version_number",version_number);
        getHttp(HttpUrlUtils.POST_isForceUpgrade, map, "POST_isForceUpgrade", callback);
    }

    /**
     * 收益兑换
     *@param exchange_money_sum  兑换金额
     */
    public static void incomeExchange( String exchange_money_sum, HttpRequestCallback callback) {
        // The exchange amount is the only field in the JSON body.
        Map<String, String> map = new HashMap<>();
        map.put("exchange_money_sum", exchange_money_sum);
        postRsaHttpJsonstr(HttpUrlUtils.POST_incomeExchange, "POST_incomeExchange", mapToJson(map), callback);

    }

    /**
     * 首页弹出广告
     *
     */
    public static void getHomePopupAd( HttpRequestCallback callback) {
        // Takes no parameters; fetches the popup ad for the home screen.
        getHttp(HttpUrlUtils.POST_getHomePopupAd, null, "POST_getHomePopupAd", callback);
    }

    /**
     * 首页图标
     *
     */
    public static void homepageIcons( HttpRequestCallback callback) {
        // The fixed name HOMEPAGE_ICONS selects which icon set is returned.
        HashMap<String, Object> map = new HashMap<>();
        map.put("name","HOMEPAGE_ICONS");
        getHttp(HttpUrlUtils.POST_homepageIcons, map, "POST_homepageIcons", callback);
    }

    /**
     * 启动页
     *
     */
    public static void startPage( HttpRequestCallback callback) {
        // The fixed name START_PAGE selects the start page content, the same pattern longPicture
        // uses with its own name.
        HashMap<String, Object> map = new HashMap<>();
        map.put("name","START_PAGE");
        getHttp(HttpUrlUtils.POST_startPage, map, "POST_startPage", callback);
    }

    /**
     * 手机型号列表
     *
     */
    public static void getModels( HttpRequestCallback callback) {
        // An empty map, not null, is passed here, so getRequest receives a map with no entries.
        HashMap<String, Object> map = new HashMap<>();
        getHttp(HttpUrlUtils.POST_listPhoneModel, map, "POST_listPhoneModel", callback);
    }


}
