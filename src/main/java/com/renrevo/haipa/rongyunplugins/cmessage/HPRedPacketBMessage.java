/*
 * Defines a red-packet chat message with four text fields, edbagMsgId, haidouNum, redbag_id and
 * redkl, plus the base class's user and mention info. obtain builds an outgoing message and encode
 * turns the non-empty fields into UTF-8 JSON. The byte-array constructor restores them on receipt.
 * writeToParcel and the Parcel constructor carry all six values in one fixed order, and
 * HPRedPacketBMessageItemProvider displays the message.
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
 * Its tag value differs from HPRedPacketMessage's, so the two types are decoded and rendered
 * separately even though both have haidouNum and redbag_id.
 */
@MessageTag(value = "HPReceiveRedBMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class HPRedPacketBMessage extends MessageContent {

    /**
     * Each JSON key is optional and is copied only if present, so absent keys leave fields null.
     * Every key name here matches the one encode writes.
     */
    public HPRedPacketBMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("edbagMsgId"))
                setEdbagMsgId(jsonObj.optString("edbagMsgId"));
            if (jsonObj.has("haidouNum"))
                setHaidouNum(jsonObj.optString("haidouNum"));
            if (jsonObj.has("redbag_id"))
                setRedbag_id(jsonObj.optString("redbag_id"));
            if (jsonObj.has("redkl"))
                setRedkl(jsonObj.optString("redkl"));
            // A user or mentionedInfo value that is not a JSON object throws, and the catch logs
            // it. Fields set before that point are kept.
            if (jsonObj.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            if (jsonObj.has("mentionedInfo"))
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    /**
     * Private so code outside the class creates outgoing instances through obtain.
     */
    private HPRedPacketBMessage() {
    }

    private String edbagMsgId;
    private String haidouNum;
    private String redbag_id;
    private String redkl;

    public String getEdbagMsgId() {
        return edbagMsgId;
    }

    public void setEdbagMsgId(String edbagMsgId) {
        this.edbagMsgId = edbagMsgId;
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

    public String getRedkl() {
        return redkl;
    }

    public void setRedkl(String redkl) {
        this.redkl = redkl;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Empty or null strings are skipped. For example, obtain("m1", "", "r9", null) encodes
            // only edbagMsgId and redbag_id, and decoding gives null for the other two.
            if (!TextUtils.isEmpty(getEdbagMsgId())) {
                jsonObject.put("edbagMsgId", getEdbagMsgId());
            }
            if (!TextUtils.isEmpty(getHaidouNum())) {
                jsonObject.putOpt("haidouNum", getHaidouNum());
            }
            if (!TextUtils.isEmpty(getRedbag_id())) {
                jsonObject.putOpt("redbag_id", getRedbag_id());
            }
            if (!TextUtils.isEmpty(getRedkl())) {
                jsonObject.putOpt("redkl", getRedkl());
            }
            // User and mention info come from the base class and are written only when non-null.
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
        return null;
    }

    /**
     * 海豆红包转发的消息
     * @param edbagMsgId 红包消息id
     * @param haidouNum  海豆数量
     * @param redbag_id  红包id
     * @param redkl      红包口令
     * @return
     */
    public static HPRedPacketBMessage obtain(String edbagMsgId, String haidouNum,String redbag_id,String redkl) {
        HPRedPacketBMessage model = new HPRedPacketBMessage();
        model.setEdbagMsgId(edbagMsgId);
        model.setHaidouNum(haidouNum);
        model.setRedbag_id(redbag_id);
        model.setRedkl(redkl);
        return model;
    }

    /**
     * Reads six values in the order writeToParcel writes them. Any field added must go at the same
     * position in both methods.
     */
    public HPRedPacketBMessage(Parcel in) {
        setEdbagMsgId(ParcelUtils.readFromParcel(in));
        setHaidouNum(ParcelUtils.readFromParcel(in));
        setRedbag_id(ParcelUtils.readFromParcel(in));
        setRedkl(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }


    public static final Parcelable.Creator<HPRedPacketBMessage> CREATOR = new Parcelable.Creator<HPRedPacketBMessage>() {
        @Override
        public HPRedPacketBMessage createFromParcel(Parcel source) {
            return new HPRedPacketBMessage(source);
        }

        @Override
        public HPRedPacketBMessage[] newArray(int size) {
            return new HPRedPacketBMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor: four strings, then UserInfo,
        // then MentionedInfo.
        ParcelUtils.writeToParcel(dest, getEdbagMsgId());
        ParcelUtils.writeToParcel(dest, getHaidouNum());
        ParcelUtils.writeToParcel(dest, getRedbag_id());
        ParcelUtils.writeToParcel(dest, getRedkl());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }


}
