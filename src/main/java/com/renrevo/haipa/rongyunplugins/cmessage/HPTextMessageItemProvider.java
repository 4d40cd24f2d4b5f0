/*
 * Replaces the kit's plain-text chat row. Text is shown in a custom bubble, and "{{" and "}}"
 * markers are rewritten as "[ " and " ]". The first bracketed stretch becomes a clickable span.
 * Its action and, in system conversations, its colour come from JSON in the message extra, which
 * can open the video recorder, a user profile or a web page. The summary methods apply the same
 * rewrite to the first 100 characters. Links found by the auto-link view go to the app's
 * conversation listeners first, and then to the kit's webview action.
 */
package com.renrevo.haipa.rongyunplugins.cmessage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.renrevo.haipa.R;
import com.renrevo.haipa.activitys.MediaRecorderNewActivity;
import com.renrevo.haipa.apis.ApiPreSenter;
import com.renrevo.haipa.apis.UserCofig;
import com.renrevo.haipa.daos.LoginInfoDao;
import com.renrevo.haipa.interfaces.JsonCallBack;
import com.renrevo.haipa.mine.activity.UserInfoZoneActivity;
import com.renrevo.haipa.mine.activity.WebViewActivity;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.JpushMessageExtraBean;
import com.renrevo.haipa.model.JpushMessageExtraBean2;
import com.renrevo.haipa.model.VideoStatusBean;
import com.renrevo.haipa.utils.LogUtil;
import com.renrevo.haipa.utils.ToastUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Registered for the kit's TextMessage, so plain text rows use this layout and binding instead of
 * the parent's.
 */
@ProviderTag(messageContent = TextMessage.class)
public class HPTextMessageItemProvider extends TextMessageItemProvider {

