/*
 * Defines the red-packet chat message, carrying a text content, a haidouNum and a redbag_id plus
 * the base class's user and mention info. obtain builds an outgoing message and encode writes the
 * non-empty fields as UTF-8 JSON. The byte-array constructor reads them back on receipt.
 * writeToParcel and the Parcel constructor share one fixed field order, and toString prints the
 * three fields this class declares.
 */
package com.renrevo.haipa.rongyunplugins.cmessage;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.push.common.ParcelUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 红包消息类
 */
@MessageTag(value = "WMRedPacketMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class HPRedPacketMessage extends MessageContent {
    private String content;
    private String haidouNum;
    private String redbag_id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHaidouNum() {
        return haidouNum;
    }

    public void setHaidouNum(String haidouNum) {
        this.haidouNum = haidouNum;
    }

    public String getRedbag_id() {
        return redbag_id;
    }

    public void setRedbag_id(String redbag_id) {
        this.redbag_id = redbag_id;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // isEmpty treats null and "" alike. For obtain("hi", "", "7"), the JSON holds content
            // and redbag_id only, and the byte-array constructor leaves haidouNum null.
            if (!TextUtils.isEmpty(getContent())) {
                jsonObject.put("content", getContent());
            }
            if (!TextUtils.isEmpty(getHaidouNum())) {
                jsonObject.putOpt("haidouNum", getHaidouNum());
            }
            if (!TextUtils.isEmpty(getRedbag_id())) {
                jsonObject.putOpt("redbag_id", getRedbag_id());
            }
            // User and mention info are taken from the base class and added only when present.
            if (getJSONUserInfo() != null)
                jsonObject.putOpt("user", getJSONUserInfo());
            if (getJsonMentionInfo() != null)
                jsonObject.putOpt("mentionedInfo", getJsonMentionInfo());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returned only when the UTF-8 charset lookup fails.
        return null;
    }

    /**
     * 发送红包的自定义消息
     * @param redPacketStr    红包消息文字
     * @param haidouNum
     * @param redbag_id
     * @return
     */
    public static HPRedPacketMessage obtain(String redPacketStr, String haidouNum,String redbag_id) {
        HPRedPacketMessage model = new HPRedPacketMessage();
        model.setContent(redPacketStr);
        model.setHaidouNum(haidouNum);
        model.setRedbag_id(redbag_id);
        return model;
    }


    /**
     * Reads content, haidouNum, redbag_id, UserInfo and MentionedInfo in that order, matching
     * writeToParcel. A mismatch would put values into the wrong fields.
     */
    public HPRedPacketMessage(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
        setHaidouNum(ParcelUtils.readFromParcel(in));
        setRedbag_id(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }


    /**
     * CREATOR is what Android calls to rebuild the message from a Parcel; it delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<HPRedPacketMessage> CREATOR = new Parcelable.Creator<HPRedPacketMessage>() {
        @Override
        public HPRedPacketMessage createFromParcel(Parcel source) {
            return new HPRedPacketMessage(source);
        }

        @Override
        public HPRedPacketMessage[] newArray(int size) {
            return new HPRedPacketMessage[size];
        }
    };

    /**
     * Decodes the bytes produced by encode, copying each key only if present. A malformed payload,
     * or a user or mentionedInfo that is not an object, is caught and logged, and the later fields
     * stay unset.
     */
    public HPRedPacketMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("content"))
                setContent(jsonObj.optString("content"));
            if (jsonObj.has("haidouNum"))
                setHaidouNum(jsonObj.optString("haidouNum"));
            if (jsonObj.has("redbag_id"))
                setRedbag_id(jsonObj.optString("redbag_id"));
            if (jsonObj.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            if (jsonObj.has("mentionedInfo"))
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    /**
     * Private so outside code creates outgoing messages through obtain.
     */
    private HPRedPacketMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must stay identical to the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getContent());
        ParcelUtils.writeToParcel(dest, getHaidouNum());
        ParcelUtils.writeToParcel(dest, getRedbag_id());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());

    }

    @Override
    public String toString() {
        // User and mention info are left out of this text.
        return "HPRedPacketMessage{" +
                "content='" + content + '\'' +
                ", haidouNum='" + haidouNum + '\'' +
                ", redbag_id='" + redbag_id + '\'' +
                '}';
    }
}
