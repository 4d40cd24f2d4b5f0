/*
 * Defines a chat message type whose only payload is one text field. Outgoing messages are built
 * with obtain and turned into UTF-8 JSON bytes by encode. On receipt the byte-array constructor
 * rebuilds them. The Parcel constructor and writeToParcel carry the same field between Android
 * components through CREATOR.
 */
package com.renrevo.haipa.rongyunplugins.cmessage;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.push.common.ParcelUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value names this type on the wire and the flags mark it as counted and persisted. A
 * receiver decodes it with the class registered under the same value.
 */
@MessageTag(value = "app:custom", flag = MessageTag.ISCOUNTED|MessageTag.ISPERSISTED)
public class CustomizeMessage extends MessageContent {


    /**
     * 消息内容
     */
    private String content;

    public CustomizeMessage() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Factory for outgoing messages; the content set here is what encode writes.
     */
    public static CustomizeMessage obtain(String content) {
        CustomizeMessage model = new CustomizeMessage();
        model.setContent(content);
        return model;
    }


    /**
     * 序列化发送的消息，最后会是一个 json 串来表示
     * */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            // The payload carries the text returned by getContent under "content".
            jsonObject.put("content", getContent());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returned only if the UTF-8 charset is unavailable, so callers get null instead of bytes.
        return null;
    }

    //给消息赋值。
    public CustomizeMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing key leaves content null, and a malformed payload is logged in the catch
            // and also leaves it null.
            if (jsonObject.has("content"))
                content = jsonObject.optString("content");
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the single field that the Parcel constructor reads back, so both sides must
        // change together.
        ParcelUtils.writeToParcel(dest, content);
    }
    public static final Parcelable.Creator<CustomizeMessage> CREATOR = new Parcelable.Creator<CustomizeMessage>() {

        @Override
        public CustomizeMessage createFromParcel(Parcel source) {
            return new CustomizeMessage(source);
        }

        @Override
        public CustomizeMessage[] newArray(int size) {
            return new CustomizeMessage[size];
        }
    };


    /**
     * Used by CREATOR; it reads exactly what writeToParcel wrote.
     */
    public CustomizeMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
    }
}