    @Override
    public View newView(Context context, ViewGroup parent) {
        // Only the text view is cached. Background, text and link handling are all set in
        // bindView.
        View view = LayoutInflater.from(context).inflate(R.layout.hp_item_text_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = (AutoLinkTextView) view.findViewById(R.id.text1);
        view.setTag(holder);
        return view;
    }

    /**
     * Builds the preview shown outside the chat. Content is cut to its first 100 characters and
     * then the markers are rewritten, so "{{Tom}} liked" becomes "[ Tom ] liked". Because the cut
     * comes before the rewrite, a marker split at character 100 stays partly unconverted. Null
     * data or null content gives null.
     */
    @Override
    public Spannable getContentSummary(Context context, TextMessage data) {
        if (data == null) {
            return null;
        }

        String content = data.getContent();


        if (content != null) {
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            content = content.replace("{{", "[ ").replace("}}", " ]");
            return new SpannableString(AndroidEmoji.ensure(content));
        }
        return null;
    }

    /**
     * Same steps as the overload that takes a context.
     */
    @Override
    public Spannable getContentSummary(TextMessage data) {

        if (data == null) {
            return null;
        }

        String content = data.getContent();

        if (content != null) {
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            content = content.replace("{{", "[ ").replace("}}", " ]");
            return new SpannableString(AndroidEmoji.ensure(content));
        }
        return null;
    }


    @Override
    public void bindView(View v, int position, final TextMessage content, final UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Serializes the whole UIMessage on every bind, only for the log.
        String s = JSON.toJSONString(message);
        LogUtil.e("s-json", s);

        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        final AutoLinkTextView textView = holder.message;

        if (message.getTextMessageContent() != null) {

            // Measured on the original content, before the markers are rewritten, and used only to
            // decide the delayed set below.
            int length = message.getTextMessageContent().length();


            String string = message.getTextMessageContent().toString();
            // Same rewrite as the summaries, so "{{name}}" is shown as "[ name ]".
            string = string.replace("{{", "[ ").replace("}}", " ]");
            final SpannableStringBuilder spannableString = new SpannableStringBuilder(string);
            LogUtil.e("string", spannableString.toString());
            // Uses the first "[" and the first "]" in the text, and needs at least one character
            // between them. For "see [ profile ]", "[" is at 4 and "]" at 14, so the span covers
            // indices 5 to 13: " profile ", with its padding spaces. A literal "[]" gets no span.
            if (string.indexOf("[") != -1 && string.indexOf("]") > string.indexOf("[") + 1) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The tap's action comes only from the extra JSON. A missing extra, or one
                        // that parses to null, does nothing.
                        String extra = content.getExtra();
                        if (extra == null) {
                            return;
                        }

                        JpushMessageExtraBean jpushMessageExtraBean = JSON.parseObject(extra, JpushMessageExtraBean.class);
                        if (jpushMessageExtraBean == null) {
                            return;
                        }
                        LogUtil.e("extra", extra);
                        // Only KEFUMESSAEG leads to an action. DYMNICMESSAGE and every other type
                        // end without doing anything.
                        switch (jpushMessageExtraBean.getMessageType()) {
                            case DYMNICMESSAGE://动态消息 不做处理

                                JpushMessageExtraBean2 jpushMessageExtraBean2 = JSON.parseObject(extra, JpushMessageExtraBean2.class);
                                break;
                            case KEFUMESSAEG:
                                //客服消息

                                JpushMessageExtraBean.MessagePushBodyIPOBean.ServiceMsgEnumType serviceMsgEnumType = jpushMessageExtraBean.getMessagePushBodyIPO().getServiceMsgEnumType();
                                // APP opens an in-app screen chosen by the redirect enum. HTML
                                // opens a web page.
                                switch (serviceMsgEnumType) {
                                    case APP:
                                        JpushMessageExtraBean.MessagePushBodyIPOBean.ServiceMsgAppRedirectEnum appRedirectEnum = jpushMessageExtraBean.getMessagePushBodyIPO().getServiceMsgAppRedirectEnum();

                                        switch (appRedirectEnum) {
                                            case RECORDVIDEO:
                                                //拍摄视频
                                                String perimission[] = {Manifest.permission.CAMERA,
                                                        Manifest.permission.RECORD_AUDIO};


                                                // Camera and microphone permissions must already be
                                                // granted. Nothing here asks for them; when either
                                                // is missing, a toast is shown instead.
                                                if (PermissionCheckUtil.checkPermissions(v.getContext(), perimission)) {

                                                    LoginBean.DataBean dataBean = LoginInfoDao.Info().sinfo();

                                                    // A stored id of 0 counts as no logged-in user, and
                                                    // nothing happens.
                                                    if (0 != dataBean.getId()) {
                                                        ApiPreSenter.getVideoAuthStatus(dataBean.getId() + "",
                                                                new JsonCallBack<VideoStatusBean>() {
                                                                    @Override
                                                                    public void onResponse(VideoStatusBean jsonResult) {
                                                                        super.onResponse(jsonResult);
                                                                        if (jsonResult == null) {
                                                                            return;
                                                                        }
                                                                        // On code 200 the status is saved locally, and the
                                                                        // recorder opens only when the status text contains
                                                                        // 未认证 or 失败; any other status does nothing. Code 101
                                                                        // broadcasts a login request. Other codes are
                                                                        // ignored.
                                                                        if (jsonResult.getCode() == 200) {
                                                                            String auth_staus = jsonResult.getData();
                                                                            LoginInfoDao.Info().updatevideo_auth_status(jsonResult.getData());
                                                                            if (auth_staus.indexOf("未认证") != -1 ||
                                                                                    auth_staus.indexOf("失败") != -1
                                                                                    ) {
                                                                                MediaRecorderNewActivity.runActivity(v.getContext());
                                                                            }

                                                                        } else if (jsonResult.getCode() == 101) {
                                                                            Intent intent = new Intent("com.sibishi.haipa.TOLOGIN");
                                                                            v.getContext().sendBroadcast(intent);
                                                                        }

                                                                    }
                                                                }
                                                        );
                                                    }

                                                } else {
                                                    ToastUtil.showToast(v.getContext(), "请在权限管理允许摄像头权限");
                                                }

                                                break;
                                            case USERINFO:
                                                //跳转用户

                                                JpushMessageExtraBean.MessagePushBodyIPOBean.ParamJSONBean paramJSONBean = jpushMessageExtraBean.getMessagePushBodyIPO().getParamJSON();
                                                // If the params are missing, the tap ends with no
                                                // navigation.
                                                if (paramJSONBean == null) {
                                                    return;
                                                }

                                                // user_id is turned into a string by concatenation,
                                                // so a null value would be passed as "null".
                                                UserInfoZoneActivity.runActivity(v.getContext(), paramJSONBean.getUser_id() + "");
                                                break;
                                        }

                                        break;
                                    case HTML:
                                        String Url = jpushMessageExtraBean.getMessagePushBodyIPO().getUri();
                                        // In system conversations the link gets "?userid=" with
                                        // the logged-in id, then "&" with the token. For example,
                                        // base with id 7 becomes "base?userid=7&" followed by the
                                        // token.
                                        if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
                                            Url = Url + "?userid=" +
                                                    LoginInfoDao.Info().sinfo().getId() + "&" + UserCofig.getToken();
                                        }
                                        WebViewActivity.start(v.getContext(), Url);

                                        break;

                                }

                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(Color.BLUE);

                        if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {


                            String extra = content.getExtra();
                            if (extra == null) {
                                return;
                            }

                            JpushMessageExtraBean jpushMessageExtraBean = JSON.parseObject(extra, JpushMessageExtraBean.class);
                            if (jpushMessageExtraBean == null) {
                                return;
                            }


                            // Both the body and its official-service enum must be present.
                            // Otherwise the blue default stays.
                            if (jpushMessageExtraBean.getMessagePushBodyIPO() == null
                                    || jpushMessageExtraBean.getMessagePushBodyIPO().getOfficialServiceMsgEnum() == null) {
                                return;
                            }
                            JpushMessageExtraBean.MessagePushBodyIPOBean.ServiceMsgEnumType serviceMsgEnumType = jpushMessageExtraBean.getMessagePushBodyIPO().getServiceMsgEnumType();
                            switch (serviceMsgEnumType) {
                                case APP:
                                    JpushMessageExtraBean.MessagePushBodyIPOBean.ServiceMsgAppRedirectEnum appRedirectEnum = jpushMessageExtraBean.getMessagePushBodyIPO().getServiceMsgAppRedirectEnum();

                                    switch (appRedirectEnum) {
                                        case RECORDVIDEO:
                                            //拍摄视频一律改成红
                                            ds.setColor(Color.parseColor("#EE6566"));
                                            break;
                                        case USERINFO://跳转用户
                                            JpushMessageExtraBean.MessagePushBodyIPOBean.ParamJSONBean paramJSONBean = jpushMessageExtraBean.getMessagePushBodyIPO().getParamJSON();
                                            if (paramJSONBean == null) {
                                                return;
                                            }
                                            // A sex of "女" gives #EE6566, and any other value
                                            // gives #00B7EE.
                                            String string = paramJSONBean.getSex();
                                            if (string.equals("女")) {
                                                ds.setColor(Color.parseColor("#EE6566"));
                                            } else {    //男女分颜色
                                                ds.setColor(Color.parseColor("#00B7EE"));
                                            }
                                            break;
                                    }

                                    break;
                                case HTML:
                                    // HTML links use the same colour as video-recording links.
                                    ds.setColor(Color.parseColor("#EE6566"));
                                    break;

                            }

                        }
                    }
                }, spannableString.toString().indexOf("[") + 1, spannableString.toString().indexOf("]"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            // Texts over 500 characters are set 50 ms later through the view's handler, when the
            // view is attached. Detached views, whose handler is null, and shorter texts are set
            // at once. The delayed runnable sets the same widget through the captured final
            // textView.
            if (v.getHandler() != null && length > 500)
                //Large texts are set after a short delay
                v.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(spannableString);
                    }
                }, 50);
            else textView.setText(spannableString);

        }
        // The movement method is set fresh on every bind, so a recycled row's listener always
        // refers to the message bound now.
        holder.message.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                boolean result = false;

                // App-level listeners are tried first. The behaviour listener wins when both
                // exist, and a true result from either one stops the default handling.
                RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                RongIM.ConversationClickListener clickListener = RongContext.getInstance().getConversationClickListener();

                if (listener != null) {
                    result = listener.onMessageLinkClick(v.getContext(), link);
                } else if (clickListener != null) {
                    result = clickListener.onMessageLinkClick(v.getContext(), link, message.getMessage());
                }

                if ((listener != null || clickListener != null) && result) {
                    return result;
                }

                if (link == null)
                    return false;
                // The link is lowercased only for the check, and the original link is what gets
                // passed on. Any link starting with "http", which includes https, opens the kit's
                // webview action inside this app's package. Other links return false.
                String url = link.toLowerCase();
                if (url.startsWith("http") || url.startsWith("https")) {
                    Intent intent = new Intent("io.rong.imkit.intent.action.webview");
                    intent.setPackage(v.getContext().getPackageName());
                    intent.putExtra("url", link);
                    v.getContext().startActivity(intent);
                    result = true;
                }

                return result;
            }
        }


        ));
    }

    /**
     * Left empty, so tapping the row outside a span or link starts no action here.
     */
    @Override
    public void onItemClick(View view, int position, TextMessage data, UIMessage uiMessage) {

    }

    /**
     * Built once in newView and reused through the view's tag on every bind.
     */
    private static class ViewHolder {
        AutoLinkTextView message;
        boolean longClick;
    }

}
