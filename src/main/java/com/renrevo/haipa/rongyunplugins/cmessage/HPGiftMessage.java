/*
 * Defines the gift chat message, which carries a gift name and an image address plus the user info
 * and mention info held by the base class. obtain builds an outgoing message and encode writes the
 * set fields as UTF-8 JSON. The byte-array constructor reads them back on receipt. The Parcel
 * constructor and writeToParcel move the same four values in a fixed order, and getSearchableWord
 * exposes the gift name for message search.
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:    自定义礼物消息类
 */

@MessageTag(value = "WMGiftMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class HPGiftMessage extends MessageContent {
    /**
     * Rebuilds a received message from the bytes encode produced. Each key is optional, so a field
     * whose key is absent stays null. The image address arrives under the key content, not under a
     * key of its own.
     */
    public HPGiftMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("content"))
                setGiftImgUrl(jsonObj.optString("content"));
            if (jsonObj.has("giftNameStr"))
                setGiftNameStr(jsonObj.optString("giftNameStr"));
            if (jsonObj.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            if (jsonObj.has("mentionedInfo"))
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    /**
     * Private so outgoing instances come only from obtain.
     */
    private HPGiftMessage() {
    }

    private String giftImgUrl;
    private String giftNameStr;

    public String getGiftImgUrl() {
        return giftImgUrl;
    }

    public void setGiftImgUrl(String giftImgUrl) {
        this.giftImgUrl = giftImgUrl;
    }

    public String getGiftNameStr() {
        return giftNameStr;
    }

    public void setGiftNameStr(String giftNameStr) {
        this.giftNameStr = giftNameStr;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // TextUtils.isEmpty covers both null and the empty string. An empty value is therefore
            // left out of the JSON and decodes back as null rather than as an empty string.
            if (!TextUtils.isEmpty(getGiftNameStr())) {
                jsonObject.put("giftNameStr", getGiftNameStr());
            }
            if (!TextUtils.isEmpty(getGiftImgUrl()))
                jsonObject.putOpt("content", getGiftImgUrl());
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
     * 赠送礼物后发送的自定义消息
     *
     * @param giftNameStr
     * @param giftImgUrl
     * @return
     */
    public static HPGiftMessage obtain(String giftNameStr, String giftImgUrl) {
        HPGiftMessage model = new HPGiftMessage();
        model.setGiftNameStr(giftNameStr);
        model.setGiftImgUrl(giftImgUrl);
        return model;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: image, name, user, mentions.
     * Reordering either side would put values into the wrong fields.
     */
    public HPGiftMessage(Parcel in) {
        setGiftImgUrl(ParcelUtils.readFromParcel(in));
        setGiftNameStr(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }


    public static final Parcelable.Creator<HPGiftMessage> CREATOR = new Parcelable.Creator<HPGiftMessage>() {
        @Override
        public HPGiftMessage createFromParcel(Parcel source) {
            return new HPGiftMessage(source);
        }

        @Override
        public HPGiftMessage[] newArray(int size) {
            return new HPGiftMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, giftImgUrl);
        ParcelUtils.writeToParcel(dest, giftNameStr);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());

    }

    @Override
    public List<String> getSearchableWord() {
        List<String> wordList = new ArrayList<String>();
        // The list always holds exactly one entry, which is null if no gift name was set.
        wordList.add(giftNameStr);
        return wordList;
    }
}
