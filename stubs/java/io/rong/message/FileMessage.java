// Stand-in for RongCloud IMLib messages (io.rong.message): FileMessage, a file given by its name, size, type and uri (JSON "name", "size", "type", "localPath", "fileUrl").
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.push.common.ParcelUtils;

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class FileMessage extends MessageContent {
    private String name;
    private long size;
    private String type;
    private Uri localPath;
    private Uri fileUrl;
    private String extra;

    protected FileMessage() {
    }

    /** A file message for a local file uri; the name is the uri's last path segment. */
    public static FileMessage obtain(Uri localUri) {
        FileMessage m = new FileMessage();
        m.localPath = localUri;
        if (localUri != null) {
            m.name = localUri.getLastPathSegment();
            if ("file".equals(localUri.getScheme()) && localUri.getPath() != null) {
                m.size = new java.io.File(localUri.getPath()).length();
            }
            if (m.name != null && m.name.lastIndexOf('.') >= 0) {
                m.type = m.name.substring(m.name.lastIndexOf('.') + 1);
            }
        }
        return m;
    }

    public FileMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            name = json.optString("name", null);
            size = json.optLong("size", 0);
            type = json.optString("type", null);
            String local = json.optString("localPath", null);
            String remote = json.optString("fileUrl", null);
            localPath = local == null ? null : Uri.parse(local);
            fileUrl = remote == null ? null : Uri.parse(remote);
            extra = json.optString("extra", null);
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            name = null;
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (name != null) {
                json.put("name", name);
            }
            json.put("size", size);
            if (type != null) {
                json.put("type", type);
            }
            if (localPath != null) {
                json.put("localPath", localPath.toString());
            }
            if (fileUrl != null) {
                json.put("fileUrl", fileUrl.toString());
            }
            if (extra != null) {
                json.put("extra", extra);
            }
            if (getJSONUserInfo() != null) {
                json.put("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(Uri fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, name);
        dest.writeLong(size);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, localPath == null ? null : localPath.toString());
        ParcelUtils.writeToParcel(dest, fileUrl == null ? null : fileUrl.toString());
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    protected FileMessage(Parcel in) {
        name = ParcelUtils.readFromParcel(in);
        size = in.readLong();
        type = ParcelUtils.readFromParcel(in);
        String local = ParcelUtils.readFromParcel(in);
        String remote = ParcelUtils.readFromParcel(in);
        localPath = local == null ? null : Uri.parse(local);
        fileUrl = remote == null ? null : Uri.parse(remote);
        extra = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Parcelable.Creator<FileMessage> CREATOR = new Parcelable.Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel in) {
            return new FileMessage(in);
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };
}
